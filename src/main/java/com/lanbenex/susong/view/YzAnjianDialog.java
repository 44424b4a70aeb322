/*
 * Asks for a case's query password before opening its details. The constructor reads the stored
 * password for ajlsh through DBManager and closes the database right after. On submit, empty input
 * and a wrong password each show a toast and keep the dialog open. A match dismisses the dialog,
 * marks the case verified in the database and starts AjcxActivity with type "yz" and the ajlsh.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.ajcx.AjcxActivity;
import com.lanbenex.susong.util.DBManager;

public class YzAnjianDialog extends Dialog {

    private Context mContext;
    private String ajlsh;

    private TextView login;
    private EditText pwdEt;

    private DBManager dbManager;
    private CustomProgressDialog dialog;

    /**
     * Read once when the dialog is built, so a later change in the database is not seen by this
     * instance.
     */
    private String cxmm; // 用户的原始查询密码

    public YzAnjianDialog(Context context, String ajlsh) {
        super(context, R.style.LoginDialog);
        this.mContext = context;
        this.ajlsh = ajlsh;
        dbManager = new DBManager(mContext);
        this.cxmm = dbManager.queryYyajCxmm(ajlsh);
        dbManager.closeDB();
        dialog = new CustomProgressDialog(mContext, "验证账号...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yz_aj);

        pwdEt = (EditText) findViewById(R.id.pwd);

        login = (TextView) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This local shadows the field, and the stored value is read through
                // YzAnjianDialog.this.cxmm. If no password was stored, that field is null, equals
                // returns false and every input is rejected.
                String cxmm = pwdEt.getText().toString();
                if(!"".equals(cxmm)) {
                    if (cxmm.equals(YzAnjianDialog.this.cxmm)) {
                        dismiss();
                        // The case is flagged verified before the database is closed. The database
                        // is reopened only on this success path.
                        dbManager = new DBManager(mContext);
                        dbManager.updateYyajIsyz(ajlsh);
                        dbManager.closeDB();
                        Intent intent = new Intent(mContext, AjcxActivity.class);
                        Bundle mBundle = new Bundle();
                        // AjcxActivity receives the type "yz" and the case number as extras.
                        mBundle.putString("type", "yz");
                        mBundle.putString("ajlsh", ajlsh);
                        intent.putExtras(mBundle);
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "查询密码不正确请确认后重新输入", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(mContext, "请填写查询密码", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
