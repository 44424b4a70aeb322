/*
 * Shows one appointment record read-only: the caller puts a String-to-String map under the "data"
 * argument, and once the activity exists the fragment binds its text views and copies fixed keys
 * of that map into them.
 */
package com.lanbenex.susong.wsyj;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.jdcx.JdcxActivity;

import java.util.HashMap;

public class WodeYYDetailFragment extends Fragment {

    TextView tv_ah, tv_jbdw, tv_yjsqr, tv_yjrsf, tv_sqyy, tv_sqrq, tv_scrq1, tv_dqzt, tv_scrq2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Points the shared static context at the hosting activity, so code that reads
        // JdcxActivity.mContext uses this screen.
        JdcxActivity.mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_wodeyuyue_detail, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be bound before they are filled; getView() is non-null here because
        // onCreateView has already returned the inflated layout.
        initView();

        Bundle bundle = getArguments();
        if (bundle != null) {
            HashMap<String, String> data = (HashMap<String, String>) bundle.getSerializable("data");
            tv_ah.setText(data.get("ah"));
            // Keys and views don't share names: "fydm" fills the jbdw view, "sqsj" fills the sqrq
            // view, and "scsj" fills both scrq1 and scrq2.
            tv_jbdw.setText(data.get("fydm"));
            tv_yjsqr.setText(data.get("yjsqr"));
            tv_yjrsf.setText(data.get("yjrsf"));
            tv_sqyy.setText(data.get("sqyy"));
            tv_sqrq.setText(data.get("sqsj"));
            tv_scrq1.setText(data.get("scsj"));
            tv_dqzt.setText(data.get("zt"));
            tv_scrq2.setText(data.get("scsj"));
        } else {
            // Without arguments the views keep their layout text, and only a short error toast
            // appears.
            Toast.makeText(getActivity(), "数据发生错误", Toast.LENGTH_SHORT).show();
        }


    }

    private void initView() {
        View view = getView();
        tv_ah = (TextView) view.findViewById(R.id.tv_ah);
        tv_jbdw = (TextView) view.findViewById(R.id.tv_jbdw);
        tv_yjsqr = (TextView) view.findViewById(R.id.tv_yjsqr);
        tv_yjrsf = (TextView) view.findViewById(R.id.tv_yjrsf);
        tv_sqyy = (TextView) view.findViewById(R.id.tv_sqyy);
        tv_sqrq = (TextView) view.findViewById(R.id.tv_sqrq);
        tv_scrq1 = (TextView) view.findViewById(R.id.tv_scrq1);
        tv_dqzt = (TextView) view.findViewById(R.id.tv_dqzt);
        tv_scrq2 = (TextView) view.findViewById(R.id.tv_scrq2);
    }
}
