/*
 * Handles a tapped push notification by reading the last clicked result stored statically on
 * MyXGPushBaseReceiver, parsing its custom content as JSON into a PushObj, building an intent from
 * the object's action type and starting it. It finishes in every case, so it never stays on
 * screen; a missing result, unparsable content or unknown type starts nothing.
 */
package com.drasara.fatbird.app.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushClickedResult;
import com.drasara.fatbird.app.circle.Cir_PostDetailsActivity;
import com.drasara.fatbird.app.me.Me_FriendsActivity;

/**
 * Type codes matched against PushObj.getActionType(); 1 to 5 have the same values as in Notify,
 * and LIKE is added here.
 */
public class PushControlActivity extends Activity {
	/** 添加看朋友 */
	public static final int AddFRIEND = 1;
	/** 有人回复帖子 */
	public static final int REPLYPOST = 2;
	/** 占位置 */
	public static final int NULL = 3;
	/** 内容 */
	public static final int INFOR = 4;
	/** url */
	public static final int URL = 5;
	/** 有人赞 */
	public static final int LIKE = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		XGPushClickedResult msg = MyXGPushBaseReceiver.msg;
		if (MyXGPushBaseReceiver.msg != null) {
			// If the custom content does not parse, nothing is started.
			PushObj pushObj = getPushObj(msg.getCustomContent());
			if (pushObj != null) {
				Intent intent = getIntent(pushObj,
						pushObj.getActionType());
				if (intent != null) {
					this.startActivity(intent);
				}
			}
		}
		this.finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only replaces the intent returned by Activity.getIntent(); the launch decision in
		// onCreate reads the receiver's static field, not the intent.
		setIntent(intent);
	}

	/**
	 * REPLYPOST and LIKE pass only the post id as "obj". INFOR and URL pass the whole PushObj.
	 * AddFRIEND passes no extra. Other types give null.
	 */
	public Intent getIntent(PushObj pushObj, int type) {
		Intent intent = new Intent();
		switch (type) {
		case AddFRIEND:
			intent.setClass(this, Me_FriendsActivity.class);
			break;
		case INFOR:
			intent.setClass(this, PushTextActivity.class);
			intent.putExtra("obj", pushObj);
			break;
		case REPLYPOST:
			intent.setClass(this, Cir_PostDetailsActivity.class);
			intent.putExtra("obj", pushObj.getPostsId());
			break;
		case LIKE:
			intent.setClass(this, Cir_PostDetailsActivity.class);
			intent.putExtra("obj", pushObj.getPostsId());
			break;
		case URL:
			intent.setClass(this, PushUrlActivity.class);
			intent.putExtra("obj", pushObj);
			break;
		default:
			intent = null;
			break;
		}

		return intent;

	}

	/**
	 * Any parse exception is swallowed and yields null, which onCreate treats as nothing to open.
	 */
	private PushObj getPushObj(String json) {
		PushObj obj = null;
		try {
			Gson gson = new Gson();
			obj = gson.fromJson(json, PushObj.class);
		} catch (Exception e) {

		}
		return obj;
	}
}
