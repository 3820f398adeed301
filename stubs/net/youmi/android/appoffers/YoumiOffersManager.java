// Stand-in for the Youmi offer wall, which can't be had here: showing it only says that it is a
// stand-in; no offer can be taken, so it never earns points.
package net.youmi.android.appoffers;

import android.content.Context;
import android.widget.Toast;

public class YoumiOffersManager {
	public static void init(Context context, String appId, String appSecret) {
	}

	public static void showOffers(Context context, int type) {
		Toast.makeText(context, "积分墙（替身）：没有可做的任务", Toast.LENGTH_SHORT).show();
	}
}
