package com.garradex.utils.cinqgooglemaps.pojo;

/**
 * Distance of a leg or step: text as shown to the user, value in metres.
 */
public class CINQDistanceMap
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
