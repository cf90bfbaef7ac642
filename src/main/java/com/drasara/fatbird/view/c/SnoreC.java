/*
 * Binds native methods to the helloworld library, loaded once when the class initializes.
 */
package com.drasara.fatbird.view.c;

public class SnoreC {
	static{
		System.loadLibrary("helloworld");		
	}

	public native float print(float[] fdata);
	public native int init();
	public native int issnore(float[] recData,int len, float[] res);
}
