/*
 * Stores the clicked-notification result where a later screen can read it.
 */
package com.drasara.fatbird.app.push;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

/**
 * XG push receiver. It keeps the last clicked notification in the static msg, which
 * PushControlActivity reads when the click opens it.
 */
public class MyXGPushBaseReceiver extends XGPushBaseReceiver {
	/**
	 * Overwritten on each click, so only the latest one is kept; it stays set until other code
	 * clears it.
	 */
	public static XGPushClickedResult msg;

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
		msg = result;
	}
}
