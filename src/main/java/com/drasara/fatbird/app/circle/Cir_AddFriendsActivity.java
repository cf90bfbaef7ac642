/*
 * Lets the user search for another user by mobile number or email, then add them as a friend or
 * open their profile. The search and add requests go through BaseActivity.request, and their
 * responses come back to setData, which tells them apart by URL. A successful search replaces the
 * shown list with the single returned user. Each row has an add button whose tag holds that row's
 * user, so onClick can send the add request for it. Tapping a row opens Cir_FriendInforActivity,
 * which reads the id with getLongExtra("obj", 0).
 */
package com.drasara.fatbird.app.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.Friends;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.ImageCatchUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 加好友页面
 * 
 */
public class Cir_AddFriendsActivity extends BaseActivity implements
		OnClickListener {
	private EditText edtName;
	private ListView mListView;
	/**
	 * Search results that back the adapter. Each successful search refills the list with at most
	 * one user.
	 */
	private List<AppUser> list = new ArrayList<AppUser>();
	/**
	 * Opens the profile of the tapped result, passing its Long id in "obj", its nickname in "name"
	 * and its head in "photo".
	 */
	OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Long fid = list.get(position).getId();
			Intent mIntent = new Intent(mContext, Cir_FriendInforActivity.class);
			mIntent.putExtra("obj", fid);
			mIntent.putExtra("name", list.get(position).getNickname());
			mIntent.putExtra("photo", list.get(position).getPhotoUrl());
			startActivity(mIntent);
		}
	};
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			viewHolder holder;
			// A row is inflated once, and its child views are cached in a holder stored as the
			// view's tag, so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.me_friendsitem, null);
				holder = new viewHolder();
				holder.imgv = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.textv = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.btn = (Button) convertView.findViewById(R.id.me_tj);

				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			holder.textv.setText(list.get(position).getNickname());

			// Visibility, text and tag are set on every bind because recycled rows keep whatever
			// the previous row left.
			holder.btn.setVisibility(View.VISIBLE);
			holder.btn.setText(R.string.add);
			holder.btn.setTag(list.get(position));

			// The head URL is the upload base constant followed by the user's stored photo path.
			String url = Constants.UrlPost.URL_UPLOAD_HEADSTATART
					+ list.get(position).getPhotoUrl();
			ImageLoader.getInstance().displayImage(url, holder.imgv,
					ImageCatchUtils.getOptionsDiskSamll());
			// The activity handles the click itself; onClick tells this button apart by its id,
			// me_tj.
			holder.btn.setOnClickListener(Cir_AddFriendsActivity.this);
			return convertView;
		}

		class viewHolder {
			ImageView imgv;
			TextView textv;
			Button btn;

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cir_addfriendsactivity);
		setTitleStyle(R.string.cir_addfriend);
		edtName = (EditText) f(R.id.editText1);
		mListView = (ListView) f(R.id.listView1);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemClickListener);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			String p = edtName.getText().toString();
			// An empty box sends no request and shows the cir_noteplym message instead.
			if (!TextUtils.isEmpty(p)) {
				requestfriendsList();
			} else {
				showText(R.string.cir_noteplym);
			}
		} else if (v.getId() == R.id.me_tj) {
			// The tag set in getView identifies which user to add without needing the row
			// position.
			AppUser friend = (AppUser) v.getTag();
			requestfriendsAdd(friend);
		}
	}

	/**
	 * 根据号码取手机用户
	 */
	private void requestfriendsList() {
		HashMap<String, String> map = new HashMap<String, String>();
		String name = edtName.getText().toString();

		if (name.indexOf("@") == -1) {
			map.put("mobile", name);
		} else {
			map.put("email", name);
		}
		// AppUser.class is how the result is parsed; setData then handles the response under the
		// search URL.
		request(Constants.UrlPost.URL_FRIENDS_SEARCH, AppUser.class, map);
	}

	private void requestfriendsAdd(AppUser friend) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fuserid", friend.getId() + "");
		// No result type is given, and setData uses only recode for this URL.
		request(Constants.UrlPost.URL_FRIENDS_ADD, null, map);
	}

	@Deprecated
	private void initdata(ResultData data) {
		Friends friends = new Friends();
		AppUser user = new AppUser();
		user.setPhone("13000000000 ");
		user.setNickname("测试");
		friends.setUser(user);
	}

	public void setData(ResultData data) {
		super.setData(data);
		// Codes 1 and 7 show the same message. Any other unlisted code is shown as its number, for
		// example recode 9 shows "9".
		if (data.getUrl().equals(Constants.UrlPost.URL_FRIENDS_ADD)) {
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
			default:
				showText(data.getRecode() + "");
			}
		} else if (data.getUrl().equals(Constants.UrlPost.URL_FRIENDS_SEARCH)) {
			// Only recode 1 changes the list; other codes show a message and keep the previous
			// results.
			switch (data.getRecode()) {
			case 1:
				// The list is cleared before the result is added, so a new search replaces the old
				// row. A null result leaves it empty, and the adapter is notified either way.
				if (list == null) {
					list = new ArrayList<AppUser>();
				} else {
					list.clear();
				}
				Object o = data.getResult();
				if (o != null) {
					list.add((AppUser) o);
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:
				showText(R.string.cir_friend2);
				break;
			case 3:
				showText(R.string.cir_friend3);
				break;
			default:
				showText(data.getRecode() + "");
			}
		}
	}
}
