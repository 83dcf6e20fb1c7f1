package com.zendaza.ymax.ui.activitys;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Set up ImageLoader configuration.
 * 
 */
public class UILApplication extends Application {

	/**
	 * Null until onCreate runs.
	 */
	private static Context context;

	public static void setContext(Context context) {
		UILApplication.context = context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContext(getApplicationContext());
		initImageLoader(getApplicationContext());
	}

	public static Context getContext() {
		return context;
	}

	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging()
				.threadPoolSize(2);

		SharedPreferences sPref = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Custom sizes apply only when the setting is on. Values are stored as strings, so
		// non-numeric text throws NumberFormatException. Zero or negative keeps the library
		// default.
		if (sPref.getBoolean("setting_cache_main", false)) {
			int memory_cache = Integer.valueOf(sPref.getString(
					"setting_memory_cache", "10"));
			// Settings are in MB and the sizes in bytes, so the default "10" gives 10 MB, and a disc
			// value of "100" gives 100 MB.
			if (memory_cache > 0)
				config.memoryCacheSize(memory_cache * 1024 * 1024);

			int disc_cache = Integer.valueOf(sPref.getString(
					"setting_disc_cache", "100"));

			if (disc_cache > 0)
				config.discCacheSize(disc_cache * 1024 * 1024);
		}

		// This must run before any displayImage call, because ImageLoader rejects use before init.
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());

	}

}
