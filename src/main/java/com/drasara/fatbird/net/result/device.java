/*
 * Holds the product id. There is no setter, so only JSON parsing fills it.
 */
package com.drasara.fatbird.net.result;

/**
 * Reply of the device bind call: the product id the server assigned.
 */
public class device {

	private int id;

	public int getId() {
		return id;
	}
}
