/*
 * Carries a page position as an EventBus event; Mai_MainActivity moves its pager to it.
 */
package com.drasara.fatbird.app.main;

public class Man_PossionBean {
	private  int possion;

	public int getPossion() {
		return possion;
	}

	public Man_PossionBean(int possion) {
		super();
		this.possion = possion;
	}

	public void setPossion(int possion) {
		this.possion = possion;
	}
	
}
