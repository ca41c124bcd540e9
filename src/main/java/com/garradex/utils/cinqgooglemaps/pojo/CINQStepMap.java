/*
 * Holds one step of a route: distance, duration, start and end GeoPoints, an HTML instruction
 * string, a travel mode string, the step's line points, optional nested sub-steps of the same type
 * and optional transit details. Only setPolyline filters its input; every other setter stores
 * whatever it receives, including null.
 */
package com.garradex.utils.cinqgooglemaps.pojo;

import com.google.android.maps.GeoPoint;

import java.util.List;

public class CINQStepMap 
{
	private CINQDistanceMap distance = null;

	private CINQDurationMap duration = null;

	private GeoPoint end_location = null;

	private String html_instructions = null;

	private List<GeoPoint> polyline = null;

	private GeoPoint start_location = null;

	private String travel_mode = null;

	/**
	 * Nested steps of this same type, so steps can form a tree; setSteps stores empty lists and
	 * null as given, unlike setPolyline.
	 */
	private List<CINQStepMap> steps = null;

	/**
	 * Transit details for this step; this stays null unless setTransitDetail is called.
	 */
	private CINQTransitDetailMap transitDetail = null;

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

	public GeoPoint getEnd_location()
	{
		return this.end_location;
	}

	public void setEnd_location(GeoPoint end_location)
	{
		this.end_location = end_location;
	}

	public String getHtml_instructions()
	{
		return this.html_instructions;
	}

	public void setHtml_instructions(String html_instuctions)
	{
		this.html_instructions = html_instuctions;
	}

	public List<GeoPoint> getPolyline()
	{
		return this.polyline;
	}

	public void setPolyline(List<GeoPoint> polyline)
	{
		// An empty list leaves polyline unchanged, so getPolyline returns null rather than an
		// empty list when no points were ever supplied.
		if (polyline.size() > 0) {
			this.polyline = polyline;
		}
	}

	public GeoPoint getStart_location()
	{
		return this.start_location;
	}

	public void setStart_location(GeoPoint start_location)
	{
		this.start_location = start_location;
	}

	public String getTravel_mode()
	{
		return this.travel_mode;
	}

	public void setTravel_mode(String travel_mode)
	{
		this.travel_mode = travel_mode;
	}

	public List<CINQStepMap> getSteps()
	{
		return this.steps;
	}

	public void setSteps(List<CINQStepMap> steps)
	{
		this.steps = steps;
	}

	/**
	 * @return the transitDetail
	 */
	public CINQTransitDetailMap getTransitDetail() {
		return transitDetail;
	}

	/**
	 * @param transitDetail the transitDetail to set
	 */
	public void setTransitDetail(CINQTransitDetailMap transitDetail) {
		this.transitDetail = transitDetail;
	}

}
