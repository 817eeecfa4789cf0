package com.brivolin.activity.other.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.support.Company;
import com.brivolin.support.LoginManager;
import com.brivolin.util.FileUtil;

/**
 * Logs in with an email and a password. On success the company is saved under "company" and
 * RESULT_OK goes back to the caller.
 */
public class LoginActivity extends BaseActivity {
    private static final int REQUEST_SIGN_UP = 100;

    EditText edit_email;
    EditText edit_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_password = (EditText) findViewById(R.id.edit_password);
    }

    /**
     * LoginManager.doFilter shows its own toast and stops the login when a field is wrong.
     */
    void login(String email, String password) {
        if (!LoginManager.doFilter(email, password)) {
            return;
        }
        LoginManager.doLogin(email, password, new LoginManager.Callback() {
            @Override
            public void onSuccess() {
                // doLogin has already loaded the reply into the Company singleton.
                FileUtil.saveFile(LoginActivity.this, "company", Company.getInstance());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login(edit_email.getText().toString(), edit_password.getText().toString());
                break;
            case R.id.tv_sign_up:
                // SignUpActivity2 answers with finish=true once registered, and
                // BaseActivity.onActivityResult then closes this screen too.
                startActivityForResult(new Intent(this, SignUpActivity2.class), REQUEST_SIGN_UP);
                break;
            case R.id.tv_forget_password:
                toActivity(FindPasswordActivity.class);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
