package com.bravonor.smartwatchclient.lib;

/**
 * Spinner item made of an id and the name shown for it.
 */
public class SimpleSpinObject extends SpinObject {
	private final String id;
	private final String name;

	public SimpleSpinObject(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
