/*
 * Settings page built as a fragment and marked deprecated. It shows the snore device's connection
 * state, the auto-sync checkbox and whether a newer version is available. Clicks go to the update
 * dialog, the recorder settings or one of two snore screens. The fragment registers with EventBus
 * in its constructor and unregisters in onDestroy; in between, string events update the device
 * text on the main thread. isupdate is read once in onCreate and drives both the version labels
 * and the version click.
 */
package com.drasara.fatbird.app.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_BluetoothService;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_SnoMainActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_SnoMainNoBindActivity;
import com.drasara.fatbird.app.prodect.rcordersnore.Rec_SetMainActivity;
import com.drasara.fatbird.app.update.UpdateVersionService;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

/**
 * 设置
 */
@Deprecated
public class Set_MainFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private View layoutversion, layoutenpower, layoutabout, layoutsync, layoutrecoder, layoutsnore;
	private TextView snoretypetext;
	private CheckBox iswifisync;
	private TextView enpowertext;
	private TextView versiontextno;
	private TextView versiontextok;
	private boolean isupdate;

	public Set_MainFragment() {
		// Registration happens at construction time, and onDestroy is the only place it is undone.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is read before onCreateView, so initView can already choose the version label from
		// it.
		isupdate = SharedPreferencesUtils.getUpdateInfor(mContext).getIsUpdate();

	}

	@Override
	public void onResume() {
		// setDate runs on every return to the page, so a connection or preference change made on
		// another screen shows up here.
		setDate();
		super.onResume();
	}

	/**
	 * Inflating with a null parent drops the container's layout params; the lint suppression
	 * covers that warning.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.set_mainfragment, null);
		initView(view);

		return view;
	}

	private void initView(View view) {
		layoutversion = f(view, R.id.set_1version);
		layoutversion.setOnClickListener(this);
		layoutenpower = f(view, R.id.set_2empower);
		layoutenpower.setOnClickListener(this);
		layoutsync = f(view, R.id.set_3sync);
		layoutsync.setOnClickListener(this);

		layoutabout = f(view, R.id.set_4about);
		layoutabout.setOnClickListener(this);

		layoutrecoder = f(view, R.id.set_5record);
		layoutrecoder.setOnClickListener(this);

		layoutsnore = f(view, R.id.set_6snore);
		layoutsnore.setOnClickListener(this);

		enpowertext = (TextView) f(view, R.id.set_enpowername);
		snoretypetext = (TextView) f(view, R.id.set_snorestatus);

		versiontextno = (TextView) f(view, R.id.set_versiontextno);
		versiontextok = (TextView) f(view, R.id.set_versiontextok);

		// Exactly one of the two version labels is visible, chosen by isupdate.
		if (isupdate) {
			versiontextno.setVisibility(View.GONE);
			versiontextok.setVisibility(View.VISIBLE);

		} else {
			versiontextno.setVisibility(View.VISIBLE);
			versiontextok.setVisibility(View.GONE);
		}

		iswifisync = (CheckBox) f(view, R.id.set_isautosync);
		iswifisync.setOnCheckedChangeListener(this);
	}

	private void setDate() {

		// 设备状态部分
		if (Dev_BluetoothService.isConnDevice()) {
			snoretypetext.setText(getResources().getString(R.string.sno_connect));
		} else {
			snoretypetext.setText(getResources().getString(R.string.sno_noconnect));
		}

		// setChecked fires onCheckedChanged when the state actually changes, which saves the same
		// value back through SharedPreferencesUtils.
		boolean isauto = SharedPreferencesUtils.IsAutoSync(mContext);

		iswifisync.setChecked(isauto);

	}

	public void onEventMainThread(String iscomplete) {
		if (isAdded()) {
			// Only the two snore-circle strings and Constants.EventBus.BLUETOOTHERROR change the
			// text; any other string is ignored. The isAdded check skips events while the fragment
			// is not attached, and a null string would throw in equals.
			if (iscomplete.equals("snorecircleconnectiondevice")) {

				snoretypetext.setText(mContext.getResources().getString(R.string.sno_connect));

			} else if (iscomplete.equals("snorecircledisconnectiondevice") || iscomplete.equals(Constants.EventBus.BLUETOOTHERROR)) {
				snoretypetext.setText(mContext.getResources().getString(R.string.sno_noconnect));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.set_1version:
			// No fresh check is made here; the answer comes from the update info that was saved
			// earlier and read in onCreate.
			if (isupdate) {
				new UpdateVersionService(mContext).showUpdateVersionDialog();
			} else {
				showText("已经是最新版本");
			}

			break;

		case R.id.set_5record:
			Intent intent = new Intent(mContext, Rec_SetMainActivity.class);
			startActivity(intent);
			break;

		case R.id.set_6snore:

			// A null or empty saved address means no device is bound, so the unbound screen opens
			// instead of the main snore screen.
			String address = SharedPreferencesUtils.getBindDeviceAddress(mContext);

			if (TextUtils.isEmpty(address)) {
				Intent intent0 = new Intent(mContext, Dev_SnoMainNoBindActivity.class);
				startActivity(intent0);

			} else {
				Intent intent1 = new Intent(mContext, Dev_SnoMainActivity.class);
				startActivity(intent1);
			}
			break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferencesUtils.SaveIsAutoSync(mContext, isChecked);
	}

	@Override
	public void onDestroy() {
		// This matches the register call in the constructor; without it EventBus would keep a
		// reference to this fragment after it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
