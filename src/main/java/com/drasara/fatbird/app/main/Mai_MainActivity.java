/*
 * Hosts four pages in a ViewPager and keeps the bottom RadioGroup and the pager in step both ways:
 * a checked button moves the pager, and a selected page checks its button. The page at position
 * ZHQ is chosen by whether a bound device address is stored, both at creation and again when the
 * "snorecirclezhqtrefresh" string event arrives. Other string events open, complete or close an
 * auto-sync dialog. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.drasara.fatbird.app.main;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.circle.Cir_MainFragment;
import com.drasara.fatbird.app.dialog.DialogAutoSyncData;
import com.drasara.fatbird.app.me.Me_MainFragment;
import com.drasara.fatbird.app.prodect.Pro_DeviceListPop;
import com.drasara.fatbird.app.prodect.Pro_DeviceStatueBean;
import com.drasara.fatbird.app.prodect.Pro_MainFragment;
import com.drasara.fatbird.app.prodect.rcordersnore.Rec_MainFragment;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_BluetoothService;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_MainFragment;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_NoBindFragment;
import com.drasara.fatbird.app.update.UpdateVersionService;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: a ViewPager of four fragments kept in step with a bottom RadioGroup. It also
 * receives EventBus events for strings, page positions and device status.
 */
public class Mai_MainActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * HLQ, ZHQ, ME and JLY match list positions 0, 1, 2 and 3 as built in initData.
	 */
	public final static int HLQ = 0;
	public final static int JLY = 3;
	public final static int ME = 2;
	public final static int ZHQ = 1;

	/**
	 * Paints all four buttons white, then the checked one in the highlight colour, then moves the
	 * pager. The pager's onPageSelected calls check with the id that is already checked, and
	 * RadioGroup does not fire again for that, so the two callbacks do not loop.
	 */
	RadioGroup.OnCheckedChangeListener oncheck = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			rbtnme.setTextColor(getResources().getColor(
					android.R.color.white));
			rbtnzhq.setTextColor(getResources().getColor(
					android.R.color.white));
			rbtnjly.setTextColor(getResources().getColor(
					android.R.color.white));
			rbtnhlq.setTextColor(getResources().getColor(
					android.R.color.white));

			RadioButton rbtn = (RadioButton) f(checkedId);
			rbtn.setTextColor(getResources().getColor(R.color.dev_searchitem));
			switch (checkedId) {
			case R.id.rbtnhlq:
				mViewPager.setCurrentItem(HLQ);
				break;
			case R.id.rbtnjly:
				mViewPager.setCurrentItem(JLY);
				break;
			case R.id.rbtnzhq:
				mViewPager.setCurrentItem(ZHQ);
				break;
			case R.id.rbtnme:
				mViewPager.setCurrentItem(ME);
				break;
			}
		}
	};

	RadioGroup mRadioGroup;

	RadioButton rbtnme;
	RadioButton rbtnzhq;
	RadioButton rbtnjly;
	RadioButton rbtnhlq;
	/**
	 * Pages in the order of the position constants. onEventMainThread(String) replaces only slot
	 * ZHQ.
	 */
	private List<Fragment> list;
	ViewPager mViewPager;
	Mai_MainAdapter madp;
	Pro_DeviceListPop devpop;
	DialogAutoSyncData dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivty);
		initView();

		initData();

		// The adapter is built after initData, so it gets the filled list.
		madp = new Mai_MainAdapter(getFragmentManager(), list);
		mViewPager.setAdapter(madp);
		mViewPager.setOnPageChangeListener(this);
		// Opens on the device page.
		mViewPager.setCurrentItem(ZHQ);
		// A limit equal to the page count (4) keeps every fragment alive, so switching tabs does
		// not recreate them.
		mViewPager.setOffscreenPageLimit(list.size());
		// EventBus delivers the onEventMainThread methods below on the UI thread while this
		// registration lasts.
		EventBus.getDefault().register(this);
		initXGPusll();
	}

	/**
	 * Calls AppUtil.registtuisong with the current user's id. It runs only when a user is set and
	 * CurrentApp.ISREGISTXGPUSH is false.
	 */
	private void initXGPusll() {
		if (!CurrentApp.ISREGISTXGPUSH&&CurrentApp.user!=null) {
			AppUtil.registtuisong(mContext, CurrentApp.user.getId());
		}
	}

	/**
	 * Reads the stored update flag and opens the update dialog only when it is true.
	 */
	private void checkUpdate() {
		boolean isUpdate = SharedPreferencesUtils.getUpdateInfor(mContext)
				.getIsUpdate();
		if (isUpdate) {
			new UpdateVersionService(mContext).showUpdateVersionDialog();
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Runs from onAttachedToWindow rather than onCreate, so the dialog opens once the
		// activity's window exists.
		checkUpdate();
		super.onAttachedToWindow();
	}

	private void initView() {
		mRadioGroup = (RadioGroup) f(R.id.rgroup);
		rbtnme = (RadioButton) f(R.id.rbtnme);
		rbtnzhq = (RadioButton) f(R.id.rbtnzhq);
		rbtnjly = (RadioButton) f(R.id.rbtnjly);
		rbtnhlq = (RadioButton) f(R.id.rbtnhlq);
		mViewPager = (ViewPager) f(R.id.main_vp);
		mRadioGroup.setOnCheckedChangeListener(oncheck);
	}

	/**
	 * Clearing on reuse keeps exactly four pages. TextUtils.isEmpty treats a null address as
	 * empty. For example, no stored address puts Dev_NoBindFragment at position 1.
	 */
	private void initData() {
		if (list == null) {
			list = new ArrayList<Fragment>();
		} else {
			list.clear();
		}

		list.add(new Cir_MainFragment());
		if (!TextUtils.isEmpty(
				SharedPreferencesUtils.getBindDeviceAddress(mContext))) {
			list.add(new Dev_MainFragment());
		} else {
			list.add(new Dev_NoBindFragment());
		}

		list.add(new Me_MainFragment());
		list.add(new Rec_MainFragment());
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Also runs for swipes and for Man_PossionBean events, so the button row always follows the
	 * pager.
	 */
	@Override
	public void onPageSelected(int index) {
		switch (index) {
		case JLY:
			mRadioGroup.check(R.id.rbtnjly);
			break;
		case HLQ:
			mRadioGroup.check(R.id.rbtnhlq);
			break;
		case ZHQ:
			mRadioGroup.check(R.id.rbtnzhq);
			break;
		case ME:
			mRadioGroup.check(R.id.rbtnme);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_name:
			// The popup is built once and kept, and onBackPressed dismisses it while it is
			// showing.
			if (devpop == null) {
				devpop = new Pro_DeviceListPop(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						devpop.dismiss();
						Pro_MainFragment pm = (Pro_MainFragment) list.get(0);
						pm.notifyDataSetChanged();
						pm.setCurrentItem(v.getId());
					}
				});
			}
			break;
		}
	}

	public void onEventMainThread(String str) {
		if ("snorecirclebroadcase.disconnection".equals(str)
				|| str.equals("snorecirclerefhead")) {
			// these events are ignored here
		} else if (str.equals("snorecirclezhqtrefresh")) {
			if (!TextUtils.isEmpty(
					SharedPreferencesUtils.getBindDeviceAddress(mContext))) {
				// Remove and then add at the same index keeps the other three pages at their
				// positions. For example, once an address is stored, slot 1 becomes a
				// Dev_MainFragment, and notifyDataSetChanged lets the adapter pick up the new
				// page.
				list.remove(ZHQ);
				list.add(ZHQ, new Dev_MainFragment());
			} else {
				list.remove(ZHQ);
				list.add(ZHQ, new Dev_NoBindFragment());
			}
			madp.notifyDataSetChanged();
		} else if (str.equals("autosyncdatastart") ) {
			// One dialog is created and reused on later sync starts.
			if (dialog == null) {
				dialog = new DialogAutoSyncData(mContext);
			}
			dialog.show();
		}else if (str.equals("snorecircledata_complete")) {
			// Completion and error events only act on a showing dialog, so they do nothing without
			// a prior "autosyncdatastart".
			if (dialog != null && dialog.isShowing()) {
				dialog.compelet();
			}
		}else if ("syncdataerror".equals(str)) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	public void onEventMainThread(Man_PossionBean bean) {
		// The position goes straight to the pager. onPageSelected then checks the matching button,
		// so the values follow HLQ, ZHQ, ME and JLY.
		mViewPager.setCurrentItem(bean.getPossion());
	}

	public void onEventMainThread(Pro_DeviceStatueBean bean) {

	}

	@Override
	public void setData(ResultData data) {

		super.setData(data);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Starts at 0, so the first press is always more than 800 ms after it and only records the
	 * time.
	 */
	long firstTime;

	/**
	 * Back: with the popup showing, only the popup closes. Otherwise two presses within 800 ms exit
	 * the app. Other finishes (CurrentApp.exit at logout) close the screen at once.
	 */
	@Override
	public void onBackPressed() {
		if (devpop != null && devpop.isShowing()) {
			devpop.dismiss();
		} else {
			// Example: a press at 10000 ms stores 10000. A press at 10500 gives 500, which is not
			// over 800, so the app exits. A press at 11000 instead gives 1000 and restarts the
			// window.
			long secondTime = System.currentTimeMillis();
			showText(R.string.esc);
			if (secondTime - firstTime > 800) {
				firstTime = secondTime;
			} else {
				// Exit order: broadcast the disconnection, stop the Bluetooth service, finish this
				// screen, let the app close its activities, and then end the process.
				sendBroadcast(new Intent("snorecirclebroadcase.disconnection"));
				stopService(new Intent(mContext, Dev_BluetoothService.class));
				super.finish();
				CurrentApp.obtainApp(mContext).exit();
				System.exit(0);
			}
		}

	}

	public void finishActivity() {
		// Setting the time to now makes the next back press count as the second press, so it exits
		// at once unless the popup is showing.
		firstTime = System.currentTimeMillis();
		onBackPressed();
	}
}
