/*
 * Uploads bitmaps as base64 and sizes ImageViews, either from a width and height saved per module
 * in SharedPreferences or from values the caller gives. saveSize and getImageSize share a
 * preferences file named by the module string, so both must be called with the same name to see
 * the same size.
 */
package com.brivolin.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brivolin.R;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.ImageUtil;
import com.brivolin.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageManager {
	
	
	/** 上传图片 */
	public static void upload(final Bitmap bitmap, final Callback callback) {
		String base64 = ImageUtil.base64Encode(bitmap);
		RequestParams params = ContextUtil.newRequestParams();
		params.put("image", base64);
		MHttpClient.post(R.string._uploadImage, params, new HttpHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					// The uploaded image's URL is the "data" string of the inner response object;
					// if it is missing, the callback is not called.
					String url = response.getString("data");
					Logger.d("upload url:" + url);
					callback.onSuccess(url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public static interface Callback {
		public void onSuccess(String url);
	}
	
	public static final void saveSize(String module, int w, int h) {
		// Each module has its own preferences file.
		SharedPreferences sp = ContextUtil.getContext().getSharedPreferences(module, Context.MODE_PRIVATE);
		sp.edit()
		.putInt("width", w)
		.putInt("height", h)
		.commit();
	}
	
	public static final LayoutParams getImageSize(String module, ImageView iv) {
		SharedPreferences sp = ContextUtil.getContext().getSharedPreferences(module, Context.MODE_PRIVATE);
		int w = sp.getInt("width", 0);
		int h = sp.getInt("height", 0);
		LayoutParams lp = iv.getLayoutParams();
		// A stored 0, which is also the default when nothing was saved, keeps the view's current
		// size; e.g. a saved 320 and 0 set the width to 320 and leave the height alone.
		if(w != 0) lp.width = w;
		if(h != 0) lp.height = h;
		iv.setLayoutParams(lp);
		return lp;
	}
	
	public static final void resizeBitmap(final ImageView iv, String imageUrl, int width, int height) {
		// 修改尺寸
		LayoutParams lp = iv.getLayoutParams();
		// These change the view's existing LayoutParams object in place before the image is
		// displayed.
		lp.width = width;
		lp.height = height;
		
		// 显示图片
		ImageLoader.getInstance().displayImage(imageUrl, iv, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				((ImageView)view).setImageBitmap(loadedImage);
			}
		});
	}
	
	public static final void loadImageResize(final String uri, final ImageView iv) {
		LayoutParams lp = iv.getLayoutParams();
		// WRAP_CONTENT lets the view's height follow the loaded bitmap while the width stays as
		// laid out.
		lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		iv.setLayoutParams(lp);
		
		ImageLoader.getInstance().loadImage(uri, ContextUtil.getBigImgOptions(), new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				iv.setImageBitmap(bitmap);
				// The black background is applied only when Logger.debug runs this Runnable.
				Logger.debug(new Runnable(){
					public void run() {
						iv.setBackgroundColor(0xff000000);
					}
				});
			}
		});
	}
	
	public static interface ImageCallback {
		public void onComplete(Bitmap bitmap);
	}
}
