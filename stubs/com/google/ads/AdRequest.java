// Stand-in for the AdMob SDK, which can't be had here: an ad request that asks for nothing.
package com.google.ads;

public class AdRequest {
}
