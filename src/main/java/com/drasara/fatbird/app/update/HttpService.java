/*
 * Opens a new connection per call and, after checking for HTTP 200, wraps the live response stream
 * in a BasicHttpEntity; getStream then hands that stream on. The caller owns the stream and must
 * close it.
 */
package com.drasara.fatbird.app.update;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BasicHttpEntity;

/**
 * Plain HTTP calls for the update check, answered as an httpcore entity.
 */
public class HttpService {

	/** 连接和读取超时 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * GETs url and returns its body as an entity; params and method are not used (the update check
	 * sends none and GETs). A timeout is thrown as ConnectTimeoutException, an HTTP error status as
	 * IOException.
	 */
	public static HttpEntity getEntity(String url, Map<String, String> params, int method)
			throws IOException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// getResponseCode sends the request, so a slow server trips the timeouts here.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Any other status, a 3xx redirect included, releases the connection before
				// throwing.
				conn.disconnect();
				throw new IOException("HTTP " + code + ": " + url);
			}
			BasicHttpEntity entity = new BasicHttpEntity();
			entity.setContent(conn.getInputStream());
			// getContentLength is -1 when the server sends no length, which the entity treats as
			// unknown.
			entity.setContentLength(conn.getContentLength());
			entity.setContentType(conn.getContentType());
			return entity;
		} catch (SocketTimeoutException e) {
			// ConnectTimeoutException is itself an IOException, so callers can catch either type.
			throw new ConnectTimeoutException(e.getMessage());
		}
	}

	/**
	 * The entity's content stream, or null for a null entity.
	 */
	public static InputStream getStream(HttpEntity entity) throws IOException {
		if (entity == null)
			return null;
		return entity.getContent();
	}
}
