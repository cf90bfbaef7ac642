/*
 * Wraps a single int position as a small value object with a getter and setter.
 */
package com.drasara.fatbird.app.prodect;

public class Pro_indexBean {
   private int posion;

public Pro_indexBean(int posion) {
	super();
	this.posion = posion;
}

public int getPosion() {
	return posion;
}

public void setPosion(int posion) {
	this.posion = posion;
}
   
   
}
