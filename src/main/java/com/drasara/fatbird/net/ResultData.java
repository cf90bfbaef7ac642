/*
 * Carries one server reply together with its request context, so a single object can travel from
 * the network layer to the caller's callback.
 */
package com.drasara.fatbird.net;

/**
 * Server reply envelope {"recode":N,"result":...}. Gson fills recode and result; the transient
 * fields are set by NetRequest and never read from or written to JSON.
 */
public class ResultData<T> {

	/** netCode used when no HTTP response was received. */
	public static int CODENULL = -1;

	private int recode;

	private T result;

	private transient String url;

	private transient int netCode;

	private transient String JSON;

	private transient Object callback;

	/**
	 * Used for parsing: recode stays 0 and result stays null until the JSON fills them.
	 */
	public ResultData() {
	}

	/**
	 * Builds an envelope with no parsed body, so recode is 0 and result is null, for example with
	 * netCode CODENULL when nothing came back.
	 */
	public ResultData(String url, int netCode) {
		this.url = url;
		this.netCode = netCode;
	}

	public int getRecode() {
		return recode;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getNetCode() {
		return netCode;
	}

	public void setNetCode(int netCode) {
		this.netCode = netCode;
	}

	public void setJSON(String JSON) {
		this.JSON = JSON;
	}

	public Object getCallback() {
		return callback;
	}

	public void setCallback(Object callback) {
		this.callback = callback;
	}
}
