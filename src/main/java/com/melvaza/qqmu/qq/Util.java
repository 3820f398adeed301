package com.melvaza.qqmu.qq;

import com.melvaza.qqmu.service.SystemConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class Util {

	// 网络枚举类型，
	// WIFI :wifi，
	// CMWAP :中国移动wap上网，
	// CMNET :中国移动net上网
	public enum NET_STATE {
		WIFI, CMWAP, CMNET
	}

	public static String response;

	public static String proxyHost = null;
	public static int proxyPort = 80;

	private static void setHeaders(HttpRequestBase method) {
		method.setHeader("Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		method.setHeader(
				"User-Agent",
				"Mozilla/5.0 (Windows NT 5.1; rv:2.0) Gecko/20100101 Firefox/4.0");
	}

	// Derives the g_tk token from the skey cookie
	public static int getGTK(String skey) {
		if (skey != null) {
			final int len = skey.length();
			int hash = 5381;
			for (int i = 0; i < len; ++i) {
				hash += (hash << 5) + skey.charAt(i);
			}
			return hash & 0x7fffffff;
		} else {
			return 0;
		}
	}

	public static String getText(HttpClient httpclient, String host, String url) {
		return getText(httpclient, "http://" + host + url);
	}

	public static String getText(HttpClient httpclient, String url) {

		if (proxyHost != null) {// 设置代理
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			httpclient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		HttpGet httpget = new HttpGet(url);

		httpget.getParams().setBooleanParameter(
				"http.protocol.expect-continue", false);
		// Create a response handler
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		String responseBody = null;
		try {
			setHeaders(httpget);
			responseBody = httpclient.execute(httpget, responseHandler);
			System.out.println(responseBody);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpget.abort();
		}
		return responseBody;
	}

	public static String postText(HttpClient httpclient, String host,
			String url, Map<String, String> m, String validatemsg) {
		return postText(httpclient, "http://" + host + url, m, validatemsg);
	}

	// 发送post请求
	private static String postText(HttpClient httpclient, String url,
			Map<String, String> m, String validatemsg) {
		if (validatemsg != null) {
			m.put("validatemsg", validatemsg);
		}
		if (proxyHost != null) {// 设置代理
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			httpclient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		String skey = null;
		List<Cookie> list = ((DefaultHttpClient) httpclient).getCookieStore()
															.getCookies();
		for (Cookie c : list) {
			if (c.getName().equals("skey")) {
				skey = c.getValue();
			}
		}
		System.out.println("skey=" + (skey != null ? "***" : null));
		if (skey != null) {
			int g_tk = Util.getGTK(skey);
			if (url.indexOf('?') > 0) {
				url += ("&g_tk=" + g_tk);
			} else {
				url += ("?g_tk=" + g_tk);
			}
		}
		HttpPost httppost = new HttpPost(url);

		httppost.getParams().setBooleanParameter(
				"http.protocol.expect-continue", false);

		// Add your data
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		Iterator<Map.Entry<String, String>> iter = m.entrySet().iterator();
		Map.Entry<String, String> entry;
		while (iter.hasNext()) {
			entry = iter.next();
			nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// Create a response handler
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		String responseBody = null;
		try {

			if (nvps.size() > 0) {
				httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			}
			setHeaders(httppost);
			responseBody = httpclient
					.execute(httppost, responseHandler);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			SystemConfig.getDealService().writMsg("网络连接异常..."+e.getMessage());
			
		} finally {
			httppost.abort();
		}

		System.out.println("" + responseBody);
		response = responseBody;
		if (responseBody != null && responseBody.contains("请输入验证码")) {
			return null;
		}
		return responseBody;
	}

}
