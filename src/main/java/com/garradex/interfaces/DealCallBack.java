/*
 * Single-method callback that hands a chosen DealPojo to whichever object implements onDealClick.
 */
package com.garradex.interfaces;

import com.garradex.model.pojo.DealPojo;

public interface DealCallBack {
	void onDealClick(DealPojo dealPojo);
}
