package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for handmark PullToRefresh's PullToRefreshBase: a vertical layout of a header label, the
 * refreshable view and a footer label. Views added to it (its XML children) go into the
 * refreshable view. A touch drag down while the refreshable view is scrolled to its top (or up
 * while at its bottom) pulls, when the mode allows that end: the label at that end shows the pull
 * label, then the release label once the drag is past TRIGGER_DP. Released past it, the label
 * shows the refreshing label and the listener's onPullDownToRefresh (onPullUpToRefresh) runs;
 * onRefreshComplete hides the label again. No animations.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** Which ends may be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far past the end a drag must go to refresh on release, in dp. */
	private static final int TRIGGER_DP = 60;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private final int mTriggerDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private CharSequence mPullLabel = "Pull to refresh";
	private CharSequence mReleaseLabel = "Release to refresh";
	private CharSequence mRefreshingLabel = "Refreshing...";
	private boolean mRefreshing;
	private float mDownY;
	/** 1 while pulling down from the top, -1 while pulling up from the bottom, 0 otherwise. */
	private int mPull;

	/**
	 * Here attrs only reaches LinearLayout; handmark's class also reads its own attributes such as
	 * ptrMode from it, so in this stub the mode changes only through setMode.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density);
		mHeader = createLabel(context);
		mFooter = createLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The view that scrolls; it receives the views added to this one. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(pad, pad, pad, pad);
		label.setVisibility(GONE);
		return label;
	}

	/**
	 * A refreshable view that is not a ViewGroup makes this cast throw ClassCastException, where
	 * handmark's class throws UnsupportedOperationException.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				mPullLabel = pullLabel;
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mRefreshingLabel = refreshingLabel;
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				mReleaseLabel = releaseLabel;
			}
		};
	}

	/** Ends a refresh: the label is hidden and the ends can be pulled again. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshing || mPull != 0) {
				break;
			}
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH)
					&& !mRefreshableView.canScrollVertically(-1)) {
				mPull = 1;
			} else if (dy < -mTouchSlop && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH)
					&& !mRefreshableView.canScrollVertically(1)) {
				mPull = -1;
			}
			break;
		}
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPull == 0) {
			return false;
		}
		TextView label = mPull == 1 ? mHeader : mFooter;
		boolean past = mPull * (ev.getY() - mDownY) > mTriggerDistance;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			label.setText(past ? mReleaseLabel : mPullLabel);
			label.setVisibility(VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
			int pull = mPull;
			mPull = 0;
			if (!past) {
				label.setVisibility(GONE);
				break;
			}
			mRefreshing = true;
			label.setText(mRefreshingLabel);
			label.setVisibility(VISIBLE);
			if (mListener != null) {
				if (pull == 1) {
					mListener.onPullDownToRefresh(this);
				} else {
					mListener.onPullUpToRefresh(this);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mPull = 0;
			label.setVisibility(GONE);
			break;
		}
		return true;
	}
}
