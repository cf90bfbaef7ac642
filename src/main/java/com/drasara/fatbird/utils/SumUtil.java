/*
 * Keeps the last len ints together with their running sum, so add, getSumValue and getAvgValue
 * never re-add the list.
 */
package com.drasara.fatbird.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 和的工具,只保留最近len个值的和
 */
public class SumUtil {
	private int len;
	private long value = 0l;
	private List<Integer> list;
	public SumUtil(int len) {
		this.len = len;
		list = new ArrayList<Integer>();
	}
	
	public long add(int e) {
		list.add(e);
		value+=e;
		// Example with len 3: adding 1, 2, 3 and then 4 drops the oldest value 1, leaving a sum of
		// 9 and an average of 3.
		if(list.size()>len) {
			value-=list.get(0);
			list.remove(0);
		}
		return value;
	}
	
	public long getAvgValue() {
		if(list.size()==0)return 0;
		return value/list.size();
	}

	public long getSumValue() {
		return value;
	}
	
	public void clear() {
		list.clear();
		value=0l;
	}
}
