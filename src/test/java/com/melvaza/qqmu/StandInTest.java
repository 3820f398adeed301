package com.melvaza.qqmu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.melvaza.qqmu.service.DealService;
import com.melvaza.qqmu.service.StaticData;
import com.melvaza.qqmu.task.DealMineTask;

import gameserver.GameServer;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Runs the app against the stand-in game server, reached as the carrier proxy. */
public abstract class StandInTest {
	protected GameServer server;
	protected ActivityController<MainActivity> mainController;
	protected MainActivity main;

	@Before
	public void startServerAndApp() throws Exception {
		resetStatics();
		// A relative path, so tests run from the project root. Each test gets a fresh server, so
		// state changes do not carry over.
		server = new GameServer("stubs/game-state.json");
		// Read as the carrier proxy when the activity sets itself up, so it must be set before
		// setup.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
	}

	/** As a new process would have them: the app's statics outlive a test in one JVM. */
	protected static void resetStatics() throws Exception {
		for (String flag : new String[] { "bBuyAnimal", "bFirstGetAnimal" }) {
			// Set by reflection; renaming a field in DealMineTask breaks every test here at setup.
			Field f = DealMineTask.class.getDeclaredField(flag);
			f.setAccessible(true);
			f.set(null, false);
		}
		StaticData.getBuyAnimals().clear();
		StaticData.woSize = 0;
		StaticData.pengSize = 0;
		DealService.woAnimalCid = "1001";
		DealService.pengAnimalCid = "1501";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected String log() {
		return ((TextView) main.findViewById(R.id.txtLog)).getText().toString();
	}

	/** Runs the main looper until the condition holds; background tasks go on meanwhile. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Waits at most 60 seconds, then fails with "timed out".
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// Idles first so updates posted from background tasks land before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The main screen's login button opens LoginActivity, as the app does. */
	protected LoginActivity openLogin() {
		main.findViewById(R.id.btn_login).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Robolectric records the start but does not launch it, so the activity is built from the
		// recorded intent.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	protected static void submit(LoginActivity login, String qq, String pwd) {
		((EditText) login.findViewById(R.id.txtQQ)).setText(qq);
		((EditText) login.findViewById(R.id.txtPwd)).setText(pwd);
		login.findViewById(R.id.btn_login_submit).performClick();
	}

	/** Logs in with no picture asked and waits until the shop fills the spinners. */
	protected void logIn(String qq, String pwd) throws InterruptedException {
		submit(openLogin(), qq, pwd);
		waitFor(() -> log().contains("请先选择动物") && main.findViewById(R.id.btnMy).isEnabled());
	}
}
