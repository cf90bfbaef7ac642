/*
 * Filters BLE scan results by two advertised service UUIDs. With no stored address, it reports
 * each matching device once through onLeScanAll. After resetOfBind, it waits for that address and
 * reports it once through onLeScanABind, with isUpdate true when only the upgrade service UUID is
 * seen. resetOfBind must be called again before the bound device can be reported a second time,
 * and resetOfNoBind clears both the address and the seen list.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.drasara.fatbird.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class Dev_LeScanCallback implements BluetoothAdapter.LeScanCallback {
    private String TAG = Dev_LeScanCallback.class.getSimpleName();

    private String mAddress;
    private boolean isScanBindDevice;

    /**
     * Holds addresses already passed to onLeScanAll; only resetOfNoBind clears it.
     */
    private List<String> list = new ArrayList<String>();

    @Override
    public void onLeScan(BluetoothDevice dev, int rssi, byte[] scanRecord) {
        Log.i(TAG, "  " + dev.getAddress());
        String scanningData = "";
        // Prepending each byte reverses the record, so a 128-bit UUID stored low byte first reads
        // in the same order as the dash-free UUID text built below.
        for (byte b : scanRecord) {
            scanningData = String.format("%02X", b) + scanningData;
        }
        String str = scanningData.toUpperCase(Locale.CHINA);
        String uuid = Constants.Uuid.RX_SERVICE_UUID.toString().replaceAll("-", "").toUpperCase(Locale.CHINA);
        String uuiddfu = Constants.Uuid.DFU_RX_SERVICE_UUID.toString().replaceAll("-", "").toUpperCase(Locale.CHINA);

        // A null or empty address means discovery mode, where either UUID qualifies and the list
        // blocks repeat reports of the same address.
        if (TextUtils.isEmpty(mAddress)) {
            if ((str.indexOf(uuid) >= 0 || str.indexOf(uuiddfu) >= 0) && list.indexOf(dev.getAddress().toString()) <= -1) {
                list.add(dev.getAddress());
                Log.i(TAG, "扫描到新设备:" + dev.getAddress());
                onLeScanAll(dev);
            }
        } else if (!isScanBindDevice) { // 重新搜索绑定设备
            // The normal service is tested first, so a record carrying both UUIDs is reported with
            // isUpdate false.
            if (str.indexOf(uuid) >= 0) {
                if (mAddress.equalsIgnoreCase(dev.getAddress())) { //绑定地址相同
                    onLeScanABind(dev, false);
                    isScanBindDevice = true;
                    Log.i(TAG, "搜索到绑定设备:" + mAddress);
                }
            } else if (str.indexOf(uuiddfu) >= 0) { //uudfu_service 中搜索到绑定设备
                if (mAddress.equalsIgnoreCase(dev.getAddress())) {
                    onLeScanABind(dev, true);
                    isScanBindDevice = true;
                    Log.i(TAG, "搜索到绑定设备处于升级模式:" + mAddress);
                }
            }
        }
    }

    public void resetOfNoBind() {
        mAddress = null;
        list.clear();
    }

    public void resetOfBind(String address) {
        mAddress = address;
        isScanBindDevice = false;
    }

    protected abstract void onLeScanAll(BluetoothDevice bluetoothDevice);

    protected abstract void onLeScanABind(BluetoothDevice bluetoothDevice, boolean isUpdate);
}
