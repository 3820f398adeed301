// Stand-in for the Youmi points account, which can't be had here: it holds no points (unpaid)
// unless a test's own call sets them, and spending takes them off.
package net.youmi.android.appoffers;

import android.content.Context;

public class YoumiPointsManager {
	private static int points = 0;

	public static void setPoints(int n) {
		points = n;
	}

	public static int queryPoints(Context context) {
		return points;
	}

	public static boolean spendPoints(Context context, int n) {
		if (n > points) {
			return false;
		}
		points -= n;
		return true;
	}
}
