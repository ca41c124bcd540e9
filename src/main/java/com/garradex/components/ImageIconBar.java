package com.garradex.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.garradex.R;

/**
 * Possíveis eventos com as barras
 *
 * <p><strong>Title:</strong> ImageIconBar.java</p>
 * 
 * <p><strong>Description:</strong> Componente costumizado para as imagens da Bar</p>
 * 
 */
public abstract class ImageIconBar extends ImageButton implements View.OnClickListener {
	/**
	 * Subclasses read this in onClick, so checkWhichEvent must be called before the first click.
	 */
	protected KindOfEvent event;

	/** Possíveis evento para a barra superior/inferior*/
	public enum KindOfEvent {
		AROUND, CATEGORIES, CREATEDATE, CREATEFAVORITE, FAVORITE, OVERFLOW, PROFILE, RATE, SEARCH, SHARE, QR
	}

	public ImageIconBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each bar icon is its own click listener. What a click does depends only on the current
		// event.
		setOnClickListener(this);
		setBackgroundResource(R.drawable.selector_barra_inferior);
		setClickable(true);
		
	}

	protected abstract void checkWhichEvent(KindOfEvent eventOnClick);

	@Override
	public abstract void onClick(View v);

}
