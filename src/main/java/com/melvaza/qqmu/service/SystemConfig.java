package com.melvaza.qqmu.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.melvaza.qqmu.qq.OutputMsg;
import com.melvaza.qqmu.qq.Util;

import org.apache.http.conn.params.ConnRoutePNames;

public class SystemConfig {
	private static DealService dealService;

	public static void initDealService(OutputMsg out) {
		dealService = new DealService(out);
	}

	public static DealService getDealService() {
		return dealService;
	}

	// 按当前网络设置接入方式：移动网络有代理为cmwap，没有代理为cmnet，其余为wifi
	public static void setNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		Util.NET_STATE state = Util.NET_STATE.WIFI;
		// Reset first, so a switch from mobile to wifi drops the old proxy.
		Util.proxyHost = null;
		Util.proxyPort = 80;
		if (ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
			String host = Proxy.getDefaultHost();
			if (host != null && host.length() > 0) {
				state = Util.NET_STATE.CMWAP;
				Util.proxyHost = host;
				Util.proxyPort = Proxy.getDefaultPort();
			} else {
				state = Util.NET_STATE.CMNET;
			}
		}
		// Before initDealService only Util's proxy fields change.
		if (dealService != null) {
			dealService.netState = state;
			// Only clears; a proxy host leaves the client's params as they are.
			if (Util.proxyHost == null) {
				dealService.getQLogin().getHttpclient().getParams()
						.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			}
		}
	}

	// 退出时关闭连接
	public static void end() {
		// Needs initDealService to have run first.
		dealService.getQLogin().getHttpclient().getConnectionManager().shutdown();
	}
}
