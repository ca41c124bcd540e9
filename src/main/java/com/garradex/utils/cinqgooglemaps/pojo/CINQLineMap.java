/*
 * Mutable holder for a line's full and short name; either may stay null, and the setters store any
 * value without checks.
 */
package com.garradex.utils.cinqgooglemaps.pojo;

/**
 * Transit line of a step.
 */
public class CINQLineMap
{
	private String name = null;

	private String short_name = null;

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getShort_name()
	{
		return this.short_name;
	}

	public void setShort_name(String short_name)
	{
		this.short_name = short_name;
	}
}
