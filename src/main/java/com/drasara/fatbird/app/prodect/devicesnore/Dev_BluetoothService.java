/*
 * Runs a started Android service that finds the bound BLE device by scanning, connects over GATT
 * and drives a command-and-reply exchange with it. Broadcast intents, or start intents forwarded
 * to the same receiver, trigger scans, connections and settings, while a Handler message loop
 * sends each command. Replies from the device enter broadcastUpdate, which switches on the second
 * byte and schedules the next Handler message. After connecting, the chain runs: connection check,
 * power, hardware info, settings, time, factory info, then detail sync. Synced packets are
 * deduplicated into SnoreDetailsDB, turned into minute rows by SleepAlgorithm and handed to the
 * upload service. The static connection state, mBluetoothGatt, mAddress and the isSync/iskasi
 * flags are shared by all these paths.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseService;
import com.drasara.fatbird.app.upload.UpLoadService;
import com.drasara.fatbird.db.SnoreDetailsDB;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.entity.DeviceModle;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.entity.EventBusPostPower;
import com.drasara.fatbird.entity.SnoreDetails;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.net.result.device;
import com.drasara.fatbird.utils.ByteDataConvertUtil;
import com.drasara.fatbird.utils.DateUtil;
import com.drasara.fatbird.utils.FileUtils;
import com.drasara.fatbird.utils.FlyUtil;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Extends BaseService, whose request call and setData override carry the device-info upload and
 * its reply at the end of this class.
 */
public class Dev_BluetoothService extends BaseService {
    private String TAG = "BluetoothService";

    /**
     * Reads the static field, so it is true only while the last GATT state callback reported
     * connected and neither close() nor a failed connection check has reset it. Message 24 uses it
     * to refuse a sync with no link.
     */
    public static boolean isConnDevice() {
        return mConnectionState == BluetoothProfile.STATE_CONNECTED;
    }

    private String TAG1 = "Thread";
    /**
     * True from the start of a sync (message 24) and again on every data packet, until an end
     * packet, a detected stall or an incomplete-transfer packet clears it. While true, power
     * polling and new sync starts are skipped.
     */
    private boolean isSync = false;
    /**
     * Scan timeout in milliseconds: 15 000. Each scan start arms `run` with this delay.
     */
    private int SCANTIME = 1000 * 15;
    /**
     * Stall flag for the sync watchdog. Each tick of message 0 sets it, and any 0x24 packet clears
     * it. If it is still set at the next tick 4 s later while syncing, no packet arrived in
     * between and the sync is treated as stalled.
     */
    private boolean iskasi = false;
    /**
     * Set when a connection is requested through the conn.device broadcast. The next
     * connection-check reply consumes it and sends the clear command instead of the power and info
     * queries.
     */
    private boolean isclear = false;
    /**
     * Marks that this service switched the adapter off itself, so the STATE_OFF branch of the
     * receiver turns it back on.
     */
    private boolean isOpenBlutooth = false;
    /**
     * Guards against starting a second scan. stopSearchBluetooth clears it, and the search
     * broadcast clears it before asking for a scan.
     */
    private boolean isScaning = false;
    /**
     * Blocks startSearchBluetooth between the firmware-update start and end broadcasts.
     */
    private boolean isupdata = false; // 是否固件升级中
    /**
     * Last row id in SnoreDetailsDB taken when a sync starts, before new rows arrive. At the end
     * of the sync it selects the first minute to rebuild. While it is -1, the rebuild starts from
     * id 0.
     */
    int liastid = -1;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.i("devtag", "蓝牙同步数据服务启动");
        // The receiver is registered before message 1 runs, so adapter-state changes caused by the
        // loop's recovery step are seen.
        registerBoradcastReceiver();
        // Starts the 18-second connection watchdog loop of message 1.
        mHandler.sendEmptyMessage(1);
        mBluetoothGatt = null;
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        // Start intents go to the same receiver as broadcasts, so startService with one of its
        // actions acts like sending it. This also reaches the two actions that the filter does not
        // list. A null intent on a system restart is skipped.
        if (intent != null) {
            mBroadcastReceiver.onReceive(mContext, intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG1, Thread.currentThread().getName() + "    mHandler" + msg.what);
            switch (msg.what) {
                case 0:// 同步防卡死监测:每4s检测同步是否中断
                    Log.i(TAG, "同步防卡死启动  iskasi" + iskasi + " isSync" + isSync);
                    // While syncing, drops any other queued tick so only the one scheduled below
                    // stays pending.
                    if (isSync) {
                        mHandler.removeMessages(0);
                    }
                    // Trace: message 24 clears iskasi and sends 0. The first tick finds iskasi
                    // false, reschedules and sets it. A 0x24 packet within 4 s clears it again. If
                    // none arrives, the next tick sees both flags set and resets the sync.
                    if (iskasi && isSync) {
                        isSync = false;
                        iskasi = false;
                        isnext = true;
                        // Feeds a synthetic end-of-section packet with byte 3 equal to 0x08 back
                        // through broadcastUpdate. When connected, that path writes CMD_NEW_SYNC
                        // and returns, so the device is asked to continue.
                        broadcastUpdate(new byte[]{(byte) 0xa0, (byte) 0x24,
                                (byte) 0x03, (byte) 0x08});
                        Log.i(TAG, "检测到同步5s卡死重置同步状态");
                    }
                    // The tick keeps rescheduling itself every 4 s even after the sync ends. Only
                    // the removeMessages calls in the 0x24 paths and in this case change the
                    // pending tick.
                    mHandler.sendEmptyMessageDelayed(0, 4000);
                    iskasi = true;

                    break;
                case 1:// 获取手机蓝牙打开状态
                    // Reschedules itself first, so the 18-second loop continues even when a check
                    // below breaks out early. It stops only where message 1 is removed: the stop
                    // and firmware-start broadcasts, onDestroy and a successful service discovery.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 1000 * 18);
                    if (TextUtils.isEmpty(mAddress)) {// 获取设备地址
                        mAddress = SharedPreferencesUtils
                                .getBindDeviceAddress(mContext);
                        if (TextUtils.isEmpty(mAddress)) {
                            break;// 未绑定设备时不启动连接
                        }
                    }
                    if (senBlueStatus()) {
                        // 没有gatt对象但状态仍为已连接时,先关闭蓝牙，然后再打开
                        if (mBluetoothGatt == null
                                && mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                            if (mBluetoothAdapter == null) {
                                mBluetoothAdapter = BluetoothAdapter
                                        .getDefaultAdapter();
                            }
                            isOpenBlutooth = true;
                            mBluetoothAdapter.disable();
                        }
                        // 如果没有建立连接对象就启动连接
                        if (mBluetoothGatt == null) {
                            mHandler.removeMessages(15);
                            mHandler.sendEmptyMessage(15);
                            break;
                        } else if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {// 已经有连接对象了，但是已经断开了重新连接
                            mHandler.removeMessages(15);
                            mHandler.sendEmptyMessage(15);
                        }
                    }
                    break;
                case 2:
                    Dialog dialog = new AlertDialog.Builder(mContext).create();
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                    break;
                case 3:
                    writeRXCharacteristic(Constants.Cmd.CMD_CLEAR);// 清空设备数据
                    break;
                case 15:// 开始蓝牙扫描
                    // Scans only when there is neither a link nor a GATT object. Callers remove
                    // queued 15s first, so repeated requests do not pile up.
                    if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED && mBluetoothGatt == null)
                        startSearchBluetooth();
                    break;
                case 16: // 设置 敏感度-强度
                    // The constant array is taken by reference, so bytes 4 to 6 are written into
                    // CMD_SNORSENSITIVITY itself and stay there between sends.
                    byte sendRxData[] = Constants.Cmd.CMD_SNORSENSITIVITY;
                    DeviceModle modle = Dev_Utils
                            .getDeviceModleValue(mContext);
                    int sensitivityValue = modle.getSensitivityValue();// 敏感度
                    // Only the low 8 bits are sent, so a value of 300 would go out as 44.
                    sendRxData[4] = (byte) (sensitivityValue & 0xff);

                    int loudsnoreValue = modle.getIntensityValue();// 强度
                    sendRxData[5] = (byte) (loudsnoreValue & 0xff);

                    int delaytimes = modle.getDelayTimes() == -1 ? 0 : modle.getDelayTimesValue();// 延时, -1 (off) sends 0
                    sendRxData[6] = (byte) (delaytimes & 0xff);
                    Log.i(TAG, "设置 sen:" + sendRxData[4] + " in" + sendRxData[5]
                            + " delaytimes:" + sendRxData[6]);
                    writeRXCharacteristic(sendRxData);
                    break;
                case 12:// 确认设备连接有没有断开
                    writeRXCharacteristic(Constants.Cmd.CMD_CONN_CHECK);
                    break;
                case 6:// 周期查询设备电量,同步中不查询

                    if (!isSync) {
                        // The poll message is rescheduled even when the query is skipped during a
                        // sync. Removing first keeps a single pending poll, so the period stays
                        // 300 000 ms.
                        writeRXCharacteristic(Constants.Cmd.CMD_POWER);
                    }
                    mHandler.removeMessages(6);
                    mHandler.sendEmptyMessageDelayed(6, 1000 * 60 * 5);// 五分钟周期查询电量
                    break;
                case 13:// 查询设备硬件信息
                    writeRXCharacteristic(Constants.Cmd.CMD_DEVICEINFO_QUERY);
                    break;
                case 14:// 查询设备出厂信息
                    writeRXCharacteristic(Constants.Cmd.CMD_PRODUCT_QUERY);
                    break;

                case 20:
                    // Like message 16, this fills bytes 4 to 9 of the shared constant array in
                    // place.
                    byte[] value = Constants.Cmd.CMD_TIME;
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    int y = calendar.get(Calendar.YEAR) % 2000;
                    // Each field's decimal digits are reparsed as hex, which gives BCD. Hour 13
                    // becomes "13" and then 0x13, and minute 45 becomes 0x45. The largest value,
                    // 59, becomes 0x59 (89), so it fits a signed byte.
                    value[4] = Byte.valueOf(y + "", 16);
                    int m = calendar.get(Calendar.MONTH) + 1;
                    value[5] = Byte.valueOf(m + "", 16);
                    int d = calendar.get(Calendar.DATE);
                    value[6] = Byte.valueOf(d + "", 16);
                    int h = calendar.get(Calendar.HOUR_OF_DAY);
                    value[7] = Byte.valueOf(h + "", 16);
                    int mi = calendar.get(Calendar.MINUTE);
                    value[8] = Byte.valueOf(mi + "", 16);
                    int s = calendar.get(Calendar.SECOND);
                    value[9] = Byte.valueOf(s + "", 16);

                    writeRXCharacteristic(value);// 设置设备时间
                    break;
                case 26:// 同步完成后断开连接
                    // Scheduled 60 s after a finished sync. The disconnect callback removes it
                    // when the link drops first.
                    mHandler.removeMessages(26);
                    writeRXCharacteristic(Constants.Cmd.CMD_DISCONNERION);
                    break;
                case 11:
                    writeRXCharacteristic(Constants.Cmd.CMD_FW_UP);
                    break;
                case 24:// 同步详情表
                    // Starts only when no sync is running and the link is up. This makes repeated
                    // 24s from broadcasts and from the factory-info reply harmless.
                    if (!isSync && isConnDevice()) {
                        writeRXCharacteristic(Constants.Cmd.CMD_NEW_SYNC);

                        if (sddb == null) {
                            sddb = new SnoreDetailsDB(mContext);
                        }
                        // Taken before CMD_NEW_SYNC produces new rows, so the end-of-sync rebuild
                        // covers only this sync's rows onward.
                        liastid = sddb.getLastId();
                        isSync = true;
                        iskasi = false;
                        // Starts the stall watchdog with iskasi cleared, so the first tick never
                        // resets the sync.
                        mHandler.sendEmptyMessage(0);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 注册广播接收器
     */
    public void registerBoradcastReceiver() {
        // Only actions listed here arrive as broadcasts. The stopsearch and remove.device cases in
        // the receiver are reached only through onStartCommand.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// 程序监听系统蓝牙是否打开
        myIntentFilter.addAction("snorecirclebroadcase.action.search.device");// 开始扫描设备
        myIntentFilter.addAction("snorecirclebroadcase.stop.device");// 停止设备服务
        myIntentFilter.addAction("snorecirclebroadcase.conn.device");// 设备激活时连接
        myIntentFilter
                .addAction("snorecirclebroadcase.conn.auto.device");// 客户端自动连接
        myIntentFilter.addAction("snorecirclebroadcase.disconnection");// 切断与设备的连接

        myIntentFilter
                .addAction("snorecirclebroadcase.conn.time.auto.device");
        myIntentFilter.addAction("snorecirclebroadcase.data");

        myIntentFilter.addAction("snorecirclebroadcase.set.model");// 配置推送敏感度等等
        myIntentFilter.addAction("snorecirclebroadcase.fwupdata.start");
        myIntentFilter.addAction("snorecirclebroadcase.fwupdata.end");

        myIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        myIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);


        // Registered on the service context and unregistered in onDestroy.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                        Log.i(TAG, "本次搜索开始");
                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        Log.i(TAG, "本次搜索完成");
                        break;
                    case BluetoothAdapter.ACTION_STATE_CHANGED:// 蓝牙的状态改变
                        final int blueToothStatuse = intent.getIntExtra(
                                BluetoothAdapter.EXTRA_STATE,
                                -1);
                        // The turned-on state broadcasts conn.auto.device, which this same
                        // receiver handles by scanning or by scheduling a sync.
                        if (blueToothStatuse == BluetoothAdapter.STATE_ON) {
                            // 蓝牙打开成功
                            sendBroadcast(new Intent(
                                    "snorecirclebroadcase.conn.auto.device"));
                        } else if (blueToothStatuse == BluetoothAdapter.STATE_OFF) {
                            if (isOpenBlutooth && mBluetoothAdapter != null) {
                                // Only the recovery's own switch-off is undone, once.
                                isOpenBlutooth = false;
                                mBluetoothAdapter.enable();
                            }
                        } else {
                            // Intermediate states, turning on or off, mark the link as down so
                            // later checks do not trust an old connected state.
                            mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                        }
                        break;
                    case "snorecirclebroadcase.action.search.device":// 开始扫描设备
                        // Clears the in-progress flag so an explicit search is not blocked.
                        // startSearchBluetooth stops any running scan before it starts a new one.
                        isScaning = false;
                        startSearchBluetooth();
                        break;
                    case "snorecirclebroadcase.action.stopsearch.device":// 停止扫描设备
                        stopSearchBluetooth();
                        break;
                    case "snorecirclebroadcase.conn.device":// 开始连接指定设备
                        // The address comes from the "obj" extra and replaces the saved one for
                        // this scan. isclear makes the first connection check clear the device's
                        // stored data.
                        mAddress = intent.getStringExtra("obj");
                        isclear = true;
                        startSearchBluetooth();
                        break;
                    case "snorecirclebroadcase.conn.auto.device":// 自动连接用户的设备
                        // When a link or connection already exists, a sync is scheduled 1.5 s
                        // later instead. Message 24 checks the link again.
                        if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
                            startSearchBluetooth();
                        } else {
                            mHandler.sendEmptyMessageDelayed(24, 1500);
                        }
                        break;
                    case "snorecirclebroadcase.disconnection":// 断开设备
                        disconDevice();
                        break;
                    case "snorecirclebroadcase.fwupdata.start":// 开始固件升级
                        // Stops the watchdog loop, drops the link and the address, and stops
                        // scanning. isupdata then blocks new scans until the end broadcast, which
                        // sends conn.auto.device to reconnect.
                        mHandler.removeMessages(1);
                        isupdata = true;
                        disconDevice();
                        stopSearchBluetooth();
                        break;
                    case "snorecirclebroadcase.fwupdata.end":// 结束固件升级
                        isupdata = false;
                        sendBroadcast(new Intent(
                                "snorecirclebroadcase.conn.auto.device"));

                        break;
                    case "snorecirclebroadcase.data":// 同步数据
                        // Schedules the sync only when the adapter is on. senBlueStatus also posts
                        // the current connection status as a side effect.
                        if (senBlueStatus()) {
                            mHandler.sendEmptyMessageDelayed(24, 1500);
                        }
                        break;

                    case "snorecirclebroadcase.remove.device":// 移除设备
                        stopSearchBluetooth();
                        disconDevice();
                        break;
                    case "snorecirclebroadcase.stop.device":
                        // Stops the loop and scanning, and close() releases the GATT object and
                        // the adapter reference. The service itself stays running.
                        mHandler.removeMessages(1);
                        stopSearchBluetooth();
                        close();
                        break;
                    case "snorecirclebroadcase.set.model":// 配置完成时设置敏感度
                        // The 1 s delay lets the saved model settle before message 16 reads it.
                        mHandler.sendEmptyMessageDelayed(16, 1000);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * startSearchBluetooth calls resetOfNoBind before an open scan and resetOfBind with the
     * address before a targeted scan. The callback then reports through one of the two overrides
     * below.
     */
    Dev_LeScanCallback mScan = new Dev_LeScanCallback() {
        @Override
        protected void onLeScanAll(BluetoothDevice device) {
            // Every device handed here is posted on EventBus for listeners that list scan results.
            EventBus.getDefault().post(device);
        }

        @Override
        protected void onLeScanABind(BluetoothDevice device, boolean isDfu) {
            // Scanning stops on the first match. A device in DFU mode is not connected: only a
            // message is shown and a name is saved.
            stopSearchBluetooth();
            if (isDfu) {//指定设备为dfu模式
                showText(getString(R.string.dfu));
                SharedPreferencesUtils.saveBluetoothName(mContext, "CYBE");
            } else {
                SharedPreferencesUtils.saveBluetoothName(mContext, "DRASARA");
                // The connection is opened on the handler thread. Checking for a null GATT object
                // again stops a second match from opening another connection.
                mHandler.post(new Runnable() {// 连接扫描到的绑定设备
                    @Override
                    public void run() {
                        System.out.println("开始连接设备：" + device.getAddress());
                        if (mBluetoothGatt == null) {
                            startConnectBuletooth(device);
                        }
                    }
                });
            }

        }
    };
    /**
     * Scan timeout posted SCANTIME after each scan start. It stops the scan and posts a string
     * event so listeners know scanning ended.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            stopSearchBluetooth();
            EventBus.getDefault().post("snorecircleresult.device.stop");
        }
    };


    /**
     * Bound device address. Null or empty means the next scan reads it from preferences. If it is
     * still empty after that, the scan is an open search.
     */
    private String mAddress;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Non-null while a connection attempt or link exists. Scan and connect paths check it first,
     * and close() and disconDevice null it.
     */
    private BluetoothGatt mBluetoothGatt; // 连接到设备
    /**
     * This is static so isConnDevice can be read without a service instance. Disconnected is also
     * what close() and failed checks write.
     */
    private static int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;//默认设备是关闭的
    /**
     * Formats the receive time stored on the sync start and end marker rows.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Every received packet's hex text is appended here with a "--" separator.
     */
    String str = "";
    byte[] datas = null;
    long startindex = 0L;

    private synchronized void stopService() {
        // Called from senBlueStatus when the phone lacks BLE.
        stopSearchBluetooth();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    private synchronized void disconDevice() {
        // Clearing the address makes the next scan read the bound address from preferences again.
        mAddress = null;
        if (mBluetoothGatt != null) {
            // Called while the GATT object is still set, so the connection-status event it posts
            // reflects the link before it drops.
            senBlueStatus();
            mBluetoothGatt.disconnect();
            // Dropping the reference lets messages 1 and 15 start a fresh scan on their next run.
            mBluetoothGatt = null;
        }
    }

    /**
     * 检查手机的蓝牙模块是否打开，并是否支持ble模块
     */
    public synchronized boolean senBlueStatus() {
        // Returns true only when the phone has BLE, an adapter exists and it is on. Every call
        // also posts a connected or disconnected string event, and a missing GATT object posts
        // disconnected first.
        Log.i(TAG1, Thread.currentThread().getName() + "senBlueStatus");
        boolean isbluetoothAdapter = false;
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {// 用于确定此设备是否支持 BLE
            Toast.makeText(this, getString(R.string.nosurp),
                    Toast.LENGTH_SHORT).show();
            stopService();
            isbluetoothAdapter = false;
        } else {
            // 初始化蓝牙适配器
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothAdapter
                        .getDefaultAdapter();
            }
            if (mBluetoothAdapter == null) {
                Log.i(TAG, "mBluetoothAdapter=" + mBluetoothAdapter);
                EventBus.getDefault().post(Constants.EventBus.BLUETOOTHERROR);
                isbluetoothAdapter = false;
            } else {
                if (mBluetoothGatt == null) {
                    EventBus.getDefault().post(
                            "snorecircledisconnectiondevice");
                }
                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    if (mConnectionState == BluetoothProfile.STATE_CONNECTED
                            && mBluetoothGatt != null) {
                        EventBus.getDefault().post(
                                "snorecircleconnectiondevice");
                    } else {
                        EventBus.getDefault().post(
                                "snorecircledisconnectiondevice");
                    }
                    isbluetoothAdapter = true;
                } else if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_ON) {
                    EventBus.getDefault().post(Constants.EventBus.BLUETOOTHERROR);
                    sendBroadcast(new Intent(
                            "snorecirclerequest.open.bluetooth"));

                } else {

                    isbluetoothAdapter = false;
                }
            }
        }
        return isbluetoothAdapter;
    }

    /**
     * 延时1秒后开始搜索设备
     */
    private synchronized void startSearchBluetooth() {
        // Checks run twice, now and again after the 1 s delay, because a connection or another
        // scan may start in between.
        if (isupdata || isScaning) {
            return;
        }
        if (!senBlueStatus()) {
            return;
        }
        stopSearchBluetooth();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.i(TAG1, Thread.currentThread().getName()
                        + " startSearchBluetooth");
                if (isupdata || isScaning) {
                    return;
                }
                if (mBluetoothGatt != null || !senBlueStatus()) {
                    return;
                }
                if (TextUtils.isEmpty(mAddress)) {// 获取设备地址
                    mAddress = SharedPreferencesUtils
                            .getBindDeviceAddress(mContext);
                }
                // No bound address: open scan, and each result goes to onLeScanAll.
                if (TextUtils.isEmpty(mAddress) && mBluetoothGatt == null) {// 如果地址为空进入初次连接创建
                    Log.i(TAG, "开始扫描设备");
                    mScan.resetOfNoBind();
                    mBluetoothAdapter.startLeScan(mScan);//使用旧版BLE扫描接口
                    isScaning = true;
                    mHandler.removeCallbacks(run);
                    mHandler.postDelayed(run, SCANTIME);
                } else if (BluetoothAdapter.checkBluetoothAddress(mAddress)
                        && mBluetoothGatt == null) {// 已经绑定成功
                    Log.i(TAG, "开始查找绑定设备1111" + mAddress);
                    mScan.resetOfBind(mAddress);
                    mBluetoothAdapter.startLeScan(mScan);
                    isScaning = true;
                    mHandler.removeCallbacks(run);
                    mHandler.postDelayed(run, SCANTIME);
                } else {
                    // Clearing the invalid address makes the next attempt read preferences again
                    // instead of failing on the same value.
                    mAddress = null;
                    Log.i(TAG, mAddress + "不是有效地址 终止搜索");
                }
            }
        }, 1000);
    }

    /**
     * 停止蓝牙的搜索
     */
    private void stopSearchBluetooth() {
        Log.i(TAG1, Thread.currentThread().getName() + "stopSearchBluetooth");
        // The flag is cleared even when the adapter is null, so a later scan is not blocked.
        isScaning = false;
        if (mBluetoothAdapter != null && mScan != null) {
            mBluetoothAdapter.stopLeScan(mScan);
            Log.i(TAG, "蓝牙停止搜索");
        }
    }

    /***
     * 连接指定的设备
     *
     * @param device
     */
    private synchronized void startConnectBuletooth(final BluetoothDevice device) {
        Log.i(TAG1, Thread.currentThread().getName() + "---startConnectBuletooth");
        System.out.println("----------------------------------------");
        // autoConnect is true, so the stack waits for the device and connects when it appears
        // rather than making one timed attempt. The callbacks below run on a Binder thread.
        mBluetoothGatt = device.connectGatt(mContext, true, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                                int newState) {
                // Stored as reported, for example STATE_CONNECTED (2) or STATE_DISCONNECTED (0),
                // and read by isConnDevice and every state check.
                mConnectionState = newState;
                Log.i(TAG, "mConnectionState= " + mConnectionState + " bc:" + status);
                Log.i(TAG, "mBluetoothGatt= " + mBluetoothGatt);
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // After each new connection, the first data packet is checked for duplicates
                    // against the database rather than the in-memory list.
                    isstartsync = true;
                    if (mBluetoothGatt != null) {
                        // Service discovery is delayed 500 ms and run on the handler thread,
                        // checking again that the GATT object still exists.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (mBluetoothGatt != null) {
                                    mBluetoothGatt.discoverServices();
                                }
                            }
                        }, 500);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    System.out.println("连接断开了");
                    // close() also nulls the adapter reference. The scan in message 15 then gets
                    // it again through senBlueStatus.
                    close();
                    mHandler.removeMessages(15);
                    mHandler.sendEmptyMessage(15);
                    mHandler.removeMessages(26);
                    // This receiver handles the broadcast by calling disconDevice, which clears
                    // mAddress, and message 1 restarts the watchdog loop.
                    sendBroadcast(new Intent(
                            "snorecirclebroadcase.disconnection"));
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Notifications are enabled 500 ms after discovery, on the handler thread.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableTXNotification();
                        }
                    }, 500);
                    Log.i(TAG, mBluetoothGatt + " 连接成功: " + status + "--"
                            + mAddress);
                    // The watchdog loop stops while the link is up and restarts on disconnect.
                    mHandler.removeMessages(1);
                    EventBus.getDefault().post(
                            "snorecircleconnectiondevice");
                    sendBroadcast(new Intent(
                            "snorecircleconnection.success"));
                    // The connection check at 1 s starts the reply chain. The power query at 3 s
                    // is a fallback that the connection-check reply cancels and replaces.
                    mHandler.sendEmptyMessageDelayed(12, 1000);
                    // 3S后开始查询电量
                    mHandler.sendEmptyMessageDelayed(6, 1000 * 3);
                } else {
                    Log.w(TAG, "onServicesDiscovered received: " + status);
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt,
                                             BluetoothGattCharacteristic characteristic, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Reads and notifications both go to broadcastUpdate on the callback thread.
                    broadcastUpdate(characteristic.getValue());
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt,
                                                BluetoothGattCharacteristic characteristic) {
                broadcastUpdate(characteristic.getValue());
            }

        });
        // connectGatt can return null. The scan is then retried 1 s later through message 15,
        // which requires the GATT object to be null.
        if (mBluetoothGatt == null) {
            Log.e(TAG, "设备连接异常重新连接");
            mHandler.sendEmptyMessageDelayed(15, 1000);
        }
    }

    /**
     * Enable Notification
     */
    public void enableTXNotification() {
        // Both steps are needed. setCharacteristicNotification only routes callbacks locally, and
        // writing ENABLE_NOTIFICATION_VALUE to the CCCD asks the device to send. If the service or
        // characteristic is missing, nothing happens.
        if (mBluetoothGatt != null) {
            BluetoothGattService RxService = mBluetoothGatt
                    .getService(Constants.Uuid.RX_SERVICE_UUID);
            if (RxService != null) {
                BluetoothGattCharacteristic TxChar = RxService
                        .getCharacteristic(Constants.Uuid.TX_CHAR_UUID);
                if (TxChar != null) {
                    mBluetoothGatt.setCharacteristicNotification(TxChar, true);
                    BluetoothGattDescriptor descriptor = TxChar
                            .getDescriptor(Constants.Uuid.CCCD);
                    descriptor
                            .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    public void writeRXCharacteristic(byte[] data) {
        BluetoothGattService RxService = null;
        if (mBluetoothGatt != null) {
            // Looks up the service on every write, so a link whose services are not yet discovered
            // reaches the null branch below.
            RxService = mBluetoothGatt.getService(Constants.Uuid.RX_SERVICE_UUID);
            StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                stringBuilder.append(String.format("%02X", byteChar));
            }
            System.out.println("下发：" + stringBuilder.toString() + mBluetoothGatt);
            if (mBluetoothGatt == null) {
                close();
                return;
            }
            // A missing service or write characteristic closes the whole connection. The GATT
            // object and adapter are nulled, and the next watchdog tick rescans.
            if (RxService == null) {
                close();
                return;
            }
            BluetoothGattCharacteristic RxChar = RxService
                    .getCharacteristic(Constants.Uuid.RX_CHAR_UUID);
            if (RxChar == null) {
                close();
                return;
            }

            RxChar.setValue(data);
            // Android allows one GATT operation at a time, so this returns false while another is
            // pending. The result is only logged and not retried.
            boolean status = mBluetoothGatt.writeCharacteristic(RxChar);
            Log.d(TAG, "write TXchar - status=" + status);
        } else {
            Log.e(TAG, "下发失败检测到mBluetoothGatt=null");
        }

    }

    /**
     * The sync log file stream is opened lazily once per service lifetime and closed in onDestroy.
     */
    private FileOutputStream fouts;

    @SuppressLint("SimpleDateFormat")
    private void initFileLog() {
        try {
            // Spaces replace the colons of the time part, so the timestamp can be used as a file
            // name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH mm ss");
            String path = FileUtils.getSyncLogPath();
            File log = new File(path);
            if (!log.exists()) {
                log.mkdirs();
            }
            File f = new File(log, sdf.format(new Date()) + ".txt");

            if (!f.exists()) {
                f.createNewFile();
            }
            // On any failure fouts stays null, so printLog tries to open the file again on its
            // next call.
            fouts = new FileOutputStream(f);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printLog(String str) {
        try {
            // Opens lazily, and each write is flushed immediately so the log survives the process
            // being killed.
            if (fouts == null) {
                initFileLog();
            }
            if (fouts == null) {
                return;
            }
            fouts.write(str.getBytes());
            fouts.flush();
        } catch (IOException e) {
            System.out.println("输出日志错误");
        }
    }

    boolean isfirst;
    boolean isnext;// 是否结束
    SnoreDetailsDB sddb;

    private void broadcastUpdate(final byte[] data) {
        // data[1] selects the reply type and data[2] its status or sub-type. Each branch schedules
        // the next Handler message, which keeps the command chain moving.
        if (data == null || data.length <= 0) {
            return;
        }
        final StringBuilder stringBuilder = new StringBuilder(data.length);
        for (byte byteChar : data) {
            stringBuilder.append(String.format("%02X", byteChar));
        }
        // Hex text in upper case, two digits per byte, so bytes 0xA4 0x17 become "A417". It is
        // also the key used by isExist.
        final String cmd = stringBuilder.toString();
        str = str + cmd + "--";
        Log.i(TAG, cmd);
        printLog(cmd + "--");
        if (data[1] == (byte) 0x17) {// 电量查询
            // Unsigned battery byte, so 0x64 is stored as 100.
            int power = data[4] & 0xff;
            Log.i(TAG, power + "电池");
            SharedPreferencesUtils.saveBluetoothPower(mContext,
                    power);
            EventBus.getDefault()
                    .post(new EventBusPostPower(power));
            sendBroadcast(new Intent(
                    "snorecirclebroadcase.power"));

            // 查询设备硬件信息
            mHandler.removeMessages(13);
            // Continues the chain: hardware info now and settings after 1 s.
            mHandler.sendEmptyMessage(13);
            mHandler.sendEmptyMessageDelayed(16, 1000);
        } else if (data[1] == (byte) 0x13) {// 设备硬件信息返回
            System.out.println("设备信息:" + cmd);
            // a413010102011703070502020202
            // a4 13 0101 02 0103 070502
            // 020202

            int fwStart = 4;// 固件版本
            int fwLength = 2;
            String[] datastr1 = ByteDataConvertUtil
                    .to16String(data, fwStart, fwLength).split("");
            String str = "";
            for (int i = 0; i < datastr1.length; i++) {
                str += datastr1[i] + ".";
            }
            if (str.length() > 0)
                str = str.substring(0, str.length() - 1);

            int hwStart = 6;// 硬件版本
            int hwLength = 2;
            String hwversions = "";
            String[] datastr2 = ByteDataConvertUtil
                    .to16String(data, hwStart, hwLength).split("");
            for (int i = 0; i < datastr2.length; i++) {
                hwversions += datastr2[i] + ".";
            }
            if (hwversions.length() > 0)
                hwversions = hwversions.substring(0,
                        hwversions.length() - 1);

            int sidStart = 8;// sid
            int sidLength = 8;

            String devid = ByteDataConvertUtil.to16String(data, sidStart,
                    sidLength);

            Deviceinfor dev = new Deviceinfor();
            dev.setFwversion(str);
            dev.setHwversions(hwversions);
            dev.setDevice_id(devid);
            SharedPreferencesUtils.saveDeviceInfor(mContext,
                    dev);
            // 设备信息保存完毕
            mHandler.removeMessages(16);
            // Settings are sent after 10 ms and time after 1 s, and the saved info is posted to
            // the server at once.
            mHandler.sendEmptyMessageDelayed(16, 10);// 设置敏感度
            mHandler.sendEmptyMessageDelayed(20, 1000);// 设置时间
            updataDevice();
        } else if (data[1] == (byte) 0x24) {// 鼾声详情数据
            // Any detail packet proves the sync is still moving, so the stall flag is cleared.
            iskasi = false;
            if (data[2] == (byte) 0x01) {
                if (sddb == null) {
                    sddb = new SnoreDetailsDB(mContext);
                }
                EventBus.getDefault().post("autosyncdatastart");
                // proId and deviceId come from preferences only when unset, so a value from the
                // server reply in setData is kept.
                if (proId <= 0) {
                    Deviceinfor deviceInfor = SharedPreferencesUtils.getDeviceInfor(mContext);
                    proId = deviceInfor.getProId();
                    deviceId = deviceInfor.getDevice_id();
                }
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = SharedPreferencesUtils
                            .getDeviceInfor(mContext).getDevice_id();
                }

                // Restarts the watchdog, so a full 4 s passes before the first stall check.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);
                if (data.length >= 0) {
                    SnoreDetails sd = new SnoreDetails();
                    // Marker row for the start of a sync, with stopLevel -2 and the two-byte value
                    // at offset 4 as its source.
                    sd.setStopLevel(-2);
                    int min = ByteDataConvertUtil.BinToInt(data, 4, 2);
                    sd.setSource(min);
                    sd.setUpflag(0);
                    sd.setCmdstr(cmd);
                    sd.setUserid((int) CurrentApp.user.getId());
                    sd.setClientype(1);
                    sd.setUpflag(0);
                    sd.setProid(proId);
                    sd.setDeviceid(deviceId);
                    sd.setDatadate(sdf.format(new Date()));
                    sddb.saveSnoreDatetail(sd);

                    Log.i(TAG, data[4] + "");

                }

            } else if (data[2] == (byte) 0x03) {// 进入第三个包,同步详情表完成 ,插入完成后直接开始同步分钟表
                if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {// 如果是连接状态
                    // While connected, 0x08 and 0x09 ask the device for more data and return
                    // before the finishing steps. The synthetic 0x08 from the stall watchdog and
                    // 0x09 from an incomplete packet land here. Other values, or any end packet
                    // while disconnected, finish the sync below.
                    if (data[3] == (byte) 0x8) {
                        writeRXCharacteristic(Constants.Cmd.CMD_NEW_SYNC);
                        return;
                    } else if (data[3] == (byte) 0x09) {// 结束标记
                        writeRXCharacteristic(Constants.Cmd.CMD_NEW_SYNC);
                        return;
                    }
                    mHandler.removeMessages(0);
                    // Only a sync finished while connected schedules the disconnect 60 s later.
                    mHandler.sendEmptyMessageDelayed(26, 1000 * 60);// 一分钟后断开连接
                }

                isSync = false;
                SharedPreferencesUtils.saveLastSyncData(mContext);

                sendBroadcast(new Intent(
                        "snorecirclebroadcase.data.end"));

                EventBus.getDefault().post("snorecircledata_complete");
                Log.i(TAG, "详情表数据插入完毕 开始插入分钟表");
                if (sddb == null) {
                    sddb = new SnoreDetailsDB(mContext);
                }
                SnoreMinuteDB minuteDB = new SnoreMinuteDB(mContext);
                int fristid = 0;// 第一个ID
                // With liastid -1, fristid stays 0 and the minute list is built from id 0 onward.
                if (liastid != -1) {
                    fristid = sddb.getLastMinuteId(liastid);
                }
                Log.i(TAG, "上次同部数据最后ID:" + liastid + " 本次应该从" + fristid
                        + " 开始");
                minuteDB.deleteLastMinute();
                List<SnoreMinute> list = sddb.getSnoreMinuteList(fristid);
                // When the list is null, no minute rows are saved and no upload is started, but
                // the end marker row is still written.
                if (list != null) {
                    // 调用算法
                    SleepAlgorithm sleepfalg = new SleepAlgorithm();
                    list = sleepfalg
                            .sleepAlgorithm(list);
                    minuteDB.saveSnoreMinuteList(list);
                    updateDetails();
                }

                // 插入固定数据，用于记录同步蓝牙
                SnoreDetails sd = new SnoreDetails();
                sd.setStopLevel(-2);
                sd.setUpflag(0);
                sd.setCmdstr(cmd);
                sd.setSource(0xFFFF);// 固定写入该数值，标记为同步结束记录
                sd.setUserid((int) CurrentApp.user.getId());
                sd.setClientype(1);
                sd.setUpflag(0);
                sd.setProid(proId);
                sd.setDeviceid(deviceId);
                sd.setDatadate(sdf.format(new Date()));
                sddb.saveSnoreDatetail(sd);
                Log.i(TAG, "分钟表插入完毕 ");

            } else if (data[2] == (byte) 0x02) {// 数据包

                // 不是重复数据时解析并插入数据库
                isSync = true;// 只要出现就代表同步没停止
                // Duplicates are dropped. Non-duplicates are stored only when byte 8 is 161 (0xA1,
                // sleep data) or 160 (0xA0, non-sleep data). Other values are still added to the
                // duplicate window.
                if (!isExist(cmd)) {
                    if ((data[8] & 0xff) == 161) {// 睡眠数据
                        saveSnore(cmd, data, true);
                        return;
                    }
                    if ((data[8] & 0xff) == 160) {// 非睡眠数据
                        saveSnore(cmd, data, false);
                        return;
                    }
                }
            } else if (data[2] == (byte) 0x04) {// 未及同步完成（意思是未插入完成）
                // The synthetic 0x09 end packet then asks for more data while connected, or
                // finishes the sync when not. A later data packet sets isSync again.
                isSync = false;// 同步结束
                isnext = true;// 等待继续同步
                byte[] endPacket = {(byte) 0xa0, 0x24, 0x03, 0x09};
                broadcastUpdate(endPacket);
            }
        } else if (data[1] == (byte) 0x25) {// 清空设备所有检测数据反馈成功
            if (data[2] == 0) {
                Log.i(TAG, "清空了止鼾器所有数据");
            }
            // After a clear, the chain continues with the power query 10 ms later.
            mHandler.sendEmptyMessageDelayed(6, 10);
        } else if (data[1] == (byte) 0x12) {// 连接指令监测
            Log.i(TAG, "蓝牙连接确认成功！！！");
            // Cancels the fallback power query from service discovery, because this branch
            // schedules its own.
            mHandler.removeMessages(6);
            if (data[2] == 0) {
                Log.i(TAG, "蓝牙连接确认成功");
            } else if (data[2] == 1) {
                Log.i(TAG, "蓝牙连接确认失败");
                // A failed check marks the link down and drops the GATT object, but the
                // clear-or-query step below still runs.
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                disconDevice();
            }
            if (isclear) {
                mHandler.sendEmptyMessageDelayed(3, 10);// 执行清除命令
                Log.i(TAG, "执行清除密令");
                isclear = false;
            } else {
                mHandler.sendEmptyMessageDelayed(6, 10); // 查询电量
                mHandler.sendEmptyMessageDelayed(13, 1000); // 获取硬件信息
            }
        } else if (data[1] == (byte) 0x11) {// 固件升级反馈
            if (data[2] == 0) {
                Log.i(TAG, "固件准备升级成功");

            } else if (data[2] == 1) {
                Log.i(TAG, "电量过低,失败，电量低于20%时无法升级，返回电量过低");
            } else {
                Log.i(TAG, "固件升级未知错误data[2]" + data[2]);
            }
        } else if (data[1] == (byte) 0x14) {// 出厂时间查询
            if (data[2] == 0) {// 查询成功
                try {
                    String product = product(data);
                    SharedPreferencesUtils.saveDeviceInforofDate(mContext,
                            product);
                    // Concatenates bytes 3 and 4 as signed decimals: 0 and 3 give "03", which is
                    // 3. Any parse exception is swallowed.
                    String productStr = data[3] + "" + data[4] + "";
                    int productformativeDate = (Integer.valueOf(productStr) & 0xff);
                    SharedPreferencesUtils.saveProductInfor(mContext,
                            productformativeDate + "");
                    Log.i(TAG, "设备信息厂商信息" + productformativeDate);
                } catch (Exception e) {
                }
            }
            // Whatever the query status, the sync starts next. Message 24 refuses it if a sync is
            // already running.
            mHandler.sendEmptyMessageDelayed(24, 0); // 开始同步详情数据

        } else if (data[1] == (byte) 0x16) {// 设置检测参数回馈
            if (data[2] == 0) {
                int sen = data[4] & 0xff;
                int in = data[5] & 0xff;
                int delay = data[6] & 0xff;
                Log.i(TAG, "设置完成 是否修改(相同则不修改)   sen:" + sen + " in" + in
                        + " delay" + delay);
            }
            // Replaces the time write queued 1 s after the hardware-info reply with one 10 ms from
            // now. The factory query follows after 1 s.
            mHandler.removeMessages(20);
            mHandler.sendEmptyMessageDelayed(20, 10);
            mHandler.sendEmptyMessageDelayed(14, 1000);

        } else if (data[1] == (byte) 0x18) {// 设置时间反馈
            if (data[2] == 0) {
                Log.i(TAG, "时间设置成功");
            }
            // Replaces any pending factory query with an immediate one.
            mHandler.removeMessages(14);
            mHandler.sendEmptyMessageDelayed(14, 0);

        }

    }

    /**
     * Stays -1 until read from preferences at the start of a sync or set by setData from the
     * server reply. Every row built meanwhile carries the value it has at that moment.
     */
    private int proId = -1;
    private String deviceId;

    /***
     * 生产日期
     *
     * @param data
     * @return
     */
    private String product(byte[] data) {
        String proDate = "2016-10-01";
        // 0 1 2 3 4 5 6 7 8
        // a4 14 0003 07e0 0a 0d
        try {
            // The year is bytes 4 and 5 big-endian, so 0x07 and 0xE0 give 2016.
            // Packets shorter than 8 bytes keep the default date.
            proDate = ((data[4] & 0xff) << 8 | (data[5] & 0xff)) + "-"
                    + (data[6] & 0xff) + "-" + (data[7] & 0xff);
        } catch (Exception e) {
        }
        return proDate;
    }

    @SuppressLint("DefaultLocale")
    private void saveSnore(String cmdstr, byte[] data,
                           boolean isSleepData) {// 数据处理

        // a4580101b4040001000312132714837692556776
        // 46627788889999999988888888970201

        Date date0 = FlyUtil.convertDateByByte(data);// 日期
        SnoreDetails sd = new SnoreDetails();
        sd.setUserid((int) CurrentApp.user.getId());
        int m = FlyUtil.getMinuteByDate(date0);
        // Trace: a packet at 03:00 gives m = 180 and is filed under the previous date, while 23:00
        // gives 1380 and stays on its own date.
        if (m < 720) {// 12点前都记做昨天
            sd.setRecordDate(DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(date0,
                    -1)));
        } else {
            sd.setRecordDate(DateUtil.toDateYYYYMMDD(date0));
        }
        sd.setMinute(m);

        int delay = Dev_Utils.getDeviceModle(mContext)
                .getDelayTimes();
        // A delay of -1 is stored as 0, matching what message 16 sends to the device.
        if (delay == -1) {
            delay = 0;
        }
        sd.setDelayState(delay);

        // 客户端标示
        sd.setClientype(1);
        // 上传标记
        sd.setUpflag(0);
        sd.setProid(proId);
        sd.setCmdstr(cmdstr);
        sd.setDatadate(DateUtil.toDateYYYYMMDDhhmmss(date0));


        // Byte 16 becomes an 8-character binary string, most significant bit first. %02X formats a
        // negative byte unsigned, so 0xFF gives "11111111".
        String strbinary = Integer.toBinaryString(Integer.valueOf(String.format(
                "%02X", data[16]), 16));
        if (strbinary.equals("0")) {
            strbinary = "00000000";
        }
        if (strbinary.length() < 8) {
            // Parsing the binary digits as a decimal number and formatting it with eight zeros
            // pads it: 0x5A gives "1011010", then "01011010".
            strbinary = new DecimalFormat("00000000").format(Integer
                    .valueOf(strbinary));
        }
        Log.i(TAG, data[16] + "-" + strbinary);


        // Bits 5 and 4 form the source: "01011010" takes "01", so the source is 1.
        int source = Integer.valueOf(strbinary.substring(2, 4), 2);
        sd.setSource(source);

        sd.setDeviceid(deviceId);

        if (isSleepData) {// 为睡眠数据则解析睡眠
            sd.setEng(data[14] & 0xff);

            // Bit 6 is the anti-snore state. Bit 7, the first character, is tested below.
            int anitsnoreSta = Integer.valueOf(strbinary.substring(1, 2), 2);
            sd.setAnitsnoreSta(anitsnoreSta);

            // Unsigned level in the range 0 to 255. With the top flag bit set, a level of 0 is
            // stored as 100.
            int stopLevel = HexString(data[12]);
            if (Integer.valueOf(strbinary.substring(0, 1), 2) == 1) {// 标记位为1且级数无效时记为100
                if (stopLevel <= 0) {
                    stopLevel = 100;
                }
            }
            sd.setStopLevel(stopLevel);// 停止级数
            sd.setPeak(data[13] & 0xff);// 峰值
            sd.setRatio(data[15] & 0xff);// 频率

            // Unsigned byte times 3 plus 420, so a byte of 10 gives 450.
            sd.setSound((data[9] & 0xff) * 3 + 420);// 呼吸音
            sd.setPosture(data[10] & 0xff);// 姿势
            sd.setGsensor(data[11] & 0xff);// g值

        } else {// 不是睡眠数据则只存source和鼾声
            sd.setStopLevel(-1);
            sd.setSnore(data[9]); // 鼾声

        }
        if (sddb == null) {
            sddb = new SnoreDetailsDB(mContext);
        }
        sddb.saveSnoreDatetail(sd);

    }

    /**
     * Sliding window holding the hex text of up to 16 accepted packets. The oldest entry is
     * dropped once 16 are held.
     */
    ArrayList<String> cmdlist = new ArrayList<>();

    /**
     * True after each new connection, which makes the next packet be checked against the database.
     */
    boolean isstartsync = true;

    /**
     * 判断指令是否为重复数据
     *
     * @param cmd
     * @return
     */
    private boolean isExist(String cmd) {
        // Database mode runs until the first packet not already stored, then switches to the
        // in-memory window for the rest of the connection. Both modes add non-duplicates to the
        // window.
        boolean isExist = false;
        if (!isstartsync) {
            for (int i = 0; i < cmdlist.size(); i++) {
                // Compares only the first 33 hex characters, that is bytes 0 to 15 plus the high
                // nibble of byte 16.
                if (cmdlist.get(i).substring(0, 33).equals(cmd.substring(0, 33))) {
                    System.out.println("接受到重复数据已经过滤");

                    printLog("重复数据");
                    isExist = true;
                    break;
                }
            }

        } else {// 首次同步数据需要数据库自校
            if (sddb.queryExist(cmd)) {
                isExist = true;
                printLog("重复数据（数据库");
                System.out.println("接受到重复数据已经过滤（数据库）");
            } else {
                isstartsync = false;
            }
        }

        if (!isExist) {
            if (cmdlist.size() >= 16) {
                cmdlist.remove(0);
            }
            cmdlist.add(cmd);
        }

        return isExist;
    }

    /**
     * Returns the byte as an unsigned value, the same as b & 0xff: -1 becomes "FF" and then 255.
     */
    public int HexString(byte b) {
        return Integer.parseInt(
                String.format("%02X", b), 16);
    }

    /**
     * 将整数的低6位转为二进制字符串
     *
     * @param num
     * @return
     */
    @Deprecated
    public String toFullBinaryString(int num) {
        // Writes the low 6 bits, most significant first, so 5 gives "000101" and higher bits are
        // ignored.
        char[] chs = new char[6];
        for (int i = 0; i < 6; i++) {
            chs[5 - i] = (char) (((num >> i) & 1) + '0');
        }
        return new String(chs);
    }

    public synchronized void close() {
        try {
            if (mBluetoothGatt != null) {
                Log.w(TAG, "  mBluetoothGatt closed");
                // The state is reset before the teardown, so isConnDevice reads false even if a
                // later step throws.
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                refreshDeviceCache(mBluetoothGatt);
                // Both reflection calls run inside this try. An exception from either skips the
                // rest of the GATT block and the adapter block, and is swallowed.
                System.out.println(cancelBondProcess(mBluetoothGatt.getDevice()
                        .getClass(), mBluetoothGatt.getDevice())
                        + "++++++++++++++++++++++++");

                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
            if (mBluetoothAdapter != null) {
                stopSearchBluetooth();
                mBluetoothAdapter.cancelDiscovery();
                // Nulling the adapter makes senBlueStatus get the default adapter again on its
                // next call.
                mBluetoothAdapter = null;
            }
        } catch (Exception e) {
        }
        System.gc();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.clearCaches();
        // Removes the watchdog and scan messages before close(), so neither can start a new scan
        // while the service is being destroyed.
        mHandler.removeMessages(1);
        mHandler.removeMessages(15);
        close();
        unregisterReceiver(mBroadcastReceiver);
        System.out.println("后台服务停止");
        try {
            // Flushes and closes the sync log file opened lazily by printLog.
            if (fouts != null) {
                fouts.flush();
                fouts.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 清空蓝牙设备缓存
    private void refreshDeviceCache(BluetoothGatt gatt) {
        try {
            // Calls BluetoothGatt's hidden "refresh" method by reflection to drop cached services.
            // getMethod throws rather than returning null when the method is missing, and the
            // catch absorbs that.
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                refresh.invoke(gatt);
                return;
            }
        } catch (Exception e) {

        }
    }

    public static boolean cancelBondProcess(@SuppressWarnings("rawtypes") Class btClass,
                                            BluetoothDevice device) throws Exception {
        // Looks the method up on the class passed in and invokes it on the device. A missing
        // method or a failed call is thrown to the caller, and close() catches it.
        Method cancelBondMethod = btClass.getMethod("cancelBondProcess");
        Boolean returnValue = (Boolean) cancelBondMethod.invoke(device);
        return returnValue.booleanValue();

    }

    private void updataDevice() {
        HashMap<String, String> params = new HashMap<>();

        // Reads the info that the hardware-info branch has just saved. The server reply comes back
        // through setData.
        Deviceinfor dev = SharedPreferencesUtils.getDeviceInfor(mContext);
        params.put("deviceid", dev.getDevice_id());
        params.put("mac", dev.getMac());
        params.put("hdVersion", dev.getHwversions());
        params.put("fwVersion", dev.getFwversion());
        params.put("deviceType", "1");
        params.put("deviceSerial", dev.getDevice_serial());

        request(Constants.UrlPost.URL_DEV_BIND, device.class, params);

    }

    private void updateDetails() {
        // Hands the upload of the newly saved minute rows to UpLoadService through its action
        // string.
        Intent in = new Intent(mContext, UpLoadService.class);
        in.setAction("snorecircleupload.devicesnoredata");
        startService(in);
    }

    @Override
    public void setData(ResultData data) {
        super.setData(data);
        // Only the device-bind reply is handled, and a recode of 1 means success.
        int code = data.getRecode();
        if (data.getUrl().equals(Constants.UrlPost.URL_DEV_BIND)) {
            if (code != 1) {
                // 提交异常
                Log.w(TAG, "设备信息提交异常:" + code);
                return;
            }
            device d = (device) data.getResult();
            if (d != null) {
                proId = d.getId();
                Log.e(TAG, "proId:" + proId);
                // The server id is written onto the stored detail rows, and proId now carries it
                // into rows saved later.
                new SnoreDetailsDB(mContext).updateProId(proId);
                SharedPreferencesUtils.saveDeviceInforId(mContext, proId);
            }
        }

    }

}
