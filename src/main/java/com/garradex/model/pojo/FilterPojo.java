/*
 * Wraps a TypePojo with two boxed flags, isType and isSelected. Both constructors start isSelected
 * at false, and the no-arg constructor also sets type to null and isType to false.
 */
package com.garradex.model.pojo;

public class FilterPojo implements Pojo {

	private TypePojo type;
	private Boolean isType;
	private Boolean isSelected;

	public FilterPojo() {
		super();
		type = null;
		isType = false;
		isSelected = false;
	}

	/**
	 * isType is stored as given, so null is possible here.
	 */
	public FilterPojo(TypePojo type, Boolean isType) {
		super();
		this.isSelected = false;
		this.type = type;
		this.isType = isType;
	}

	public TypePojo getType() {
		return type;
	}

	public void setType(TypePojo type) {
		this.type = type;
	}

	public Boolean getIsType() {
		return isType;
	}

	public void setIsType(Boolean isType) {
		this.isType = isType;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
}
