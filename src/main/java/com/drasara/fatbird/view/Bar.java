/*
 * Immutable value for one bar: name, value and colour are fixed in the constructor and only read
 * afterwards.
 */
package com.drasara.fatbird.view;

/**
 * One bar of DetailBarGraph: its time name, height value and colour.
 */
public class Bar {

	private String name;
	private float value;
	/**
	 * An int, the form Android uses for ARGB colours.
	 */
	private int color;

	public Bar(String name, float value, int color) {
		this.name = name;
		this.value = value;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public float getValue() {
		return value;
	}

	public int getColor() {
		return color;
	}
}
