package com.drasara.fatbird.app.set;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.LinkedList;
import java.util.List;

/**
 * 队列写数据，每次写完，等待一秒钟，在写下一条
 */
@SuppressLint("NewApi")
public class BleSendUtil {

	private static List<BleSendMsgBean> list = new LinkedList<BleSendMsgBean>();


	private static boolean isstart = false;

	/**
	 * Appends to the queue and starts a sender thread only when none is running. The isstart flag
	 * marks a running thread; the queue and the flag change only under the class's lock.
	 */
	public static synchronized void sendMsg(BleSendMsgBean m) {

		list.add(m);
		if (!isstart) {
			isstart = true;
			new MySendThread().start();
			System.out.println("线程启动");
		}

	}

	private static class MySendThread extends Thread {

		@Override
		public void run() {
			while (isstart) {
				BleSendMsgBean msg;
				synchronized (BleSendUtil.class) {
					msg = list.get(0);
					list.remove(0);
				}
				BluetoothGattCharacteristic notifyChar = msg.getRxChar();
				// The value is set on the characteristic before the write, because
				// writeCharacteristic sends whatever value it holds.
				notifyChar.setValue(msg.getData());

				msg.getGatt().writeCharacteristic(notifyChar);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				// Once the queue is empty the flag is cleared, which ends this loop, and the next
				// sendMsg starts a new thread.
				synchronized (BleSendUtil.class) {
					if (list.size() == 0) {
						isstart = false;
					}
				}
			}

		}

	}

}
