package com.garradex.model.pojo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One intro (splash) image of a territory, shown for delay milliseconds.
 */
public class IntroPojo implements Pojo, Serializable {

	private static final long serialVersionUID = 1L;

	private String image;

	private Integer delay;

	public IntroPojo(JSONObject obj) throws JSONException {

		// Missing keys become an empty path and a zero delay.
		this.image = obj.has("image") ? obj.getString("image") : "";
		this.delay = obj.has("delay") ? obj.getInt("delay") : 0;
	}

	/**
	 * Path appended to ClientAPI.getMediaPrefix().
	 */
	public String getImage() {
		return image;
	}

	/**
	 * Display time in milliseconds.
	 */
	public Integer getDelay() {
		return delay;
	}

}
