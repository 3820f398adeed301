package com.melvaza.qqmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvaza.qqmu.qq.Util;
import com.melvaza.qqmu.service.SystemConfig;
import com.umeng.analytics.MobclickAgent;

import net.youmi.android.appoffers.YoumiPointsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInTest {

	/**
	 * A fresh install starts with 20 points, and the pasture buttons stay disabled until login.
	 */
	@Test
	public void startShowsLogScoreAndDisabledButtons() {
		assertTrue(log(), log().contains("初始化获取动物信息..."));
		assertTrue(log().contains("初始化动物信息完毕..."));
		assertTrue(log().contains("欢迎使用QQ牧场助手"));
		assertEquals("积分：20", ((TextView) main.findViewById(R.id.txt_score)).getText().toString());
		assertFalse(main.findViewById(R.id.btnMy).isEnabled());
		assertFalse(main.findViewById(R.id.btnVisitFriends).isEnabled());
	}

	@Test
	public void menuShowsHelpAndOpensTheDownloadAfterConfirming() {
		shadowOf(main).clickMenuItem(R.id.help);
		assertEquals("QQ牧场助手帮助",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		shadowOf(main).clickMenuItem(R.id.qqfarm);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Nothing is opened before the user confirms.
		assertNull(shadowOf(main).getNextStartedActivity());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The start is only seen after the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://download.example/qqfarm", view.getDataString());
	}

	@Test
	public void exitEndsTheConnectionsAndFinishesBeforeExiting() {
		@SuppressWarnings("removal")
		SecurityManager noExit = new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(noExit);
		try {
			shadowOf(main).clickMenuItem(R.id.exit);
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(main.isFinishing());
		// The connection manager was shut down on exit, so a request now gives null.
		assertNull(Util.getText(SystemConfig.getDealService().getQLogin().getHttpclient(),
				"check.ptlogin2.qq.com", "/check?appid=15000101&uin=123456"));
	}

	@Test
	public void backKeyPointsToTheMenuExit() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("请打开菜单中点击退出按钮来退出本程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void offerWallPointsAreCreditedOnResume() {
		main.findViewById(R.id.btn_getScore).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("积分墙"));
		// With no points waiting, resume leaves the score unchanged.
		mainController.pause().resume();
		assertEquals("积分：20", ((TextView) main.findViewById(R.id.txt_score)).getText().toString());

		YoumiPointsManager.setPoints(7);
		mainController.pause().resume();
		assertEquals("积分：27", ((TextView) main.findViewById(R.id.txt_score)).getText().toString());
		assertTrue(log().contains("获得积分:7"));
		// The 7 points are spent from the wall, added to 20 to make 27, and saved as score.
		assertEquals(0, YoumiPointsManager.queryPoints(main));
		assertEquals(27, main.getPreferences(Context.MODE_PRIVATE).getInt("score", 0));
	}

	@Test
	public void loginShowsTheAdThatAdRatePicks() throws Exception {
		logIn("123456", "secret");
		LinearLayout ad = main.findViewById(R.id.adLayout);
		assertEquals(1, ad.getChildCount());
		assertTrue(ad.getChildAt(0) instanceof net.youmi.android.AdView);

		// With no ad_rate config the first ad view is chosen; "100" picks the other.
		MobclickAgent.putConfigParams("ad_rate", "100");
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		// loginOk is called directly on a new activity, so the ad is picked again without a second
		// login.
		SystemConfig.getDealService().loginOk();
		waitFor(() -> main.findViewById(R.id.btnMy).isEnabled());
		ad = main.findViewById(R.id.adLayout);
		assertTrue(ad.getChildAt(0) instanceof com.google.ads.AdView);
	}

	@Test
	public void networkChangesSetOrClearTheCarrierProxy() {
		// Robolectric's default network is mobile, and the proxy comes from the http.proxyHost set
		// in StandInTest, so the start is CMWAP.
		assertEquals("127.0.0.1", Util.proxyHost);
		assertEquals(server.getPort(), Util.proxyPort);
		assertEquals(Util.NET_STATE.CMWAP, SystemConfig.getDealService().netState);

		network(ConnectivityManager.TYPE_WIFI);
		assertNull(Util.proxyHost);
		assertEquals(Util.NET_STATE.WIFI, SystemConfig.getDealService().netState);

		// Mobile with no proxy host gives CMNET.
		System.clearProperty("http.proxyHost");
		network(ConnectivityManager.TYPE_MOBILE);
		assertNull(Util.proxyHost);
		assertEquals(Util.NET_STATE.CMNET, SystemConfig.getDealService().netState);
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) main
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the looper so the broadcast reaches the receiver.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
