/*
 * Personal-centre screen that sends each button to a user-related activity. Every click except
 * home first checks the login state. A logged-out user gets a not_login toast and is sent to
 * LoginActivity instead of the chosen screen.
 */
package com.brivolin.activity;

import android.os.Bundle;
import android.view.View;

import com.brivolin.R;
import com.brivolin.activity.my.ChangePasswordActivity;
import com.brivolin.activity.my.MyCollectionActivity;
import com.brivolin.activity.my.MyCommentActivity;
import com.brivolin.activity.my.MyDemandActivity;
import com.brivolin.activity.my.MyMessageActivity1;
import com.brivolin.activity.my.UserInfoActivity;
import com.brivolin.activity.other.DEBUGActivity;
import com.brivolin.activity.other.login.LoginActivity;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.Logger;

public class CenterActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
		// home is exempt so that a logged-out user can still leave this screen.
		if(!isLogin() && v.getId() != R.id.home){
			ContextUtil.toast(getString(R.string.not_login));
			toActivity(LoginActivity.class);
			return ;
		}
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.my_message:
			toActivity(MyMessageActivity1.class);
			break;
		case R.id.my_comment:
			toActivity(MyCommentActivity.class);
			break;
		case R.id.my_collection:
			toActivity(MyCollectionActivity.class);
			break;
		case R.id.my_demand:
			toActivity(MyDemandActivity.class);
			break;
		case R.id.my_data:
			toActivity(UserInfoActivity.class);
			break;
		case R.id.my_password:
			toActivity(ChangePasswordActivity.class);
			break;
		case R.id.log:
			toActivity(DEBUGActivity.class);
			break;
		default:
			// Other ids, such as title_back, fall back to BaseActivity's handling.
			super.onClick(v);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);

		// Hiding debug_layout is handed to Logger.debug as a Runnable rather than done here
		// directly.
		Logger.debug(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.debug_layout).setVisibility(View.GONE);
			}
		});
	}


}
