/*
 * Feeds a swipeable pager one FragmentDeals page per DealPojo in the list it holds, creating each
 * page on demand from the deal at that index.
 */
package com.garradex.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garradex.controller.FragmentDeals;
import com.garradex.model.pojo.DealPojo;

import java.util.ArrayList;

public class DealsAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, so later changes to this list change what the pager counts and shows.
     */
    final ArrayList<DealPojo> dealList;

    public DealsAdapter(FragmentManager fm,ArrayList<DealPojo> dealList ) {
        super(fm);
        this.dealList = dealList;
    }


    @Override
    public Fragment getItem(int i) {
         return FragmentDeals.newInstance(dealList.get(i));
    }

    @Override
    public int getCount() {
        return dealList.size();
    }

}
