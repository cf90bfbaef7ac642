/*
 * Read-only: Gson fills the fields by reflection, so no setters or constructor are needed.
 */
package com.drasara.fatbird.app.push;

import java.io.Serializable;

/**
 * Custom content of a clicked push, parsed with Gson. actionType picks the screen (see
 * PushControlActivity); postsId is the post for reply and like pushes, url the page for URL
 * pushes.
 */
public class PushObj implements Serializable {

	private int actionType;

	/**
	 * 0 when the push carries no postsId, since Gson leaves missing fields at their defaults.
	 */
	private long postsId;

	private String title;

	private String content;

	private String url;

	public int getActionType() {
		return actionType;
	}

	public long getPostsId() {
		return postsId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
