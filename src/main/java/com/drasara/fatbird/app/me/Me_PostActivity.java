/*
 * Lists the signed-in user's own posts with title, reply count and date, and opens a post's detail
 * screen when its row is tapped. onCreate asks for the posts by user id. The reply, fresh or
 * cached, comes back through setData, which refills the list and refreshes the adapter.
 */
package com.drasara.fatbird.app.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.circle.Cir_PostDetailsActivity;
import com.drasara.fatbird.entity.Posts;
import com.drasara.fatbird.net.ResultData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Me_PostActivity extends BaseActivity {
	private ListView mlistv;

	private List<Posts> list = new ArrayList<Posts>();

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The detail screen gets the post's id under "obj", not the row position.
			Long fid = list.get(position).getId();
			Intent intent = new Intent(mContext, Cir_PostDetailsActivity.class);
			intent.putExtra("obj", fid);
			startActivity(intent);
		}
	};
	BaseAdapter adp = new BaseAdapter() {

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.me_postitem, null);
				vh = new viewHolder();
				vh.imgv = (ImageView) f(convertView, R.id.icon);
				vh.textcontent = (TextView) f(convertView, R.id.content);
				vh.textnumber = (TextView) f(convertView, R.id.number);
				vh.textdate = (TextView) f(convertView, R.id.date);
				convertView.setTag(vh);
			} else {
				vh = (viewHolder) convertView.getTag();
			}

			// Every row shows the same fixed icon.
			vh.imgv.setImageResource(R.drawable.alarm);
			// The count is made a String first, because setText with a bare int would look it up
			// as a string resource id.
			vh.textnumber.setText(""+list.get(position).getReplycount());
			vh.textdate.setText(list.get(position).getAddDate());
			vh.textcontent.setText(list.get(position).getTitle());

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
			return list.size();
		}

		class viewHolder {
			ImageView imgv;
			TextView textcontent, textnumber, textdate;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reuses the friends screen layout, which supplies the listView1 list.
		setContentView(R.layout.me_friendsactivity);

		setTitleStyle(R.string.metz);

		mlistv = (ListView) f(R.id.listView1);
		mlistv.setOnItemClickListener(mOnItemClickListener);
		mlistv.setAdapter(adp);
		requestMyPost();
	}

	
	private void requestMyPost() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Needs CurrentApp.user to be set; the posts are requested by that user's id.
		params.put("userid", CurrentApp.user.getId() + "");
		Type type = new TypeToken<ArrayList<Posts>>() {
		}.getType();
		request(Constants.UrlPost.URL_POST_LIST_USER, type, params, true);
	}

	@Override
	public void setData(ResultData data) {
		// The URL is not checked; the only request sent here is the post list. A code other than 1
		// leaves the current rows.
		if (data.getRecode() == 1) {
			if (list == null) {
				list = new ArrayList<Posts>();
			} else {
				list.clear();
			}
			ArrayList<Posts> ll = (ArrayList<Posts>) data.getResult();
			if (ll != null) {
				list.addAll(ll);
			}
			adp.notifyDataSetChanged();
		}
	}

	@Override
	public void setDataCatch(ResultData obj) {
		// Cached and fresh replies take the same path with no guard, so whichever arrives last
		// with code 1 is what the list shows.
		setData(obj);
	}

}
