/*
 * Fetches remote files as byte arrays through a Volley queue. When caching is on, get() first asks
 * the FileCache. On a miss it either adds a FileContainer to the batch already running for that
 * url, or queues a DownLoadRequest and records a new batch. When the request finishes, the success
 * or error handler removes the batch and notifies its containers in join order. The batch map is a
 * plain HashMap shared with the callbacks, so all calls stay on the main thread.
 */
package com.drasara.fatbird.net;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Downloads files as raw bytes, modelled on Volley's ImageLoader: an optional cache is asked
 * first, and several get() calls for the same url share one DownLoadRequest. Listeners are called
 * on the thread Volley delivers on (the main thread), and onResponse always carries data.
 */
public class FileLoader {

	private final RequestQueue mRequestQueue;

	/**
	 * Read whenever mUseCache is true, both in get() and after every download, so a loader with
	 * caching on needs a non-null cache.
	 */
	private final FileCache mCache;

	/** Requests running now, by url, with every container waiting for them. */
	private final HashMap<String, BatchedFileRequest> mInFlightRequests = new HashMap<String, BatchedFileRequest>();

	/** 是否使用缓存 */
	private boolean mUseCache = true;

	/** get() must be called on the main thread */
	private boolean mMastRunMainThread = true;

	/**
	 * Cache for downloaded files, keyed by url; getData returns null when the url is not cached.
	 */
	public interface FileCache {
		public byte[] getData(String url);

		public void putData(String url, byte[] data);
	}

	/**
	 * onResponse gets the container with its data; isImmediate is true when it came from the cache
	 * inside get(). Failures go to onErrorResponse.
	 */
	public interface FileListener extends Response.ErrorListener {
		public void onResponse(FileContainer fileContainer, boolean isImmediate);
	}

	public FileLoader(RequestQueue queue, FileCache fileCache) {
		mRequestQueue = queue;
		mCache = fileCache;
	}

	public void setUseCache(boolean useCache) {
		mUseCache = useCache;
	}

	public void setmMastRunMainThread(boolean mastRunMainThread) {
		mMastRunMainThread = mastRunMainThread;
	}

	/**
	 * Answers from the cache at once when it holds the url; otherwise joins the running request
	 * for the url or starts a new one.
	 */
	public FileContainer get(String requestUrl, FileListener listener) {
		throwIfNotOnMainThread();

		if (mUseCache) {
			byte[] cached = mCache.getData(requestUrl);
			if (cached != null) {
				// A cache hit gets a container with no listener. It is never batched, so the null
				// listener is never called later.
				FileContainer container = new FileContainer(cached, null);
				listener.onResponse(container, true);
				return container;
			}
		}

		// For example, with three get() calls for the same url before it loads, the first queues
		// the request and the next two join its batch. One download then answers all three.
		FileContainer fileContainer = new FileContainer(null, listener);

		BatchedFileRequest request = mInFlightRequests.get(requestUrl);
		if (request != null) {
			request.addContainer(fileContainer);
			return fileContainer;
		}

		// The batch is recorded after the request is queued. This works because Volley posts
		// results to the main thread, which cannot run them until get() returns.
		mRequestQueue.add(makeFileRequest(requestUrl));
		mInFlightRequests.put(requestUrl, new BatchedFileRequest(fileContainer));
		return fileContainer;
	}

	private Request<byte[]> makeFileRequest(final String requestUrl) {
		return new DownLoadRequest<byte[]>(requestUrl, new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] response) {
				onGetFileSuccess(requestUrl, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onGetFileError(requestUrl, error);
			}
		});
	}

	/**
	 * Volley hands over the body as bytes (empty, never null, for an empty body).
	 */
	private void onGetFileSuccess(String requestUrl, byte[] data) {
		// The cache is filled before any listener runs, so a get() for the same url issued from
		// inside onResponse is answered from the cache.
		if (mUseCache) {
			mCache.putData(requestUrl, data);
		}
		// Uses remove rather than get, so a later get() for this url starts a fresh request
		// instead of joining a finished batch.
		BatchedFileRequest request = mInFlightRequests.remove(requestUrl);
		if (request != null) {
			for (FileContainer container : request.mContainers) {
				container.mData = data;
				container.mListener.onResponse(container, false);
			}
		}
	}

	private void onGetFileError(String requestUrl, VolleyError error) {
		// Errors are not cached, so the next get() for the url tries the network again.
		BatchedFileRequest request = mInFlightRequests.remove(requestUrl);
		if (request != null) {
			for (FileContainer container : request.mContainers) {
				container.mListener.onErrorResponse(error);
			}
		}
	}

	private void throwIfNotOnMainThread() {
		if (mMastRunMainThread && Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("FileLoader must be invoked from the main thread.");
		}
	}

	/**
	 * One get() call: its listener and, once loaded, the data.
	 */
	public class FileContainer {
		/**
		 * Null until the download completes. It is then set to the same array shared by every
		 * container of the batch.
		 */
		private byte[] mData;

		private final FileListener mListener;

		FileContainer(byte[] data, FileListener listener) {
			mData = data;
			mListener = listener;
		}

		public byte[] getData() {
			return mData;
		}
	}

	/**
	 * The containers waiting for one running request.
	 */
	private class BatchedFileRequest {
		/**
		 * A LinkedList keeps join order, which is the order the listeners are called in.
		 */
		private final LinkedList<FileContainer> mContainers = new LinkedList<FileContainer>();

		BatchedFileRequest(FileContainer container) {
			mContainers.add(container);
		}

		void addContainer(FileContainer container) {
			mContainers.add(container);
		}
	}
}
