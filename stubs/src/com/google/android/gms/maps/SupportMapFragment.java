/* Stands in for Google Maps v2's com.google.android.gms.maps.SupportMapFragment: a support Fragment whose view is a
   plain FrameLayout (nothing is rendered) and whose GoogleMap keeps the map's state. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getActivity());
        map = new GoogleMap(view);
        return view;
    }

    /** The map, or null before the fragment has its view. */
    public GoogleMap getMap() {
        return map;
    }
}
