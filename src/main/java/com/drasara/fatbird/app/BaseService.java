/*
 * Base service that turns objects or lists into JSON and posts them, or posts plain parameters and
 * files. It reuses a single NetRequest, created on first use. A timed list request is the
 * exception and gets its own NetRequest. Results come back through the empty VoellyResponse
 * methods, which subclasses override. mContext is set in onCreate, so requests should only be made
 * after the service has been created.
 */
package com.drasara.fatbird.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.drasara.fatbird.net.NetRequest;
import com.drasara.fatbird.net.ResultData;

import java.util.HashMap;
import java.util.List;

/**
 * @Description : Service基类
 */
public class BaseService extends Service implements VoellyResponse {
    /**
     * Set to the service itself in onCreate; used for toasts and for building NetRequest
     * instances.
     */
    protected Context mContext;
    /**
     * Created lazily by the first request or upload, then shared by all later ones apart from the
     * timed list request.
     */
    private NetRequest nr;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void showText(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate() {
        mContext = this;
        super.onCreate();
    }

    /**
     * 直接提交Json格式数据到后台
     *
     * @param stringURL 接口URL
     * @param cla       回调结果的范型
     * @param jsonstr   键名
     * @param obj       需要转换json对象
     */
    protected void request(String stringURL, Class<?> cla, String jsonstr, Object obj) {
        if (obj != null) {
            // Gson writes only the fields marked with @Expose. The JSON is then sent as the value
            // of a single parameter whose key is jsonstr.
            String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(obj);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(jsonstr, json);
            request(stringURL, cla, map);
        }
    }

    /**
     * 直接提交Json格式数据到后台
     *
     * @param stringURL 接口URL
     * @param cla       回调结果的范型
     * @param jsonstr   键名
     * @param list      需要转换json数据源
     */
    protected void request(String stringURL, Class<?> cla, String jsonstr, List<?> list) {
        // A null or empty list sends nothing, and no callback fires; likewise a null obj in the
        // object overload sends nothing.
        if (list == null || list.size() == 0)
            return;
        String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(list);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(jsonstr, json);
        request(stringURL, cla, map);
    }

    protected void request(String stringURL, Class<?> cla, String jsonstr, List<?> list, int timeOutSeconds) {
        if (list == null || list.size() == 0)
            return;
        String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(list);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(jsonstr, json);
        // Its own NetRequest, so the timeout holds for this request alone.
        NetRequest timed = new NetRequest(mContext, this);
        // Seconds are multiplied by 1000, so 15 becomes 15000. A large enough seconds value
        // overflows the int.
        timed.timeOut = timeOutSeconds * 1000;
        timed.request(stringURL, cla, map, false, null);
    }

    /**
     * 网络请求
     *
     * @param stringURL 接口URL
     * @param cla       回调结果的范型
     * @param parment   需要提交到后台的数据
     */
    protected void request(String stringURL, Class<?> cla, HashMap<String, String> parment) {
        // All three-argument requests and all uploads pass through this lazy check, so they share
        // one NetRequest with this service as the callback.
        if (nr == null)
            nr = new NetRequest(mContext, this);
        nr.request(stringURL, cla, parment, false, null);
    }

    @Override
    public void setData(ResultData data) {
    }

    @Override
    public void setDataCatch(ResultData obj) {
    }

    /**
     * 提交N张图片到服务器
     *
     * @param stringURL 接口URL
     * @param type      回调结果的范型
     * @param paths     图片文件的路径
     */
    protected void uploadFiles(String stringURL, Class type, String[] paths) {
        uploadFiles(stringURL, type, paths, null);
    }

    /**
     * A null callBack array is what the three-argument overload passes on.
     */
    protected void uploadFiles(String stringURL, Class type, String[] paths, Object[] callBack) {
        if (nr == null)
            nr = new NetRequest(mContext, this);
        nr.uploadImages(stringURL, type, paths, callBack);
    }

    /**
     * 提交图片到服务器
     *
     * @param stringURL 接口URL
     * @param type      回调结果的范型
     * @param paths     文件路径
     */
    protected void uploadFile(final String stringURL, final Class type, final String paths) {
        uploadFile(stringURL, type, paths, null);
    }

    protected void uploadFile(final String stringURL, final Class type, final String paths,
                              final Object callBack) {
        if (nr == null)
            nr = new NetRequest(mContext, this);
        nr.uploadFile(stringURL, type, paths, callBack);
    }
}
