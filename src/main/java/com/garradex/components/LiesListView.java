/*
 * Titled list block: setTitle writes the header text, and setListAdapter fills the list with an
 * ObjectArrayAdapter and then sets the list's height from its item count. The context passed to
 * the constructor is kept as an Activity and used to build the adapter.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.adapters.ObjectArrayAdapter;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.utils.CINQUtils;

import java.util.List;

/**
 * Element view generic For display a list with a top title
 */

@EViewGroup(R.layout.lies_listview)
public class LiesListView extends RelativeLayout {
	
	private Activity mActivity;
	
	@ViewById
	RelativeLayout lout_lies_root;
	
	@ViewById
	TextView txt_events_title;
	@ViewById
	ListView list_events;
	
	public LiesListView(Context context) {
		
		super(context);
		
		// The cast throws ClassCastException unless the view is created with an Activity context.
		this.mActivity = (Activity)(context);
		
	}

	public LiesListView(Context context, AttributeSet attrs) {
		
		super(context, attrs);

		this.mActivity = (Activity)(context);

	}
	
	public void setTitle(String sTitle) {
		txt_events_title.setText(sTitle);
	}
	
	public void setListAdapter(List<ObjectPojo> nObject) {
		ObjectArrayAdapter mAdapter = new ObjectArrayAdapter(mActivity, nObject);
		list_events.setAdapter(mAdapter);
		
		// Calculate height
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list_events.getLayoutParams();
		// Each row counts as a fixed 92 units, which CINQUtils.toPX then converts; with 3 items,
		// 276 is passed.
		int newHeight = list_events.getCount() * 92;
		params.height = CINQUtils.toPX(getContext(), newHeight);
		list_events.setLayoutParams(params);
	}
}
