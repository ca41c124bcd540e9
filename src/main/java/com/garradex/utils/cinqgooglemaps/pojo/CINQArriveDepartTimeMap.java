package com.garradex.utils.cinqgooglemaps.pojo;

/**
 * Arrival or departure time of a transit step: text as shown, value in seconds since 1970.
 */
public class CINQArriveDepartTimeMap
{
	private String text = null;

	private Integer value = null;

	public String getText()
	{
		return this.text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public Integer getValue()
	{
		return this.value;
	}

	public void setValue(Integer value)
	{
		this.value = value;
	}
}
