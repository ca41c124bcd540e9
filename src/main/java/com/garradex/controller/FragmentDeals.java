/*
 * Page showing one deal. newInstance stores the DealPojo in the fragment's arguments, and
 * onCreateView reads it back to fill the text, a date line and an action button. A click on that
 * button is forwarded to the host activity captured in onAttach, so the fragment itself takes no
 * action on the deal.
 */
package com.garradex.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garradex.R;
import com.garradex.components.EllipsizedMultilineTextView;
import com.garradex.interfaces.DealCallBack;
import com.garradex.model.pojo.DealPojo;

import java.text.SimpleDateFormat;

public class FragmentDeals extends Fragment {

	private static final String KEY_PROMO = "KEY_PROMO";

	private DealPojo dealPojo;
	private DealCallBack dealCallBack;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	public static FragmentDeals newInstance(DealPojo dealPojo) {
		Bundle bundle = new Bundle();
		// Keeping the deal in the arguments bundle rather than a field lets the system restore it
		// when it recreates the fragment.
		bundle.putParcelable(KEY_PROMO, dealPojo);

		FragmentDeals fragmentDeal = new FragmentDeals();
		fragmentDeal.setArguments(bundle);
		return fragmentDeal;
	}

	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ObjectActivity; any other activity makes this cast throw
        // ClassCastException.
        dealCallBack = (ObjectActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read again on every view creation, so a recreated fragment shows the same deal.
		dealPojo = getArguments().getParcelable(KEY_PROMO);

		View view = inflater.inflate(R.layout.fragment_deal, container, false);

		EllipsizedMultilineTextView dealText = (EllipsizedMultilineTextView) view.findViewById(R.id.dealtext);
		TextView dealDate = (TextView) view.findViewById(R.id.dealDate);
		TextView dealGetIt = (TextView) view.findViewById(R.id.dealAction);

		dealText.setText(dealPojo.getContent());
		// Picks one of three string resources by which dates are set: both gives a from-to range,
		// one gives a from-only or to-only text, each formatted dd/MM/yyyy; with neither,
		// INVISIBLE hides the line yet keeps its space in the layout.
		if (dealPojo.getDateStart() != null && dealPojo.getDateEnd() != null) {
			dealDate.setText(getString(R.string.date_du_au, dateFormat.format(dealPojo.getDateStart()), dateFormat.format(dealPojo.getDateEnd())));
		} else if (dealPojo.getDateStart() != null) {
			dealDate.setText(getString(R.string.date_from, dateFormat.format(dealPojo.getDateStart())));
		} else if (dealPojo.getDateEnd() != null) {
			dealDate.setText(getString(R.string.date_to, dateFormat.format(dealPojo.getDateEnd())));
		} else {
			dealDate.setVisibility(View.INVISIBLE);
		}

		dealGetIt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealCallBack.onDealClick(dealPojo);
			}
		});

		return view;
	}
}
