package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Tencent XG push's XGPushManager. registerPush keeps the account the app registers.
 * There is no push server: a test or backend replacement calls clickNotification to act out a
 * user's click on a notification sent to the registered app. The clicked message goes to the app's
 * XGPushBaseReceiver (an ordered broadcast of ACTION_FEEDBACK within the app's package); once the
 * receiver has run, the activity the message names is opened, as XG's notification would.
 */
public class XGPushManager {
	private static Context sContext;
	private static String sAccount;

	public static void registerPush(Context context, String account) {
		sContext = context.getApplicationContext();
		sAccount = account;
	}

	/** The account given to registerPush, or null when the app has not registered. */
	public static String getAccount() {
		return sAccount;
	}

	/**
	 * Acts out a click on a notification with this title, content and custom content, which
	 * opens the activity of the given class name. Returns false, doing nothing, when no app has
	 * registered.
	 */
	public static boolean clickNotification(String title, String content, String customContent,
			final String activityClassName) {
		if (sAccount == null) {
			return false;
		}
		Intent click = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		click.setPackage(sContext.getPackageName());
		click.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
		click.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
		click.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
		sContext.sendOrderedBroadcast(click, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Intent open = new Intent();
				open.setClassName(sContext, activityClassName);
				open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sContext.startActivity(open);
			}
		}, null, 0, null, null);
		return true;
	}
}
