package com.garradex.utils.cinqgooglemaps.pojo;

import com.google.android.maps.GeoPoint;

import java.util.List;

/**
 * One leg of a route. An empty step list is ignored, so getSteps returns null rather than
 * an empty list. A null argument throws NullPointerException.
 */
public class CINQLegMap
{
	private CINQDistanceMap distance = null;

	private CINQDurationMap duration = null;

	private GeoPoint start_location = null;

	private GeoPoint end_location = null;

	private List<CINQStepMap> steps = null;

	public CINQDistanceMap getDistance()
	{
		return this.distance;
	}

	public void setDistance(CINQDistanceMap distance)
	{
		this.distance = distance;
	}

	public CINQDurationMap getDuration()
	{
		return this.duration;
	}

	public void setDuration(CINQDurationMap duration)
	{
		this.duration = duration;
	}

	public GeoPoint getStart_location()
	{
		return this.start_location;
	}

	public void setStart_location(GeoPoint start_location)
	{
		this.start_location = start_location;
	}

	public GeoPoint getEnd_location()
	{
		return this.end_location;
	}

	public void setEnd_location(GeoPoint end_location)
	{
		this.end_location = end_location;
	}

	public List<CINQStepMap> getSteps()
	{
		return this.steps;
	}

	public void setSteps(List<CINQStepMap> steps)
	{
		if (steps.size() > 0) {
			this.steps = steps;
		}
	}
}
