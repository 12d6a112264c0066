/*
 * Spinner entry with an id and a display name; equality compares ids only.
 */
package com.bravonor.smartwatchclient.lib;

public abstract class SpinObject {

	public abstract String getId();
	
	public abstract String getName();

	public boolean equals(Object obj) {
		return ((SpinObject)obj).getId().equals(getId());
	}
}
