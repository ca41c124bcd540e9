/*
 * Top-bar button that opens the category screen for CATEGORIES or a share chooser for SHARE.
 * forceEvent(SHARE, list) stores the list's first ObjectPojo and runs onClick itself, which shares
 * even on a CATEGORIES button; any other forced event is only recorded. Each click ends by
 * clearing the stored object and the forced event.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garradex.controller.CategoryActivity_;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.remoteapi.ClientAPI;

import java.util.List;

/**
 * <p><strong>Title:</strong> ImageIconBarFirst.java</p>
 * 
 * <p><strong>Description:</strong> Barra Superior - primeiro item - "Categorias"</p>
 * 
 */
public class ImageIconBarFirst extends ImageIconBar {

	String ids;
	ImageIconBar.KindOfEvent forceEvent;
	ObjectPojo objPojo;

	public ImageIconBarFirst(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//setar o evento caso seja diferente do default
	@Override
	protected void checkWhichEvent(KindOfEvent eventOnClick) {
		this.event = eventOnClick;
	}

	//forçar um evento
	public void forceEvent(KindOfEvent event, Object parameters) {
		forceEvent = event;
        if (event == null)
            return;
		switch (event) {
		case SHARE: {
			if (parameters != null && parameters instanceof List<?>) {
				// Unchecked cast; only element 0 is used, so the list must be a non-empty list of
				// ObjectPojo.
				objPojo = ((List<ObjectPojo>) parameters).get(0);
				onClick(this);
			}
			break;
		}
		default:
			return;
		}
	}

	public void forceEvent(KindOfEvent event) {
		forceEvent(event, null);
	}

	@Override
	public void onClick(View v) {

		Log.d("ImageIconBarFirst", "Evento " + event.name());

		if (KindOfEvent.CATEGORIES == event && forceEvent==null) {
			Intent intent = new Intent(getContext(), CategoryActivity_.class);
			getContext().startActivity(intent);

		} else if (KindOfEvent.SHARE == event
				|| KindOfEvent.SHARE == forceEvent) {

			// Without a forced object, falls back to the last response held by ClientAPI.
			if (objPojo == null)
				objPojo = (ObjectPojo) ClientAPI.getLastPojo();

			// The chooser is started for result with request code 700, which needs the context to
			// be an Activity.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = objPojo.getShareText();
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			((Activity) getContext()).startActivityForResult(Intent
					.createChooser(sharingIntent, "Share with"),700);
		}
		
		objPojo = null;
		forceEvent(null);
	}

}
