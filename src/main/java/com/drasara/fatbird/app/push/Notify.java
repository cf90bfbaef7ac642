/*
 * Maps a push type code to the activity class to open for it; codes with no case, such as NULL,
 * give null.
 */
package com.drasara.fatbird.app.push;

import com.drasara.fatbird.app.circle.Cir_FriendInforActivity;
import com.drasara.fatbird.app.circle.Cir_PostDetailsActivity;
import com.drasara.fatbird.app.me.Me_FriendsActivity;

@Deprecated
public class Notify {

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

	public static Class<?> getIntent(int type) {
		Class<?> cla = null;
		switch (type) {
		case AddFRIEND:
			cla = Me_FriendsActivity.class;
			break;
		case INFOR:
			cla = Cir_FriendInforActivity.class;
			break;
		case REPLYPOST:
			cla = Cir_PostDetailsActivity.class;
			break;
		// URL has no break and falls into default, so it yields the same class as INFOR.
		case URL:
			cla = Cir_FriendInforActivity.class;
		default:
			break;
		}

		return cla;

	}
}
