/*
 * Lets the user pick one of four device modes, each backed by an entry in deviceModleList that
 * holds a sensitivity and an intensity. Tapping a mode row checks its box, unchecks the others,
 * records the choice in selectindex and opens a shared Set_ModelPop loaded with that mode's
 * values. Popup changes are written back to the list only while the last mode is selected. When
 * the screen finishes, the selected entry is saved, and if a device is connected the Bluetooth
 * service is started with the set.model action.
 */
package com.drasara.fatbird.app.set;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_BluetoothService;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_Utils;
import com.drasara.fatbird.entity.DeviceModle;

import java.util.List;

/**
 * 设备模型设置
 * */
public class Set_SnoModelActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	SeekBar seekbar1, seekbar2;
	CheckBox[] checkboxs;
	TextView textsensor1, textsensor2, textsensor3, textexcite1, textexcite2, textexcite3;
	Set_ModelPop pop;

	List<DeviceModle> deviceModleList;

	private int value1;
	private int value2;

	/**
	 * Index of the chosen mode, used for both checkboxs and deviceModleList.
	 */
	int selectindex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_snomodelactivity);
		setTitleStyle(R.string.pro_devmodelset);
		initView();
		initData();
	}

	private void initView() {
		seekbar1 = (SeekBar) f(R.id.SeekBar01);
		seekbar2 = (SeekBar) f(R.id.model_exciteseekbar);
		CheckBox checkbox1 = (CheckBox) f(R.id.set_snomodel1);
		checkbox1.setOnCheckedChangeListener(this);
		CheckBox checkbox2 = (CheckBox) f(R.id.set_snomodel2);
		checkbox2.setOnCheckedChangeListener(this);
		CheckBox checkbox3 = (CheckBox) f(R.id.set_snomodel3);
		checkbox3.setOnCheckedChangeListener(this);
		CheckBox checkbox4 = (CheckBox) f(R.id.set_snomodel4);
		checkbox4.setOnCheckedChangeListener(this);
		checkboxs = new CheckBox[] { checkbox1, checkbox2, checkbox3, checkbox4 };

		textsensor1 = (TextView) f(R.id.TextView01);
		textsensor2 = (TextView) f(R.id.TextView04);
		textsensor3 = (TextView) f(R.id.TextView03);

		textexcite1 = (TextView) f(R.id.model_excite1);
		textexcite2 = (TextView) f(R.id.model_excite2);
		textexcite3 = (TextView) f(R.id.model_excite3);
	}

	private void initData() {
		deviceModleList = new DeviceModle().getMoldeList(mContext);
		// The last list entry's getModel value holds the previously chosen mode. So the list must
		// be non-empty, and that value must be a valid checkbox index from 0 to 3.
		selectindex = deviceModleList.get(deviceModleList.size() - 1).getModel();
		Log.i("selectindex:", selectindex + "");
		checkboxs[selectindex].setChecked(true);
	}

	/**
	 * Edits land only in the in-memory list and are persisted when finish saves the selected
	 * entry. With a four-mode list, selectindex 3 equals size - 1, so popup values (2, 4) become
	 * that entry's sensitivity 2 and intensity 4.
	 */
	Set_ModelPop.seekbarchangeLinsener linsener = new Set_ModelPop.seekbarchangeLinsener() {

		@Override
		public void valuechange(int sen, int in) {
			// Only the last (custom) mode takes values from the popup
			if (selectindex == deviceModleList.size() - 1) {
				deviceModleList.get(deviceModleList.size() - 1).setIntensity(in);
				deviceModleList.get(deviceModleList.size() - 1).setSensitivity(sen);
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	private int getCurrIndex() {
		for (int i = 0; i < checkboxs.length; i++) {
			if (checkboxs[i].isChecked()) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void finish() {
		Log.i("saveselectindex:", selectindex + "");
		Dev_Utils.saveDeviceModleSenAndIn(mContext, deviceModleList.get(selectindex));
		if (Dev_BluetoothService.isConnDevice()) {
			Intent in = new Intent(mContext, Dev_BluetoothService.class);
			in.setAction("snorecirclebroadcase.set.model");
			startService(in);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// One popup is created on the first click and then reused; setDate hands it the listener
		// again each time.
		if (pop == null) {
			pop = new Set_ModelPop(this);
		}
		int in, sen;
		switch (v.getId()) {
		case R.id.model_1:
			checkboxs[0].setChecked(true);
			selectindex = 0;
			in = deviceModleList.get(selectindex).getIntensity();
			sen = deviceModleList.get(selectindex).getSensitivity();
			pop.setDate(sen, in, false, linsener);
			break;

		case R.id.model_2:
			checkboxs[1].setChecked(true);
			selectindex = 1;
			in = deviceModleList.get(selectindex).getIntensity();
			sen = deviceModleList.get(selectindex).getSensitivity();
			pop.setDate(sen, in, false, linsener);
			break;
		case R.id.model_3:

			checkboxs[2].setChecked(true);
			selectindex = 2;
			in = deviceModleList.get(selectindex).getIntensity();
			sen = deviceModleList.get(selectindex).getSensitivity();
			pop.setDate(sen, in, false, linsener);
			break;
		case R.id.model_4:
			checkboxs[3].setChecked(true);
			selectindex = 3;
			in = deviceModleList.get(selectindex).getIntensity();
			sen = deviceModleList.get(selectindex).getSensitivity();
			// Only the fourth mode passes true, which hides the popup's overidbtn view.
			pop.setDate(sen, in, true, linsener);
			break;

		default:
			break;
		}
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		// Unchecks every box except the one at selectindex.
		for (int i = 0; i < checkboxs.length; i++) {
			if (i != selectindex)
				checkboxs[i].setChecked(false);
		}
	}
}
