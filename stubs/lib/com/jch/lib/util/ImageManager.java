// Stand-in for the outside library com.jch.lib, written from its callers.
package com.jch.lib.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows an image from a url in an ImageView through the shared ImageLoader.
 */
public class ImageManager {

	public static void load(String uri, ImageView iv) {
		ImageLoader.getInstance().displayImage(uri, iv);
	}

	public static void load(String uri, ImageView iv, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, iv, options);
	}
}
