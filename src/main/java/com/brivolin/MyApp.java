/*
 * Sets up process-wide state when the app starts. It initialises ContextUtil with the application,
 * passes false to Logger.setIsLogAble, and restores the Company read from the file "company" as
 * the shared instance. It then configures the Universal Image Loader singleton and installs
 * ExceptionHandler. isLogin reads that shared Company, so it relies on onCreate having called
 * loadInstance first.
 */
package com.brivolin;

import android.app.Application;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brivolin.exception.ExceptionHandler;
import com.brivolin.support.Company;
import com.brivolin.util.ContextUtil;
import com.brivolin.util.FileUtil;
import com.brivolin.util.Logger;

import java.io.File;

public class MyApp extends Application {

	
	@Override
	public void onCreate() {
		super.onCreate();
		ContextUtil.init(this);

		Logger.setIsLogAble(false);
		// The cast assumes that whatever was stored under "company" is a Company object.
		Company company = (Company) FileUtil.readFile(this, "company");
		
		Company.loadInstance(company);
		
		
		initImageLoaderConfiguration();

		ExceptionHandler.init(this);
	}

	public void initImageLoaderConfiguration(){
		// The image cache folder is the external storage root plus "/<app_name>/images". For an
		// app_name of "Foo" that gives ".../Foo/images".
		String IMG_DIR = Environment.getExternalStorageDirectory()+String.format("/%s/images", getString(R.string.app_name));
		// Holds decoded images in a 1 MB LRU memory cache and files in a 50 MB LRU disk cache
		// named by MD5 of the URI. It uses 3 loader threads, and LIFO order makes the most
		// recently requested image load first.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.denyCacheImageMultipleSizesInMemory()
        .memoryCache(new LruMemoryCache(1 * 1024 * 1024))
        .diskCacheSize(50 * 1024 * 1024) 
        .threadPoolSize(3)
        .denyCacheImageMultipleSizesInMemory()
        .diskCache(new LruDiscCache(new File(IMG_DIR), new Md5FileNameGenerator(), 50 * 1024 * 1024))
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs() // Remove for release app
        .build();
		ImageLoader.getInstance().init(configuration);
	}



	/**
	 * A user counts as logged in exactly when the shared Company has a non-null company_id.
	 */
	public static final boolean isLogin(){
		return Company.getInstance().getCompany_id() != null;
	}
	

}
