/*
 * Holds one listener's location request: a mode, the provider type names it accepts, an interval,
 * a total time and an active-search flag. ConnectLocationManager merges the settings of all
 * listeners into one aggregate whose mode and types choose the providers. It also reads
 * shouldContinue for each listener to decide between onLocation and onLocationComplete.
 */
package com.ixnotec.connect.location;

import java.util.HashSet;

public class LocationSettings {
	private LocationMode mode = LocationMode.DISABLED;
	private HashSet typeRequested = new HashSet();
	/**
	 * Long.MIN_VALUE marks an interval or total time that was not set.
	 */
	private long interval = Long.MIN_VALUE;
	private long totalTime = Long.MIN_VALUE;
	private boolean activeSearch = false;

	public LocationSettings(final LocationMode mode) {
		this.mode = mode;
	}
	
	public LocationSettings( final LocationMode mode, final long interval) {
		this.mode = mode;
		this.interval = interval;
	}

	/**
	 * Compares by declaration order (DISABLED lowest, LISTEN_LOCATION highest); on a tie the first
	 * argument is returned.
	 */
	public static LocationMode getMaxMode(final LocationMode one, final LocationMode two) {
		LocationMode max = one;
		if ((max.ordinal()) < (two.ordinal())) {
			// two > one
			max = two;
		}
		return max;
	}

	public void addType(final String type) {
		typeRequested.add(type);
	}

	public void clearTypes() {
		typeRequested.clear();
	}
	public void markUpdate() {
		// no-op
	}
	

	public boolean getActiveSearch() {
		return activeSearch;
	}
	
	public long getInterval() {
		return interval;
	}

	public LocationMode getMode() {
		return mode;
	}

	public long getTotalTime() {
		return totalTime;
	}

	/**
	 * Returns the live set, so changes made by the caller alter these settings.
	 */
	public HashSet getTypes() {
		return typeRequested;
	}

	public boolean hasType(final String type) {
		return typeRequested.contains(type);
	}

	/**
	 * Mode takes the higher value, interval the lower of those set, activeSearch is ORed and types
	 * are united; totalTime is not merged. Example: an aggregate made with the one-argument
	 * constructor takes interval 5000 from (LISTEN_LOCATION, 5000).
	 */
	public void merge(final LocationSettings tempSettings) {
		setMode( getMaxMode(tempSettings.getMode(), getMode() ) );
		// An unset interval (Long.MIN_VALUE) on either side gives way to a set one.
		if (tempSettings.getInterval() != Long.MIN_VALUE) {
			setInterval( getInterval() == Long.MIN_VALUE ? tempSettings.getInterval()
					: Math.min( tempSettings.getInterval(), getInterval() ) );
		}
		setActiveSearch( tempSettings.getActiveSearch() || getActiveSearch());
		
		// append/merge all types
		typeRequested.addAll(tempSettings.getTypes()); 
			
	}

	public void setActiveSearch(final boolean search) {
		activeSearch = search;
	}

	public void setInterval(final long interval) {
		this.interval = interval;
	}

	public void setMode(final LocationMode mode) {
		this.mode = mode;
	}

	public void setTotalTime(final long totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * False only for GET_LOCATION.
	 */
	public boolean shouldContinue() {
		return !mode.equals(LocationMode.GET_LOCATION);
	}

	/**
	 * Order matters: getMaxMode ranks modes by ordinal, so reordering the constants changes which
	 * mode wins a merge.
	 */
	public enum LocationMode {
		DISABLED, // The lowest quality value.
		PASSIVE, // Basic location resolution. Will only get location if
		// something else is looking for location
		ENHANCED_PASSIVE,
		GET_LOCATION, // Active search. Will get an initial location,
		// then turn off the radios.
		LISTEN_LOCATION, // Active search. Will get an initial location, and then
		// keep listening for updates.

	}

}
