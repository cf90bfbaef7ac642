// Stands in for the Nordic DFU library's DfuBaseService (served only as an AAR built on androidx's LocalBroadcastManager); this one broadcasts through support-v4's.
package no.nordicsemi.android.dfu;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Sends a firmware image (a file, or where the path is relative, one of the app's assets) to a
 * device in DFU mode and reports through local broadcasts. The app declares a subclass in its
 * manifest and starts it with the extras below.
 *
 * <p>GATT: service 00001530-1212-efde-1523-785feabcd123 with the control point 00001531-... (write,
 * notify, CCCD 2902) and the packet characteristic 00001532-... (write). Order:
 * <ol>
 * <li>connectGatt(EXTRA_DEVICE_ADDRESS), discoverServices.</li>
 * <li>setCharacteristicNotification(control point) and CCCD write 01 00.</li>
 * <li>After onDescriptorWrite, control point write START: {@code 01 s0 s1 s2 s3}, the image size as
 * uint32 little-endian.</li>
 * <li>The device notifies on the control point {@code 81 00} (START accepted).</li>
 * <li>The image in order, 20 bytes per write on the packet characteristic (the last one may be
 * shorter). Each next write is sent after onCharacteristicWrite of the one before.</li>
 * <li>Control point write VALIDATE_ACTIVATE: {@code 02}.</li>
 * <li>The device notifies {@code 82 00} (all announced bytes received, the image will run), and may
 * then reset.</li>
 * <li>The service disconnects, closes the gatt and reports COMPLETED.</li>
 * </ol>
 * A reply is {@code (0x80 | opcode) status}; status 00 is success, any other value fails the update.
 * A disconnection before the last reply fails it too.
 * EXTRA_DEVICE_NAME and EXTRA_FILE_TYPE are not used by this protocol.
 */
public abstract class DfuBaseService extends Service {
	private static final String TAG = "DfuBaseService";

	public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
	/** Path of the image file, or a relative path inside the app's assets, for example "fw/app.bin". */
	public static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";

	public static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
	public static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";
	/** Progress 0..100 or one of the PROGRESS_* states; on BROADCAST_ERROR one of the ERROR_* codes. */
	public static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
	public static final String EXTRA_PART_CURRENT = "no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT";
	public static final String EXTRA_PARTS_TOTAL = "no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL";

	/**
	 * Nordic's service also reports -3 (PROGRESS_ENABLING_DFU_MODE) and -5
	 * (PROGRESS_DISCONNECTING); this one never sends them.
	 */
	public static final int PROGRESS_CONNECTING = -1;
	public static final int PROGRESS_STARTING = -2;
	public static final int PROGRESS_VALIDATING = -4;
	public static final int PROGRESS_COMPLETED = -6;
	public static final int PROGRESS_ABORTED = -7;

	/** The file could not be read. */
	public static final int ERROR_FILE_IO = 1;
	/** The connection dropped before the update was complete. */
	public static final int ERROR_CONNECTION = 2;
	/** The DFU service, one of its characteristics or the CCCD is missing. */
	public static final int ERROR_SERVICE_NOT_FOUND = 3;
	/** A GATT request was refused or completed with a failure status. */
	public static final int ERROR_GATT = 4;
	/** The device answered a command with a failure status. */
	public static final int ERROR_REMOTE = 5;

	public static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
	public static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
	public static final UUID DFU_PACKET_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static final byte OP_START = 0x01;
	public static final byte OP_VALIDATE_ACTIVATE = 0x02;
	public static final int PACKET_SIZE = 20;

	private static final int STEP_IDLE = 0;
	private static final int STEP_CONNECTING = 1;
	private static final int STEP_START = 2;
	private static final int STEP_DATA = 3;
	private static final int STEP_VALIDATE = 4;

	private final Handler mHandler = new Handler();
	private BluetoothGatt mGatt;
	private BluetoothGattCharacteristic mControlPoint;
	private BluetoothGattCharacteristic mPacket;
	private byte[] mImage;
	private int mOffset;
	private int mSending;
	private int mProgress;
	private int mStep = STEP_IDLE;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Nordic's DfuBaseService is an IntentService: it queues a second start until the first update
	 * ends and shows a progress notification that opens its getNotificationTarget activity. This
	 * plain Service runs the update from GATT callbacks, drops a second start and posts no
	 * notification.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// One update at a time: a start while one is running is dropped.
		if (mStep != STEP_IDLE) {
			return START_NOT_STICKY;
		}
		final String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
		final String path = intent.getStringExtra(EXTRA_FILE_PATH);
		try {
			mImage = readImage(path);
		} catch (IOException e) {
			Log.e(TAG, "Reading " + path + " failed", e);
			sendError(ERROR_FILE_IO);
			stopSelf();
			return START_NOT_STICKY;
		}
		mOffset = 0;
		mProgress = -1;
		mStep = STEP_CONNECTING;
		sendProgress(PROGRESS_CONNECTING);
		final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		mGatt = device.connectGatt(this, false, mGattCallback);
		return START_NOT_STICKY;
	}

	/**
	 * Stopping the service is the only way to abort here; Nordic's service also listens for
	 * BROADCAST_ACTION carrying ACTION_ABORT, ACTION_PAUSE or ACTION_RESUME.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopped while an update runs: drop the connection and report the abort.
		if (mStep != STEP_IDLE) {
			mStep = STEP_IDLE;
			if (mGatt != null) {
				mGatt.disconnect();
				mGatt.close();
			}
			sendProgress(PROGRESS_ABORTED);
		}
	}

	private byte[] readImage(String path) throws IOException {
		final InputStream is = new File(path).isAbsolute() ? new FileInputStream(path) : getAssets().open(path);
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[1024];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			is.close();
		}
	}

	/**
	 * The callbacks work on the gatt they are given: with Robolectric's shadows they may run before
	 * connectGatt has returned.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (mStep == STEP_IDLE) {
				return;
			}
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				if (!gatt.discoverServices()) {
					fail(gatt, ERROR_GATT);
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				fail(gatt, ERROR_CONNECTION);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (mStep == STEP_IDLE) {
				return;
			}
			if (status != BluetoothGatt.GATT_SUCCESS) {
				fail(gatt, ERROR_GATT);
				return;
			}
			final BluetoothGattService service = gatt.getService(DFU_SERVICE_UUID);
			mControlPoint = service == null ? null : service.getCharacteristic(DFU_CONTROL_POINT_UUID);
			mPacket = service == null ? null : service.getCharacteristic(DFU_PACKET_UUID);
			final BluetoothGattDescriptor cccd = mControlPoint == null ? null : mControlPoint.getDescriptor(CCCD);
			if (mPacket == null || cccd == null) {
				fail(gatt, ERROR_SERVICE_NOT_FOUND);
				return;
			}
			gatt.setCharacteristicNotification(mControlPoint, true);
			cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			if (!gatt.writeDescriptor(cccd)) {
				fail(gatt, ERROR_GATT);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (mStep != STEP_CONNECTING) {
				return;
			}
			if (status != BluetoothGatt.GATT_SUCCESS) {
				fail(gatt, ERROR_GATT);
				return;
			}
			mStep = STEP_START;
			sendProgress(PROGRESS_STARTING);
			final int size = mImage.length;
			writeCommand(gatt, new byte[] { OP_START, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24) });
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (mStep == STEP_IDLE) {
				return;
			}
			if (status != BluetoothGatt.GATT_SUCCESS) {
				fail(gatt, ERROR_GATT);
				return;
			}
			if (mStep != STEP_DATA || !DFU_PACKET_UUID.equals(characteristic.getUuid())) {
				return;
			}
			mOffset += mSending;
			sendDataProgress();
			// Posted, so that a write completing inside writeCharacteristic does not nest the next one.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mStep == STEP_DATA) {
						sendNextPacket(gatt);
					}
				}
			});
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (!DFU_CONTROL_POINT_UUID.equals(characteristic.getUuid())) {
				return;
			}
			final byte[] value = characteristic.getValue();
			if (mStep == STEP_START) {
				if (!isSuccess(value, OP_START)) {
					fail(gatt, ERROR_REMOTE);
					return;
				}
				mStep = STEP_DATA;
				sendDataProgress();
				sendNextPacket(gatt);
			} else if (mStep == STEP_VALIDATE) {
				if (!isSuccess(value, OP_VALIDATE_ACTIVATE)) {
					fail(gatt, ERROR_REMOTE);
					return;
				}
				mStep = STEP_IDLE;
				gatt.disconnect();
				gatt.close();
				sendProgress(PROGRESS_COMPLETED);
				stopSelf();
			}
		}
	};

	private static boolean isSuccess(byte[] value, byte opcode) {
		return value != null && value.length >= 2 && value[0] == (byte) (0x80 | opcode) && value[1] == 0;
	}

	/** Writes the next 20 bytes, or VALIDATE_ACTIVATE when the whole image has been sent. */
	private void sendNextPacket(BluetoothGatt gatt) {
		if (mOffset < mImage.length) {
			mSending = Math.min(PACKET_SIZE, mImage.length - mOffset);
			mPacket.setValue(Arrays.copyOfRange(mImage, mOffset, mOffset + mSending));
			if (!gatt.writeCharacteristic(mPacket)) {
				fail(gatt, ERROR_GATT);
			}
		} else {
			mStep = STEP_VALIDATE;
			sendProgress(PROGRESS_VALIDATING);
			writeCommand(gatt, new byte[] { OP_VALIDATE_ACTIVATE });
		}
	}

	private void writeCommand(BluetoothGatt gatt, byte[] command) {
		mControlPoint.setValue(command);
		if (!gatt.writeCharacteristic(mControlPoint)) {
			fail(gatt, ERROR_GATT);
		}
	}

	/** Broadcasts the percentage sent so far when it has changed (an empty image counts as 100). */
	private void sendDataProgress() {
		final int progress = mImage.length == 0 ? 100 : (int) (mOffset * 100L / mImage.length);
		if (progress != mProgress) {
			mProgress = progress;
			sendProgress(progress);
		}
	}

	private void fail(BluetoothGatt gatt, int error) {
		Log.e(TAG, "DFU failed at step " + mStep + ", error " + error);
		mStep = STEP_IDLE;
		gatt.disconnect();
		gatt.close();
		sendError(error);
		stopSelf();
	}

	private void sendProgress(int progress) {
		final Intent intent = new Intent(BROADCAST_PROGRESS);
		intent.putExtra(EXTRA_DATA, progress);
		// Always part 1 of 1; Nordic's service counts two parts when a zip holds both a SoftDevice
		// or bootloader and an application.
		intent.putExtra(EXTRA_PART_CURRENT, 1);
		intent.putExtra(EXTRA_PARTS_TOTAL, 1);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendError(int error) {
		final Intent intent = new Intent(BROADCAST_ERROR);
		intent.putExtra(EXTRA_DATA, error);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
