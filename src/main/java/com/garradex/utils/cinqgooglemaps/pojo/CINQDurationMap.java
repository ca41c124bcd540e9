package com.garradex.utils.cinqgooglemaps.pojo;

/**
 * Duration of a leg or step: text as shown to the user, value in seconds.
 */
public class CINQDurationMap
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
