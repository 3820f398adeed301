package com.melvaza.qqmu;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test: Robolectric launches the manifest's launcher activity and this
 * prints what its screen shows. Run it with mvn test -Dtest=Start (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		// The launcher activity is read from the manifest, not named here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.melvaza.qqmu");
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
		System.out.println("===== " + screen.getTitle() + " =====");
		for (int id : new int[] { R.id.btn_login, R.id.txt_score, R.id.btn_getScore, R.id.btnMy,
				R.id.btnVisitFriends }) {
			// Every listed id must be a TextView or a subclass such as Button, or the cast throws.
			TextView v = screen.findViewById(id);
			System.out.println("[" + v.getText() + "]" + (v.isEnabled() ? "" : " (disabled)"));
		}
		System.out.print(((TextView) screen.findViewById(R.id.txtLog)).getText());
	}
}
