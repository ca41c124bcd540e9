/*
 * Fills list rows from TypePojo entries with a title, a subtitle and an icon, and decides what a
 * tap does. In the default mode the subtitle is the type's description and a tap opens the object
 * list for that type's function. After setResearchCategory, the subtitle shows the filter values
 * saved in the "search_filter" preferences, a tap opens the filter screen for a result, and the
 * tapped row's holder is kept so getCategorySelected can later reach its subtitle.
 */
package com.garradex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garradex.R;
import com.garradex.controller.ListObjectActivity;
import com.garradex.controller.ListObjectActivity_;
import com.garradex.controller.SearchFilterActivity_;
import com.garradex.model.pojo.TypePojo;

import java.util.List;

public class CategoryArrayAdapter extends ArrayAdapter<TypePojo> {

	private final Context context;
	private final List<TypePojo> types;
	private int layoutID = R.layout.listrow;
	/**
	 * One-way switch; it changes both subtitle filling and click handling for rows drawn after it
	 * is set.
	 */
	private Boolean isResearchCategory = false;
	/**
	 * Holder of the row last tapped in research mode; nothing else assigns it.
	 */
	private ViewHolder selectedView;
	static class ViewHolder {
		public TextView title;
		public TextView subtitle;
		public ImageView icon;
	}

	public CategoryArrayAdapter(Activity context, List<TypePojo> types) {
		this(context, types, R.layout.listrow);
	}

	/**
	 * The layout given must contain txt_title, txt_subtitle and img_icon, since every row looks
	 * them up.
	 */
	public CategoryArrayAdapter(Activity context, List<TypePojo> types,
			int idLyt) {
		super(context, idLyt, types);
		this.context = context;
		this.types = types;
		this.layoutID = idLyt;
	}

	public void setResearchCategory() {
		isResearchCategory = true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final TypePojo pojo = getItem(position);

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			rowView = inflater.inflate(layoutID, null);
			// configure view holder

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.title = (TextView) rowView.findViewById(R.id.txt_title);
			viewHolder.subtitle = (TextView) rowView
					.findViewById(R.id.txt_subtitle);
			viewHolder.icon = (ImageView) rowView.findViewById(R.id.img_icon);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.title.setText(pojo.getName());
		if (!isResearchCategory) {
			holder.subtitle.setText(pojo.getDescription());
		} else {
			SharedPreferences shareSearch = this.getContext()
					.getSharedPreferences("search_filter", Context.MODE_PRIVATE);
			// Saved values are stored as one colon-separated string under a key built from the
			// type id, such as "names_3_filter".
			if (shareSearch.contains("names_" + pojo.getId() + "_filter")) {
				String name = shareSearch.getString("names_" + pojo.getId()
						+ "_filter", "-");
				// Example: "Red:Blue" splits into two parts, the loop builds "Red, Blue, ", and
				// cutting the last two characters leaves "Red, Blue".
				String[] lst = name.split(":");
				String lblSubTypes = "";
				for (String n : lst) {
					lblSubTypes += n + ", ";
				}
				lblSubTypes = (String) lblSubTypes.subSequence(0,
						lblSubTypes.length() - 2);
				holder.subtitle.setText(lblSubTypes);
			} else {
				holder.subtitle.setText("-");
			}
		}
		holder.icon.setImageResource(pojo.getImg_id());

		// configure on click
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is type click start ListObject Activity
				if (isResearchCategory == false) {
					Intent intent = new Intent(context,
							ListObjectActivity_.class);
					// The function is passed both as an extra and through the static forceFunction
					// field, so the target activity can read it either way.
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.putExtra("function", pojo.getFunction());
					ListObjectActivity.forceFunction = pojo.getFunction();
					intent.putExtra("id", pojo.getId());
					context.startActivity(intent);
				}
				// This is research click, start Filter
				else {
					// v is the row itself, so its tag is the holder of the tapped row.
					selectedView = (ViewHolder) v.getTag();
					Intent intent = new Intent(context,
							SearchFilterActivity_.class);
					// Request code 0; the calling activity receives the filter result in
					// onActivityResult.
					intent.putExtra("id", pojo.getId());
					((Activity) context).startActivityForResult(intent, 0);
				}
			}
		});

		return rowView;
	}

	/**
	 * Returns the subtitle of the row last tapped in research mode, so it needs such a tap first.
	 */
	public TextView getCategorySelected() {
		return selectedView.subtitle;
	}

}
