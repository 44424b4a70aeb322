/*
 * Switches among three child fragments, WjnFragment, DzfFragment and YjnFragment, in R.id.myframe2
 * through the child fragment manager when a RadioGroup button is checked. Each child instance is
 * created once and reused. On every resume it reads two flags from the "tdhssfwzf" preferences. A
 * "back" of "1" finishes the activity, and a "look" of "1" switches to YjnFragment. Each flag is
 * reset to empty before it is acted on.
 */
package com.lanbenex.susong.ssfjn;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.SharedPreferencesService;

public class SsfjnFragment extends Fragment {

    private RadioButton mDzf;
    private WjnFragment wjnFragment;
    private DzfFragment dzfFragment;
    private String lastFragment_str;
    private YjnFragment yjnFragment;
    private RadioGroup type;
    private SharedPreferencesService sps;
    private SsfjnActivity mContext;
    private RadioButton mYjn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ssfjn_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDzf = (RadioButton) getView().findViewById(R.id.dzf);
        mYjn = (RadioButton) getView().findViewById(R.id.yjn);
        // Shows WjnFragment first. It touches no radio button, so it can run before init attaches
        // the listener.
        changeToWjnFragment();
        init();
    }

    private void init() {
        // Set here because onResume reads preferences through mContext, and onActivityCreated runs
        // before onResume.
        mContext = (SsfjnActivity) getActivity();
        sps = new SharedPreferencesService(mContext);
        type = (RadioGroup) getView().findViewById(R.id.rg);
        type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.wjn) {
                    changeToWjnFragment();
                } else if (checkedId == R.id.dzf) {
                    changeToDzfFragment();
                } else if (checkedId == R.id.yjn) {
                    changeToYjnFragment();
                }
            }
        });
    }

    public void changeToWjnFragment() {
        if (wjnFragment == null) {
            wjnFragment = new WjnFragment();
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.myframe2, wjnFragment);
        fragmentTransaction.commit();
        // This method checks no radio button, unlike the other two.
        lastFragment_str = "wjn";
    }

    public void changeToDzfFragment() {
        if (dzfFragment == null) {
            dzfFragment = new DzfFragment();
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.myframe2, dzfFragment);
        fragmentTransaction.commit();
        lastFragment_str = "dzf";
        // If dzf was not checked, setChecked fires the listener, which calls this method again.
        // The second setChecked changes nothing, so the calls stop after one repeat.
        mDzf.setChecked(true);
    }

    public void changeToYjnFragment() {
        if (yjnFragment == null) {
            yjnFragment = new YjnFragment();
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.myframe2, yjnFragment);
        fragmentTransaction.commit();
        lastFragment_str = "yjn";
        // When called from onResume with yjn unchecked, this fires the listener and commits a
        // second replace of the same fragment.
        mYjn.setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = mContext.getSharedPreferences("tdhssfwzf", 0);
        String check = sp.getString("back", "");
        SharedPreferences.Editor sharedata = sp.edit();
        // "back" is reset before finish() so the flag does not act again on a later resume.
        if (check.equals("1")) {
            sharedata.putString("back", "");
            sharedata.commit();
            mContext.finish();
        }

        String look = sp.getString("look", "");
        // Only the exact value "1" acts; the empty default set by SsfjnActivity leaves the current
        // tab in place.
        if (look.equals("1")){
            sharedata.putString("look", "");
            sharedata.commit();
            changeToYjnFragment();
        }
    }
}
