/*
 * Shows a title, a remotely loaded icon and a list of child items whose height is set to fit every
 * row. The four view fields are bound by the generated subclass once the layout is inflated, so
 * setTitle, setIcon and setListAdapter only work on an instance that has been inflated through it.
 * Both constructors cast the context to Activity, which the adapter and the display metrics later
 * use.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garradex.R;
import com.garradex.adapters.AlafficheArrayAdapter;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;

import java.util.List;

@EViewGroup(R.layout.alaffiche_listview)
public class AlafficheListView extends RelativeLayout {

	@ViewById
	TextView txt_title;

	@ViewById
	RelativeLayout lout_alaffiche_root;

	@ViewById
	ImageView img_icon_alaffiche;

	@ViewById
	ListView list_row;

	/**
	 * Host activity, passed to the adapter and read for display metrics; a context that is not an
	 * Activity makes the constructors throw ClassCastException.
	 */
	private Activity mActivity;


	public AlafficheListView(Context context) {
		super(context);
		mActivity = (Activity) context;
	}

	public AlafficheListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
	}

	public void setTitle(String title) {
		this.txt_title.setText(title);
	}

	/**
	 * Set Image Icon
	 * 
	 * @param media the url image
	 */
	public void setIcon(String media) {
		// Null or empty media skips loading, leaving whatever image the view already holds.
		if ( media != null && !media.isEmpty()){
			String imgUri = ClientAPI.getMediaPrefix() + media;
			Log.d("wannago", "imgUri: "+imgUri);

			ImageLoader.getInstance().displayImage(imgUri, img_icon_alaffiche, ClientAPI.imgOptions);
		}else{
			Log.d("wannago", "imgUri: sem imagem");
		}
	}

	/**
	 * @param aLaffiches um array list de alaffiches (filhos)
	 * @param aLaffichesID um array list com ordem de exibição do aLaffiches
	 */
	public void setListAdapter(List<String> aLaffiches, SparseArray<String> aLaffichesID){

		AlafficheArrayAdapter adapter = new AlafficheArrayAdapter(mActivity,aLaffiches,aLaffichesID);
		this.list_row.setAdapter(adapter);
		
		// The cast needs list_row's parent to be a RelativeLayout; the params are changed and set
		// back at the end so the new height triggers a relayout.
		RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams)this.list_row.getLayoutParams();
		DisplayMetrics displayMetrics =  mActivity.getResources().getDisplayMetrics();
		
		// Height is a fixed per-row amount times the adapter's row count, read right after
		// setAdapter: 4 rows give 212, or 208 when density is exactly 1, before CINQUtils.toPX is
		// applied.
		int heightItemListView = (53 * this.list_row.getCount());
		if (displayMetrics.density == 1)		
			heightItemListView = (52 * this.list_row.getCount());
		
		
		listLayoutParams.height = CINQUtils.toPX(getContext(), heightItemListView);
		this.list_row.setLayoutParams(listLayoutParams);

	}
}
