/*
 * Records one device bound to a user: device id, MAC address, hardware and firmware versions,
 * device type, user id, binding date and an upflag value. It is a plain holder with no logic.
 */
package com.drasara.fatbird.entity;

import java.util.Date;

public class Productbinding  {

	private int id;
	private String deviceid;
	private String mac;
	private String hd_version;
	private String fw_version;
	private String devicetype;
	private int userid;
	/**
	 * setBinding_date stores the caller's Date object by reference, so later changes to that Date
	 * show here.
	 */
	private Date binding_date;
	private int upflag;

	/**
	 * The id accessors are named getID and setID. Bean-style tools that derive property names from
	 * getters therefore see a property called ID rather than id.
	 */
	public int getID() {
		return id;
	}

	public void setID(int iD) {
		this.id = iD;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getHd_version() {
		return hd_version;
	}

	public void setHd_version(String hd_version) {
		this.hd_version = hd_version;
	}

	public String getFw_version() {
		return fw_version;
	}

	public void setFw_version(String fw_version) {
		this.fw_version = fw_version;
	}
	
	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public Date getBinding_date() {
		return binding_date;
	}
	public void setBinding_date(Date binding_date) {
		this.binding_date = binding_date;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public int getUpflag() {
		return upflag;
	}

	public void setUpflag(int upflag) {
		this.upflag = upflag;
	}
}
