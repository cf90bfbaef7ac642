/*
 * Shows the snore device's home panel: connection state, a battery icon, the last sync time and
 * either the data or the no-data layout. Its buttons lead to the records, details and device
 * screens and start an upload. The initial state comes from the bluetooth service and shared
 * preferences when the view is built. Later changes arrive as EventBus events on the main thread,
 * because the fragment registers itself in its constructor. isNoData is computed on each view
 * creation from the snore database and decides which layout shows.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.app.prodect.Pro_sharedUtils;
import com.drasara.fatbird.app.upload.UpLoadService;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.entity.EventBusPostPower;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class Dev_MainFragment extends BaseFragment implements View.OnClickListener {
    TextView timetext;
    TextView conntext;
    View root;
    ImageView powerimg;
    private Button lookhistorybth;
    private ImageButton sharebtn;
    private View datalayout;
    private View nodatalayout;
    TextView tttt;
    ScrollView mScrollView;

    public Dev_MainFragment() {
        super();
        // Registration happens before any view exists, so the event handlers rely on isAdded to
        // skip events while the fragment is not attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.dev_mainfragment, null);
        initView();
        // This must run before the check below, which reads the flag it sets.
        isHistoryData();
        if (isNoData) {
            hideView();
        }
        // This runs after hideView as well, so the time text shows the stored sync time even when
        // there is no data.
        String text = SharedPreferencesUtils.getLastSyncDataTime(mContext);
        timetext.setText(text);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows guide2 on every resume for as long as IsFirstDevShow returns true; this class does
        // not change that flag.
        if (Pro_sharedUtils.IsFirstDevShow(mContext)) {
            showGuid(R.drawable.guide2);
        }
    }

    /**
     * 隐藏数据后的显示
     */
    private void hideView() {
        timetext.setText("-");
        sharebtn.setVisibility(View.INVISIBLE);
        datalayout.setVisibility(View.GONE);
        nodatalayout.setVisibility(View.VISIBLE);
        lookhistorybth.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示数据后的显示
     */
    private void showView() {
        sharebtn.setVisibility(View.VISIBLE);
        datalayout.setVisibility(View.VISIBLE);
        nodatalayout.setVisibility(View.GONE);
        lookhistorybth.setVisibility(View.VISIBLE);
    }

    private void initView() {
        powerimg = (ImageView) f(root, R.id.pro_devpower);

        timetext = (TextView) f(root, R.id.pro_devtime);
        lookhistorybth = (Button) f(root, R.id.pro_devbtn);
        sharebtn = (ImageButton) f(root, R.id.pro_devshare);

        datalayout = f(root, R.id.pro_devdatalayout);
        nodatalayout = f(root, R.id.pro_devnodatalayout);

        conntext = (TextView) f(root, R.id.textView3);
        // Without a connection the stored power is ignored and the lowest icon is shown.
        if(Dev_BluetoothService.isConnDevice()){
            conntext.setText(getString(R.string.sno_connect));
            int power = SharedPreferencesUtils.getBindDevicePower(mContext);
            setPower(power);
        }else {
            conntext.setText(getString(R.string.sno_noconnect));
            setPower(0);
        }


        sharebtn.setOnClickListener(this);
        lookhistorybth.setOnClickListener(this);

        View v = f(root, R.id.dev_maindevicetitle);
        v.setOnClickListener(this);
        View detail = f(root, R.id.pro_devdetail);
        detail.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /*
    是否有历史数据
     */
    boolean isNoData;

    private void isHistoryData() {
        List<String> list = new SnoreMinuteDB(mContext).getAllRecordDate();
        // An empty date list from the database means there is no history; otherwise isNoData is
        // false.
        if (list.size() <= 0) {
            isNoData = true;
        } else {
            isNoData = false;
        }
    }

    /**
     * 设置电量
     *
     * @param power
     */
    private void setPower(int power) {
        int id;
        // Each band is a strict lower bound: 85 gives power05, 70 and 61 give power04, 60 gives
        // power03, and anything at or below 20, including the 0 used for disconnection, gives
        // power01.
        if (power > 80) {
            id = R.drawable.power05;
        } else if (power > 60) {
            id = R.drawable.power04;
        } else if (power > 40) {
            id = R.drawable.power03;
        } else if (power > 20) {
            id = R.drawable.power03;
        } else {
            id = R.drawable.power01;
        }
        powerimg.setImageResource(id);
    }

    /**
     * 电量发生了变化
     *
     * @param data
     */
    public void onEventMainThread(EventBusPostPower data) {
        // Acts only while attached; the reported power replaces the icon without checking the
        // connection state.
        if (isAdded()) {
            int power = data.getPower();
            setPower(power);
        }
    }

    /**
     * EVENT事件接受
     *
     * @param iscomplete
     */
    public void onEventMainThread(String iscomplete) {
        if (isAdded()) {
            // When a sync finishes, the stored time is refreshed. If the view was built without
            // history, it switches to the data layout, though isNoData itself stays true.
            if (iscomplete.equals("snorecircledata_complete")) {
                String time = SharedPreferencesUtils.getLastSyncDataTime(mContext);
                timetext.setText(time);
                if (isNoData) {
                    showView();
                }
            } else if (iscomplete.equals("snorecircleconnectiondevice")) {
                conntext.setText(mContext.getResources().getString(R.string.sno_connect));
            } else if (iscomplete.equals("snorecircledisconnectiondevice") || iscomplete.equals(Constants.EventBus.BLUETOOTHERROR)) {
                conntext.setText(mContext.getResources().getString(R.string.sno_noconnect));
                setPower(0);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pro_devbtn:
                startActivity(new Intent(mContext, Dev_RecordsActivity.class));
                break;
            case R.id.pro_devdetail:
                startActivity(new Intent(mContext, Dev_DetailActivity.class));
                break;
            case R.id.pro_devshare:
                // The upload runs in UpLoadService, which this action string selects; the fragment
                // does not wait for it.
                Intent in = new Intent(mContext, UpLoadService.class);
                in.setAction("snorecircleupload.devicesnoredata");
                mContext.startService(in);
                break;
            case R.id.dev_maindevicetitle:
                startActivity(new Intent(mContext, Dev_SnoMainActivity.class));
                break;
        }
    }
}
