/*
 * Feeds a grid with one cell per PartnerPojo from the list given at construction. getView builds a
 * vertical LinearLayout with an image and a centred label only when no recycled view is passed in.
 * Then, on every bind, it loads the logo through the shared ImageLoader, sets the name and
 * replaces the click listener so that a tap opens the current item's url in a VIEW intent.
 */
package com.garradex.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garradex.model.pojo.PartnerPojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;

import java.util.List;

/**
 * One cell per partner, its logo above its name. A tap opens the partner's url.
 */
public class PartnersGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<PartnerPojo> partners;

	public PartnersGridAdapter(Context c, List<PartnerPojo> partners) {
		mContext = c;
		this.partners = partners;
	}

	@Override
	public int getCount() {
		return partners.size();
	}

	@Override
	public PartnerPojo getItem(int position) {
		return partners.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the id, so an item's id changes whenever items before it
		// are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to LinearLayout and its children are read by index, so
		// only cells built below may come back here.
		LinearLayout cell = (LinearLayout) convertView;
		final PartnerPojo item = getItem(position);

		// The cell is built here: a logo and a centred name.
		if (cell == null) {
			cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.addView(new ImageView(mContext), new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, CINQUtils.toPX(mContext, 92)));
			TextView name = new TextView(mContext);
			name.setGravity(Gravity.CENTER);
			cell.addView(name);
		}

		// The logo is a media id, found like the objects' images.
		if (item.getImage() != null) {
			// With a media prefix P and an image value of 42, the address becomes
			// P/200x200/42.jpg, shown in the cell's first child.
			ImageLoader.getInstance().displayImage(ClientAPI.getMediaPrefix() + "/200x200/" + item.getImage() + ".jpg",
					(ImageView) cell.getChildAt(0), ClientAPI.imgOptions);
		}
		((TextView) cell.getChildAt(1)).setText(item.getName());

		// Set on every bind, for recycled and new cells alike, so the listener captures this
		// position's item rather than the one the cell first showed.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
			}
		});
		return cell;
	}
}
