/*
 * Plays a server-defined sequence of intro images before opening Home, each shown for its own
 * delay. loadRemoteSplash collects image paths and delays from ClientAPI.getLocal(), shows the
 * first image preloaded by SplashActivity, and starts getRemoteBitmap on a background thread for
 * the rest. executeUI, on the UI thread, schedules each next image through handlerExit and waits
 * on the splashes lock when that image is not downloaded yet. After the last image's delay
 * ExitRemoteSplash opens Home and passes on the notification extras.
 */
package com.garradex.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.model.pojo.IntroPojo;
import com.garradex.model.pojo.LocalPojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_splash_remote)
@SuppressLint("Registered")
@NoTitle
public class SplashRemoteActivity extends Activity{
	
	@ViewById(R.id.img_splash_remote) ImageView imgSplash;
	
	/**
	 * Every timed step goes through this handler, so onDestroy can drop them all in one call.
	 */
	protected Handler handlerExit = null;
	/**
	 * Parallel lists: index i of the paths and delays belongs to intro i, while splashes holds
	 * downloaded images from path 1 on.
	 */
	private List<String> splashImagesPath;
	private List<Integer> splashDelay;
	private List<Bitmap> splashes;
	/**
	 * Starts at -1, meaning no background image loaded yet; the UI side waits while it is -1. Both
	 * sides read and change it, and the list of splashes, only while holding the lock of
	 * splashes.
	 */
	private int countSplashsLoad = -1;
	/**
	 * Index of the intro being shown; executeUI uses it to pick the delay and the next bitmap.
	 */
	private int splashCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handlerExit = new Handler();
		
		splashImagesPath = new ArrayList<String>();
		splashDelay = new ArrayList<Integer>();
		splashes = new ArrayList<Bitmap>();
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
	
	public void ExitRemoteSplash(){
		Intent intent = new Intent(SplashRemoteActivity.this, HomeActivity_.class);
		
		// Verifica se está vindo de notificação
        if (getIntent().getBooleanExtra("starting_from_notification", false) == true) {
       	   	String title = getIntent().getStringExtra("title");
       	   	String direction = getIntent().getStringExtra("direction");
       	   	String zone = getIntent().getStringExtra("zone");
       	   	String action = getIntent().getStringExtra("action");
       	   	intent.putExtra("zone", zone);
       	   	intent.putExtra("direction", direction);
       	   	intent.putExtra("title", title);
       	   	intent.putExtra("action", action);
       	   	intent.putExtra("starting_from_notification", true);			  		   
		}
        
	    // Home is started and this screen finished, so Back from Home does not replay the intro.
	    startActivity(intent);
	    finish();
	}
	
	@AfterViews
	protected void loadRemoteSplash(){
		LocalPojo localPojo = ClientAPI.getLocal();
		
		List<IntroPojo> introPojo = localPojo.getIntros();
		// Without intros Home opens at once. Otherwise every path and delay is recorded before the
		// download starts, because getRemoteBitmap and executeUI both read those lists.
		if(introPojo!=null){
			for(IntroPojo intro: introPojo){
				String imgPath = ClientAPI.getMediaPrefix()+intro.getImage();
				CINQUtils.cinqLog("wannago", "imgPath = "+imgPath, Log.INFO);
				splashImagesPath.add(imgPath);
				splashDelay.add(intro.getDelay());
			}
			
			getRemoteBitmap();
			
			//executa a primeira splash
			executeUI(ClientAPI.bitmapFirstSplash);
		}else
			ExitRemoteSplash();
	}
	
	@Background
	public void getRemoteBitmap(){
		// Index 0 is skipped because that image is already preloaded, so splashes.get(k) holds
		// path k+1. A failed download adds null to keep that alignment and counts as loaded. The
		// lock is held only while an image is added, never during a download.
		for(int i=1;i<splashImagesPath.size();i++){
			Bitmap splash = null;
			try {
				splash = CINQUtils.getBitmapByURL(splashImagesPath.get(i));
			} catch (MalformedURLException e) {
				CINQUtils.cinqLog("wannago", "Error MalformedURLException: "+e.toString(), Log.INFO);
				e.printStackTrace();
			} catch (IOException e) {
				CINQUtils.cinqLog("wannago", "Error IOException: "+e.toString(), Log.INFO);
				e.printStackTrace();
			}
			synchronized(splashes){
				splashes.add(splash);
				countSplashsLoad++;
				CINQUtils.cinqLog("wannago", "getRemoteBitmap countSplashsLoad = "+countSplashsLoad, Log.INFO);
				splashes.notify();
			}
		}
	}
	
	@UiThread
	protected void executeUI(Bitmap bm){
		// The delay of the image now shown decides when the next step runs; the Integer is turned
		// into a Long for postDelayed.
		Long delay = Long.valueOf(String.valueOf(splashDelay.get(splashCount)));
		CINQUtils.ImageViewAnimatedChange(imgSplash, bm);
						
		// While images remain, the next one is scheduled; splashes.get(splashCount) holds the
		// image of path splashCount+1, because the first path's image came from
		// ClientAPI.bitmapFirstSplash.
		if ((splashCount) < (splashImagesPath.size()-1)) {
            handlerExit.postDelayed(new Runnable(){
                @Override
                public void run() {
                	synchronized(splashes){
						try {
							CINQUtils.cinqLog("wannago", "executeUI countSplashsLoad = "+String.valueOf(countSplashsLoad), Log.INFO);
							// countSplashsLoad counts downloaded images not yet shown, minus one:
							// the background side adds one per image and this side takes one per
							// image shown, so -1 means the next image is not ready and the UI
							// thread waits for notify. Example: two downloaded images give 1;
							// showing one leaves 0, and showing the next leaves -1.
							if (countSplashsLoad == -1) {
								splashes.wait();
							}
							countSplashsLoad--;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						CINQUtils.cinqLog("wannago", "executeUI splashCount = "+ splashCount + " number splashes = "+splashes.size()+"splashImagesPath.size() = "
								+splashImagesPath.size(), Log.INFO);
						executeUI(splashes.get(splashCount));
						splashCount++;
					}
				}
            	
            }, delay);
        } else
        	handlerExit.postDelayed(new Runnable(){
                @Override
                public void run() {
                	// The shared first image is cleared before Home opens, so it is not kept in
                	// ClientAPI after the intro ends.
                	ClientAPI.bitmapFirstSplash = null;
                	ExitRemoteSplash();
                }
            }, delay);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDestroy() {
		// A user who leaves the intro is not sent on to Home afterwards.
		handlerExit.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
