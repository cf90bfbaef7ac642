/*
 * A plain holder that carries one public list of chart entries and has no methods.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import com.drasara.fatbird.entity.ChartBean;

import java.util.ArrayList;

public class StaticsMessage{
	public ArrayList<ChartBean> list;
}
