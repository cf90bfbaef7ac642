/*
 * Shows one user's head image and posts, and lets the viewer send them a friend request. onCreate
 * reads the user's id, name and photo from the intent, sets the name as the title and requests
 * that user's posts. Responses come back through setData, which tells them apart by URL and
 * refills the list behind Cir_MainPostAdp in place. setDataCatch sends cached responses down the
 * same path, so both render the same way. Tapping a post opens Cir_PostDetailsActivity with the
 * post's id.
 */
package com.drasara.fatbird.app.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.Posts;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.ImageCatchUtils;
import com.drasara.fatbird.view.RoundImageButtonView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 好友信息
 * 
 * 
 */
public class Cir_FriendInforActivity extends BaseActivity implements
		OnClickListener {
	private ListView mLsitView;
	/**
	 * setData clears and refills this same list object and does not replace it. The adapter is
	 * built with this list.
	 */
	private List<Posts> list = new ArrayList<Posts>();
	OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			long postid = list.get(position).getId();
			// The post detail screen receives the post id under "obj".
			Intent mIntent = new Intent(mContext, Cir_PostDetailsActivity.class);
			mIntent.putExtra("obj", postid);
			startActivity(mIntent);
		}
	};
	private RoundImageButtonView imgview;
	private long id;
	private String name;
	private String photo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cir_friendinforactivity);
		// This title is replaced further down by the name from the intent.
		setTitleStyle(R.string.cir_add);
		imgview = (RoundImageButtonView) f(R.id.heard);
		mLsitView = (ListView) f(R.id.listView1);
		mLsitView.setOnItemClickListener(mOnItemClickListener);
		mLsitView.setAdapter(mBaseAdapter);
		// A missing "obj" extra gives id 0, so the posts request is sent with userid "0".
		id = this.getIntent().getLongExtra("obj", 0);
		name = this.getIntent().getStringExtra("name");
		photo = this.getIntent().getStringExtra("photo");
		setTitleStyle(name);
		requestMyPost();
		// String concatenation turns a missing photo extra into a URL ending in "null".
		String url = Constants.UrlPost.URL_UPLOAD_HEADSTATART + photo;
		ImageLoader.getInstance().displayImage(url, imgview,
				ImageCatchUtils.getOptionsDiskNomal());

	}

	/**
	 * 获取一个朋友信息
	 */
	private void requestUserInfor() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", id + "");
		request(Constants.UrlPost.URL_FRIENDS_SEARCH, AppUser.class, map);
	}

	/**
	 * 获取一个朋友主题
	 */
	private void requestMyPost() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", id + "");
		// The TypeToken keeps the generic ArrayList<Posts> type, so the response can be parsed
		// into a list of posts.
		Type type = new TypeToken<ArrayList<Posts>>() {
		}.getType();
		request(Constants.UrlPost.URL_POST_LIST_USER, type, map, true);
	}

	private void requestfriendsAdd(long id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fuserid", id + "");
		request(Constants.UrlPost.URL_FRIENDS_ADD, null, map);
	}

	/**
	 * Rows of this friend's posts, without the author name and head.
	 */
	Cir_MainPostAdp mBaseAdapter = new Cir_MainPostAdp(mContext, list, true);

	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			requestfriendsAdd(id);
		}
	}

	public void setData(ResultData data) {
		// Any network code other than 200 shows the fwqyc message and returns before the list is
		// touched, so earlier posts stay visible.
		if (data.getNetCode() != 200) {
			showText(getString(R.string.fwqyc));
			return;
		}
		if (data.getUrl().equals(Constants.UrlPost.URL_FRIENDS_SEARCH)) {

		} else if (data.getUrl().equals(Constants.UrlPost.URL_POST_LIST_USER)) {
			// The list is emptied before recode is checked, and the adapter is told either way.
			if (list == null) {
				list = new ArrayList<Posts>();
			} else {
				list.clear();
			}
			// For example, recode 1 with a null result, or any other recode, leaves the list empty
			// after the clear above.
			if (data.getRecode() == 1) {
				if (data.getResult() != null) {
					@SuppressWarnings("unchecked")
					List<Posts> o = (List<Posts>) data.getResult();
					list.addAll(o);
				}
			}
			mBaseAdapter.notifyDataSetChanged();
		} else if (data.getUrl().equals(Constants.UrlPost.URL_FRIENDS_ADD)) {
			// Codes 1 and 7 share a message. Unlike the search screen, there is no default case,
			// so other codes show nothing.
			switch (data.getRecode()) {
			case 1:
				showText(R.string.cir_friend1);
				break;
			case 2:
				showText(R.string.cir_friend2);
				break;
			case 3:
				showText(R.string.cir_friend3);
				break;
			case 4:
				showText(R.string.cir_friend4);
				break;
			case 5:
				showText(R.string.cir_friend5);
				break;
			case 6:
				showText(R.string.cir_friend6);
				break;
			case 7:
				showText(R.string.cir_friend1);
				break;
			}
		}
	}

	/**
	 * Cached responses go through setData as well, including its network-code check.
	 */
	@Override
	public void setDataCatch(ResultData data) {
		setData(data);
	}

	/**
	 * Multiplies dips by the display density, so 10 dips at density 2.0 gives 20.0 pixels.
	 * mContext must be an Activity for the cast to succeed.
	 */
	private float dip2px(int dips) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float ftx = dips * dm.density;
		return ftx;
	}
}
