/*
 * Contract for items that expose an integer id and a boxed Boolean selection flag that can be read
 * and changed.
 */
package com.garradex.interfaces;

public interface PojoSelected {
	public void setSelected(Boolean selected);
	public Boolean isSelected();
	public int getId();
}
