/*
 * Pairs an Android Location with optional geocoding results: an Address, an address list, and
 * country code, admin area and locality strings. Accuracy, provider and time are read through to
 * the wrapped Location, so they follow any later setLocation call.
 */
package com.ixnotec.connect.location;

import android.location.Address;
import android.location.Location;

import java.util.List;

/**
 * Wrapper for Android Location so that we can add the Address when available.
 */
public class ConnectLocation {
	private Location location;
	private String countryCode = null;
	private String adminArea = null;
	private String locality = null;
	private Address address;
	private List addressList;
	
	public ConnectLocation( final Location location) {
		this.location = location;
	}

	public float getAccuracy() {
		return location.getAccuracy();
	}

	public Address getAddress() {
		return address;
	}

	public List getAddressList() {
		return addressList;
	}

	public String getAdminArea() {
		return adminArea;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getLocality() {
		return locality;
	}

	public Location getLocation() {
		return location;
	}

	public String getProvider() {
		return location.getProvider();
	}

	public long getTime() {
		return location.getTime();
	}


	/**
	 * Copies country code, admin area and locality out of the address, replacing any values set by
	 * the individual setters; the address must not be null because its getters are called
	 * directly.
	 */
	public void setAddress( final Address address ) {
		this.address = address;

		countryCode = address.getCountryCode();
		adminArea = address.getAdminArea();
		locality = address.getLocality();
	}

	public void setAddressList( final List addressList ) {
		this.addressList = addressList;
	}

	public void setAdminArea( final String area) {
		adminArea = area;
	}

	public void setCountryCode( final String code) {
		countryCode = code;
	}

	public void setLocality(final String city) {
		locality = city;
	}

	public void setLocation(final Location loc) {
		location = loc;
	}

	

}
