/*
 * Shows contacts as two-line rows, with the value as title and the complement as subtitle, and
 * turns a tap into a dial, e-mail or browser intent chosen by the contact's type. getView inflates
 * a row only when none is recycled and keeps its two text views in a ViewHolder stored in the
 * row's tag, so later binds skip the view lookups. E-mail rows build their subject from the
 * hosting activity cast to ObjectActivity, so the adapter must be created with that activity for
 * those rows.
 */
package com.garradex.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garradex.R;
import com.garradex.controller.ObjectActivity;
import com.garradex.model.pojo.ContactPojo;

import java.util.List;

public class GenericContactListAdapter extends ArrayAdapter<ContactPojo> {
  	private final Activity context;
  	private final List<ContactPojo> contacts;
  	/**
  	 * One layout serves both the superclass constructor and the inflation in getView.
  	 */
  	private static final int layoutID = R.layout.row_dialog_twolines;

  	public GenericContactListAdapter(Activity context, List<ContactPojo> contacts) {
    	super(context, layoutID, contacts);
    	this.context = context;
    	this.contacts = contacts;
  	}

  	static class ViewHolder {
	    public TextView title;
	    public TextView subtitle;
	}

  	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured as final so the click listener created below acts on this item; each bind
		// installs a new listener, replacing the one a recycled row carried.
		final ContactPojo pojo = getItem(position);
    	
		View rowView = convertView;
		
		// reuse views
		if (rowView == null) {

			LayoutInflater inflator = context.getLayoutInflater();
      		rowView = inflator.inflate(layoutID, null);
      		
      		// configure view holder
		    ViewHolder viewHolder = new ViewHolder();
		    viewHolder.title = (TextView) rowView
		            .findViewById(R.id.txt_row_title);
		    viewHolder.subtitle = (TextView) rowView
		            .findViewById(R.id.txt_row_subtitle);
		    rowView.setTag(viewHolder);
    	}
    	
    	// fill data
    	ViewHolder holder = (ViewHolder) rowView.getTag();
    	// A missing value hides the title and a missing complement the subtitle. Each is shown
    	// again when present, since the row may be recycled from one that hid it.
    	if (holder.title != null && pojo.getValue() != null) {
    	    holder.title.setText(pojo.getValue());
    	    holder.title.setVisibility(View.VISIBLE);
    	}
    	else{
    		holder.title.setVisibility(View.GONE);
    	}
    	
    	if (holder.subtitle != null && pojo.getComplement() != null) {
    	    holder.subtitle.setText(pojo.getComplement());
    	    holder.subtitle.setVisibility(View.VISIBLE);
    	}
    	else{
    		holder.subtitle.setVisibility(View.GONE);
    	}

    	// Rows without a type get no click listener, not even the one of a recycled row.
    	if(pojo.getType() != null){
	    	rowView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Only PHONE, EMAIL and SITE start an intent; any other type makes the tap do
					// nothing.
					switch(pojo.getType()){
					
						case PHONE :
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
				            // ACTION_DIAL opens the dialer with the number filled in and leaves
				            // the call to the user.
				            callIntent.setData(Uri.parse("tel:"+pojo.getValue()));
				            getContext().startActivity(callIntent);
							break;
						case EMAIL :
							Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
							emailIntent.setType("text/html");
							// EXTRA_EMAIL expects an array of addresses, hence the one-element
							// array.
							emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{pojo.getValue()});
							// The subject is the details name, a space, then the in_wannago
							// string.
							emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ((ObjectActivity) context).getPojoDetails().getName()+" "+getContext().getResources().getString(R.string.in_wannago));
							getContext().startActivity(emailIntent);
							break;
						case SITE :
							Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
							String url = pojo.getValue();
							
							if( !url.startsWith("http://") && !url.startsWith("https://") ){
								url = "http://"+url;
							}
							websiteIntent.setData(Uri.parse(url+"?utm_source=application&utm_medium=object_page&utm_campaign=application_wannago"));
							getContext().startActivity(websiteIntent);
				        break;
					}	
				}
			});
    	} else {
    		rowView.setOnClickListener(null);
    	}
    	return rowView;
  	}
}
