/*
 * Shows a petition record's case number, content, party and submit date as labelled text, then
 * inflates one reply row per reply item into add_layout. onCreateView stores the inflater and host
 * activity, and onActivityCreated finds the views, wires the button and fills them in. The record
 * must arrive through setData before the fragment reaches onActivityCreated, because the views are
 * filled only once there. The xj button asks the hosting WsxfActivitiy to switch to the submit
 * screen.
 */
package com.lanbenex.susong.wsxf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.XinFang;

/**
 * Shows one petition record and its replies. setData supplies the record before the fragment is
 * attached; without a record, init leaves the fields unset.
 */
public class XinFangDetailFragment extends Fragment {

    private XinFang xinFang;
    private SharedPreferences preferences;
    private Context mContext;
    private LayoutInflater inflater;

    private TextView ah;
    private TextView xfnr;
    private TextView dsr;
    private TextView tjrq;
    private LinearLayout addLayout;
    private LinearLayout xj;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The host activity is later cast to WsxfActivitiy in the click listener, so this fragment
        // must be hosted by that activity.
        mContext = getActivity();
        preferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
        preferences = mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
        return inflater.inflate(R.layout.fragment_wsxf_detail, container, false);
    }

    //Activity的onCreate方法执行完毕后调用
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the view built in onCreateView, so these lookups succeed only after that
        // method has run.
        ah = (TextView) getView().findViewById(R.id.ah);
        xfnr = (TextView) getView().findViewById(R.id.xfnr);
        dsr = (TextView) getView().findViewById(R.id.dsr);
        tjrq = (TextView) getView().findViewById(R.id.tjrq);
        addLayout = (LinearLayout) getView().findViewById(R.id.add_layout);
        xj = (LinearLayout) getView().findViewById(R.id.xj);
        setOnclick();
        // Listeners are wired before init, so the xj button works even when init returns early
        // with no record.
        init();
    }

    public void setOnclick() {
        xj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WsxfActivitiy) mContext).changeToSqFragment();
            }
        });
    }

    private void init() {
        if (xinFang == null) {
            return;
        }
        // A null field shows only its label; a null case number, for example, shows just "案号:".
        ah.setText("案号:" + (xinFang.ah == null ? "" : xinFang.ah));
        xfnr.setText("信访内容:" + (xinFang.xfnr == null ? "" : xinFang.xfnr));
        dsr.setText("当事人:" + (xinFang.dsr == null ? "" : xinFang.dsr));
        tjrq.setText("提交日期:" + (xinFang.tjrq == null ? "" : xinFang.tjrq));

        // A null reply list adds no rows. Otherwise one row is inflated per item, in list order.
        if (xinFang.content != null) {
            for (XinFang.XinFangItem item : xinFang.content) {
                View addView = inflater.inflate(R.layout.wsxf_hf_item, null);
                TextView hfnr = (TextView) addView.findViewById(R.id.dfnr);
                TextView hfdw = (TextView) addView.findViewById(R.id.dfdw);
                TextView hffg = (TextView) addView.findViewById(R.id.dffg);
                TextView hfrq = (TextView) addView.findViewById(R.id.dfrq);

                hfnr.setText("答复内容:" + (item.hfnr == null ? "" : item.hfnr));
                hfdw.setText("答复单位:" + (item.hfdw == null ? "" : item.hfdw));
                hffg.setText("答复法官:" + (item.hffg == null ? "" : item.hffg));
                hfrq.setText("答复日期:" + (item.hfrq == null ? "" : item.hfrq));

                // Rows are appended, so any rows already in add_layout stay in place.
                addLayout.addView(addView);

            }
        }
    }

    /**
     * Only stores the record. Calling this after the views are built does not refresh them.
     */
    public void setData(XinFang xinFang) {
        this.xinFang = xinFang;
    }

}
