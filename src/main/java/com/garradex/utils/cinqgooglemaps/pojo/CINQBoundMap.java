/*
 * Mutable holder for two GeoPoint corners, northeast and southwest; each is null until set, and
 * nothing checks that both are set or correctly ordered.
 */
package com.garradex.utils.cinqgooglemaps.pojo;

import com.google.android.maps.GeoPoint;

/**
 * Bounding box of a route.
 */
public class CINQBoundMap
{
	private GeoPoint northeast = null;

	private GeoPoint southwest = null;

	public GeoPoint getNortheast()
	{
		return this.northeast;
	}

	public void setNortheast(GeoPoint northeast)
	{
		this.northeast = northeast;
	}

	public GeoPoint getSouthwest()
	{
		return this.southwest;
	}

	public void setSouthwest(GeoPoint southwest)
	{
		this.southwest = southwest;
	}
}
