/*
 * Switches one frame between a list fragment and a detail fragment by hiding the current one and
 * adding or showing the next, rather than replacing it, so the hidden list keeps its loaded rows.
 * lastFragmentName records the tag of the visible fragment, and each transaction hides the
 * fragment under that tag, so the field must be updated with every commit. The back icon returns
 * from the detail to the list and closes the activity from the list. After recreation, the
 * fragments are found again by their tags instead of being added twice.
 */
package com.lanbenex.susong.fyyw;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.LogcatUtil;

public class FyywActivity extends FragmentActivity{
    private ImageView back;
    private ImageView search;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private FyywFragment_List listFragment=null;
    private FyywFragment_Detail detailFragment=null;
    private String lastFragmentName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssxz);
        fragmentManager=getSupportFragmentManager();
        // The fragment manager restores fragments itself after recreation. Reading them back by
        // tag, and deriving the visible one from isHidden, keeps init from adding a second list on
        // top of the restored one.
        if(savedInstanceState!=null){
            listFragment=(FyywFragment_List)fragmentManager.findFragmentByTag("list");
            detailFragment=(FyywFragment_Detail)fragmentManager.findFragmentByTag("detail");
            if(detailFragment!=null&&!detailFragment.isHidden()){
                lastFragmentName="detail";
            }else if(listFragment!=null){
                lastFragmentName="list";
            }
        }
        init();
    }

    private void init() {
        TextView title = (TextView) findViewById(R.id.title);
        search = (ImageView) findViewById(R.id.search);
        search.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than "list", in practice the detail tag, goes back to the list
                // rather than finishing.
                if(lastFragmentName.equals("list")) {
                    FyywActivity.this.finish();
                }else {
                    changeToList();
                }
            }
        });
        title.setText(R.string.fyyw);
        if(listFragment==null) {
            changeToList();
        }
    }

    public void changeToList() {
        fragmentTransaction =fragmentManager.beginTransaction();
        // First call: the list is created, and if a fragment sits under the previous tag it is
        // hidden in the same transaction so the two do not overlap.
        if(listFragment==null){
            listFragment=new FyywFragment_List();
            if(fragmentManager.findFragmentByTag(lastFragmentName)!=null) {
                fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName)).add(R.id.myframe,
                        listFragment, "list");
            }else{
                LogcatUtil.d("xxx","x1221xxx");
                fragmentTransaction.add(R.id.myframe,
                        listFragment, "list");
            }
        }else{
            // Later calls reuse the existing list and only toggle visibility.
            fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName))
                    .show(listFragment);
        }
        lastFragmentName="list";
        fragmentTransaction.commit();
    }
    public void changeToDetail(String url){
        // Each call builds a fresh detail fragment carrying the URL in its arguments under the key
        // "url", which is where the detail fragment has to read it.
        detailFragment=new FyywFragment_Detail();
        Bundle bundle=new Bundle();
        LogcatUtil.d("url", url);
        bundle.putString("url",url);
        detailFragment.setArguments(bundle);
        fragmentTransaction=fragmentManager.beginTransaction();
        // The detail is added over the hidden list, so returning through changeToList shows the
        // list as it was, without reloading it.
        fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName)).add(R.id.myframe,
                detailFragment,"detail");
        lastFragmentName="detail";
        fragmentTransaction.commit();
    }
}
