/*
 * Callback interface through which network requests deliver their results, with a separate path
 * for cached results.
 */
package com.drasara.fatbird.app;

import com.drasara.fatbird.net.ResultData;

public interface VoellyResponse {
	/**
	 * 返回数据集(调用此方法表示网络请求成功，与服务返回的状态码无关，需要读取getNetCode()获取网络请求状态码)
	 */
	public void setData(ResultData data);

	/**
	 *
	 * <br>
	 * 1.网络的Cache组件被激活时，将调用此方法。<br>
	 * 2.网络请求时设置Cache==true。
	 */
	public void setDataCatch(ResultData data);

}
