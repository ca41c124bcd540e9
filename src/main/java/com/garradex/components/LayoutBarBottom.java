/*
 * A five-icon bottom bar that loads either place icons or, when the XML tag is "EVENT", event
 * icons into its ImageIconBar children. It dims every icon and highlights the selected one.
 * LayoutBarBottom_ inflates the layout, binds the five icon fields and then calls loadKindBar.
 * setElementPositonBar records and highlights the selected item, and onAttachedToWindow reapplies
 * that highlight. resetElements clears the selection and dims all icons. Callers use the public
 * methods through LayoutBarBottom_, which posts them to its Handler.
 */
package com.garradex.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;

@EViewGroup(R.layout.barra_inferior)
public class LayoutBarBottom extends LinearLayout {

	/**
	 * Tag value that switches the bar into event mode.
	 */
	private String _NAME_BAR_EVENT_ = "EVENT";

	// INFORMA SE A BARRA SERA PARA EVENTO OU PARA O LUGAR
	private Boolean barEvent = false;

	// //////////////VIEWS////////////////////
	@ViewById
	protected ImageIconBar firsticon, secondicon, thirdicon, fourthicon,
			fifthicon;

	private ItemBar itemBarCurrent;

	/**
	 * The View(Context, AttributeSet) constructor has already read android:tag, so the XML tag
	 * decides barEvent here, before any icons are loaded.
	 */
	public LayoutBarBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.parseColor("#333333"));
		String tagEvent = (String) getTag();
		if (tagEvent != null && tagEvent.equals(_NAME_BAR_EVENT_)) {
			barEvent = true;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Pins the bar to the bottom, full width, only when the parent's class is exactly
		// RelativeLayout; a subclass of RelativeLayout fails the == check.
		ViewGroup parent = (ViewGroup) this.getParent();

		if (parent.getClass() == RelativeLayout.class) // if the parent is
		// RelativeLayout
		{
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			this.setLayoutParams(ll);
		}

		// Alpha 63 out of 255 dims every icon to about a quarter of full opacity before the
		// current one is raised back to 255.
		firsticon.setAlpha(63);
		secondicon.setAlpha(63);
		thirdicon.setAlpha(63);
		fourthicon.setAlpha(63);
		fifthicon.setAlpha(63);

		// When itemBarCurrent is null, as after resetElements, no branch matches and every icon
		// stays dimmed.
		if (itemBarCurrent == ItemBar.FIRST) {
			firsticon.setBackgroundColor(Color.parseColor("#999999"));
			firsticon.setAlpha(255);
		} else if (itemBarCurrent == ItemBar.SECOND) {
			secondicon.setBackgroundColor(Color.parseColor("#999999"));
			secondicon.setAlpha(255);
		} else if (itemBarCurrent == ItemBar.THIRD) {
			thirdicon.setBackgroundColor(Color.parseColor("#999999"));
			thirdicon.setAlpha(255);
		} else if (itemBarCurrent == ItemBar.FOURTH) {
			fourthicon.setBackgroundColor(Color.parseColor("#999999"));
			fourthicon.setAlpha(255);
		} else if (itemBarCurrent == ItemBar.FIFTH) {
			fifthicon.setBackgroundColor(Color.parseColor("#999999"));
			fifthicon.setAlpha(255);
		}
	}

	@AfterViews
	void loadKindBar() {
		// Each icon gets a place event and drawable, then an event-bar override. The third icon
		// uses QR in both modes, so it looks the same either way.
		loadImageKindBar(ImageIconBar.KindOfEvent.CATEGORIES, ImageIconBar.KindOfEvent.SHARE, firsticon,
				R.drawable.ic_action_categories, R.drawable.ic_action_share);
		loadImageKindBar(ImageIconBar.KindOfEvent.SEARCH, ImageIconBar.KindOfEvent.CREATEFAVORITE,
				secondicon, R.drawable.ic_action_search,
				R.drawable.ic_action_create_favorite);
		loadImageKindBar(ImageIconBar.KindOfEvent.QR, ImageIconBar.KindOfEvent.QR, thirdicon,
				R.drawable.ic_action_qrcode, R.drawable.ic_action_qrcode);
		loadImageKindBar(ImageIconBar.KindOfEvent.FAVORITE, ImageIconBar.KindOfEvent.CREATEDATE,
				fourthicon, R.drawable.ic_action_favorite,
				R.drawable.ic_action_create_date);
		loadImageKindBar(ImageIconBar.KindOfEvent.OVERFLOW, ImageIconBar.KindOfEvent.AROUND, fifthicon,
				R.drawable.ic_action_overflow, R.drawable.ic_action_around);
	}

	@UiThread
	public void setElementPositonBar(ItemBar item) {
		// Highlights the new item without dimming the one highlighted before. Call resetElements
		// first so that only one item stays highlighted.
		itemBarCurrent = item;
		if (itemBarCurrent == ItemBar.FIRST) {
			firsticon.setBackgroundColor(Color.parseColor("#999999"));
			firsticon.setAlpha(255);
		} else if (itemBarCurrent == ItemBar.SECOND) {
			secondicon.setBackgroundColor(Color.parseColor("#999999"));
			secondicon.setAlpha(255);
		} else if (itemBarCurrent == ItemBar.THIRD) {
			thirdicon.setBackgroundColor(Color.parseColor("#999999"));
			thirdicon.setAlpha(255);
		} else if (itemBarCurrent == ItemBar.FOURTH) {
			fourthicon.setBackgroundColor(Color.parseColor("#999999"));
			fourthicon.setAlpha(255);
		} else if (itemBarCurrent == ItemBar.FIFTH) {
			fifthicon.setBackgroundColor(Color.parseColor("#999999"));
			fifthicon.setAlpha(255);
		}

	}

	@UiThread
	public void resetElements() {
		// Clearing the selection also stops onAttachedToWindow from highlighting an item again
		// later.
		itemBarCurrent = null;
		firsticon.setBackgroundColor(Color.parseColor("#333333"));
		secondicon.setBackgroundColor(Color.parseColor("#333333"));
		thirdicon.setBackgroundColor(Color.parseColor("#333333"));
		fourthicon.setBackgroundColor(Color.parseColor("#333333"));
		fifthicon.setBackgroundColor(Color.parseColor("#333333"));
		firsticon.setAlpha(63);
		secondicon.setAlpha(63);
		thirdicon.setAlpha(63);
		fourthicon.setAlpha(63);
		fifthicon.setAlpha(63);
	}

	/**
	 * For example, with barEvent true and firsticon, the icon first gets CATEGORIES and
	 * ic_action_categories, then SHARE and ic_action_share, so SHARE and its drawable are what
	 * remain.
	 */
	private void loadImageKindBar(ImageIconBar.KindOfEvent eventFirst,
			ImageIconBar.KindOfEvent eventSecond, ImageIconBar iconBar, int idImg1,
			int idImg2) {
		iconBar.checkWhichEvent(eventFirst);
		iconBar.setImageResource(idImg1);
		if (barEvent) {
			iconBar.checkWhichEvent(eventSecond);
			iconBar.setImageResource(idImg2);
		}
	}

	/**
	 * FIRST to FIFTH stand for firsticon to fifthicon in that order.
	 */
	public enum ItemBar {
		FIRST, SECOND, THIRD, FOURTH, FIFTH;
	}
}
