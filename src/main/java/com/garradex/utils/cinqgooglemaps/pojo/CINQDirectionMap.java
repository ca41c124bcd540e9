/*
 * Holds a parsed directions result: a list of routes plus a status value of type
 * CINQHttpRequestDirectionGoogleMapAPI.StatusMap, each read and written through getters and
 * setters.
 */
package com.garradex.utils.cinqgooglemaps.pojo;

import com.garradex.utils.CINQHttpRequestDirectionGoogleMapAPI;

import java.util.List;

public class CINQDirectionMap 
{
	private List<CINQRouteMap> routes = null;

	private CINQHttpRequestDirectionGoogleMapAPI.StatusMap status = null;

	public List<CINQRouteMap> getRoutes()
	{
		return this.routes;
	}

	public void setRoutes(List<CINQRouteMap> routes)
	{
		// An empty list is ignored, so routes keeps its previous value, which is null if it was
		// never set; a null argument throws NullPointerException from size().
		if (routes.size() > 0) {
			this.routes = routes;
		}
	}

	public CINQHttpRequestDirectionGoogleMapAPI.StatusMap getStatus()
	{
		return this.status;
	}

	public void setStatus(CINQHttpRequestDirectionGoogleMapAPI.StatusMap status)
	{
		this.status = status;
	}
}
