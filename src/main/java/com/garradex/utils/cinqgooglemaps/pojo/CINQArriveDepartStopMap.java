/*
 * Plain mutable holder for a stop's name and GeoPoint location; both stay null until their setters
 * run, and nothing is checked.
 */
package com.garradex.utils.cinqgooglemaps.pojo;

import com.google.android.maps.GeoPoint;

/**
 * Arrival or departure stop of a transit step.
 */
public class CINQArriveDepartStopMap
{
	private String name = null;

	private GeoPoint location = null;

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public GeoPoint getLocation()
	{
		return this.location;
	}

	public void setLocation(GeoPoint location)
	{
		this.location = location;
	}
}
