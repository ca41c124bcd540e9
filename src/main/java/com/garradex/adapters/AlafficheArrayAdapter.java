/*
 * Builds list rows that show one title each and, when tapped, open the object-list screen for that
 * entry. Titles come from the list passed in. The id sent with each tap is the key at the same
 * index in the SparseArray, so both collections must be in the same order. Rows are inflated once
 * and then reused through a tagged holder that caches the title view.
 */
package com.garradex.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garradex.R;
import com.garradex.controller.ListObjectActivity_;

import java.util.List;

public class AlafficheArrayAdapter extends ArrayAdapter<String> {

		  private final Activity context;
		  private final List<String> aLaffiches;
		  private static final int layoutID = R.layout.row_alaffiche;
		  private SparseArray<String> aLaffichesID;
		  /**
		   * Cached on the row as its tag so recycled rows skip findViewById.
		   */
		  static class ViewHolder {
		    public TextView title;
		  }

		  public AlafficheArrayAdapter(Activity context,List<String> aLaffiches,SparseArray<String> aLaffichesID) {
		    super(context,R.layout.row_alaffiche, aLaffiches);
		    this.context = context;
		    this.aLaffiches = aLaffiches;
		    this.aLaffichesID = aLaffichesID;
		  }

		  @Override
		  public View getView(final int position, View convertView, ViewGroup parent) {
		    View rowView = convertView;
		    // reuse views
		    final String rowTitle = getItem(position);
		    // A new row is inflated and given its holder only when there is no recycled view;
		    // afterwards the tag is always present.
		    if (rowView == null) {
		      LayoutInflater inflater = context.getLayoutInflater();
		      rowView = inflater.inflate(R.layout.row_alaffiche, null);
		      // configure view holder
		      ViewHolder viewHolder = new ViewHolder();
		      viewHolder.title = (TextView) rowView.findViewById(R.id.txt_title); 
			  rowView.setTag(viewHolder);
		    }
		    
		    /**
		     * Manage the click and redirect to the ListObject Screen
		     */
		    rowView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(getContext(), ListObjectActivity_.class);
				    intent.putExtra("function", "get_list_object");
					// keyAt takes the index, not a key: for position 2 the id sent is the third
					// key of the SparseArray in its sorted order.
					intent.putExtra("id_list", aLaffichesID.keyAt(position));
					intent.putExtra("aLaffichesName", rowTitle);
					getContext().startActivity(intent);
					
				}
		    	
		    }); 
		    
		    ViewHolder holder = (ViewHolder) rowView.getTag();
		    holder.title.setText(rowTitle);

		    return rowView;
		  }
	
	
}
