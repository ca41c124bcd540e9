/*
 * Shows a news screen built entirely from the launching Intent's extras: a header image URL, a
 * title and a parcelable list of NewsPojo items. onCreate binds the views, reads the three extras,
 * loads the image only when the URL is non-null and non-empty, attaches a NewsAdapter only when
 * the list is present, and then sets the title. Both the close text view and the back key end in
 * onBackPressed, which finishes with a slide-down animation.
 */
package com.garradex.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garradex.R;
import com.garradex.adapters.NewsAdapter;
import com.garradex.model.pojo.NewsPojo;
import com.garradex.remoteapi.ClientAPI;

import java.util.ArrayList;

public class NewsActivity extends Activity {

	
	private ImageView newsImage;
	private TextView newsClose;
	private ListView newsListView;
	private TextView actusName;

	/**
	 * Null when the launching Intent carried no list under KEY_FOR_LIST_NEWS; in that case
	 * initList is skipped and the ListView stays empty.
	 */
	private ArrayList<NewsPojo> newsList;
	/**
	 * The empty default is replaced in onCreate by getStringExtra, which can return null, so the
	 * check before initImage guards both null and empty.
	 */
	private String imagUrl = "";
	private String title = "";

	/** static public keys **/
	public static final String KEY_FOR_LIST_NEWS = "KEY_FOR_LIST_NEWS";
	/**
	 * Callers use these keys to put the extras that onCreate reads back.
	 */
	public static final String KEY_FOR_IMG_URL = "KEY_FOR_IMG_URL";
	public static final String KEY_FOR_TITLE = "KEY_FOR_TITLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		newsImage = (ImageView)findViewById(R.id.newsImage);
		newsListView= (ListView)findViewById(R.id.newsList);
		newsClose = (TextView)findViewById(R.id.newsClose);
		actusName = (TextView)findViewById(R.id.news_name);

		newsClose.setOnClickListener(closeClickLIstener);

		// get params
		newsList = getIntent().getParcelableArrayListExtra(KEY_FOR_LIST_NEWS);
		imagUrl = getIntent().getStringExtra(KEY_FOR_IMG_URL);
		title = getIntent().getStringExtra(KEY_FOR_TITLE);
		if(imagUrl != null && !imagUrl.equals("")) initImage();
		if(newsList != null)	initList();
		actusName.setText(title);
	}

	/**
	 * The close button reuses onBackPressed so that it gets the same exit animation as the
	 * hardware back key.
	 */
	private OnClickListener closeClickLIstener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after the super call has finished the activity, so that this transition replaces
		// the default exit animation.
		overridePendingTransition(R.anim.no_change, R.anim.slide_down);
	}

	private void initImage(){
		ImageLoader.getInstance().displayImage(imagUrl, newsImage, ClientAPI.imgOptions);
	}

	private void initList(){
		NewsAdapter adpater = new NewsAdapter(getBaseContext(), newsList);
		newsListView.setAdapter(adpater);

	}
}
