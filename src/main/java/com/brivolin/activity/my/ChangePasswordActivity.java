/*
 * Lets the user change the account password. onClick reads the three fields, and doFilter stops
 * the request at the first empty or mismatched field. Only a passing check posts the old and new
 * passwords with the company id; on success the server's "data" message is toasted and the screen
 * closes.
 */
package com.brivolin.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.support.Company;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
    EditText edit_old_password;//原密码
    EditText edit_new_password;//新密码
    EditText repeat_new_password;//重复新密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        edit_old_password = (EditText) findViewById(R.id.edit_old_password);
        edit_new_password = (EditText) findViewById(R.id.edit_new_password);
        repeat_new_password = (EditText) findViewById(R.id.repeat_new_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                String old_psw = edit_old_password.getText().toString();
                String new_psw = edit_new_password.getText().toString();
                String repeat_password = repeat_new_password.getText().toString();
                // Only a true result sends the request; when doFilter returns false it has already
                // shown the reason.
                if (doFilter(old_psw, new_psw, repeat_password)) {
                    RequestParams params = ContextUtil.newRequestParams();
                    params.put("old_password", old_psw);
                    params.put("new_password", new_psw);
                    // The account is chosen by the company id from the Company singleton, not by
                    // anything the user typed.
                    params.put("id", Company.getInstance().getCompany_id());//通过Company单例获取company id
                    MHttpClient.post(R.string._modifyPassword, params, new HttpHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            try {
                                // If "data" is missing, the JSONException is caught before finish
                                // runs, so the screen stays open.
                                ContextUtil.toast(response.getString("data"));
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                break;
            default:
                // Any click other than the commit button is passed to BaseActivity.
                super.onClick(v);
        }
    }

    /**
     * Checks the fields in a fixed order and toasts only the first problem found. For example, an
     * empty old password and an empty new password show only the old-password message. The last
     * check requires the new and repeated values to be equal, and it compares them
     * case-sensitively with equals.
     */
    boolean doFilter(String oldPsw, String newPsw, String repeatPsw) {
        boolean result = false;
        if (TextUtils.isEmpty(oldPsw)) {
            ContextUtil.toast(R.string.password_not_null);
        } else if (TextUtils.isEmpty(newPsw)) {
            ContextUtil.toast(R.string.input_new_password);
        } else if (TextUtils.isEmpty(repeatPsw)) {
            ContextUtil.toast(R.string.repeat_password);
        } else if (!newPsw.equals(repeatPsw)) {
            ContextUtil.toast(R.string.new_password_diff_old_psw);
        } else {
            result = true;
        }
        return result;
    }
}
