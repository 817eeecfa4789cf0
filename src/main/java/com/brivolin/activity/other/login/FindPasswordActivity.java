/*
 * Collects an email address and asks the server to send a password-change mail to it. onCreate
 * inflates the layout and caches the input field in edit_phone, which onClick later reads, so
 * onClick relies on onCreate having run first. A tap on btn_next either shows a prompt for empty
 * input or posts the trimmed address, and in onSuccess shows a notice dialog. All other clicks are
 * passed on to BaseActivity.
 */
package com.brivolin.activity.other.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.widget.AutoEmailEditText;
import com.brivolin.widget.MDialog;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_passord);
        edit_phone=(AutoEmailEditText)findViewById(R.id.edit_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                // Trimming first means input made only of spaces counts as empty and is never
                // sent.
                String email=edit_phone.getText().toString().trim();
                if (TextUtils.isEmpty(email)){
                    ContextUtil.toast(R.string.please_input_email);
                }else {
                    RequestParams params=ContextUtil.newRequestParams();
                    params.put("email",email);
                    MHttpClient.post(R.string._sendChangePasswordEmail, params, new HttpHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            MDialog dialog=new MDialog(FindPasswordActivity.this);
                            dialog.setTitle(R.string.warn);
                            dialog.setMessage(getString(R.string.find_passwod_email_notice));
                            // The activity is not finished here, so after the notice is dismissed
                            // the user stays on this page.
                            dialog.setPositiveButton(R.string.yes,MDialog.DEFAULT_LISTENER);
                            dialog.show();
                        }
                    });
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private AutoEmailEditText edit_phone;
}
