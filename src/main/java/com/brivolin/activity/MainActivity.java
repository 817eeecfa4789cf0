/*
 * Home screen. getData posts the _getIndex request and fills the grid modules, the banner ads and
 * the logo from the response's "data" object. Banner images load one at a time: each completed
 * load adds a dot and an ImageView, then requests the next ad. After the last ad loads, a Timer
 * posts to timeHandler every 3 s. showBanner is the one place that moves bannerIndex, the pager
 * and the dots together; swipes, dot taps and timer ticks all go through it. The timer stops in
 * onStop and starts again in onRestart.
 */
package com.brivolin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jch.lib.util.ImageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brivolin.R;
import com.brivolin.activity.business.BusinessOpportunityActivity;
import com.brivolin.activity.business.EmployActivity;
import com.brivolin.activity.business.ExhibitionActivity;
import com.brivolin.activity.business.MarketNewsListActivity;
import com.brivolin.activity.business.ProductManageActivity;
import com.brivolin.activity.business.YellowPageActivity;
import com.brivolin.activity.my.TopicSquareActivity;
import com.brivolin.activity.other.AboutActivity;
import com.brivolin.activity.other.MoreActivity;
import com.brivolin.activity.other.SearchActivity;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.Dimension;
import com.brivolin.util.JsonUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	GridView gridView;
	RadioGroup dot_group;
	ViewPager switch_banner;

	/**
	 * adsBeans holds every parsed ad, while images holds only the ads loaded so far, in the same
	 * order. An index into images is therefore also an index into adsBeans and a dot id.
	 */
	ArrayList<AdsBean> adsBeans = new ArrayList<AdsBean>();
	ArrayList<ImageView> images = new ArrayList<ImageView>();
	int bannerIndex = 0;
	/**
	 * timer is null whenever the banner is not rotating.
	 */
	Timer timer;
	BannerAdapter pageAdapter;

	
	/**
	 * These codes match each module's type field in onItemClick.
	 */
	final int MAIN_TYPE_NEWS = 1, MAIN_TYPE_COMPANY = 2, MAIN_TYPE_BUSINESS = 3,
			MAIN_TYPE_PRODUCT = 4, MAIN_TYPE_TOPIC = 5, MAIN_TYPE_ABOUT = 6,
			MAIN_TYPE_EMPLOY = 7, MAIN_TYPE_EXHIBITION = 8, MAIN_TYPE_MORE = 9;

	HomeAdapter adapter;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes moduleBeans directly because HomeAdapter shows them in list order. An
		// unknown type does nothing.
		int type = moduleBeans.get(position).type;
		switch (type) {
		case MAIN_TYPE_NEWS:
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, MarketNewsListActivity.class);
			startActivity(intent);
			break;
		case MAIN_TYPE_COMPANY:
			Intent intent2 = new Intent();
			intent2.setClass(MainActivity.this, YellowPageActivity.class);
			startActivity(intent2);
			break;
		case MAIN_TYPE_BUSINESS:
			Intent intent3 = new Intent();
			intent3.setClass(MainActivity.this,
					BusinessOpportunityActivity.class);
			startActivity(intent3);
			break;
		case MAIN_TYPE_PRODUCT:
			Intent intent4 = new Intent();
			intent4.setClass(MainActivity.this, ProductManageActivity.class);
			startActivity(intent4);
			break;
		case MAIN_TYPE_TOPIC:
			Intent intent5 = new Intent();
			intent5.setClass(MainActivity.this, TopicSquareActivity.class);
			startActivity(intent5);
			break;
		case MAIN_TYPE_ABOUT:
			Intent intent6 = new Intent();
			intent6.setClass(MainActivity.this, AboutActivity.class);
			startActivity(intent6);
			break;
		case MAIN_TYPE_EMPLOY:
			Intent intent7 = new Intent();
			intent7.setClass(MainActivity.this, EmployActivity.class);
			startActivity(intent7);
			break;
		case MAIN_TYPE_EXHIBITION:
			Intent intent8 = new Intent();
			intent8.setClass(MainActivity.this, ExhibitionActivity.class);
			startActivity(intent8);
			break;
		case MAIN_TYPE_MORE:
			Intent intent9 = new Intent();
			intent9.setClass(MainActivity.this, MoreActivity.class);
			startActivity(intent9);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_list:
			toActivity(CenterActivity.class);
			break;
		case R.id.search_bar:
			toActivity(SearchActivity.class);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my);

		gridView = (GridView) findViewById(R.id.grid);
		dot_group = (RadioGroup) findViewById(R.id.dot_group);
		switch_banner = (ViewPager) findViewById(R.id.switch_banner);
		pageAdapter = new BannerAdapter();

		switch_banner.setAdapter(pageAdapter);

		// Each listener calls showBanner, which sets the other control to the same index. The
		// pager and the dots therefore stay in step whichever one the user touches.
		switch_banner.setOnPageChangeListener(pageChangeListener);
		dot_group.setOnCheckedChangeListener(dotMoveListener);

		gridView.setOnItemClickListener(this);
		adapter = new HomeAdapter(this);
		gridView.setAdapter(adapter);
		// The grid starts empty and fills when the request answers.
		getData();
	}

	void addBanner(AdsBean bean) {
		// onLoadingFailed and onLoadingCancelled do nothing. If an image fails, the chain stops
		// there: later ads are not requested and startRunBanner is not reached from this path.
		ImageLoader.getInstance().loadImage(bean.image_url,
				ContextUtil.getBigImgOptions(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						RadioButton rb = new RadioButton(MainActivity.this);
						rb.setBackgroundResource(R.drawable.home_dot);
						// A transparent drawable hides the radio circle, so only the home_dot
						// background shows.
						rb.setButtonDrawable(new ColorDrawable(0));
						RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(dp(4),
								dp(4));
						lp.setMargins(dp(3), dp(3), dp(3), dp(3));
						rb.setLayoutParams(lp);
						// The id is taken before the add, so the first dot gets 0, the second 1,
						// and so on. This matches the pager positions, which lets showBanner pass
						// one index to both.
						rb.setId(images.size());
						dot_group.addView(rb);

						ImageView imageView = new ImageView(MainActivity.this);
						imageView.setLayoutParams(new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView.setImageBitmap(loadedImage);
						images.add(imageView);
						// Tells the pager its count, images.size(), has grown.
						pageAdapter.notifyDataSetChanged();
						// images counts loaded ads; bannerIndex is the page shown, which the pager
						// and the dots may change meanwhile.
						if (images.size() < adsBeans.size()) {
							// With 2 images loaded, this requests adsBeans.get(2), the next ad in
							// order.
							addBanner(adsBeans.get(images.size()));
						} else {
							startRunBanner();
						}
					}
					
					int dp(float value){
						// Converts through Dimension.dp and truncates to whole pixels.
						return (int) Dimension.dp(value);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	void startRunBanner() {
		// With no images there is nothing to rotate, and the modulo in timeHandler would divide by
		// zero.
		if (images.size() == 0) {
			return;
		}
		// Rotation restarts from the first page. With 3 images, the immediate first tick shows 1,
		// then 2, then 0, one page every 3 s.
		bannerIndex = 0;
		// Cancelling any earlier timer ensures that only one timer posts ticks.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		// The task runs on the timer thread, so it only posts a message. The index moves and the
		// views change in timeHandler, on the main thread. It first fires at once and then every
		// 3000 ms.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timeHandler.sendEmptyMessage(0);
			}
		}, 0, 3000);
	}

	final RadioGroup.OnCheckedChangeListener dotMoveListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			showBanner(checkedId);
		}

	};

	final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			showBanner(position);
		}
	};

	void showBanner(int index) {
		bannerIndex = index;
		switch_banner.setCurrentItem(index);
		dot_group.check(index);
	}

	Handler timeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The modulo wraps the last page to the first. With 3 images, index 2 becomes 0.
			showBanner((bannerIndex + 1) % images.size());
			return false;
		}
	});


	@Override
	protected void onStop() {
		super.onStop();
		// Stops the ticks while the screen is hidden. onRestart calls startRunBanner again, which
		// returns at once if no image has loaded.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		startRunBanner();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Filled by JsonUtil from the "ads" array; only image_url is read in this class.
	 */
	class AdsBean {
		int app_id, id;
		String position, image_url;
	}

	class BannerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page object is the ImageView itself, so isViewFromObject can compare references.
			container.addView(images.get(position));
			return images.get(position);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Pages are removed but kept in images, so instantiateItem can add the same view again
			// later.
			container.removeView(images.get(position));
		}

	}

	// HomeItemBean
	class ModuleBean {
		/**
		 * type selects the target screen in onItemClick; image_url and name fill one grid cell.
		 */
		int type;
		String image_url;
		String name;
	}

	ArrayList<ModuleBean> moduleBeans = new ArrayList<ModuleBean>();

	class HomeAdapter extends BaseAdapter {

		private Context context;
		DisplayImageOptions options;
		HomeAdapter(Context context) {
			// Every cell loads its icon with the same square-image options.
			options = ContextUtil.getSquareImgOptions();
			this.context = context;
		}

		@Override
		public int getCount() {
			return moduleBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return moduleBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new cell is inflated only when no recycled view is given. A reused cell gets its
			// holder back from the tag, which is set on every call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.grid_item_home, null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.home_item_text);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.home_item_icon);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ModuleBean bean = moduleBeans.get(position);
			ImageManager.load(bean.image_url, holder.iv, options);
			holder.tv.setText(bean.name);
			convertView.setTag(holder);
			return convertView;
		}

	}

	class ViewHolder {
		ImageView iv;
		TextView tv;
	}

	void getData() {

		MHttpClient.post(R.string._getIndex, ContextUtil.newRequestParams(),
				new HttpHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {

						try {
							// A missing key throws JSONException. The error is printed and
							// notifyDataSetChanged is skipped, even if "module" was already parsed
							// into moduleBeans.
							JSONObject data = response.getJSONObject("data");
							JsonUtil.getArray(data.getJSONArray("module"),
									ModuleBean.class, moduleBeans);
							JsonUtil.getArray(data.getJSONArray("ads"),
									AdsBean.class, adsBeans);

							//company_logo
							ImageManager.load(
									data.getString("logo"),
									(ImageView) findViewById(R.id.iv_small_logo));

							// Only the first ad is requested here; addBanner loads each following
							// ad after the previous one completes.
							if (adsBeans.size() != 0) {
								bannerIndex = 0;
								addBanner(adsBeans.get(bannerIndex));
							}

							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

}
