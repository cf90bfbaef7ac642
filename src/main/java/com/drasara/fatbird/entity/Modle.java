/*
 * Builds the device's fixed list of operating modes, each pairing a sensitivity level and a
 * stimulation level with display labels. getMoldeList creates four fresh presets on every call
 * and, when the mode saved for the device is the last one (custom), overwrites that entry's levels
 * with the values saved in preferences. The getters and setters only read and change the plain
 * fields of one mode.
 */
package com.drasara.fatbird.entity;

import android.content.Context;

import com.drasara.fatbird.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Modle implements Serializable {
    public Modle() {
        super();
    }
    /**
     * Position of the mode in the preset list, 0 to 3.
     */
    private int id;
    private  String name;
    /**
     * Stimulation level shown with inName's label.
     */
    private  int in;
    /**
     * Sensitivity level shown with senName's label.
     */
    private  int sen;
    private  String inName;
    private String senName;

    public Modle(int id, String name, int in, int sen, String inName, String senName) {
        this.id = id;
        this.name = name;
        this.in = in;
        this.sen = sen;
        this.inName = inName;
        this.senName = senName;
    }

    public static List<Modle> getMoldeList(Context ctx) {
        List<Modle> list = new ArrayList<Modle>();

        // Presets use levels from 3 to 5; the custom entry starts at 3 and 3 with empty labels.
        list.add(new Modle(0,"普通模式",5,5,"灵敏度高","刺激强度强"));
        list.add(new Modle(1,"出差模式",4,3,"灵敏度适中","刺激度偏强"));
        list.add(new Modle(2,"午睡模式",4,4,"灵敏度较高","刺激强度偏强"));
        list.add(new Modle(3,"自定义",3,3,"",""));
        int model = SharedPreferencesUtils.getDevModle(ctx);
        // The custom mode is recognised by being the last index, so adding a preset after it
        // changes which saved mode counts as custom. For example, a saved mode of 3 with a saved
        // array starting {2, 4} gives the custom entry sen 2 and in 4.
        if (model == list.size()-1){
            int[] ints = SharedPreferencesUtils.getSenAndintAnddelay(ctx);
            Modle modle = list.get(list.size() - 1);
            // Index 0 of the saved array is the sensitivity and index 1 the stimulation level;
            // other elements are not read here.
            modle.setSen(ints[0]);
            modle.setIn(ints[1]);
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIn() {
        return in;
    }

    public void setIn(int in) {
        this.in = in;
    }

    public int getSen() {
        return sen;
    }

    public void setSen(int sen) {
        this.sen = sen;
    }

    public String getInName() {
        return inName;
    }

    public void setInName(String inName) {
        this.inName = inName;
    }

    public String getSenName() {
        return senName;
    }

    public void setSenName(String senName) {
        this.senName = senName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
