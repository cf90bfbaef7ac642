/*
 * Holds one pairing of a sensitivity label and level with an intensity label and level; all four
 * fields are set together by the constructor and can later be changed one at a time.
 */
package com.drasara.fatbird.entity;

public class ModleName {
    private  String sensitivityname;
    private  int  sensitivityvalue;
    private String  intensityname;
    private int  intensityvalue;

    /**
     * No check is made on the values, so null labels or any int level are stored as given.
     */
    public ModleName(String sensitivityname, int sensitivityvalue, String intensityname, int intensityvalue) {
        this.sensitivityname = sensitivityname;
        this.sensitivityvalue = sensitivityvalue;
        this.intensityname = intensityname;
        this.intensityvalue = intensityvalue;
    }

    public String getSensitivityname() {
        return sensitivityname;
    }

    public void setSensitivityname(String sensitivityname) {
        this.sensitivityname = sensitivityname;
    }

    public int getSensitivityvalue() {
        return sensitivityvalue;
    }

    public void setSensitivityvalue(int sensitivityvalue) {
        this.sensitivityvalue = sensitivityvalue;
    }

    public String getIntensityname() {
        return intensityname;
    }

    public void setIntensityname(String intensityname) {
        this.intensityname = intensityname;
    }

    public int getIntensityvalue() {
        return intensityvalue;
    }

    public void setIntensityvalue(int intensityvalue) {
        this.intensityvalue = intensityvalue;
    }
}
