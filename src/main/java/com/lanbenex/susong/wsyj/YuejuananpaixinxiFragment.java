/*
 * Shows schedule slots for the date in tv_date and opens WsyjSQActivity for a slot that still has
 * free places. Once the activity is created, it builds the background request, the adapter and the
 * listeners, then simulates a search click so today's slots load at once. A search clears
 * listdata, converts the shown "yyyy-MM-dd" date to "yyyyMMdd" in yyyq1 and starts requestAPlist;
 * mHandler appends the returned rows and refreshes the adapter. The adapter sets an "isIntent"
 * flag on each row map while binding it, and the item click reads that flag. After a successful
 * submission (request and result code 123), the search runs again.
 */
package com.lanbenex.susong.wsyj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.WsyjService;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.CustomProgressDialog;
import com.lanbenex.susong.view.datepicker.DialogDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 阅卷安排信息
 */
public class YuejuananpaixinxiFragment extends Fragment {
    private TextView tv_date;
    private ImageView iv_search;
    private ListView listview;

    private RequestData requestAPlist;
    private CustomProgressDialog progressDialog;
    private String yyrq1;//日期
    private String fydm;//法院代码
    private String kssj;//开始时间
    WsyjService service;
    private SharedPreferencesService sps;

    private APAdapter adapter;
    /**
     * The adapter holds this same list object, so changing it and calling notifyDataSetChanged
     * updates the view.
     */
    private List<HashMap<String, String>> listdata = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yuejuananpaixinxi, container, false);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        listview = (ListView) view.findViewById(R.id.listview);
        // Today's date in "yyyy-MM-dd", the format getDateSimple expects when a search reads the
        // text back.
        tv_date.setText(getDate());
        service = new WsyjService(getActivity());
        sps = new SharedPreferencesService(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initNet();
        initListView();
        initClickListener();
        // performClick runs the iv_search branch of listener_click, so it must come after
        // initClickListener; without a listener nothing would load.
        iv_search.performClick();
    }

    private void initNet() {
        requestAPlist = new RequestData(getActivity()) {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
                Message msg = new Message();
                msg.what = 1;
                // yyrq1 is read when the task runs, after the search branch has set it.
                msg.obj = service.getYJAP(yyrq1, "320600", "");
                mHandler.sendMessage(msg);
            }
        };
    }
    private void initListView() {
        adapter = new APAdapter(getActivity(), listdata);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getView writes isIntent when it binds the row. The value is "true" only when the
                // booked count differs from the maximum, so full slots do not open the form.
                String isIntent = listdata.get(position).get("isIntent");
                if ("true".equals(isIntent)) {

                    Intent intent = new Intent(getActivity(), WsyjSQActivity.class);
                    intent.putExtra("aplsh", listdata.get(position).get("aplsh"));

                    // Request code 123 is matched in onActivityResult together with the form's
                    // result code.
                    startActivityForResult(intent, 123);

                }
            }
        });
    }

    View.OnClickListener listener_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_date:
                    final DialogDatePicker ddp = new DialogDatePicker(getActivity());
                    // The search branch later reads whatever text tv_date holds, so the date
                    // chosen here drives the next query.
                    ddp.show("请选择日期",tv_date);

                    break;
                case R.id.iv_search:
                    // Clearing first makes each search replace the list instead of adding to it,
                    // and notifying at once empties the visible rows while loading.
                    listdata.clear();
                    adapter.notifyDataSetChanged();
                    // The dashes are removed, leaving year, month and day as eight digits. If
                    // parsing fails, yyrq1 becomes an empty string.
                    yyrq1 = getDateSimple(tv_date.getText().toString());
                    requestAPlist.start();
                    break;
            }
        }
    };
    private void initClickListener() {
        tv_date.setOnClickListener(listener_click);
        iv_search.setOnClickListener(listener_click);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (progressDialog == null) {
                        progressDialog = new CustomProgressDialog(getActivity(), "正在请求数据");
                    }
                    progressDialog.show();

                    break;
                case 1:
                    // Dismissing only when showing avoids acting on a dialog the user already
                    // closed.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (msg.obj == null) {
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    HashMap<String, Object> map_ap = (HashMap<String, Object>) msg.obj;
                    // String.valueOf turns a missing code into "null", which falls through to the
                    // generic network-error toast.
                    String code_ap = String.valueOf(map_ap.get("code"));

                    if ("true".equals(code_ap)) {
                        String count_ap = String.valueOf(map_ap.get("count"));
                        // A count of "0" only shows a toast and leaves the list empty, since the
                        // search already cleared it. Any other value, including a missing count,
                        // reads "listdata".
                        if ("0".equals(count_ap)) {
                            Toast.makeText(getActivity(), "无数据更新", Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            List<HashMap<String, String>> data = (List<HashMap<String, String>>) map_ap.get("listdata");
                            // Because each search clears the list first, after this call it holds
                            // just this response's rows.
                            listdata.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    } else if ("false".equals(code_ap)) {
                        String msg_ap = String.valueOf(map_ap.get("msg"));
                        Toast.makeText(getActivity(), msg_ap, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Formats the current time in the device's default time zone.
     */
    private String getDate() {
        SimpleDateFormat  simple=new SimpleDateFormat("yyyy-MM-dd");
        String date=simple.format(new java.util.Date());
        return date;
    }
    /**
     * Turns "yyyyMMdd" into "yyyy-MM-dd" for display, returning "" when parsing fails.
     */
    private String getDateFormat(String time) {
        SimpleDateFormat  simple1=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat  simple2=new SimpleDateFormat("yyyyMMdd");
        String date="";
        try {
             date=simple1.format(simple2.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * The reverse of getDateFormat; it builds the query date from the displayed text.
     */
    private String getDateSimple(String time) {
        SimpleDateFormat  simple1=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat  simple2=new SimpleDateFormat("yyyyMMdd");
        String date="";
        try {
            date=simple2.format(simple1.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must be 123. Leaving the form with back sets no result, so no reload happens.
        if (requestCode == 123 && resultCode == 123) {
            iv_search.performClick();

        }
    }

    /**
     * 阅卷安排信息列表adapter
     */
    class APAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * The constructor replaces this initial list with the caller's list object.
         */
        private List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();

        public APAdapter(Context mContext, List<HashMap<String, String>> listdata) {
            this.mContext = mContext;
            this.listdata = listdata;
        }

        public void setListdata(List<HashMap<String, String>> listdata) {
            this.listdata = listdata;
        }

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public Object getItem(int position) {
            return listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are recycled through a ViewHolder stored as the view's tag, so findViewById
         * runs only when a new row is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wsyj_list_item1, null);
                holder.tv_rq = (TextView) convertView.findViewById(R.id.tv_rq);
                holder.tv_xq = (TextView) convertView.findViewById(R.id.tv_xq);
                holder.tv_sjd = (TextView) convertView.findViewById(R.id.tv_sjd);
                holder.tv_yy = (TextView) convertView.findViewById(R.id.tv_yy);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, String> map = listdata.get(position);
            holder.tv_rq.setText(getDateFormat(map.get("yyrq")));
            holder.tv_xq.setText("星期"+map.get("week"));
            holder.tv_sjd.setText(getSJD(map.get("kssj"),map.get("jssj")));
            Integer dq_num;
            Integer zd_num;
            // Both values must be decimal integer text; otherwise parseInt throws
            // NumberFormatException.
            String zdyy = String.valueOf(map.get("zdyy"));
            String dqyy = String.valueOf(map.get("dqyy"));
            dq_num = Integer.parseInt(dqyy);
            zd_num = Integer.parseInt(zdyy);
            // Fullness is a string comparison of maximum and booked counts. For example, zdyy "5"
            // and dqyy "5" shows "已满", while "5" and "3" shows "剩余2".
            if (zdyy.equals(dqyy)) {
                holder.tv_yy.setTextColor(getResources().getColor(R.color.jsgj_btn_1));
                holder.tv_yy.setText("已满");
                // Writing into the shared row map is how the item click learns whether the row can
                // open the form.
                map.put("isIntent", "false");
            } else {
                holder.tv_yy.setTextColor(getResources().getColor(R.color.wsyj_ap_normal));
                holder.tv_yy.setText("剩余" + (zd_num - dq_num));
                map.put("isIntent", "true");
            }

            return convertView;
        }

        /**
         * Inserts a colon after the first two characters of each time, so "0830" and "1130" become
         * "上午(08:30-11:30)"; both inputs need at least two characters.
         */
        private String getSJD(String sj1, String sj2) {
            StringBuilder sb=new StringBuilder();
            StringBuilder sb1=new StringBuilder(sj1);
            sb1.insert(2,":");
            StringBuilder sb2=new StringBuilder(sj2);

            sb2.insert(2,":");

            // 取开始时间的小时部分判断上午/下午
            String sj= sj1.substring(0, 2);
            Integer time=Integer.parseInt(sj);

            // Hour 12 and later count as 下午, so a slot starting at "1230" is shown as 下午.
            if(time>=12){
                sb.append("下午").append("(").append(sb1).append("-").append(sb2).append(")");

            }else{
                sb.append("上午").append("(").append(sb1).append("-").append(sb2).append(")");

            }
            return sb.toString();
        }

        /**
         * Holds the four TextViews of one row so recycled views skip the lookups.
         */
        class ViewHolder {
            TextView tv_rq, tv_xq,tv_sjd, tv_yy;

        }
    }
}
