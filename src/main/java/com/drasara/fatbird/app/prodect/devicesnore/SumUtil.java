/*
 * Keeps the last len added integers and their running sum, dropping the oldest once there are more
 * than len. getAvgValue divides by the count held, so it is NaN before any add.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import java.util.ArrayList;
import java.util.List;

public class SumUtil {
	private List<Integer> list;
	private int len;
	private int value=0;
	public SumUtil(int len) {
		this.len=len;
		this.list=new ArrayList<Integer>();
	}
	public int add(int value){
		list.add(value);
		this.value+=value;
		
		if(list.size()>len){
			this.value-=list.get(0);
			list.remove(0);
		}
		return this.value;
	}
	public float getAvgValue(){
		return this.value*1.0f/list.size();
	}
	public int getSumValue(){
		return this.value;
	}
	
	
}
