/*
 * Shows a post feed in a pull-to-refresh scroll view together with a news banner ViewPager.
 * Pulling down reloads page 1 of posts and replaces the list; pulling up requests the next page
 * and appends it. setData tells post and news responses apart by their URL and uses LoadModel to
 * choose between appending and replacing. Each news item becomes a clickable ImageView page in the
 * banner. The handler han advances the banner every SCROLLTIME ms while the fragment is visible
 * and pauses while the user drags it. Taps open a news page, the add-friends screen, the publish
 * screen or a post's details.
 */
package com.drasara.fatbird.app.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.entity.News;
import com.drasara.fatbird.entity.Posts;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.utils.ImageCatchUtils;
import com.drasara.fatbird.view.PagerNumberView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Cir_MainFragment extends BaseFragment implements View.OnClickListener
{
	private PullToRefreshScrollView mPullRefreshScrollView;
	private MyListView mListview;
	private Cir_MainPostAdp adp;
	/**
	 * Message code of the banner auto-advance tick, so removeMessages cancels only pending ticks.
	 */
	private int msgwhat = 1;
	private ViewPager mViewpager;
	/**
	 * Delay in milliseconds between automatic banner advances, 3000 = 3 s.
	 */
	private static final long SCROLLTIME = 3000;
	/**
	 * The news paging and the page sizes are static and shared; postcurrpage belongs to each
	 * fragment, so a new feed starts at page 1.
	 */
	private static int currpage = 1;// 当前页
	private static int pagecount = 8;// 当前获取的个数
	private int postcurrpage = 1;// 当前页
	private static int postpagecount = 20;// 当前获取的个数
	/**
	 * LoadModel is set to one of these two values, so setData knows whether a post response
	 * replaces the list or is appended to it.
	 */
	private static int LoadModelpulldown = 0;
	private static int LoadModelpullup = 1;
	private List<Posts> listpost = new ArrayList<Posts>();
	private int LoadModel = LoadModelpulldown;
	private List<News> listnews = new ArrayList<News>();
	/**
	 * Step budget for han1: each message subtracts 10, so from 200 it scrolls 19 times.
	 */
	private int height=200;
	private PagerNumberView pagelayout;
	/**
	 * View id given to every banner ImageView; onClick's first case recognises a banner tap by it.
	 */
	private final int id = 100;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.cir_mainfragment, null);
		initView();
		// Adapters are attached before the requests start, so the notifyDataSetChanged calls in
		// setData always have an adapter to refresh.
		adp = new Cir_MainPostAdp(mContext, listpost);
		mListview.setAdapter(adp);
		mViewpager.setAdapter(viewpageradp);
		request();
		requestNewsList();
		return view;
	}

	private void initView()
	{
		pagelayout = (PagerNumberView) f(view,R.id.pagelayout);
		mListview = (MyListView) f(view,R.id.listView1);
		mListview.setOnItemClickListener(onitemclick);
		mViewpager = (ViewPager) f(view,R.id.viewpager);
		mViewpager.setOnPageChangeListener(pagerchange);
		mPullRefreshScrollView = (PullToRefreshScrollView) f(view,R.id.scrollview1);
		mPullRefreshScrollView.setFocusable(true);
		mPullRefreshScrollView.setFocusableInTouchMode(true);
		mPullRefreshScrollView.requestFocus();
		((View) f(view,R.id.add)).setOnClickListener(this);
		((View) f(view,R.id.posts)).setOnClickListener(this);
		// BOTH enables pull-down and pull-up; each direction has its own callback in the listener
		// below.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout proxy = mPullRefreshScrollView.getLoadingLayoutProxy();
		proxy.setPullLabel(getString(R.string.cir_xlsx));
		proxy.setRefreshingLabel(getString(R.string.cir_zzsx));
		proxy.setReleaseLabel(getString(R.string.cir_skgd));
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				// Pull-down always restarts from page 1 in replace mode.
				postcurrpage = 1;
				LoadModel = LoadModelpulldown;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				// The page is raised before the request. setData lowers it again if the page comes
				// back empty or fails, e.g. at page 3 a pull-up asks for page 4 and an empty
				// answer returns to 3.
				postcurrpage = postcurrpage + 1;
				request();
				LoadModel = LoadModelpullup;
			}
		});
	}

	private void request()
	{
		// No post request is sent when no user is set.
		if (CurrentApp.user != null)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			// Sends the user id, the page size (20), the page number from postcurrpage and the
			// language code.
			map.put("userid", "" + (CurrentApp.user.getId()));
			map.put("numPerPage", "" + postpagecount);
			map.put("pageNum", "" + postcurrpage);
			map.put("language", AppUtil.getLanguage2(mContext)+"");
			request(Constants.UrlPost.URL_POST_LIST, new TypeToken<ArrayList<Posts>>()
			{
			}.getType(), map, true);
		}
	}

	private void requestNewsList()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		// Always asks for 8 news items of page currpage; nothing in this class changes currpage
		// from 1.
		map.put("numPerPage", "" + pagecount);
		map.put("pageNum", "" + (currpage));
		map.put("language", AppUtil.getLanguage2(mContext)+"");
		request(Constants.UrlPost.URL_NEWS_LIST, new TypeToken<ArrayList<News>>()
		{
		}.getType(), map, true);
	}

	@Override
	public void setData(ResultData obj)
	{
		super.setData(obj);
		// super.setData runs first; the response is then routed by its URL.
		if (obj.getUrl().equals(Constants.UrlPost.URL_POST_LIST))
		{
			if (obj.getRecode() == 1)
			{
				if (LoadModel == LoadModelpullup)
				{
					// 上拉加载
					List<Posts> list = (List<Posts>) obj.getResult();
					if (list != null && list.size() > 0)
					{
						listpost.addAll(list);
						adp.notifyDataSetChanged();
					}
					else
					{
						// An empty page steps back, so the next pull-up asks for the same page
						// again.
						postcurrpage--;
					}
				}
				else
				{
					// Pull-down or first load replaces the list with the response; a null result
					// leaves it empty.
					listpost.clear();
					if (obj.getResult() != null)
						listpost.addAll((List<Posts>) obj.getResult());
					adp.notifyDataSetChanged();
				}
			}
			else if (LoadModel == LoadModelpullup)
			{
				// A result code other than 1 undoes the pull-up's page change made before the
				// request; a first load or pull-down stays on page 1.
				postcurrpage--;
			}
			// The refresh indicator is stopped for every post response, whether it succeeded or
			// not.
			mPullRefreshScrollView.onRefreshComplete();
		}
		else if (obj.getUrl().equals(Constants.UrlPost.URL_NEWS_LIST))
		{
			if (obj.getRecode() == 1)
			{

				Object object = obj.getResult();
				if (object != null)
				{
					// The banner list is replaced only when the result is not null; the page
					// indicator's size and the pager's count both follow listnews.
					listnews.clear();
					List<News> news = (ArrayList<News>) object;
					listnews.addAll(news);
					pagelayout.setSize(listnews.size());
					viewpageradp.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void setDataCatch(ResultData obj)
	{
		if (obj.getUrl().equals(Constants.UrlPost.URL_POST_LIST))
		{
			// Only fills an empty list, so it never overwrites posts already loaded by setData.
			if (listpost.size() <= 0)
			{
				listpost.clear();
				Object o = obj.getResult();
				if (o != null)
				{
					listpost.addAll((List<Posts>) o);
					pagelayout.setSize(listnews.size());
					adp.notifyDataSetChanged();
				}
			}

		}
		else
		{
			// Every other URL, including the news list, is handled as a normal response.
			setData(obj);
		}
	}

	/**
	 * Each message lowers height by 10 and, while it stays above 0, scrolls 20 px down and posts
	 * itself again 100 ms later: 380 px in all from 200.
	 */
	Handler han1 = new Handler()
	{
		public void handleMessage(Message msg)
		{
			height-=10;
			if(height>0)
			{
				mPullRefreshScrollView.scrollBy(0,20);
				han1.sendEmptyMessageDelayed(0, 100);
			}
			
		};
	};
	Handler han = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (mViewpager != null)
			{
				if(listnews.size()==0)
					return;
				// Wraps to the first item: with 5 news at item 4, the next item is 0. This handler
				// does not re-post itself. The next tick is posted when the pager reports settling.
				int possion = (mViewpager.getCurrentItem() + 1) % listnews.size();
				mViewpager.setCurrentItem(possion);// 切换到下一页
			}
		};
	};
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			// Becoming visible schedules the first banner tick; becoming hidden cancels any
			// pending tick.
			han.sendEmptyMessageDelayed(msgwhat, SCROLLTIME);
		}
		else
		{
			han.removeMessages(msgwhat);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Banner tap: the tag is the news id set in instantiateItem and is passed to
		// Cir_NewsActivity as "obj". The local id shadows the field.
		case id:
			long id = (Long) v.getTag();
			Intent intent = new Intent(mContext, Cir_NewsActivity.class);
			intent.putExtra("obj", id);
			startActivity(intent);
			break;
		case R.id.add:
			startActivity(new Intent(mContext, Cir_AddFriendsActivity.class));
			break;
		case R.id.posts:
			startActivity(new Intent(mContext, Cir_PublishPostActivity.class));
			break;
		default:
			break;
		}

	}

	AdapterView.OnItemClickListener onitemclick = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(mContext, Cir_PostDetailsActivity.class);
			// The tapped row's post id is passed as a long under "obj".
			intent.putExtra("obj", listpost.get(position).getId().longValue());
			startActivity(intent);
		}
	};

	ViewPager.OnPageChangeListener pagerchange = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
			pagelayout.setCurrItem(position);
			Log.w("scroll", "onPageSelected");
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			if (state == ViewPager.SCROLL_STATE_DRAGGING)// 如果手指按住屏幕，就停止自动切换
			{
				// A finger on the pager cancels the pending tick, so it does not jump while the
				// user is dragging.
				han.removeMessages(msgwhat);
			}
			else if (state == ViewPager.SCROLL_STATE_SETTLING)// 手指移开屏幕了,就致命3秒后自动切换
			{
				// Removing before sending keeps at most one tick pending. Settling also follows
				// han's own setCurrentItem, which keeps the cycle running.
				han.removeMessages(msgwhat);
				han.sendEmptyMessageDelayed(msgwhat, SCROLLTIME);
			}
			Log.w("scroll", "onPageScrollStateChanged  " + state + "");
		}
	};
	PagerAdapter viewpageradp = new PagerAdapter()
	{

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page's key object is the ImageView itself, as returned by instantiateItem
			// below.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			return position;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			if (container != null)
			{
				// The key object is the page's ImageView, so it can be removed directly.
				container.removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ImageView iv = new ImageView(mContext);
			iv.setClickable(true);
			iv.setOnClickListener(Cir_MainFragment.this);
			iv.setId(id);
			// The tag carries the news id that onClick reads back.
			iv.setTag(listnews.get(position).getId());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String figure = listnews.get(position).getFigure();
			// Universal Image Loader loads the picture from the figure URL into the view with the
			// options from ImageCatchUtils.
			ImageLoader.getInstance().displayImage(figure, iv, ImageCatchUtils.getOptions1());
			container.addView(iv);
			return iv;
		}

		@Override
		public int getCount()
		{
			// The page count follows listnews, so an empty news list shows no pages.
			return listnews.size();
		}
	};
}
