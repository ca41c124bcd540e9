package com.garradex.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.garradex.R;
import com.garradex.components.ImageViewTouchViewPager;
import com.garradex.components.LayoutBarTop_;
import com.garradex.interfaces.Loading;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.HelperControlAfterViewOnceTime;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import org.holoeverywhere.app.AlertDialog;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_gallery)
@NoTitle
public class GalleryActivity extends Activity implements HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime, Loading{


	/**
	 * Not injected: assigned by findViewById in loadAfterViewOnceTime, so null before that runs.
	 */
	LayoutBarTop_ barTop;
	
	/**
	 * Set in onCreate; its media list is read by loadAfterViewOnceTime, the page listener and,
	 * through the copied array, the adapter.
	 */
	ObjectPojo pojo;
	
	@Bean
	ClientAPI clientAPI;
	
	@ViewById
	FrameLayout view_loading;
	ProgressDialog mDialog;
	
	private ImageViewTouchViewPager pager;
	DetailOnPageChangeListener listener;
	
	/**
	 * The helper gets this activity as its ExecuteAfterViewOnceTime callback.
	 */
	private HelperControlAfterViewOnceTime onceTime = new HelperControlAfterViewOnceTime(this);
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            
        	showNotificationDialog(intent);
        }
    };
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mDialog = new ProgressDialog(this);
		
		// Runs before any pager page asks ImageLoader.getInstance() to display an image.
		clientAPI.initImageLoader();
		
		// Registered until onDestroy, so notifications show even while the gallery is paused.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver , new IntentFilter("broadcast_register"));
			
		try {
			// A failed cast, a null object, a null list or an empty list all end in the catch; for
			// example zero media files throws and the screen closes with the unknown-error toast.
			pojo = (ObjectPojo) ClientAPI.getLastPojo();
			
			
			if(pojo.getMediaFiles() == null || pojo.getMediaFiles().isEmpty())
				throw new Exception();
			
		} catch (Exception e) {
			Toast.makeText(this,getResources().getString(R.string.api_err_unknown), Toast.LENGTH_LONG).show();
			// finish() does not stop the views from being bound afterwards; initListView checks
			// isFinishing so the setup never runs with a missing object.
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		ClientAPI.setCurrentContext(this);
		
		CINQUtils.cinqLog("wannago", this.getClass().getSimpleName() + " onResume ", Log.VERBOSE);
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}
	
	
	@AfterViews
	protected void initListView() {
		if (isFinishing())
			return;
		
		// The helper decides when to call loadAfterViewOnceTime on this activity.
		onceTime.executeFunction(this);
		
	}

	@Override
	public void loadAfterViewOnceTime() {
		barTop = (LayoutBarTop_) findViewById(R.id.lout_topo);
		// The pager opens on page 0, so the counter starts at 1: four files give "1/4", a single
		// file "1/1".
		String title = "1/1";
		if(pojo.getMediaFiles().size()>1)
			title = "1/" + pojo.getMediaFiles().size();
		barTop.setTitleText(title);
		
		pager = (ImageViewTouchViewPager) findViewById(R.id.pager);
		// The list is copied to an array in the same order, so pager positions match the list
		// indices the listener reads.
		pager.setAdapter(new ImagePagerAdapter(pojo.getMediaFiles().toArray(new JSONObject[pojo.getMediaFiles().size()])));
		listener = new DetailOnPageChangeListener();
		pager.setOnPageChangeListener(listener);
		
	}

	public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		private int currentPage;
		
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			
			
			String title = "1/1";
			if(GalleryActivity.this.pojo.getMediaFiles().size()>1)
				title = (currentPage+1) + "/" + GalleryActivity.this.pojo.getMediaFiles().size();
			GalleryActivity.this.barTop.setTitleText(title);
			TextView txt_descr = (TextView) findViewById(R.id.txt_descr);
			txt_descr.setText(GalleryActivity.this.pojo.getMediaFiles().get(position).optString("copyright", ""));
			findViewById(R.id.lout_descr).setVisibility(txt_descr.getText().length() == 0 ? View.GONE : View.VISIBLE);
		}

		public int getCurrentPage() {
			return currentPage;
		}
	}
	
	private class ImagePagerAdapter extends PagerAdapter {

		private JSONObject[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(JSONObject[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(View view, int position) {             
			View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
			final	ImageViewTouch imageViewZoom = (ImageViewTouch) imageLayout.findViewById(R.id.imageZoom);
			imageViewZoom.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// The description views belong to the activity, not to the page, so every page shares
			// them.
			final RelativeLayout lout_descr = (RelativeLayout) findViewById(R.id.lout_descr);
			final TextView txt_descr = (TextView) findViewById(R.id.txt_descr);

			String imgUrl = null;
			String copyright = null;
			try {
				// The URL is the media prefix, "/original/", then the file id; if the entry has no
				// "id", the JSONException is printed and both strings stay null.
				imgUrl = ClientAPI.getMediaPrefix() + "/original/" + images[position].getString("id");
				copyright = images[position].optString("copyright", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The pager also builds neighbouring pages, so only the current page may write the
			// shared description. This also covers page 0 at startup, for which no page-selection
			// event is fired.
			if(position == pager.getCurrentItem()) {
				txt_descr.setText(copyright);
				lout_descr.setVisibility(txt_descr.getText().length() == 0 ? View.GONE : View.VISIBLE);
			}
			CINQUtils.cinqLog("wannago", "imgUrl: " + imgUrl, Log.INFO);
			CINQUtils.cinqLog("wannago", "description: " + copyright, Log.INFO);

           
            // Each callback toggles the spinner and the zoom view of this page only, captured as
            // final locals.
            ImageLoader.getInstance().displayImage(imgUrl, imageViewZoom, ClientAPI.imgOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
					imageViewZoom.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String url, View view, FailReason reason) {
					
					CINQUtils.cinqLog("wannago", " FailReason " + reason.getType(), Log.ERROR);
					
					String message = null;
					// IO and out-of-memory failures get their own messages; every other failure
					// type gets the generic unknown-error text.
					switch (reason.getType()) {
					case IO_ERROR:
						message = getResources().getString(R.string.err_input_output_error);
						break;
					case OUT_OF_MEMORY:
						message = getResources().getString(R.string.err_out_of_memory);
						break;
					default:
						message = getResources().getString(R.string.api_err_unknown);
						break;
					}
					Toast.makeText(GalleryActivity.this, message, Toast.LENGTH_SHORT).show();

					
					spinner.setVisibility(View.GONE);
					imageViewZoom.setVisibility(View.VISIBLE);
					// A failed page shows a stock delete icon in place of the image, with the
					// spinner hidden.
					imageViewZoom.setImageResource(android.R.drawable.ic_delete);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
					spinner.setVisibility(View.GONE);
					imageViewZoom.setVisibility(View.VISIBLE);
					
					// The loaded image fades in through the fade_in animation.
					Animation anim = AnimationUtils.loadAnimation(GalleryActivity.this, R.anim.fade_in);
					imageViewZoom.setAnimation(anim);
					anim.start();
				}


				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			// The inflated layout itself is the page key, which isViewFromObject compares against
			// the view.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved; pages are rebuilt from the images array.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void setLoading(Boolean show) {
	}
	
	
	/**
	 * The "title" extra is the message; the positive button opens the "action" extra as a URI
	 * through ACTION_VIEW, and cancel only closes the dialog.
	 */
	private void showNotificationDialog(Intent notificationIntent)
	{
		String title = notificationIntent.getStringExtra("title");
		notificationIntent.getStringExtra("direction");
		notificationIntent.getStringExtra("zone");
		final String action = notificationIntent.getStringExtra("action");
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
		.setTitle("Wannago notification")
		.setMessage(title)
		.setPositiveButton("En savoir plus", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(action));
				startActivity(i);
			}
		})
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing.
                }
            }).setIcon(R.drawable.launcher);
		
		dialog.show();
	}
}
