/*
 * Serializable holder for a city name, lists of IntroPojo and TerritoriesPojo, and a
 * change-location flag that starts false.
 */
package com.garradex.model.pojo;

import java.io.Serializable;
import java.util.List;

public class LocalPojo implements Pojo, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Static, so one value is shared by every instance in the process, and Java serialization does
	 * not write it, unlike nameCity.
	 */
	private static String city = null;
	private String nameCity = null;
	private List<IntroPojo> intros = null;
	private List<TerritoriesPojo> territories = null;
	private Boolean isChangeLocation = false;

	public String getNameCity() {
		return nameCity;
	}

	public void setNameCity(String nameCity) {
		this.nameCity = nameCity;
	}

	public static String getCity() {
		return city;
	}

	public static void setCity( String cityName ) {
		city = cityName;
	}

	public List<IntroPojo> getIntros() {
		return intros;
	}

	public void setIntros(List<IntroPojo> intros) {
		this.intros = intros;
	}

	public List<TerritoriesPojo> getTerritories() {
		return territories;
	}

	public void setTerritories(List<TerritoriesPojo> territories) {
		this.territories = territories;
	}

	public Boolean getIsChangeLocation() {
		return isChangeLocation;
	}

	public void setIsChangeLocation(Boolean isChangeLocation) {
		this.isChangeLocation = isChangeLocation;
	}
}
