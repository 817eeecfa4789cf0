package com.brivolin.util;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brivolin.MyApp;
import com.brivolin.R;
import com.brivolin.support.Company;

/**
 * Holds the application context for code that has none of its own: strings, server urls,
 * request parameters, toasts and image options.
 */
public class ContextUtil {
	private static Context context;

	/** Called once from MyApp.onCreate, before anything else here is used. */
	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static String getString(int resId) {
		return context.getString(resId);
	}

	/** The server address, ending with "/". */
	public static String getHost() {
		return getString(R.string.host);
	}

	/** Host plus the call's path, e.g. R.string._login gives "<host>login". */
	public static String getUrl(int resId) {
		return getHost() + getString(resId);
	}

	/**
	 * New parameters for one request. They carry the company id as "uid" while logged in.
	 */
	public static RequestParams newRequestParams() {
		RequestParams params = new RequestParams();
		if (MyApp.isLogin()) {
			params.put("uid", Company.getInstance().getCompany_id().intValue());
		}
		return params;
	}

	public static void toast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Shows the value only while logging is on. */
	public static void toast_debug(Object obj) {
		if (Logger.isLogAble()) toast(String.valueOf(obj));
	}

	/** Images are cached in memory and on disk, whether small list images or large ones. */
	private static final DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/** Options for small images in lists. */
	public static DisplayImageOptions getSquareImgOptions() {
		return imgOptions;
	}

	/** Options for large images such as banners. */
	public static DisplayImageOptions getBigImgOptions() {
		return imgOptions;
	}
}
