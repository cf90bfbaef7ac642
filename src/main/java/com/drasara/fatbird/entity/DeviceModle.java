/*
 * Stores anti-snore device settings as small indexes and turns each index into a value through a
 * fixed lookup array; it also builds the list of four preset modes.
 */
package com.drasara.fatbird.entity;

import android.content.Context;
import android.util.Log;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceModle implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;

	private int intensity;

	private int sensitivity;

	private int delayTimes;

	private int delayMins;

	private int model;

	/**
	 * Each get*Value method uses its field as an index into one of these arrays. An index outside
	 * the array, for example delayMins 5 against five entries numbered 0 to 4, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] delayMinsArray = new int[] { 0, 15, 30, 45, 60 };
	private int[] delayTimesArray = new int[] { 10, 20, 50, 100 };
	private int[] intensityArray = new int[] { 0, 2, 3, 4, 5, 6 };
	private int[] sensitivityArray = new int[] { 1, 2, 3, 4, 5 };
	/**
	 * The entries are Android string resource ids, not display text; getModleValue returns one for
	 * the caller to resolve.
	 */
	private int[] modelArray = new int[] { R.string.set_sno_modelnormal,
			R.string.set_sno_modelwork, R.string.set_sno_modelsiesta,
			R.string.set_sno_modeldefined };

	public DeviceModle() {
	}

	public DeviceModle(int id, int intensity, int sensitivity) {
		this.id = id;
		this.intensity = intensity;
		this.sensitivity = sensitivity;
	}

	/**
	 * Builds presets with ids 0, 1 and 2 and fills slot 3 from the stored settings. When the
	 * stored model is 3, the stored object itself is given id 3 and added; otherwise a fresh (3,
	 * 3, 2) preset takes the stored model number. The method does not read this instance's own
	 * fields.
	 */
	public List<DeviceModle> getMoldeList(Context context) {
		DeviceModle deviceModle = Dev_Utils.getDeviceModle(context);
		List<DeviceModle> list = new ArrayList<DeviceModle>();
		list.add(new DeviceModle(0, 5, 4));
		list.add(new DeviceModle(1, 4, 2));
		list.add(new DeviceModle(2, 4, 4));
		if(deviceModle.getModel()==3){
			// This changes the id on the object returned by Dev_Utils itself.
			deviceModle.setId(3);
			list.add(deviceModle);
		}else{
			DeviceModle dm = new DeviceModle(3, 3, 2);
			dm.setModel(deviceModle.getModel());
			list.add(dm);
		}
		Log.i("Listselectindex:", deviceModle.getModel()+"");
		return list;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIntensity() {

		return intensity;
	}

	public int getIntensityValue() {

		// For example, intensity 2 maps to intensityArray[2], which is 3.
		return intensityArray[intensity];
	}

	public void setIntensity(int intensity) {

		this.intensity = intensity;
	}

	public int getSensitivity() {
		return sensitivity;
	}

	public int getSensitivityValue() {
		return sensitivityArray[sensitivity];
	}

	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}

	public int getDelayTimes() {
		return delayTimes;
	}

	public int getDelayTimesValue() {
		return delayTimesArray[delayTimes];
	}

	public void setDelayTimes(int delayTimes) {
		this.delayTimes = delayTimes;
	}

	public int getDelayMins() {
		return delayMins;
	}

	public int getDelayMinsValue() {
		return delayMinsArray[delayMins];
	}

	public void setDelayMins(int delayMins) {
		this.delayMins = delayMins;
	}

	public int getModel() {
		return model;
	}

	public int getModleValue() {

		return modelArray[model];
	}

	public void setModel(int model) {
		this.model = model;
	}

}
