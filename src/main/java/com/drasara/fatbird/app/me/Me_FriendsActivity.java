/*
 * Shows the signed-in user's friend entries with each one's head picture and name, and lets a row
 * accept a pending request or delete a friend. onCreate binds the list view to the adapter and
 * asks for the list. Each server reply comes back through setData, which tells the three requests
 * apart by their URL. The list field is the state shared by the adapter, the row click listener
 * and the reply handlers. Accept and delete send the friend's user id with the request and read it
 * back from the reply to find the row to change.
 */
package com.drasara.fatbird.app.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.circle.Cir_FriendInforActivity;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.Friends;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.ImageCatchUtils;
import com.drasara.fatbird.view.RoundImageButtonView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Me_FriendsActivity extends BaseActivity implements View.OnClickListener {
	private ListView mlistv;

	/**
	 * Starts empty, so the adapter shows no rows until the first list reply. setData refills this
	 * same object in place, and everything else reads it by row position.
	 */
	private List<Friends> list = new ArrayList<Friends>();

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The profile screen gets the friend's user id under "obj", not the row position. An
			// entry without a user opens nothing.
			if (list.get(position).getFuser() == null) return;
			Long fid = list.get(position).getFuser().getId();
			Intent intent = new Intent(mContext, Cir_FriendInforActivity.class);
			intent.putExtra("obj", fid);
			intent.putExtra("name", list.get(position).getFuser().getNickname());
			intent.putExtra("photo", list.get(position).getFuser().getPhotoUrl());
			startActivity(intent);
		}
	};
	/**
	 * Binds each row of list. getView creates the holder only for a fresh view and otherwise takes
	 * it back from the view's tag.
	 */
	BaseAdapter adp = new BaseAdapter() {

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.me_friendsitem, null);
				vh = new viewHolder();
				vh.imgv = (RoundImageButtonView) f(convertView, R.id.imageView1);
				vh.textv = (TextView) f(convertView, R.id.textView1);
				vh.btn = (Button) f(convertView, R.id.me_tj);
				convertView.setTag(vh);
			} else {
				vh = (viewHolder) convertView.getTag();
			}

			// When the friend's user is null, the row shows the default head, no name and no
			// button, so a recycled view keeps nothing of the friend it showed before.
			AppUser u = list.get(position).getFuser();
			if (u != null) {
				if (TextUtils.isEmpty(u.getPhotoUrl())) {
					vh.imgv.setImageBitmap(
							BitmapFactory.decodeResource(getResources(), R.drawable.icon_touxiang_02));
				} else {
					String url = Constants.UrlPost.URL_UPLOAD_HEADSTATART + u.getPhotoUrl();
					ImageLoader.getInstance().displayImage(url, vh.imgv,
							ImageCatchUtils.getOptionsDiskSamll());
				}
				vh.textv.setText(u.getNickname() + "");

				// State 2 shows an Accept button and state 1 a Delete button; 0 and any other
				// value hide it. onClick acts on the same two values, and a successful accept
				// turns 2 into 1, so the row then offers Delete.
				int i = list.get(position).getState();
				if (i == 2) {
					vh.btn.setVisibility(View.VISIBLE);
					vh.btn.setText(R.string.accept);
				} else if (i == 1) {
					vh.btn.setVisibility(View.VISIBLE);
					vh.btn.setText(R.string.delete);/* 删除 */
				} else if (i == 0) {
					vh.btn.setVisibility(View.GONE);
				} else {
					vh.btn.setVisibility(View.GONE);
				}

				// The entry is set on each bind with a user, so a visible button carries this
				// row's entry and not one from a recycled row.
				vh.btn.setTag(list.get(position));
			} else {
				vh.imgv.setImageBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.icon_touxiang_02));
				vh.textv.setText("");
				vh.btn.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		class viewHolder {
			RoundImageButtonView imgv;
			TextView textv;
			Button btn;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.me_friendsactivity);

		setTitleStyle(R.string.mehy);

		mlistv = (ListView) f(R.id.listView1);
		mlistv.setAdapter(adp);
		mlistv.setOnItemClickListener(mOnItemClickListener);
		requestFriendsList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_tj://同意/删除
			// The tag is the Friends entry that getView set on this row's button. Its state picks
			// between delete and accept, and any other state does nothing.
			Friends obj = (Friends) v.getTag();
			if (obj.getState() == 1) {//删除好友
				requestDeleteFriend(obj.getFuser().getId());
			} else if (obj.getState() == 2) {// 去同意该好友请求
				requestAcceptFriend(obj.getFuser().getId());
			}
			break;
		}
	}

	/** 请求我的好友列表 **/
	private void requestFriendsList() {
		HashMap<String, String> params = new HashMap<String, String>();
		Type type = new TypeToken<ArrayList<Friends>>() {
		}.getType();
		// The type lets the reply body be read as a list of Friends, which setData then casts
		// back.
		request(Constants.UrlPost.URL_FRIENDS_LIST, type, params, true);
	}

	/**同意好友**/
	private void requestAcceptFriend(long id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fuserid", id + "");
		// The trailing id travels with the request and comes back in setData through getCallback,
		// where it picks out the friend the reply is about.
		request(Constants.UrlPost.URL_FRIENDS_ACCEPT, null, params, false, id);
	}

	/**删除好友**/
	private void requestDeleteFriend(long id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fuserid", id + "");
		request(Constants.UrlPost.URL_FRIENDS_DELETE, null, params, false, id);
	}

	@Override
	public void setData(ResultData data) {
		super.setData(data);
		// Replies are told apart by URL, and a code of 1 means success for all three. Other codes
		// on the list reply leave the current rows as they are.
		if (data.getUrl().equals(Constants.UrlPost.URL_FRIENDS_LIST)) {
			if (data.getRecode() == 1) {
				if (list == null) {
					list = new ArrayList<Friends>();
				} else {
					// Clearing and refilling keeps the adapter on the same list object. A null
					// result leaves the list empty.
					list.clear();
				}
				ArrayList<Friends> ll = (ArrayList<Friends>) data.getResult();
				if (ll != null) {
					list.addAll(ll);
				}
				adp.notifyDataSetChanged();
			}

		} else if (data.getUrl().equals(Constants.UrlPost.URL_FRIENDS_ACCEPT)) {//同意好友
			switch (data.getRecode()) {
			case 1://同意成功
				long id = (Long) data.getCallback();//拿回调id
				// Every entry whose friend has this id is set to state 1 and the view is
				// refreshed, so its button changes from Accept to Delete. For example, accepting
				// user 42 turns that row's state from 2 to 1.
				for (Friends s : list) {
					if (s.getFuser().getId() == id) {
						s.setState(1);//改为删除
						adp.notifyDataSetChanged();
					}
				}
				showText(R.string.cir_friend4);
				break;
			// Codes 2 and 3 only show their messages; the list is not changed.
			case 2:
				showText(R.string.cir_friend7);

				break;
			case 3:
				showText(R.string.cir_friend8);

				break;
			}
		} else if (data.getUrl().equals(Constants.UrlPost.URL_FRIENDS_DELETE)) {//删除好友
			switch (data.getRecode()) {
			case 1:
				long id = (Long) data.getCallback();//拿回调id
				// Only code 1 removes the row. Other delete codes change nothing and show no
				// message.
				deleteFirendOfId(id);
			}
		}
	}

	@Override
	public void setDataCatch(ResultData obj) {
		// Cached replies take the same path as fresh ones, but only while no list is shown: the
		// cache can come after the fresh reply, as on the circle's feed.
		if (list.size() == 0)
			setData(obj);
	}

	/**
	 * Walks the list by index, removes the entry whose friend has this id, and refreshes the view
	 * after the removal.
	 */
	private void deleteFirendOfId(long id) {
		for (int i = 0; i < list.size(); i++) {
			long id2 = list.get(i).getFuser().getId();
			if (id2 == id) {
				list.remove(i);
				adp.notifyDataSetChanged();
			}
		}
	}
}
