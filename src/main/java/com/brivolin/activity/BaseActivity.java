/*
 * Gives activities that use the shared title bar a common base. setTitle is overridden to write
 * only into the title_text view, which exists only once a layout is set, so each setContentView
 * variant pushes the title again afterwards. It also provides the back-button click, title-bar
 * helpers, a mapping from entity type codes to display names, sizing of images to the screen
 * width, and closing when a result carries "finish" = true.
 */
package com.brivolin.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolin.MyApp;
import com.brivolin.R;
import com.brivolin.support.Constant;
import com.brivolin.widget.support.ListController;

public class BaseActivity extends FragmentActivity implements View.OnClickListener, ListController.Callback{
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Without this line, a title set before the layout was inflated would never appear,
		// because the TextView did not exist then.
		setTitle(getTitle());
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		setTitle(getTitle());
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		setTitle(getTitle());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only title_back is handled here. Subclasses route unknown ids to this method so that the
		// back button keeps working.
		case R.id.title_back:
			super.onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// Layouts without title_text ignore the call silently rather than failing.
		TextView titleTv = (TextView) findViewById(R.id.title_text);
		if (titleTv != null) {
			titleTv.setText(title);
		}
	}

	@Override
	public void setTitle(int titleId){
		setTitle(getString(titleId));
	}
	
	
	public void setTitleButtonText(CharSequence text){
		// Requires the current layout to contain a TextView with id title_btn.
		TextView button = (TextView) findViewById(R.id.title_btn);
		button.setText(text);
	}
	public void setTitleButtonText(int id){
		setTitleButtonText(getString(id));
	}

	public void setImageTitleCollect(boolean collect) {
		View v = findViewById(R.id.title_collect);
		// The instanceof test also covers a layout that has no title_collect view, since it is
		// false for null.
		if (v instanceof ImageView) {
			ImageView iv = (ImageView) v;
			if (collect) {
				iv.setImageResource(R.drawable.cb_has_collect);
			} else {
				iv.setImageResource(R.drawable.cb_not_collect);
			}
		}
	}
	

	public final void toActivity(@SuppressWarnings("rawtypes") Class cls){
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}
	
	public final boolean isLogin(){
		return MyApp.isLogin();
	}
	public void setText(int textViewId, CharSequence text){
		// Requires textViewId to name a TextView in the current layout.
		TextView tv = (TextView) findViewById(textViewId);
		tv.setText(text);
	}
	
	/**
	 * Empty default for ListController.Callback, so subclasses without paged lists need not
	 * implement it.
	 */
	@Override
	public void onLoadMore(ListView listView, int page) {
		
	}
	/**
	 * 根据原文代码获取名称
	 * @param entity_type
	 * @return
	 */
	public String getEntityTypeString(int entity_type){
		// A resId of 0 marks an unknown type, so an unmatched entity_type returns null instead of
		// calling getString with an invalid id.
		int resId = 0;
		switch (entity_type) {
		case Constant.TYPE_NEWS: resId = R.string.market_quotation;break;
		case Constant.TYPE_COMPANY: resId = R.string.enterprise_yellow_page;break;
		case Constant.TYPE_BUSINESS: resId = R.string.business_opp;break;
		case Constant.TYPE_PRODUCT: resId = R.string.product_info;break;
		case Constant.TYPE_TOPIC: resId = R.string.topic_square;break;
		case Constant.TYPE_EMPLOY: resId = R.string.enterprise_employ;break;
		case Constant.TYPE_EXHIBITION: resId = R.string.exhibition_information;break;
		}
		return resId == 0 ? null : getString(resId);
	}
	
	@TargetApi(13)
	protected void setImageViewWidthFullScreen(ImageView iv, float height_rate){
		Point p = new Point();
		//获取屏幕宽度
		getScreenSize(p);
		int width = p.x;
		// Subtracts the left and right activity margin. For example, a 1080 px screen with a 16 px
		// margin gives 1048 px, and a height_rate of 0.5 then gives a height of 524 px.
		width -= getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;//框架间距
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		lp.height = (int) (width * height_rate);// 保持高宽比
		lp.width = width;
		iv.setLayoutParams(lp);
	}

	@TargetApi(13)
	protected void getScreenSize(Point p) {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// Display.getSize exists only from API 13, so older devices use the older getWidth and
		// getHeight.
		if(Build.VERSION.SDK_INT < 13){
			p.x = display.getWidth();
			p.y = display.getHeight();
			return;
		}
		display.getSize(p);
	}
	
	/**
	 * 收到 finish = true 时销毁当前界面.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// requestCode and resultCode are ignored. Any result whose Intent has the boolean extra
		// "finish" set to true closes this screen.
		if(data != null && data.getBooleanExtra("finish", false)){
			finish();
		}
	}
	
}
