/*
 * Holds one chart entry keyed by a label and an id, together with running totals that callers
 * build up over several records. Each total has a setter that replaces it and an add method that
 * adds to it, so a caller can reset a bean with set and then feed it increments with add. Seven
 * numbered posture slots each pair a name with a time total. The label, value and color fields are
 * public, so they can be read or written directly as well as through their accessors.
 */
package com.drasara.fatbird.entity;

public class ChartBean {
    /**
     * Only label and id are set here. Every int total starts at 0, and every other String,
     * including color, shadowcolor and the posture names, stays null until its setter runs.
     */
    public ChartBean(String label,int id){
        this.label = label;
        this.id = id;
    }
    private int id;
    public String label;
    public int value;
    public String color;
    private int longtime;
    private int snoretime;
    private int snorenumber;
    /**
     * The posture times and names are declared out of numeric order, with slot 3 last, but each
     * slot is only reached through its own numbered accessors, so the order has no effect.
     */
    private int posturetime1;
    private int posturetime2;
    private int posturetime4;
    private int posturetime5;
    private int posturetime6;
    private int posturetime7;
    private int posturetime3;
    private int sidenumber;
    private String posturename1;
    private String posturename2;
    private String posturename4;
    private String posturename5;
    private String posturename6;
    private String posturename7;
    private String posturename3;
    private String shadowcolor;
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public int getValue() {
        return value;
    }
    public void setValue(int value) {
        this.value = value;
    }
    public String getColor() {
        return color;
    }
    public void setColor(String color) {
        this.color = color;
    }
    public int getLongtime() {
        return longtime;
    }
    public void setLongtime(int longtime) {
        this.longtime = longtime;
    }
    /**
     * Adds to the current total instead of replacing it, so the result depends on every earlier
     * call: from 0, addLongtime(30) then addLongtime(45) leaves 75. The sum is plain int
     * arithmetic, so a total past Integer.MAX_VALUE wraps to a negative number, and a negative
     * argument lowers the total.
     */
    public void addLongtime(int time) {
        this.longtime+=time;
    }
    public int getSnoretime() {
        return snoretime;
    }
    public void setSnoretime(int snoretime) {
        this.snoretime = snoretime;
    }
    /**
     * Follows the same rule as addLongtime; calling setSnoretime(0) restarts the sum.
     */
    public void addSnoretime(int snoretime) {
        this.snoretime+=snoretime;
    }
    public int getSnorenumber() {
        return snorenumber;
    }
    public void setSnorenumber(int snorenumber) {
        this.snorenumber = snorenumber;
    }
    /**
     * Counts add up the same way: on a fresh bean, calls with 1 and then 3 give 4.
     */
    public void addSnorenumber(int snorenumber) {
        this.snorenumber+=snorenumber;
    }

    public String getPosturename1() {
        return posturename1;
    }
    public int getPosturetime1() {
        return posturetime1;
    }
    public void setPosturetime1(int posturetime1) {
        this.posturetime1 = posturetime1;
    }
    /**
     * Each posture slot keeps its own total, so adding to slot 1 leaves slots 2 to 7 unchanged.
     */
    public void addPosturetime1(int posturetime1) {
        this.posturetime1+= posturetime1;
    }

    public String getPosturename2() {
        return posturename2;
    }
    public int getPosturetime2() {
        return posturetime2;
    }
    public void setPosturetime2(int posturetime2) {
        this.posturetime2 = posturetime2;
    }
    public void addPosturetime2(int posturetime2) {
        this.posturetime2 += posturetime2;
    }
    public String getPosturename3() {
        return posturename3;
    }
    public int getPosturetime3() {
        return posturetime3;
    }
    public void setPosturetime3(int posturetime3) {
        this.posturetime3 = posturetime3;
    }
    public void addPosturetime3(int posturetime3) {
        this.posturetime3 += posturetime3;
    }
    public String getPosturename4() {
        return posturename4;
    }
    public int getPosturetime4() {
        return posturetime4;
    }
    public void setPosturetime4(int posturetime4) {
        this.posturetime4 = posturetime4;
    }
    public void addPosturetime4(int posturetime4) {
        this.posturetime4 += posturetime4;
    }
    public String getPosturename5() {
        return posturename5;
    }
    public int getPosturetime5() {
        return posturetime5;
    }
    public void setPosturetime5(int posturetime5) {
        this.posturetime5 = posturetime5;
    }
    public void addPosturetime5(int posturetime5) {
        this.posturetime5 += posturetime5;
    }
    public String getPosturename6() {
        return posturename6;
    }
    public int getPosturetime6() {
        return posturetime6;
    }
    public void setPosturetime6(int posturetime6) {
        this.posturetime6 = posturetime6;
    }
    public void addPosturetime6(int posturetime6  ) {
        this.posturetime6 += posturetime6;
    }
    public String getPosturename7() {
        return posturename7;
    }
    public int getPosturetime7() {
        return posturetime7;
    }
    public void setPosturetime7(int posturetime7) {
        this.posturetime7 = posturetime7;
    }
    public void addPosturetime7(int posturetime7  ) {
        this.posturetime7 += posturetime7;
    }
    public int getSidenumber() {
        return sidenumber;
    }
    public void setSidenumber(int sidenumber) {
        this.sidenumber = sidenumber;
    }
    /**
     * Adds like the other totals; with no add call it stays 0.
     */
    public void addSidenumber(int sidenumber) {
        this.sidenumber += sidenumber;
    }
    public String getShadowcolor() {
        return shadowcolor;
    }
    public void setShadowcolor(String shadowcolor) {
        this.shadowcolor = shadowcolor;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    /**
     * The posture names have only these setters and their getters, with no add method, so setting
     * a name again replaces the old one.
     */
    public void setPosturename1(String posturename) {
        this.posturename1=posturename;
    }
    public void setPosturename2(String posturename) {
        this.posturename2=posturename;
    }
    public void setPosturename3(String posturename) {
        this.posturename3=posturename;
    }
    public void setPosturename4(String posturename) {
        this.posturename4=posturename;
    }
    public void setPosturename5(String posturename) {
        this.posturename5=posturename;
    }
    public void setPosturename6(String posturename) {
        this.posturename6=posturename;
    }
    public void setPosturename7(String posturename) {
        this.posturename7=posturename;
    }
}
