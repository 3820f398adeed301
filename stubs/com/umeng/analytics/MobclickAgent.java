// Stand-in for the Umeng analytics SDK, which can't be had here: it sends nothing, and its online
// config is a map that stays empty unless a test's own call puts a value in.
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final Map<String, String> configParams = new HashMap<String, String>();

	public static void putConfigParams(String key, String value) {
		configParams.put(key, value);
	}

	public static String getConfigParams(Context context, String key) {
		return configParams.get(key);
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
