package com.melvaza.qqmu.qq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class QQLogin {
	private OutputMsg out;
	private static HttpClient httpclient;
	private boolean bLogin;

	public QQLogin(OutputMsg out) {
		this.out = out;
		httpclient = new DefaultHttpClient();
	}

	public HttpClient getHttpclient() {
		return httpclient;
	}

	public boolean isBLogin() {
		return bLogin;
	}

	// 执行登陆
	public boolean login(String qq, String pwd, String checkCode, String uincode) {
		String res = Util.getText(
				httpclient,
				"ptlogin2.qq.com",
				"/login?aid=15000101&css=http://imgcache.qq.com/ptcss/b2/qzone/15000101/style.css&dumy=&fp=loginerroralert&from_ui=1&h=1&g=1&mibao_css=m_qzone&t=3&ptredirect=1&u1=http%3a%2f%2fimgcache.qq.com%2fqzone%2fv5%2floginsucc.html%3fpara%3dizone&u="
						+ qq + "&p=" + MD5.encodePass(pwd, checkCode, uincode)
						+ "&verifycode=" + checkCode + "&action=7-12-82045");
		Pattern p = Pattern.compile("登录成功！");
		Matcher mat = p.matcher(res);
		if (mat.find()) {
			bLogin = true;
			return true;
		}
		bLogin = false;
		return false;
	}

	// 获取转义的校验码
	public String[] getCheckCode(String qq, String pwd) throws Exception {
		String all = Util.getText(httpclient, "check.ptlogin2.qq.com",
				"/check?appid=15000101&uin=" + qq);
		String[] t = all.replace("ptui_checkVC(", "").replace(");", "")
							  .split(",");
		t[1] = t[1].replaceAll("'", "");
		t[2] = t[2].replaceAll("'", "");
		return new String[] { t[1], t[2] };

	}

	// 前台获取验证码
	public Bitmap getImg(String host, String url) {
		Bitmap bit = null;
		HttpGet httpget = new HttpGet("http://" + host + url);

		httpget.getParams().setBooleanParameter(
				"http.protocol.expect-continue", false);
		if (Util.proxyHost != null) {// 设置代理
			HttpHost proxy = new HttpHost(Util.proxyHost, Util.proxyPort);
			httpclient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		try {

			HttpResponse response = httpclient.execute(httpget);

			HttpEntity entity = response.getEntity();

			InputStream ins = entity.getContent();
			bit = BitmapFactory.decodeStream(ins);
			ins.close();// 释放连接，下一个请求才能用

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return bit;

	}

}
