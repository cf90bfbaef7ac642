/*
 * Shows one circle post with its images, its likers and a threaded reply list, and lets the user
 * reply, like, share and open user profiles. onCreate reads the post id from the intent and sends
 * two requests, one for the post details and one for the reply list. Results come back through
 * setData, which routes each one by its request URL, stores the post or the replies and redraws
 * the views. Replies are held as two levels for the ExpandableListView: each top-level reply is a
 * group, and all deeper replies are flattened into its children, each carrying the user it
 * answers. New replies and likes are shown locally before the server answers, and the reply target
 * stays in replayid, replygroup and replychild from opening the input bar until sending.
 */
package com.drasara.fatbird.app.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.Evaluate;
import com.drasara.fatbird.entity.Posts;
import com.drasara.fatbird.entity.PostsImage;
import com.drasara.fatbird.entity.Reply;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.ImageCatchUtils;
import com.drasara.fatbird.view.RoundImageButtonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Cir_PostDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Post id from the "obj" intent extra, 0 when the extra is absent; both requests send it as
	 * "postsid".
	 */
	private long postid;
	private GridView mGridView;
	private ExpandableListView mExpandableListView;
	/**
	 * Null until the details result arrives; most click cases return early while it is null.
	 */
	private Posts mPost;
	private GridAdapter mGridAdapter;
	/**
	 * The post's own image list, taken in initData; the grid adapter, the gallery launch and
	 * sharing all read it.
	 */
	private List<PostsImage> imagelist;
	/**
	 * Top-level replies, whose getReplys lists hold the flattened descendants; null until the
	 * first reply list result.
	 */
	private List<Reply> listreply;
	private TextView nametv, datetv, contenttv, replytv;
	private TextView collecttv;
	private View inputLayout, likelayout;
	private EditText edtreplay;
	private LinearLayout likeliconayout;
	private View scrollView;
	/**
	 * Id of the reply being answered, or -1 when answering the post itself; commitReply picks
	 * "replyid" or "postsid" from it.
	 */
	private long replayid;
	/**
	 * The reply most recently added locally, kept so a rejected reply can be taken out of
	 * listreply again.
	 */
	private Reply tmpReply;
	/**
	 * Position of the reply being answered: -1/-1 for the post, group/-1 for a top-level reply,
	 * group/child for a child reply.
	 */
	private int replygroup, replychild;
	private RoundImageButtonView headimg;
	/**
	 * Pixel size and gap of liker avatars, converted from 40 dp and 2 dp in onCreate.
	 */
	private int headsize, headmargin;
	private RequestQueue newRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cir_postdetailsactivity);
		// ADJUST_PAN pans the window so the reply input stays above the keyboard instead of
		// resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// initView must run first, since the grid view set up below is looked up there.
		initView();
		postid = getIntent().getLongExtra("obj", 0);
		mGridAdapter = new GridAdapter(mContext);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		// For example, at density 2.0 this gives 80 px avatars with a 4 px margin.
		headsize = (int) dip2px(40);
		headmargin = (int) dip2px(2);
		// Both requests are sent together, so their results may arrive in either order; setData
		// and initData handle both orders.
		requestPost();
		requestReply();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scrolls to 10 px, the same position setData restores after every result.
		scrollView.scrollTo(0, 10);
	}

	private void initView() {
		this.setTitleStyle(R.string.cir_details);
		mGridView = (GridView) f(R.id.gridView1);
		mExpandableListView = (ExpandableListView) f(R.id.expandableListView1);
		// mExpandAdapter is a field initializer, so it already exists here; it reports zero groups
		// until listreply is set.
		mExpandableListView.setAdapter(mExpandAdapter);
		mExpandableListView.setOnGroupClickListener(mOnGroupClickListener);
		mExpandableListView.setOnChildClickListener(mOnChildClickListener);
		headimg = (RoundImageButtonView) f(R.id.imageView1);
		likeliconayout = (LinearLayout) f(R.id.likeliconayout);
		nametv = (TextView) f(R.id.textView1);
		datetv = (TextView) f(R.id.textView2);
		contenttv = (TextView) f(R.id.textView3);
		replytv = (TextView) f(R.id.textView6);
		collecttv = (TextView) f(R.id.textView4);
		inputLayout = findViewById(R.id.linearLayout1);
		edtreplay = (EditText) f(R.id.editText1);
		// Losing focus on the reply box hides the input bar and the keyboard.
		this.edtreplay.setOnFocusChangeListener(mOnFocusChangeListener);
		scrollView = f(R.id.scrollView1);
		// Any touch down or up on the scroll view closes the reply input.
		scrollView.setOnTouchListener(mOnTouchListener);
		likelayout = f(R.id.likelayout);
		rbtn = (RadioButton) f(R.id.zan);
	}

	private void initData() {
		// Runs after the details arrive and again after each like result; does nothing while no
		// post is loaded.
		if (mPost == null) {
			return;
		}
		// Expands every reply group known so far; with no replies loaded yet the count is 0 and
		// expned opens them later.
		for (int i = 0; i < mExpandAdapter.getGroupCount(); i++) {
			mExpandableListView.expandGroup(i);
		}
		nametv.setText(mPost.getUser().getNickname());
		datetv.setText(mPost.getAddDate());
		contenttv.setText(mPost.getContent());
		// The count shown is the number of like entries in clicklike, not goodcount.
		collecttv.setText(mPost.getClicklike().size() + "");
		replytv.setText(mPost.getReplycount() + "");
		imagelist = mPost.getPostsImage();
		String photoUrl = mPost.getUser().getPhotoUrl();
		// With no photo URL the author avatar keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(photoUrl)) {
			String url = Constants.UrlPost.URL_UPLOAD_HEADSTATART + photoUrl;
			ImageLoader.getInstance().displayImage(url, headimg,
					ImageCatchUtils.getOptionsDiskSamll());
		}
		// Paths are rewritten in place to full URLs, once: initData runs again after a like. The
		// grid, the gallery and sharing all read these rewritten paths.
		for (int i = 0; i < imagelist.size(); i++) {
			PostsImage postsImage = imagelist.get(i);
			String url = Constants.UrlPost.URL_POST_IMG + postsImage.getPath();
			if (!postsImage.getPath().startsWith(Constants.UrlPost.URL_POST_IMG))
				postsImage.setPath(url);
		}
		refregclicklike();
	}

	/**
	 * Rebuilds the liker avatar row from the post's clicklike list, one round image per entry,
	 * tagged with that entry's user.
	 */
	private void refregclicklike() {
		List<Evaluate> clicklikes = this.mPost.getClicklike();
		// Cleared first so repeated calls after each like do not add duplicate avatars.
		this.likeliconayout.removeAllViews();
		for (int i = 0; i < clicklikes.size(); i++) {
			String url = clicklikes.get(i).getUser().getPhotoUrl();
			RoundImageButtonView iv = new RoundImageButtonView(mContext);
			// The default avatar shows until ImageLoader delivers the real one.
			iv.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_touxiang_02));
			iv.setOnClickListener(this);
			iv.setTag(clicklikes.get(i).getUser());
			// Every avatar shares id icon1, so onClick handles all of them in one case and reads
			// the user from the tag.
			iv.setId(R.id.icon1);
			if (!TextUtils.isEmpty(url)) {
				String urlphoto = Constants.UrlPost.URL_UPLOAD_HEADSTATART
						+ url;
				ImageLoader.getInstance().displayImage(urlphoto, iv,
						ImageCatchUtils.getOptionsDiskSamll());
				LayoutParams lp = new LayoutParams(headsize, headsize);
				lp.rightMargin = (int) dip2px(2);
				this.likeliconayout.addView(iv, lp);
			} else {
				iv.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_touxiang_02));
				LayoutParams lp = new LayoutParams(headsize, headsize);
				lp.rightMargin = (int) dip2px(2);
				this.likeliconayout.addView(iv, lp);
			}
			// Entries whose id casts to 0 are skipped; an entry matching the signed-in user's id
			// marks the post as already liked.
			if ((int) (clicklikes.get(i).getUser().getId()) != 0) {
				if (clicklikes.get(i).getUser().getId() == CurrentApp.user
						.getId()) {
					isClickLike = true;
				}
			}
			if (likelayout.getVisibility() != View.VISIBLE) {
				this.likelayout.setVisibility(View.VISIBLE);
			}
		}
		// The like button mirrors isClickLike after the scan.
		rbtn.setChecked(isClickLike);
		// The loop only ever shows the like row, so it is hidden here when there are no likers.
		if (clicklikes.size() <= 0) {
			this.likelayout.setVisibility(View.GONE);
		}
	}

	private void requestPost() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("postsid", postid + "");
		// The result returns to setData as a Posts object, matched by this URL.
		this.request(Constants.UrlPost.URL_POST_DATAILS, Posts.class, map, true);
	}

	private void requestReply() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("postsid", postid + "");
		// The TypeToken keeps the ArrayList<Reply> type, so setData can cast the parsed result to
		// List<Reply>.
		this.request(Constants.UrlPost.URL_POST_REPLYLIST,
				new TypeToken<ArrayList<Reply>>() {
				}.getType(), map, true);
	}

	private void commitReply() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Reads the input text, so onClick must call this before it clears the box.
		map.put("content", "" + edtreplay.getText());
		if (replayid != -1) {
			map.put("replyid", replayid + "");
		} else {
			map.put("postsid", mPost.getId() + "");
		}
		this.request(Constants.UrlPost.URL_POST_REPLY, Reply.class, map);
	}

	/**
	 * Set by a local like tap, by finding the current user among likers, or by a like result;
	 * while true, further like taps are ignored.
	 */
	private boolean isClickLike = false;

	private void commitLike() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("postsid", mPost.getId() + "");
		// Only the result code of this request is used, in setData.
		this.request(Constants.UrlPost.URL_POST_LIKE, Reply.class, map);
	}

	@Override
	public void setData(ResultData data) {
		super.setData(data);
		if (data.getUrl().equals(Constants.UrlPost.URL_POST_DATAILS)) {
			if (data.getRecode() == 1) {
				if (data.getResult() != null) {
					mPost = (Posts) data.getResult();
					// initData runs before the grid is notified, so imagelist already holds full
					// URLs when the cells redraw.
					initData();
					mGridAdapter.notifyDataSetChanged();
				}
			}
		}
		if (data.getUrl().equals(Constants.UrlPost.URL_POST_REPLY)) {
			if (data.getRecode() == 1) {
				// On success the whole reply list is fetched again, so server data replaces the
				// local copy; on failure the local copy is removed.
				requestReply();
			} else {
				if (tmpReply != null) {
					listreply.remove(tmpReply);
					mExpandAdapter.notifyDataSetChanged();
				}
			}
		} else if (data.getUrl().equals(Constants.UrlPost.URL_POST_REPLYLIST)) {
			if (data.getRecode() == 1) {
				{
					Object obj = data.getResult();
					if (obj != null) {
						// This unchecked cast relies on the TypeToken used in requestReply.
						refreshReplayList((List<Reply>) obj);
						mExpandAdapter.notifyDataSetChanged();
						// Groups added by the refresh open collapsed, so all of them are expanded
						// again.
						expned();
					}
					scrollView.scrollTo(0, 10);
				}
			}
		} else if (data.getUrl().equals(Constants.UrlPost.URL_POST_LIKE)) {
			// Codes 1 and 3 keep the like; any other code undoes the local increment, clamped at
			// zero: goodcount 0 gives -1, which is stored as 0.
			if (data.getRecode() == 1 || data.getRecode() == 3) {
				isClickLike = true;
			} else {
				isClickLike = false;
				int count = this.mPost.getGoodcount() - 1;
				if (count >= 0) {
					this.mPost.setGoodcount(count);
				} else {
					mPost.setGoodcount(0);
				}
			}
			// initData reruns to redraw the counts and the liker row.
			initData();
		}
		scrollView.scrollTo(0, 10);
	}

	@Override
	public void setDataCatch(ResultData data) {
		// Cached results take the same setData path as live ones, whatever their URL.
		super.setDataCatch(data);
		if (data.getUrl().equals(Constants.UrlPost.URL_POST_DATAILS)) {
			setData(data);
		} else {
			setData(data);
		}
	}

	private void expned() {
		for (int i = 0; i < this.listreply.size(); i++) {
			mExpandableListView.expandGroup(i);
		}
	}

	/**
	 * Rebuilds listreply in place, so the adapter keeps reading the same list; null or empty input
	 * leaves it empty. For example, top reply A with children B and C, where B has child D, ends
	 * with A's list as B, D, C and D's touser set to B's author.
	 */
	public void refreshReplayList(List<Reply> replys) {
		if (this.listreply == null) {
			this.listreply = new ArrayList<Reply>();
		} else {
			this.listreply.clear();
		}
		if (replys == null || replys.size() <= 0) {
			return;
		}
		for (int i = 0; i < replys.size(); i++) {
			Reply reply = replys.get(i);
			this.listreply.add(reply);
			// The children are walked from a copy, so replies that refreshReplay3List inserts
			// into the list after each child are not walked again by this loop.
			List<Reply> children = new ArrayList<Reply>(reply.getReplys());
			for (int j = 0; j < children.size(); j++) {
				Reply reply2 = children.get(j);
				refreshReplay3List(reply.getReplys().indexOf(reply2), reply, reply2.getUser(),
						reply2.getReplys());
			}
		}
	}

	/**
	 * Flattens deeper replies into the children of one top-level reply. Each nested reply gets as
	 * its touser the author it answers and is inserted into curreply's list after the reply at
	 * index, in order, each one followed by its own children by recursion.
	 */
	public void refreshReplay3List(int index, Reply curreply, AppUser user,
			List<Reply> replys) {
		if (replys == null || replys.size() <= 0) {
			return;
		}
		int i = index;
		for (int k = 0; k < replys.size(); k++) {
			Reply reply3 = replys.get(k);
			// Points the nested reply at its parent's author, which setTextViewLink shows as the
			// person answered.
			reply3.setTouser(user);
			i++;
			curreply.getReplys().add(i, reply3);
			// The next one goes after this reply's descendants, which the recursion inserts.
			int size = curreply.getReplys().size();
			refreshReplay3List(i, curreply, reply3.getUser(),
					reply3.getReplys());
			// For example, if the recursion inserted two descendants, the size grows by 2 and i
			// moves past both.
			i += curreply.getReplys().size() - size;
		}
	}

	ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The position is recorded even when the reply has no id, so a send after that goes
			// under the last chosen target.
			replychild = childPosition;
			replygroup = groupPosition;
			Reply reply = listreply.get(groupPosition).getReplys()
					.get(childPosition);
			// Locally added replies have no id until the list is reloaded, so tapping them does
			// not open the input.
			if (reply.getId() != null) {
				replayid = reply.getId();
				showInput("@ " + reply.getUser().getNickname());
			}
			return false;
		}
	};
	ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning false keeps the default expand and collapse on group taps.
			return false;
		}
	};
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes every image URL, already made full in initData, and the tapped index to the
			// gallery.
			String[] paths = new String[imagelist.size()];
			for (int i = 0; i < imagelist.size(); i++) {
				paths[i] = imagelist.get(i).getPath();
			}
			Intent intent = new Intent(mContext, AJSimpleGallery.class);
			intent.putExtra("obj", paths);
			intent.putExtra("index", position);
			intent.putExtra("isNet", true);
			startActivity(intent);
		}
	};
	BaseExpandableListAdapter mExpandAdapter = new BaseExpandableListAdapter() {
		@Override
		public boolean isEmpty() {
			// Reporting never empty keeps the list from being treated as empty before replies
			// arrive.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolderGroup vh = null;
			// Holder pattern: child views are looked up once per inflated row and reused through
			// the tag.
			if (convertView == null) {
				vh = new ViewHolderGroup();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.cir_postdetailsitem, null);
				vh.content = (TextView) convertView
						.findViewById(R.id.textView1);
				vh.name = (TextView) convertView.findViewById(R.id.textView2);
				vh.date = (TextView) convertView.findViewById(R.id.date);
				vh.like = (TextView) convertView.findViewById(R.id.textView4);
				vh.iconheard = (RoundImageButtonView) convertView
						.findViewById(R.id.icon1);
				vh.likeimage = (ImageButton) convertView
						.findViewById(R.id.icon);
				vh.replyimage = (ImageButton) convertView
						.findViewById(R.id.reply);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolderGroup) convertView.getTag();
			}
			Reply reply = listreply.get(groupPosition);
			vh.content.setText(reply.getContent());
			vh.name.setText(reply.getUser().getNickname());
			vh.date.setText(reply.getAddDate());
			vh.like.setText(String.valueOf(reply.getGoodcount()));
			String photoUrl = listreply.get(groupPosition).getUser()
					.getPhotoUrl();
			if (!TextUtils.isEmpty(photoUrl)) {
				String url = Constants.UrlPost.URL_UPLOAD_HEADSTATART
						+ photoUrl;
				ImageLoader.getInstance().displayImage(url, vh.iconheard, ImageCatchUtils.getOptionsDiskSamll());
			} else {
				vh.iconheard.setImageResource(R.drawable.icon_touxiang_02);
			}
			// onClick reads these tags in its icon, reply and icon1 cases to find the reply, the
			// group and the author.
			vh.likeimage.setTag(reply);
			vh.replyimage.setTag(Integer.valueOf(groupPosition));
			vh.iconheard.setTag(reply.getUser());
			return convertView;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			// Zero groups until the first reply list result sets listreply.
			return listreply == null ? 0 : listreply.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return listreply.get(groupPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (listreply == null || listreply.size() == 0) {
				return 0;
			}
			List<Reply> list = listreply.get(groupPosition).getReplys();
			return list != null ? list.size() : 0;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.cir_replaychilditem, null);
			}
			// The click listener is set on every bind, so a recycled row addresses the reply it
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Null parent and view are passed, since the listener uses only the two
					// positions.
					mOnChildClickListener.onChildClick(null, null,
							groupPosition, childPosition, 0);
				}
			});
			TextView content = (TextView) convertView
					.findViewById(R.id.textView1);
			Reply reply = listreply.get(groupPosition).getReplys()
					.get(childPosition);
			setTextViewLink(content, reply);
			return convertView;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are positions within their group.
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return listreply.get(groupPosition).getReplys().get(childPosition);
		}

		class ViewHolderGroup {
			TextView content, name, date, like;
			ImageButton likeimage, replyimage;
			RoundImageButtonView iconheard;
		}
	};

	View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				dismissInput();
			}
		}
	};
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_UP) {
				dismissInput();
			}
			// Returning false lets the scroll view still handle the touch and scroll.
			return false;
		}
	};

	/**
	 * Shows the input bar with the given hint and focuses the reply box before asking for the
	 * keyboard.
	 */
	public void showInput(String hint) {
		inputLayout.setVisibility(View.VISIBLE);
		inputLayout.setFocusable(true);
		edtreplay.setHint(hint);
		edtreplay.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state, so it opens the keyboard only when
		// it was closed.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void dismissInput() {
		// After the first call the bar is invisible, so repeat calls from both touch down and up
		// do nothing.
		if (inputLayout.getVisibility() != View.INVISIBLE) {
			inputLayout.setVisibility(View.INVISIBLE);
			try {
				// getCurrentFocus returns null when no view has focus; the exception that follows
				// is caught and printed here.
				IBinder windowToken = this.getCurrentFocus().getWindowToken();

				if (windowToken != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(windowToken,
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			if (mPost == null) {
				return;
			}
			// All three at -1 mark a reply to the post itself.
			replayid = -1;
			replychild = -1;
			replygroup = -1;
			showInput(getString(R.string.cir_replayhint));
			break;
		case R.id.button1:
			if (mPost == null) {
				return;
			}
			String content = edtreplay.getText().toString();
			if (TextUtils.isEmpty(content)) {
				this.showText(R.string.cir_postnotnull);
				return;
			}
			// The reply is sent first, then shown locally; placement depends on the stored target,
			// and the reply count rises by one in each branch.
			commitReply();
			edtreplay.setText("");
			dismissInput();
			// -1/-1 appends a new group, group/-1 appends to that group's children, and
			// group/child inserts right after the answered child: answering child 2 of group 0
			// inserts at index 3.
			if (replychild == -1) {
				if (replygroup == -1) {
					mPost.setReplycount(mPost.getReplycount() + 1);
					tmpReply = getLocalReply(content);
					listreply.add(tmpReply);
				} else {
					mExpandableListView.expandGroup(replygroup);
					mPost.setReplycount(mPost.getReplycount() + 1);
					tmpReply = getLocalReply(content);
					listreply.get(replygroup).getReplys().add(tmpReply);
				}
			} else {
				mPost.setReplycount(mPost.getReplycount() + 1);
				tmpReply = getLocalReply(content);
				AppUser touser = listreply.get(replygroup).getReplys()
						.get(replychild).getUser();
				tmpReply.setTouser(touser);
				listreply.get(replygroup).getReplys()
						.add(replychild + 1, tmpReply);
			}
			this.mExpandAdapter.notifyDataSetChanged();
			break;
		case R.id.icon1:
			// The tag holds the AppUser set by refregclicklike or getGroupView.
			AppUser user = (AppUser) v.getTag();
			Intent intent = new Intent(mContext, Cir_FriendInforActivity.class);
			intent.putExtra("obj", user.getId());
			intent.putExtra("name", user.getNickname());
			intent.putExtra("photo", user.getPhotoUrl());
			startActivity(intent);
			break;
		case R.id.posts:
			// One like per screen: the entry and count are added locally before the request, and
			// setData rolls back the count on failure.
			if (mPost == null || isClickLike) {
				return;
			}
			isClickLike = true;
			if (likelayout.getVisibility() != View.VISIBLE) {
				this.likelayout.setVisibility(View.VISIBLE);
			}
			List<Evaluate> list = this.mPost.getClicklike();
			Evaluate e = new Evaluate();
			e.setUser(CurrentApp.user);
			list.add(e);
			mPost.setGoodcount(mPost.getGoodcount() + 1);
			refregclicklike();
			commitLike();
			break;
		case R.id.imageView1:
			if (this.mPost == null || this.mPost.getUser() == null) {
				return;
			}
			intent = new Intent(this.mContext, Cir_FriendInforActivity.class);
			intent.putExtra("obj", this.mPost.getUser().getId());
			intent.putExtra("name", this.mPost.getUser().getNickname());
			intent.putExtra("photo", this.mPost.getUser().getPhotoUrl());
			startActivity(intent);
			break;
		case R.id.zf:
			if (mPost == null) {
				return;
			}
			showShare();
			break;
		case R.id.icon:
			if (mPost == null) {
				return;
			}
			// Only the local count rises; no request is sent in this case.
			Reply reply = (Reply) v.getTag();
			reply.setGoodcount(reply.getGoodcount() + 1);
			mExpandAdapter.notifyDataSetChanged();
			break;
		case R.id.reply:
			if (mPost == null) {
				return;
			}
			// The group index tagged in getGroupView.
			int groupPosition = (Integer) v.getTag();
			replychild = -1;
			replygroup = groupPosition;
			Reply reply1 = listreply.get(groupPosition);
			if (reply1 != null && reply1.getId() != null) {
				this.replayid = reply1.getId();
				showInput("");
			}
			break;
		}
	}

	/**
	 * Builds a local reply for immediate display, authored by the signed-in user from the local
	 * database and without a server id.
	 */
	private Reply getLocalReply(String content) {
		Reply tmpReply = new Reply();
		// A fixed display text stands in for the date until the list is reloaded.
		tmpReply.setAddDate("刚刚");
		tmpReply.setContent(content);
		AppUser user = new AppUserInforDB(mContext).getLoginUserInfor();
		tmpReply.setUser(user);
		return tmpReply;
	}

	/**
	 * Pixels are dp times density: 100 dp at density 3.0 gives 300 px.
	 */
	private float dip2px(int dp) {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density * dp;
	}

	/**
	 * Like button whose checked state is set from isClickLike.
	 */
	private RadioButton rbtn;

	/**
	 * Grid of square cells, imgwidth pixels per side, one per post image.
	 */
	class GridAdapter extends BaseAdapter {
		private Context mContext;
		private int imgwidth;
		private int dp = 100;

		public GridAdapter(Context mContext) {
			super();
			this.mContext = mContext;
			imgwidth = (int) dip2px(dp);
		}

		@Override
		public int getCount() {
			return imagelist == null ? 0 : imagelist.size();
		}

		@Override
		public Object getItem(int position) {
			return imagelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PostsImage postsImage = imagelist.get(position);
			String path = postsImage.getPath();
			if (convertView == null) {
				LinearLayout linearLayout = new LinearLayout(mContext);
				convertView = linearLayout;
				linearLayout.setGravity(Gravity.CENTER);
				ImageView iv = new ImageView(mContext);
				// The fixed id lets a recycled cell find its image view again.
				iv.setId(100);
				iv.setScaleType(ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						imgwidth, imgwidth);
				linearLayout.addView(iv, params);
				// The path is the full URL that initData wrote into the image.
				ImageLoader.getInstance().displayImage(path, iv,
						ImageCatchUtils.getOptions1());
			} else {
				ImageView iv = (ImageView) convertView.findViewById(100);
				ImageLoader.getInstance().displayImage(path, iv,
						ImageCatchUtils.getOptions1());
			}
			return convertView;
		}

	}

	/**
	 * Renders a child reply as "author: content", or as author, the reply word, target and
	 * content, with each name a clickable span opening that user's profile.
	 */
	public void setTextViewLink(TextView tv, final Reply reply) {
		String huifu = getString(R.string.cir_reply);
		String nickname = reply.getUser().getNickname();
		SpannableString ssb;
		StringBuilder text = new StringBuilder();
		if (reply.getTouser() == null) {
			text.append(nickname + ": " + reply.getContent());
			ssb = new SpannableString(text);
			ssb.setSpan(new Cir_ClickableSpan() {
				public void onClick(View widget) {
					long uid = reply.getUser().getId();
					Intent intent = new Intent(mContext,
							Cir_FriendInforActivity.class);
					intent.putExtra("obj", uid);
					intent.putExtra("name", reply.getUser().getNickname());
					intent.putExtra("photo", reply.getUser().getPhotoUrl());
					startActivity(intent);
				}
			}, 0, nickname.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			String nickname2 = reply.getTouser().getNickname();
			text.append(nickname + huifu + nickname2 + ": "
					+ reply.getContent());
			ssb = new SpannableString(text);
			ssb.setSpan(new Cir_ClickableSpan() {
				public void onClick(View widget) {
					long uid = reply.getUser().getId();
					Intent intent = new Intent(mContext,
							Cir_FriendInforActivity.class);
					intent.putExtra("obj", uid);
					intent.putExtra("name", reply.getUser().getNickname());
					intent.putExtra("photo", reply.getUser().getPhotoUrl());
					startActivity(intent);
				}
			}, 0, nickname.length(), 0);
			// The search starts after the author's name, so when both names are "Ann" it finds the
			// second one at 3 plus the reply word's length.
			int start = text.indexOf(nickname2, nickname.length());
			ssb.setSpan(new Cir_ClickableSpan() {
				public void onClick(View widget) {
					long uid = reply.getTouser().getId();
					Intent intent = new Intent(mContext,
							Cir_FriendInforActivity.class);
					intent.putExtra("obj", uid);
					intent.putExtra("name", reply.getTouser().getNickname());
					intent.putExtra("photo", reply.getTouser().getPhotoUrl());
					startActivity(intent);
				}
			}, start, start + nickname2.length(), 0);
		}
		tv.setText(ssb);
		// LinkMovementMethod is needed for the clickable spans to receive taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Loads an avatar through Volley and adds it to the liker row, with a default image when the
	 * load fails.
	 */
	private void setHead(String url, final RoundImageButtonView v) {
		if (newRequestQueue == null) {
			newRequestQueue = Volley.newRequestQueue(mContext);
		}
		newRequestQueue.add(new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						try {
							v.setImageBitmap(response);
							LayoutParams lp = new LayoutParams(headsize,
									headsize);
							lp.rightMargin = headmargin;
							likeliconayout.addView(v, lp);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 0, 0, ScaleType.CENTER, Config.ARGB_4444,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							v.setImageResource(R.drawable.icon_touxiang_01);
							LayoutParams lp = new LayoutParams(headsize,
									headsize);
							lp.rightMargin = (int) dip2px(2);
							likeliconayout.addView(v, lp);
						} catch (Exception e) {

						}
					}
				}));
	}

	/**
	 * Builds a one-key share of the post's title and content, with its first image when it has
	 * one.
	 */
	private void showShare() {
		ShareSDK.initSDK(mContext, "SHARESDK_APP_KEY");

		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(this.mPost.getTitle());
		oks.setTitleUrl("http://www.sleepapp.example/");

		// (2) 分享图片
		oks.setText(this.mPost.getContent());
		if (imagelist != null && imagelist.size()>0) {
			// The first image's path, already a full URL after initData.
			oks.setImagePath(imagelist.get(0).getPath());
		}
		// (3) 分享链接
		oks.setUrl("http://www.sleepapp.example/");
		oks.setComment(this.mPost.getContent());
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.sleepapp.example/");

		// Adds an extra entry with the app icon and name to the share panel; tapping it shows a
		// short text.
		oks.setCustomerLogo(
				BitmapFactory.decodeResource(getResources(), R.drawable.icon),
				this.getString(R.string.app_name),
				new View.OnClickListener() {
					public void onClick(View v) {
						showText("ss");
					}

				});

		// 启动分享GUI
		oks.show(this);
	}
}
