package com.drasara.fatbird.app.update;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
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
	 * Opens url and returns its body as an entity. method 0 is GET; any other value POSTs params
	 * form-encoded (params may be null). A timeout is thrown as ConnectTimeoutException, an HTTP
	 * error status as IOException.
	 */
	public static HttpEntity getEntity(String url, Map<String, String> params, int method)
			throws IOException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (method == 0) {
				conn.setRequestMethod("GET");
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				StringBuilder body = new StringBuilder();
				if (params != null) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						if (body.length() > 0)
							body.append('&');
						body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					}
				}
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new IOException("HTTP " + code + ": " + url);
			}
			BasicHttpEntity entity = new BasicHttpEntity();
			entity.setContent(conn.getInputStream());
			entity.setContentLength(conn.getContentLength());
			entity.setContentType(conn.getContentType());
			return entity;
		} catch (SocketTimeoutException e) {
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
