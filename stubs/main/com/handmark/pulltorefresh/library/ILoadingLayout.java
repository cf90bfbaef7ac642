package com.handmark.pulltorefresh.library;

/**
 * Stand-in for handmark PullToRefresh's ILoadingLayout: the texts shown at the pulled end while
 * pulling (not yet far enough), when far enough to refresh on release, and while refreshing.
 */
public interface ILoadingLayout {
	/**
	 * Only the three label setters; handmark's interface also sets the last-updated label, the
	 * loading drawable and the typeface.
	 */
	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
