/*
 * Holds one route of a directions result: its bounds, its legs, its warning strings and its
 * overview line as GeoPoint values. Each list setter keeps the old value when it is given an empty
 * list, so unset lists read as null rather than empty.
 */
package com.garradex.utils.cinqgooglemaps.pojo;

import com.google.android.maps.GeoPoint;

import java.util.List;

public class CINQRouteMap
{
	private CINQBoundMap bounds = null;
	private List<CINQLegMap> legs = null;
	private List<String> warnings = null;
	/**
	 * Points of the route's overall line; this stays null if setOverview_polyline has only ever
	 * received empty lists.
	 */
	private List<GeoPoint> overview_polyline = null;

	public CINQBoundMap getBounds()
	{
		return this.bounds;
	}

	public void setBounds(CINQBoundMap bounds)
	{
		this.bounds = bounds;
	}

	public List<CINQLegMap> getLegs()
	{
		return this.legs;
	}

	public void setLegs(List<CINQLegMap> legs)
	{
		if (legs.size() > 0) {
			this.legs = legs;
		}
	}

	public List<String> getWarning()
	{
		return this.warnings;
	}

	public void setWarning(List<String> warning)
	{
		if (warning.size() > 0) {
			this.warnings = warning;
		}
	}

	public List<GeoPoint> getOverview_polyline()
	{
		return this.overview_polyline;
	}

	public void setOverview_polyline(List<GeoPoint> points)
	{
		if (points.size() > 0) {
			this.overview_polyline = points;
		}
	}
}
