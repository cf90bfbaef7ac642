/*
 * Base fragment that sends network requests on behalf of its subclasses and receives the results
 * through the empty VoellyResponse methods, which subclasses override. mContext is the activity
 * given in onAttach, so requests, showText and showGuid should only be called after the fragment
 * is attached. Each request builds a new NetRequest with this fragment as the callback.
 */
package com.drasara.fatbird.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drasara.fatbird.app.dialog.GuideDialog;
import com.drasara.fatbird.net.NetRequest;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.view.MyToast;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BaseFragment extends Fragment implements OnClickListener, VoellyResponse {
    protected Context mContext;
    protected View title;
    private Displayimpl mdimpl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The Class overload always passes iscache false and no callback, the same defaults as the
     * three-argument Type overload.
     */
    protected void request(String stringURL, Class<?> cla, HashMap<String, String> parment) {
        NetRequest nr = new NetRequest(mContext, this);
        nr.request(stringURL, cla, parment, false, null);
    }

    protected void request(String stringURL, Type cla, HashMap<String, String> parment) {
        request(stringURL, cla, parment, false);
    }


    protected void request(String stringURL, Type cla, HashMap<String, String> parment, boolean iscache) {
        request(stringURL, cla, parment, iscache, null);
    }

    /**
     * 网络请求
     *
     * @param stringURL 接口URL
     * @param cla       回调结果的范型
     * @param parment   传值
     * @param iscache   是否缓存
     * @param callback  回调必须接口
     */
    protected void request(String stringURL, Type cla, HashMap<String, String> parment, boolean iscache, Object callback) {
        // No NetRequest is kept between calls, so overlapping requests each use their own
        // instance.
        NetRequest nr = new NetRequest(mContext, this);
        nr.request(stringURL, cla, parment, iscache, callback);
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is stored before super.onAttach, so mContext is already set when the
        // framework's attach handling runs.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setData(ResultData obj) {
    }

    @Override
    public void setDataCatch(ResultData obj) {

    }

    @Override
    public void onClick(View v) {
    }

    protected void showText(String text) {
        MyToast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 方便findView
     *
     * @param roorView 被查找ID所在布局
     * @param resId    被查找的ID
     */
    protected <T> T f(View roorView, int resId) {
        return (T) roorView.findViewById(resId);
    }

    protected void showGuid(int APPNAMEGUIDIMAGEResid) {
        new GuideDialog(mContext, APPNAMEGUIDIMAGEResid).show();
    }
}
