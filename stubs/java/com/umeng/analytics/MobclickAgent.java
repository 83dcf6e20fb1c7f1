// Stand-in for the analytics agent: records and sends nothing (analytics services are not rebuilt).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
