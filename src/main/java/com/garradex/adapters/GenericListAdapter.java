/*
 * Lists JSON objects as rows titled with the first string of each object's "name" array. Rows are
 * reused through a ViewHolder kept in the row's tag, so each inflated row runs findViewById only
 * once.
 */
package com.garradex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garradex.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericListAdapter extends ArrayAdapter<JSONObject> {
  	private final Activity context;
  	private final List<JSONObject> jsonArray;

  	public GenericListAdapter(Activity context, List<JSONObject> jsonArray) {
    	super(context, R.layout.listrow, jsonArray);
    	this.context = context;
    	this.jsonArray = jsonArray;
  	}

  	static class ViewHolder {
	    public ImageView icon;
	    public TextView title;
	  }

  	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	View rowView = convertView;
    	// reuse views
    	if (rowView == null) {
      		LayoutInflater inflator = context.getLayoutInflater();
      		rowView = inflator.inflate(R.layout.listrow, null);
      		// configure view holder
      		ViewHolder viewHolder = new ViewHolder();
      		viewHolder.title = (TextView) rowView.findViewById(R.id.txt_title);
      		viewHolder.icon = (ImageView) rowView.findViewById(R.id.img_icon);
      		rowView.setTag(viewHolder);
    	}
    	
    	// fill data
    	ViewHolder holder = (ViewHolder) rowView.getTag();

      	try {
			// For {"name":["Paris","Lyon"]} the label is "Paris".
			String label = jsonArray.get(position).getJSONArray("name").getString(0);
			holder.title.setText(label);
		} 
      	catch (JSONException e) {
			e.printStackTrace();
		}

    	return rowView;
  	}
}
