/*
 * Plain holder for one bound device, with no checks or conversions. Every field is read and
 * written only through its getter and setter pair, so any value, including a null string, is
 * stored exactly as given.
 */
package com.drasara.fatbird.entity;

/**
 * The bound device as saved in the "binddevicezhq" preferences: ids, address, name, firmware and
 * hardware versions, and the product id the server gave it.
 */
public class Deviceinfor {
    /**
     * The strings stay null until set, so a freshly built instance describes no device at all.
     */
    private String device_id;
    private String device_serial;
    private String device_date;
    private String mac;
    private String name;
    private String fwversion;
    private String hwversions;
    /**
     * Defaults to false until setBindingUpdate is called.
     */
    private boolean bindingUpdate;
    /**
     * Reads back 0 until setProId is called, which is also the default of an unset int.
     */
    private int proId;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_serial() {
        return device_serial;
    }

    public void setDevice_serial(String device_serial) {
        this.device_serial = device_serial;
    }

    public String getDevice_date() {
        return device_date;
    }

    public void setDevice_date(String device_date) {
        this.device_date = device_date;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFwversion() {
        return fwversion;
    }

    public void setFwversion(String fwversion) {
        this.fwversion = fwversion;
    }

    public String getHwversions() {
        return hwversions;
    }

    public void setHwversions(String hwversions) {
        this.hwversions = hwversions;
    }

    public boolean getBindingUpdate() {
        return bindingUpdate;
    }

    public void setBindingUpdate(boolean bindingUpdate) {
        this.bindingUpdate = bindingUpdate;
    }

    public int getProId() {
        return proId;
    }

    public void setProId(int proId) {
        this.proId = proId;
    }
}
