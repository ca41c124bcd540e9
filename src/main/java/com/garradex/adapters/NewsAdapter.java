/*
 * Shows news items as rows of day, month and content, backed by a list that updateData can swap.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, and the adapter reports
 * positions as item ids.
 */
package com.garradex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garradex.R;
import com.garradex.model.pojo.NewsPojo;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<NewsPojo> newsPojosList;

	public NewsAdapter(Context c, List<NewsPojo> newsPojosList) {
		mContext = c;
		// The cast needs an ArrayList at run time; any other List implementation throws
		// ClassCastException here.
		this.newsPojosList = (ArrayList<NewsPojo>) newsPojosList;
	}

	@Override
	public int getCount() {
		return newsPojosList.size();
	}

	@Override
	public NewsPojo getItem(int position) {
		return newsPojosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id names whatever item sits there after the next update.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		final NewsPojo item = getItem(position);
		
		 // reuse views
	    if (rowView == null) {
	      // The inflater comes from the system service because only a Context, not an Activity, is
	      // held.
	      LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      rowView = inflator.inflate(R.layout.item_news, null);
	      // configure view holder
	      ViewHolder viewHolder = new ViewHolder();
	      viewHolder.newsDay = (TextView) rowView.findViewById(R.id.newsJours);
	      viewHolder.newsMonth = (TextView) rowView.findViewById(R.id.newsMois);
	      viewHolder.news = (TextView) rowView.findViewById(R.id.news);
	      rowView.setTag(viewHolder);
	    }

	    // fill data
	    ViewHolder holder = (ViewHolder) rowView.getTag();
	    holder.newsDay.setText(item.getDay());
	    holder.newsMonth.setText(item.getMonth());
	    holder.news.setText(item.getContent());
	    
		return rowView;
	}
	
	public void updateData(ArrayList<NewsPojo> newsPojosList){
		
		// The new list is kept by reference, and notifyDataSetChanged makes the attached list view
		// rebind its rows against it.
		this.newsPojosList = newsPojosList;
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		public TextView newsDay;
		public TextView newsMonth;
		public TextView news;
	}
}
