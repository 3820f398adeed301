package com.melvaza.qqmu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络变化时重新设置接入方式
 */
public class ConnectionChangeReciver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Ignores the intent's action and re-reads the active network on every broadcast.
		SystemConfig.setNetWork(context);
	}
}
