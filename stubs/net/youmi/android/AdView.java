// Stand-in for the Youmi ad SDK, which can't be had here: a plain view that shows no ad.
package net.youmi.android;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
}
