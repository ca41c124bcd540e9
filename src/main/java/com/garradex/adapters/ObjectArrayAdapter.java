/*
 * Feeds a paged list of ObjectPojo rows to a ListView and also acts as its scroll listener to ask
 * for more pages. onScroll calls LoadContent.onChangeContent with a page number, and the rows come
 * back through addElements. addElements appends them and, while more pages remain, adds a blank
 * ObjectPojo with id 0 that getView draws as the shared loading view. pageActual, hasMorePage and
 * lastTotalItemCount are shared by these methods, so a new page is requested only after the item
 * count has changed. Tapping a row opens ObjectActivity_ for its id and passes on the coordinates
 * given at construction.
 */
package com.garradex.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garradex.R;
import com.garradex.components.LayoutRate_;
import com.garradex.controller.ObjectActivity_;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.model.pojo.TypePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;
import com.garradex.utils.CINQViewUtils_;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObjectArrayAdapter extends
		MultipleSelectionAdapter<ObjectPojo> implements AbsListView.OnScrollListener {
	
	/**
	 * Single loading view, inflated once by initInflate and returned for every placeholder item.
	 */
	View load;
	int pageActual = 1;
	/**
	 * -1 means no page has been requested yet, so the first onScroll asks for page pageActual;
	 * after that it holds the item count at the last request.
	 */
	private int lastTotalItemCount = -1;
	/**
	 * Null unless both coordinate strings were given to the paging constructor; they are passed on
	 * as strings when a row is tapped.
	 */
	Float latitude = null;
	Float longitude = null;
	/**
	 * Set by addElements: true while the reported page count is greater than pageActual.
	 */
	Boolean hasMorePage = true;
	// No object has id -1, and 0 is the loading row, so the first row bound never matches it.
	int lastID = -1;
	
	/**
	 * Row view populated last, paired with lastID; getView returns it unchanged when the same
	 * object is asked for again, which skips a rebind.
	 */
	View lastView = null;
	
	LoadContent loadContent;
	
	/**
	 * Paging constructor: the list starts empty and the first onScroll triggers loading of page 1.
	 * Float.valueOf throws NumberFormatException on a coordinate that is not a number.
	 */
	public ObjectArrayAdapter(Activity activity, String latitude, String longitude, LoadContent load ) {
		super(activity, R.layout.item_event_list);
		if ( latitude != null && longitude != null) {
			this.latitude = Float.valueOf(latitude);
			
			this.longitude = Float.valueOf(longitude);
			
		}
		
		loadContent = load;
		this.pojos = new ArrayList<ObjectPojo>();
		lastTotalItemCount = -1;
		initInflate();
		
	}
	
	CINQViewUtils viewUtils;
	
	List<ObjectPojo> pojos;
	
	public ObjectArrayAdapter(Activity activity, List<ObjectPojo> pojos ) {
		super(activity, R.layout.item_event_list, pojos);
		this.pojos = pojos;
		lastTotalItemCount = -1;
		initInflate();
		viewUtils = CINQViewUtils_.getInstance_(this.getContext());
	}
	
	private void initInflate() {
		load = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_event_load, null);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		 final ObjectPojo pojo = getItem(position);

		 // A repeated request for the object bound last returns its cached view and ignores
		 // convertView.
		 if ( lastID == pojo.getId()  ) {
			 rowView = lastView;
		 } else {
			 // A convertView without a holder tag is the loading view, whose tag is cleared below,
			 // so a fresh row is inflated instead of reusing it.
			 if (rowView == null || rowView.getTag() == null ) {
					LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
			
					rowView = inflater.inflate(R.layout.item_event_list, null);
					ViewHolder viewHolder = new ViewHolder();
					viewHolder.image = (ImageView) rowView.findViewById(R.id.imgObjectImage);
					viewHolder.name = (TextView) rowView.findViewById(R.id.txtNameSearchCity);
					viewHolder.type = (TextView) rowView.findViewById(R.id.txtObjectType);
					viewHolder.city = (TextView) rowView.findViewById(R.id.txtObjectCity);
					viewHolder.date = (TextView) rowView.findViewById(R.id.txtObjectDate);
					viewHolder.distance = (TextView) rowView.findViewById(R.id.txtObjectDistance);
					viewHolder.imgIconDist = (ImageView) rowView.findViewById(R.id.imgIconDist);
					
					viewHolder.bonPlanText = (TextView) rowView.findViewById(R.id.txt_bon_plan);
	    			viewHolder.bonPlanImg = (ImageView) rowView.findViewById(R.id.img_bon_plan);
	    			
					viewHolder.rate = (LayoutRate_) rowView.findViewById(R.id.layoutObjectRate);
					
					
					rowView.setTag(viewHolder);
					CINQUtils.cinqLog("wannago", " rowView: " + pojo.getId(), Log.VERBOSE);
				}
		 
			// Id 0 marks the placeholder that addElements appends.
			if ( pojo.getId() == 0 ) {
				
				rowView = load;
				// Clearing the tag makes the loading view fail the holder check above if the list
				// later hands it back as convertView.
				rowView.setTag(null);
				
				
			} else {
			 
				ViewHolder holder = (ViewHolder) rowView.getTag();
			
				super.updateViews(position, rowView, parent);
				
				CINQUtils.cinqLog("wannago", " populateValuesCell: " + pojo.getId(), Log.VERBOSE);
				populateValuesCell(pojo, rowView, holder);
				
				// Only real rows are cached; the placeholder never becomes lastView.
				lastID = pojo.getId();
				lastView = rowView;
			}
		 }

		return rowView;
	}

	/**
	 * initialization of the cell with data
	 * 
	 * @param pojo
	 * @param view
	 * @param holder
	 */
	private void populateValuesCell(final ObjectPojo pojo, View view, ViewHolder holder) {
		// The thumbnail URL is the media prefix, a 100x100 size segment, the media file name and
		// .jpg; the image is requested only when the file name is set.
		String uriPicture = ClientAPI.getMediaPrefix() + "/100x100/" + pojo.getMediaFile() + ".jpg";
		if ( pojo.getMediaFile() != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			   
			imageLoader.displayImage(uriPicture, holder.image, ClientAPI.imgOptions);
		}
		holder.name.setText(pojo.getName());
		// The label prefers the subtype keyed by the first entry of getTypes inside the type found
		// for getObjectType, and falls back to that type's name; with no types or an unknown type
		// the label is not set.
		if ( pojo.getTypes() != null && pojo.getTypes().size() > 0 && ClientAPI.getTypeById( pojo.getObjectType()) != null ) {

			TypePojo type = ClientAPI.getTypeById( pojo.getObjectType());
			
			Map<Integer, TypePojo> subs = type.getSub();
			
			TypePojo subType = subs.get(pojo.getTypes().get(0));
			
			if ( subType != null ) {
				holder.type.setText( subType.getName());
			} else {
				holder.type.setText(type.getName());
			}
		}
		holder.city.setText(pojo.getCity());
		List<String> period = pojo.getPeriods();
		if ( period != null && period.size() > 0) {
			// Only the first period is shown; with none, the date is blanked.
			holder.date.setText(period.get(0));
		} else {
			holder.date.setText("");
		}
		
		if ( pojo.getDistance() != null ) {
			// longValue drops any fraction before formatting, so a distance of 1234.9 is formatted
			// as 1234.
			holder.distance.setText(ObjectPojo.toUnitPref(pojo.getDistance().longValue()));
			holder.imgIconDist.setBackgroundResource(R.drawable.ic_list_distance);
		} else {
			holder.distance.setText("");
			// Resource 0 removes the distance icon background.
			holder.imgIconDist.setBackgroundResource(0);
		}
		holder.rate.setRateByPorcent((float)pojo.getRateVal());
		
		// The listener is replaced on each bind, so it captures the pojo currently shown in this
		// view.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When the list is shown inside ObjectActivity_ itself, that screen is closed so
				// the new one replaces it instead of stacking on it.
				if((getContext()).getClass().equals(ObjectActivity_.class)) {
					((Activity)getContext()).finish();
				}
				
				Intent intent = new Intent(getContext(), ObjectActivity_.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("id", pojo.getId());
				
				if ( latitude != null && longitude != null) {
					// Sent as strings, the same form the paging constructor parses.
					intent.putExtra("latitude", latitude.toString());
					intent.putExtra("longitude", longitude.toString());

				}
				getContext().startActivity(intent);
			}

		});
		
		if ( pojo.getNbPromo() > 0 ) {
			holder.bonPlanImg.setVisibility(View.VISIBLE);
			holder.bonPlanText.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the promo badge and text but keeps their space in the layout.
			holder.bonPlanImg.setVisibility(View.INVISIBLE);
			holder.bonPlanText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * isNewData true appends a further page. false resets paging to page 1 and the scroll guard
	 * without removing current items. numberPages is the total page count.
	 */
	public void addElements(List<ObjectPojo> pojos,Boolean isNewData, Integer numberPages) {
		if ( isNewData ) {
			if ( this.pojos.size() != 0  || pojos.size() == 0 ) {
				// drop the trailing loading placeholder
				ObjectPojo pojo = getItem(getCount()-1);
				remove(pojo);
			}
		} else {
			lastTotalItemCount = 0;
			pageActual = 1;
		}
		
		 this.pojos.addAll(pojos);
		
		 for (ObjectPojo objectPojo : pojos) {
			 add(objectPojo);
		 }
		 
		// Example: with numberPages 3 and pageActual 2, the placeholder is added for page 3; once
		// pageActual reaches 3, none is added.
		hasMorePage = (numberPages > pageActual);
		if ( hasMorePage ) {
			 // empty pojo (id 0) is shown as the loading row
			 add(new ObjectPojo());
		}
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// The first callback requests the current page whatever the positions are, which is page 1
		// after construction.
		if ( lastTotalItemCount == -1 ) {
			lastTotalItemCount = 0;
			loadContent.onChangeContent(pageActual);
		} else if ( totalItemCount != 0 && lastTotalItemCount != totalItemCount) {
			// Example: 20 rows plus the placeholder give totalItemCount 21. With firstVisibleItem
			// 15 and 6 visible, 21 >= 21, so page 2 is requested and 21 is stored, which blocks
			// further requests until the count changes.
			if ( hasMorePage && firstVisibleItem + visibleItemCount >= totalItemCount ) {
				lastTotalItemCount = totalItemCount;
				loadContent.onChangeContent(++pageActual);
			}
		}
		
		
	}
	
	
	 /**
	  * Implemented by the screen that owns the list; it receives the page number to fetch.
	  */
	 public interface LoadContent {
	 	void onChangeContent(int newValue);
	 }
	


	private class ViewHolder {
		public ImageView image;
		public TextView name;
		public TextView type;
		public TextView city;
		public TextView date;
		public TextView distance;
	    public LayoutRate_ rate;
	    public ImageView imgIconDist;
	    public ImageView bonPlanImg;
	    public TextView bonPlanText;
	}
	
	
	
}
