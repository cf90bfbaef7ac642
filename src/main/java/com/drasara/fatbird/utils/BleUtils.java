/*
 * Checks that the device has Bluetooth LE and an enabled adapter, asking the user to turn
 * Bluetooth on when it is off.
 */
package com.drasara.fatbird.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * 说明：ble 工具类
 */
public class BleUtils {
    /**
     * Returns true only when BLE is supported and the adapter exists and is on; when it is off, it
     * starts the enable request with request code 10 and returns false, so the caller must check
     * again after the result, and the context must then be an Activity for the cast.
     */
    public static boolean startBlue(Context mcontext) {
        if (!mcontext.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(mcontext, "不支持BLE", Toast.LENGTH_SHORT).show();
            return false;
        }
        final BluetoothManager bluetoothManager =
                (BluetoothManager)mcontext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity) mcontext).startActivityForResult(
                    enableBtIntent, 10);
            return false;
        }
        return true;
    }
}
