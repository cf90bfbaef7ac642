/*
 * Holds one product entry: its display name, a status code and the Fragment page shown for it.
 * BIND (1), NOBIND (0) and NO (-1) are the status values the list popup and the pager read.
 */
package com.drasara.fatbird.app.prodect;

import android.app.Fragment;

import java.io.Serializable;

public class Pro_DeviceStatueBean implements Serializable{
	
	public static int BIND=1;
	public static int NOBIND=0;
	public static int NO=-1;
	private String name;
	private int statue;
	private Fragment fragment;
	 
	public Pro_DeviceStatueBean(String name, int statue) {
		super();
		this.name = name;
		this.statue = statue;
	}
	/**
	 * statue stays at the int default 0, which equals NOBIND.
	 */
	public Pro_DeviceStatueBean(String name) {
		super();
		this.name = name;
	}
	public Pro_DeviceStatueBean() {
		super();
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getStatue() {
		return statue;
	}
	public void setStatue(int statue) {
		this.statue = statue;
	}
	public Fragment getFragment() {
		return fragment;
	}
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
	
}
