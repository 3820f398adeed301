package com.melvaza.qqmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.melvaza.qqmu.qq.MD5;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTest {

	@Test
	public void loginFillsTheMainScreen() throws Exception {
		LoginActivity login = openLogin();
		submit(login, "123456", "secret");
		waitFor(() -> main.findViewById(R.id.btnMy).isEnabled());
		assertTrue(log(), log().contains("登陆成功！可以操作了！"));
		assertTrue(log().contains("欢迎你：阿牧<123456>！当前经验：1200,金钱：1000,牧草：50，动物：3个动物"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("小鸡(100j,lv:0)",
				((Spinner) main.findViewById(R.id.woList)).getItemAtPosition(0).toString());
		assertEquals(3, ((Spinner) main.findViewById(R.id.woList)).getCount());
		assertEquals(3, ((Spinner) main.findViewById(R.id.pengList)).getCount());
		// After login the same button is relabelled and opens the offer wall.
		mainController.pause().resume();
		assertEquals("免费获取积分", ((Button) main.findViewById(R.id.btn_login)).getText().toString());
		main.findViewById(R.id.btn_login).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("积分墙"));
	}

	/**
	 * An empty field only raises an alert; no progress dialog appears, so no request was started.
	 */
	@Test
	public void emptyNumberOrPasswordAsksAndSendsNothing() {
		LoginActivity login = openLogin();
		submit(login, "", "secret");
		assertEquals("不输入QQ号码怎么偷菜呢？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		submit(login, "123456", "");
		assertEquals("不输入QQ密码怎么偷菜呢？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog);
		}
	}

	@Test
	public void pictureCodeIsAskedAndLogsIn() throws Exception {
		AlertDialog d = pictureDialog();
		ImageView img = d.findViewById(R.id.imgVerify);
		assertNotNull(((BitmapDrawable) img.getDrawable()).getBitmap());
		((EditText) d.findViewById(R.id.txtVerify)).setText("ab cd");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> log().contains("欢迎你：小芳<654321>") && main.findViewById(R.id.btnMy).isEnabled());
	}

	private AlertDialog pictureDialog() throws InterruptedException {
		submit(openLogin(), "654321", "passw0rd");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "请输入验证码".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void wrongPasswordShowsLoginFailed() throws Exception {
		submit(openLogin(), "123456", "wrong");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "登陆失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertFalse(log().contains("登陆成功"));
	}

	@Test
	public void serverDownShowsErrorToast() throws Exception {
		AlertDialog d = pictureDialog();
		// Stopped before confirming, so the login request fails and a toast is shown. A second,
		// fresh login fails the same way, and the count of 2 shows one toast per failure.
		server.stop();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 1
				&& "出现错误，请确定网络连接正常！".equals(ShadowToast.getTextOfLatestToast()));
		submit(openLogin(), "123456", "secret");
		waitFor(() -> ShadowToast.shownToastCount() == 2
				&& "出现错误，请确定网络连接正常！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Ticking remember stores the number and password. Picking the number fills the password
	 * again, and unticking then forgets both.
	 */
	@Test
	public void rememberedPasswordIsOfferedThenRemoved() throws Exception {
		LoginActivity login = openLogin();
		((CheckBox) login.findViewById(R.id.btn_rember)).setChecked(true);
		logInOn(login);
		LoginActivity next = openLogin();
		AutoCompleteTextView qq = next.findViewById(R.id.txtQQ);
		assertEquals(1, qq.getAdapter().getCount());
		assertEquals("123456", qq.getAdapter().getItem(0));
		qq.showDropDown();
		qq.setListSelection(0);
		qq.performCompletion();
		assertEquals("secret", ((EditText) next.findViewById(R.id.txtPwd)).getText().toString());
		CheckBox remember = next.findViewById(R.id.btn_rember);
		assertTrue(remember.isChecked());

		remember.setChecked(false);
		// Empty animals; the test waits for that pasture run to end before opening another login.
		server.pasture("123456").put("animals", new JSONArray());
		logInOn(next);
		waitFor(() -> log().contains("我的牧场处理完毕"));
		LoginActivity last = openLogin();
		assertEquals(0, ((AutoCompleteTextView) last.findViewById(R.id.txtQQ)).getAdapter().getCount());
		assertFalse(((CheckBox) last.findViewById(R.id.btn_rember)).isChecked());
	}

	private void logInOn(LoginActivity login) throws InterruptedException {
		submit(login, "123456", "secret");
		waitFor(() -> login.isFinishing() && main.findViewById(R.id.btnMy).isEnabled());
	}

	@Test
	public void passwordHashIsThePtloginScheme() {
		// worked out with Python's hashlib
		assertEquals("8A1CA94BF750F113602E4863F37D6527",
				MD5.encodePass("secret", "!abc", "\\x00\\x00\\x00\\x00\\x00\\x01\\xe2\\x40"));
		// The time ends in 3, so the key loses its first three characters.
		assertEquals("796af61c035a0b32740e3c676dc0fce3", MD5.getPastureKey(1700000003L));
	}
}
