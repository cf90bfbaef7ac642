/*
 * Builds the "me" tab: the current user's head picture and a set of entries, each opening another
 * screen or a web page on tap. The fragment registers with EventBus when it is constructed and
 * unregisters in onDestroy. In between, a matching string event reloads the head picture.
 * onCreateView inflates the layout, and initView loads the picture and routes every entry's click
 * to onClick, which picks the target by view id.
 */
package com.drasara.fatbird.app.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_SnoMainActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_SnoMainNoBindActivity;
import com.drasara.fatbird.app.prodect.rcordersnore.Rec_AudioStorageActivity;
import com.drasara.fatbird.app.regist.Reg_UserUtil;
import com.drasara.fatbird.app.set.Set_AboutAppActivity;
import com.drasara.fatbird.app.set.Set_MainActivity;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.utils.ImageCatchUtils;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.drasara.fatbird.view.RoundImageButtonView;

import de.greenrobot.event.EventBus;

public class Me_MainFragment extends BaseFragment implements View.OnClickListener {


	private View view;
	private RoundImageButtonView rimg;

	/**
	 * Registration happens at construction, before any view exists, and is paired with the
	 * unregister in onDestroy.
	 */
	public Me_MainFragment() {
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.me_mainfragment, null);

		initView();
		return view;
	}

	private void initView() {
		rimg = (RoundImageButtonView) f(view, R.id.rimag);
		rimg.setHasBorder(true);
		// With no signed-in user, the picture keeps whatever the layout gives it.
		if (CurrentApp.user != null) {
			String url = Constants.UrlPost.URL_UPLOAD_HEADSTATART + CurrentApp.user.getPhotoUrl();
			// The listener shows the default head while loading and when loading fails or is
			// cancelled. It shows the fetched bitmap only once loading completes.
			ImageLoader.getInstance().displayImage(url, rimg, ImageCatchUtils.getOptionsDiskNomal(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							rimg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_touxiang_01));
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							rimg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_touxiang_01));
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							rimg.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							rimg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_touxiang_01));
						}
					});
		}

		((View) f(view, R.id.mezl)).setOnClickListener(this);
		((View) f(view, R.id.mehy)).setOnClickListener(this);
		((View) f(view, R.id.metz)).setOnClickListener(this);
		((View) f(view, R.id.mejly)).setOnClickListener(this);
		((View) f(view, R.id.mezhq)).setOnClickListener(this);
		((View) f(view, R.id.mezt)).setOnClickListener(this);
		((View) f(view, R.id.mesc)).setOnClickListener(this);
		((View) f(view, R.id.mesz)).setOnClickListener(this);
		((View) f(view, R.id.megy)).setOnClickListener(this);
		((View) f(view, R.id.btn_right)).setOnClickListener(this);

	}

	String taobao = "http://api.shop.example:8089/cloud/forward/tbbuy";
	String jindong = "http://api.shop.example:8089/cloud/forward/jdbuy";
	/**
	 * The shop entry opens this page when getLanguage2 returns 1, and the address in jindong
	 * otherwise.
	 */
	String indiegogo="https://www.indiegogo.com/projects/example-campaign";
	String number = "4000000000";

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.mezl://资料
			i = new Intent(mContext, Me_UserInforActivity.class);
			i.putExtra("obj", Me_UserInforActivity.UPDATE);
			startActivity(i);
			break;
		case R.id.btn_right:
			startActivity(new Intent(mContext, Me_MyMessgeActivity.class));//消息
			break;
		case R.id.mehy://好友
			startActivity(new Intent(mContext, Me_FriendsActivity.class));
			break;
		case R.id.metz://帖子
			startActivity(new Intent(mContext, Me_PostActivity.class));
			break;
		case R.id.mejly://录音
			startActivity(new Intent(mContext, Rec_AudioStorageActivity.class));
			break;
		case R.id.mezhq://设备：未绑定时进入绑定页
			// A null or empty stored device address counts as no device bound, so the unbound
			// screen opens. Any stored address opens the device screen.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getBindDeviceAddress(mContext))) {
				startActivity(new Intent(mContext, Dev_SnoMainNoBindActivity.class));
			} else {
				startActivity(new Intent(mContext, Dev_SnoMainActivity.class));
			}
			break;
		case R.id.mesc://商城
			// This is an implicit view intent: the system picks an app, such as a browser, to open
			// the chosen address.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);

			if (AppUtil.getLanguage2(mContext) == 1) {
				Uri content_url = Uri.parse(indiegogo);
				intent.setData(content_url);
			} else {
				Uri content_url = Uri.parse(jindong);
				intent.setData(content_url);
			}
			startActivity(intent);

			break;

		case R.id.mesz://设置
			startActivity(new Intent(mContext, Set_MainActivity.class));
			break;
		case R.id.megy://关于
			startActivity(new Intent(mContext, Set_AboutAppActivity.class));
			break;
		}
	}

	/**
	 * EventBus calls this on the main thread for every posted String. Only the head-refresh
	 * message acts, and only while the fragment is attached to an activity. The new picture is
	 * read through Reg_UserUtil rather than from the network.
	 */
	public void onEventMainThread(String str) {
		if (str.equals("snorecirclerefhead")) {
			if (isAdded()) {
				Bitmap b = Reg_UserUtil.getUserHead(mContext);
				rimg.setImageBitmap(b);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering here stops events from reaching a destroyed fragment; without it, the bus
		// would keep the fragment reachable.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
