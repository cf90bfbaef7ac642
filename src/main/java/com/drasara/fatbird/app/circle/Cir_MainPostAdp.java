/*
 * Binds each post to a recycled row through a ViewHolder kept in the row's tag. Date, title and
 * reply count always come from the post, while author name and head are bound only on the feed.
 * The list is kept by reference, so a caller's edit shows after notifyDataSetChanged.
 */
package com.drasara.fatbird.app.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.Posts;
import com.drasara.fatbird.utils.ImageCatchUtils;

import java.util.List;

/**
 * Post rows (cir_postitem) over the caller's list, in list order. The circle feed shows each
 * post's author name and head; one user's post list (isUserPosts) hides them.
 */
public class Cir_MainPostAdp extends BaseAdapter {
	private Context mContext;
	private List<Posts> list;
	/**
	 * Fixed at construction; getView depends on it never changing, because the hidden views are
	 * set only when a row is inflated.
	 */
	private boolean isUserPosts;

	public Cir_MainPostAdp(Context context, List<Posts> list) {
		this(context, list, false);
	}

	public Cir_MainPostAdp(Context context, List<Posts> list, boolean isUserPosts) {
		this.mContext = context;
		this.list = list;
		this.isUserPosts = isUserPosts;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of a crash.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout_ attributes from the XML are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cir_postitem, null);
			mHolder = new ViewHolder();
			mHolder.iconauthor = (ImageView) convertView
					.findViewById(R.id.icon1);
			mHolder.iconreplace = (ImageView) convertView
					.findViewById(R.id.icon);
			mHolder.time = (TextView) convertView.findViewById(R.id.date);
			mHolder.title = (TextView) convertView
					.findViewById(R.id.textView1);
			mHolder.number = (TextView) convertView
					.findViewById(R.id.number);
			mHolder.name = (TextView) convertView
					.findViewById(R.id.textView2);
			// On one user's list these views are hidden only when a row is first inflated.
			// Every row hides the same views, so recycled rows need no reset.
			if (isUserPosts) {
				mHolder.name.setVisibility(View.GONE);
				mHolder.iconauthor.setVisibility(View.GONE);
				mHolder.iconreplace.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (!isUserPosts) {
			// On the feed each post must carry a user, since getNickname and getPhotoUrl are
			// called on it directly.
			AppUser user = list.get(position).getUser();
			mHolder.name.setText(user.getNickname());
			// The stored photo path is relative and needs the upload prefix in front.
			ImageLoader.getInstance().displayImage(
					Constants.UrlPost.URL_UPLOAD_HEADSTATART + user.getPhotoUrl(),
					mHolder.iconauthor, ImageCatchUtils.getOptionsDiskSamll());
		}
		mHolder.time.setText(list.get(position).getAddDate());
		mHolder.title.setText(list.get(position).getTitle());
		// Concatenating with "" is needed: setText(int) would treat the count as a string
		// resource id.
		mHolder.number.setText(list.get(position).getReplycount() + "");
		return convertView;
	}

	/**
	 * Holds the row's views so a recycled row needs no findViewById calls.
	 */
	class ViewHolder {
		ImageView iconauthor;
		ImageView iconreplace;
		TextView name;
		TextView time;
		TextView title;
		TextView number;
	}
}
