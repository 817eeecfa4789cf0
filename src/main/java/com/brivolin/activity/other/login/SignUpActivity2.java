/*
 * Registers a new account from an email and password, then opens the user-info page. onCreate
 * binds the views, wires the show-password checkbox to onCheckedChanged and fills the terms text.
 * onClick either fetches the protocol link and opens it in ProtocolActivity, or calls register.
 * register checks the input and the terms checkbox before posting; in onSuccess it stores the
 * credentials and the returned company id in the shared Company instance, saves that instance to a
 * file and closes this screen with a result.
 */
package com.brivolin.activity.other.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.activity.BaseActivity;
import com.brivolin.activity.my.UserInfoActivity;
import com.brivolin.support.Company;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.LoginManager;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.FileUtil;
import com.brivolin.widget.AutoEmailEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity2 extends BaseActivity implements
		OnCheckedChangeListener {
	public static final String EXTRA_SIGN_TYPE = "sign_type";
	public static final String ARG_SIGN_TYPE_EMAIL = "email";
	public static final String ARG_SIGN_TYPE_PHONE = "phone";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up_2);

		tv_account_name = (TextView) findViewById(R.id.tv_account_name);
		tv_service_item = (TextView) findViewById(R.id.tv_service_item);
		edit_account = (AutoEmailEditText) findViewById(R.id.edit_account);
		edit_password = (EditText) findViewById(R.id.edit_password);
		cb_service_item = (CheckBox) findViewById(R.id.cb_service_item);
		CheckBox show_password = (CheckBox) findViewById(R.id.show_password);
		show_password.setOnCheckedChangeListener(this);
		tv_service_item.setText(getServiceItems());
	}

	/**
	 * The terms text is an HTML string resource whose format argument is the small text size in
	 * pixels, so the markup can size its text to match; the formatted string is then parsed into
	 * styled text.
	 */
	Spanned getServiceItems() {
		int size = getResources().getDimensionPixelSize(
				R.dimen.textSize_small);
		String bodyStr = getString(R.string.service_items, size);
		return Html.fromHtml(bodyStr);
	}

	void register(final String account,final String password) {
		// Checks run in order: doFilter on the account and password first, then the terms
		// checkbox. Either failure returns before any request is made.
		if (!LoginManager.doFilter(account, password)) {
			return;
		}
		if (!cb_service_item.isChecked()) {
			ContextUtil.toast(R.string.agree_service_item);
			return;
		}
		RequestParams params = ContextUtil.newRequestParams();
		params.put("email", account);
		params.put("password", password);
		MHttpClient.post(R.string._register, params, new HttpHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				Company.getInstance().setEmail(account);
				Company.getInstance().setPassword(password);
				// If "data" is missing or not a number the error is only printed: the company id
				// keeps its previous value while saving and navigation still go ahead.
				try {
					Company.getInstance().setCompany_id(response.getInt("data"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				FileUtil.saveFile(getApplication(), "company",
						Company.getInstance());
				Intent intent = new Intent(SignUpActivity2.this,UserInfoActivity.class);
				startActivity(intent);
				// The caller receives RESULT_OK with a boolean extra "finish" set to true.
				setResult(RESULT_OK,new Intent().putExtra("finish",true));
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_service_item:
			MHttpClient.post(R.string._getProtocol,
					ContextUtil.newRequestParams(), new HttpHandler() {
						@Override
						public void onSuccess(int statusCode,
								JSONObject response) {
							try {
								startActivity(new Intent(SignUpActivity2.this,
										ProtocolActivity.class).putExtra("url",
										response.getJSONObject("data")
												.getString("wapUrl")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			break;
		case R.id.btn_done:
			register(edit_account.getText().toString(), edit_password.getText()
					.toString());
			break;
		default:
			break;
		}
		// Runs for every click after the switch, so BaseActivity also sees the tv_service_item and
		// btn_done clicks handled above.
		super.onClick(v);
	}

	TextView tv_account_name;
	TextView tv_service_item;
	AutoEmailEditText edit_account;
	EditText edit_password;
	CheckBox cb_service_item;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked hides the typed characters; checked adds the visible-password variation so
		// they are shown.
		if (!isChecked) {
			edit_password.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			edit_password
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}
}
