// Stand-in for the AdMob SDK, which can't be had here: the banner size the app asks for.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
