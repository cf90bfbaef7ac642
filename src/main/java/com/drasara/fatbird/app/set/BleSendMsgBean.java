/*
 * Holds one queued Bluetooth LE write for BleSendUtil. Its sender thread puts the data bytes into
 * the rxChar characteristic and writes that through gatt. No field is checked, so any of them may
 * be null.
 */
package com.drasara.fatbird.app.set;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class BleSendMsgBean {
	
	private BluetoothGattCharacteristic rxChar;
	private BluetoothGatt gatt;
	
	private byte[] data;

	
	

	

	public BluetoothGattCharacteristic getRxChar() {
		return rxChar;
	}




	public void setRxChar(BluetoothGattCharacteristic rxChar) {
		this.rxChar = rxChar;
	}




	public BluetoothGatt getGatt() {
		return gatt;
	}




	public void setGatt(BluetoothGatt gatt) {
		this.gatt = gatt;
	}




	public byte[] getData() {
		return data;
	}




	public void setData(byte[] data) {
		this.data = data;
	}

}
