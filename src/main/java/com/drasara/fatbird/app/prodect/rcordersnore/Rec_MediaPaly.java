/*
 * Wraps one MediaPlayer reused for every file: setDataSource resets it and prepares
 * asynchronously, and isPrepared gates every playback call so none reaches the player before it is
 * ready. Only the listener passed to the latest setDataSource receives callbacks, so opening a new
 * file replaces the previous caller's listener.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 录音播放：全局唯一的播放器，准备完成、出错、播放完成通过 onMediaPlayListener 回调。
 */
public class Rec_MediaPaly implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	private final String TAG = "Rec_MediaPaly";
	private static Rec_MediaPaly intance;
	private MediaPlayer mediaPlayer;
	/**
	 * Replaced on every setDataSource call.
	 */
	private onMediaPlayListener listener;
	/** true 表示已准备好，可以播放、暂停、跳转 */
	private boolean isPrepared;

	public interface onMediaPlayListener {
		void onPrepared(MediaPlayer mp);

		void onError(MediaPlayer mp, int what, int extra);

		void onCompletion(MediaPlayer mp);

		/** 文件为空、不存在或无法解码，准备失败 */
		void onPreparedError(MediaPlayer mp);
	}

	private Rec_MediaPaly() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	public static synchronized Rec_MediaPaly getIntance() {
		if (intance == null) {
			intance = new Rec_MediaPaly();
		}
		return intance;
	}

	/**
	 * 换一个文件：停止当前播放并异步准备 path，准备好后回调 onPrepared。
	 */
	public void setDataSource(String path, onMediaPlayListener listener) {
		this.listener = listener;
		isPrepared = false;
		// reset returns the player to the idle state from any state, which setDataSource requires.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "准备播放失败 " + path + " " + e);
			// Failures of setDataSource itself, such as a bad path, are reported synchronously,
			// before this method returns.
			listener.onPreparedError(mediaPlayer);
		}
	}

	/**
	 * @param msec 从该毫秒开始播放，-1 表示从当前位置播放
	 */
	public void play(int msec) {
		if (!isPrepared) {
			return;
		}
		// play(0) seeks to the start; play(-1) continues from wherever the player stopped.
		if (msec != -1) {
			mediaPlayer.seekTo(msec);
		}
		mediaPlayer.start();
	}

	public void pause() {
		if (isPrepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void resume() {
		// After playback completes isPrepared stays true, so resume starts the file again from the
		// beginning.
		if (isPrepared && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	public void seekTo(int msec) {
		if (isPrepared) {
			mediaPlayer.seekTo(msec);
		}
	}

	/** 停止播放，回到未加载文件的状态 */
	public void reset() {
		isPrepared = false;
		mediaPlayer.reset();
	}

	/** @return 时长（毫秒），未准备好时为 -1 */
	public int getDuration() {
		if (!isPrepared) {
			return -1;
		}
		return mediaPlayer.getDuration();
	}

	/** @return 当前位置（毫秒），未准备好时为 -1 */
	public int getCurrentPosition() {
		if (!isPrepared) {
			return -1;
		}
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		listener.onPrepared(mp);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "播放出错 " + what + " " + extra);
		// An error before onPrepared counts as a failed prepare; one after it clears isPrepared,
		// so later play calls do nothing until the next setDataSource.
		if (!isPrepared) {
			// 准备阶段的错误
			listener.onPreparedError(mp);
		} else {
			isPrepared = false;
			listener.onError(mp, what, extra);
		}
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		listener.onCompletion(mp);
	}
}
