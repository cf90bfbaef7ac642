/*
 * Keeps one device list and one adapter for the whole screen and rebinds them whenever initView
 * switches layouts, so results survive a change between the search, result and error views. The
 * search is started on create, on restart and on a retry, and it is stopped on stop and when a
 * device is picked. Two request codes tell apart the enable-bluetooth prompt raised here from the
 * one the service asks for, and only a refusal of the latter ends the screen.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.main.Mai_MainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Device search screen. It starts a search through Dev_BluetoothService, collects devices from
 * EventBus and the service's broadcasts, and swaps between the search, result and error layouts.
 */
public class Dev_SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private int requstBlueCode = 101;
    private int requstOpenBlueCode = 102;


    private int contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search layout is set before anything else, so the list and adapter exist before any
        // handler or receiver is registered.
        initView(R.layout.dev_searchactivity);
        startBlue();
        EventBus.getDefault().register(this);
        starSearchBluetooth();
        initBroadcast();
        setTitleStyle(R.string.sxsb);
    }

    public void startBlue(){
        // Without BLE support only a message is shown, and onCreate still goes on to start the
        // search.
        if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
            Toast.makeText(this, getString(R.string.nosurp), Toast.LENGTH_SHORT).show();
        }else {
            final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
            final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            // enable() is asked to turn the adapter on directly; the user is prompted, under
            // requstOpenBlueCode, only when it returns false.
            if(!mBluetoothAdapter.enable()){
                // 打开蓝牙
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, requstOpenBlueCode);
            }
        }
    }

    private void starSearchBluetooth() {
        Intent intent = new Intent(mContext, Dev_BluetoothService.class);
        intent.setAction("snorecirclebroadcase.action.search.device");
        startService(intent);
    }

    private void stopSearchBluetooth() {
        Intent intent = new Intent(mContext, Dev_BluetoothService.class);
        intent.setAction("snorecirclebroadcase.action.stopsearch.device");
        startService(intent);
    }

    private ListView listview;
    public List<BluetoothDevice> deviceList;
    private Dev_BleListAdapter adp;

    /**
     * 更改布局
     *
     * @param contentview
     */
    private void initView(int contentview) {
        // contentView starts at 0, so the first call always sets a layout, while repeating the
        // current layout id does nothing, which keeps repeated device events cheap.
        if (contentView != contentview) {
            contentView = contentview;
            setContentView(contentview);
            listview = (ListView) f(R.id.pro_devlist);

            if (deviceList == null) {
                deviceList = new ArrayList<BluetoothDevice>();
            }
            if (adp == null) {
                adp = new Dev_BleListAdapter(mContext, deviceList);
            }

            // The adapter is attached only when the new layout yields a list view.
            if (listview != null && adp != null) {
                listview.setAdapter(adp);
                listview.setOnItemClickListener(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requstBlueCode && resultCode == RESULT_OK) {
            starSearchBluetooth();
        } else if (requestCode == requstBlueCode && resultCode != RESULT_OK) {
            showText(R.string.dev_noopen);
            finish();
        }else if (requestCode == requstOpenBlueCode  && resultCode == RESULT_OK){
            starSearchBluetooth();
        }
    }

    /**
     * 搜索到设备
     *
     * @param device
     */
    public void onEventMainThread(BluetoothDevice device) {
        // The first device found switches to the result layout, and later calls keep it.
        initView(R.layout.dev_searchresultactivity);
        setTitleStyle(R.string.sxjg);

        if (deviceList == null) {
            deviceList = new ArrayList<BluetoothDevice>();
        }

        // Devices are compared by address, so a device reported again by a later scan is not added
        // twice.
        for (BluetoothDevice dev : deviceList) {
            if (dev.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        deviceList.add(device);
        adp.notifyDataSetChanged();

    }

    /**
     * 搜搜结束
     *
     * @param device
     */
    public void onEventMainThread(String device) {

        if ("snorecircleresult.device.stop".equals(device)) {
            // The error layout appears only when the search ended with no device; otherwise the
            // results stay.
            if (deviceList == null || deviceList.size() <= 0) {
                initView(R.layout.dev_searcherroractivity);
            }
            device.equals(Constants.EventBus.BLUETOOTHERROR);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The search is stopped before the chosen device is handed to the connect screen as the
        // obj extra, and this screen then closes.
        stopSearchBluetooth();
        BluetoothDevice bluetoothDevice = deviceList.get(position);

        Intent in = new Intent(this, Dev_ConnectActivity.class);
        in.putExtra("obj", bluetoothDevice);
        this.startActivity(in);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dev_research:
                // A retry goes back to the search layout but keeps the devices already in the
                // list.
                initView(R.layout.dev_searchactivity);
                setTitleStyle(R.string.sxjg);
                starSearchBluetooth();
                break;
            case R.id.dev_ignore:
                startActivity(new Intent(mContext, Mai_MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        stopSearchBluetooth();
        super.onStop();
    }

    /** Back on the screen, the search stopped in onStop runs again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        starSearchBluetooth();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Listens for three actions from the service; the power broadcast is received but ignored.
     */
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("snorecircleresult.device");
        filter.addAction("snorecirclebroadcase.power");
        filter.addAction("snorecirclerequest.open.bluetooth");
        registerReceiver(receiver, filter);
    }

    /**
     * Broadcasts from the service. The open-bluetooth request uses requstBlueCode, so a
     * refusal there finishes this screen.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "snorecircleresult.device":
                    // This broadcast carries no device itself; it switches to the result layout
                    // and redraws the list that the EventBus handler fills.
                    initView(R.layout.dev_searchresultactivity);
                    adp.notifyDataSetChanged();
                    break;
                case "snorecirclebroadcase.power":
                    break;
                case "snorecirclerequest.open.bluetooth":
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, requstBlueCode);
                    break;
            }
        }
    };
}
