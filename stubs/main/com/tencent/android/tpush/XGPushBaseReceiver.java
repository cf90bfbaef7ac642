package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Tencent XG push's XGPushBaseReceiver: the app's push receiver, declared in the
 * manifest for ACTION_FEEDBACK. A click broadcast from XGPushManager reaches
 * onNotifactionClickedResult.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	/** The action of the broadcasts XGPushManager sends to the app's receiver. */
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_CONTENT = "content";
	static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any intent counts as a click here; XG's receiver also has callbacks for registration,
		// tags, text messages and shown notifications.
		onNotifactionClickedResult(context, new XGPushClickedResult(
				intent.getStringExtra(EXTRA_TITLE),
				intent.getStringExtra(EXTRA_CONTENT),
				intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
	}

	/** The user clicked a notification. */
	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);
}
