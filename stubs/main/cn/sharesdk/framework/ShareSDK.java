package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's ShareSDK: there are no share platforms to set up, since OnekeyShare hands
 * shares to Android's own share chooser, so initialising does nothing.
 */
public class ShareSDK {
	public static void initSDK(Context context, String appKey) {
	}
}
