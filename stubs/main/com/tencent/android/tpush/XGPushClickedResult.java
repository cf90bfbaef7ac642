package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push's XGPushClickedResult: the notification a user clicked, with its
 * title, content and custom content (the app's own JSON).
 */
public class XGPushClickedResult {
	private final String title;
	private final String content;
	private final String customContent;

	public XGPushClickedResult(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
