/*
 * Bottom-bar button whose click depends on the event stored by checkWhichEvent. OVERFLOW opens a
 * popup menu whose partners, about and profile items each start their activity through
 * onMenuItemClick; AROUND reads the last get_details response from the hosting context and opens
 * search centred on that object. Any other event only logs.
 */
package com.garradex.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.garradex.R;
import com.garradex.controller.AboutActivity_;
import com.garradex.controller.PartnersActivity_;
import com.garradex.controller.ProfileActivity_;
import com.garradex.controller.SearchActivity_;
import com.garradex.interfaces.QueryJSON;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.model.pojo.Pojo;
import com.garradex.remoteapi.QueryParams.APIFunction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDefault;

import java.util.Map;

import org.holoeverywhere.widget.PopupMenu;

/**
 * <p><strong>Title:</strong> ImageIconBarFifth.java</p>
 * 
 * <p><strong>Description:</strong> Barra Inferior - último item - Pois por ali</p>
 * 
 */
public class ImageIconBarFifth extends ImageIconBar implements PopupMenu.OnMenuItemClickListener {

	public ImageIconBarFifth(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//setar o evento caso seja diferente do default
	@Override
	protected void checkWhichEvent(KindOfEvent eventOnClick) {
		// Stores the event that each later onClick dispatches on.
		event = eventOnClick;
	}

	@Override
	public void onClick(View v) {

		Log.d("ImageIconBarFifth", "Evento " + event.name());

		if (KindOfEvent.OVERFLOW == event) {
			v.setEnabled(false);
			PopupMenu popup = new PopupMenu(getContext(), v);
			MenuInflater inflater = popup.getMenuInflater();
			popup.setOnMenuItemClickListener(this);

			//Setando menu overflow
			inflater.inflate(R.menu.layout_bar_bottom_menu,
					popup.getMenu());

			popup.show();
			v.setEnabled(true);
		} else if (KindOfEvent.AROUND == event) {
			// The hosting context must implement QueryJSON, or this cast throws
			// ClassCastException.
			QueryJSON queryJSON = (QueryJSON) getContext();
			
			Map<APIFunction, Map<QueryParamsAPIDefault, Pojo>> pojoResponse = queryJSON
					.getQueryAndPojo();

            // Takes the first value of the get_details map, so that entry must exist, be non-empty
            // and hold an ObjectPojo.
            ObjectPojo objPojo = (ObjectPojo) pojoResponse.get(APIFunction.get_details)
                    .values().iterator().next();
			Intent intent = new Intent(getContext(), SearchActivity_.class);
			intent.putExtra("isObject", true);
			intent.putExtra("nameObjectOrCity", objPojo.getName());
			// Coordinates are narrowed to float, so the receiving screen must read them as float
			// extras.
			intent.putExtra("latObjectOrCity", (float) objPojo.getLatitude());
			intent.putExtra("lngObjectOrCity", (float) objPojo.getLongitude());
			getContext().startActivity(intent);

		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Opção selecionada retornará true
		boolean ret = true;
		// Returns true only for the three known item ids; any other id returns false so the click
		// is left unhandled here.
		switch (item.getItemId()) {
			case R.id.partners:
				getContext().startActivity(new Intent(getContext(), PartnersActivity_.class));
				break;
			case R.id.about:
				getContext().startActivity(new Intent(getContext(), AboutActivity_.class));
				break;
			case R.id.profil:
				getContext().startActivity(new Intent(getContext(), ProfileActivity_.class));
				break;
			default:
				ret = false;
		}
		return ret;
	}

}
