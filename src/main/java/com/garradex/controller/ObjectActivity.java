/*
 * Shows the detail screen for one object fetched from the remote API, with a right-side sliding
 * map menu, contact buttons, deals, news and report dialogs. After the views are injected,
 * getDetails goes through the once-time helper to loadAfterViewOnceTime and then callGetDetails,
 * which requests get_details. Its success callback runs valideContent and then either populateView
 * plus a map point, or, when isForDealUpdate is set, only the subscribe-button refresh. objPojo is
 * written by that callback and read by the click handlers, listeners and the timer task, so they
 * assume a successful fetch has already happened. The loading dialog opened in onCreate is closed
 * when the description web view finishes or fails, or when the request errors.
 */
package com.garradex.controller;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.garradex.R;
import com.garradex.adapters.DealsAdapter;
import com.garradex.adapters.GenericContactListAdapter;
import com.garradex.components.CustomCircleIndicator;
import com.garradex.components.ImageIconBar;
import com.garradex.components.ImageIconBarProfileOverflow;
import com.garradex.components.ImageIconBarSecond;
import com.garradex.components.LayoutBarBottom_;
import com.garradex.components.LayoutBarTop_;
import com.garradex.components.LayoutMap_;
import com.garradex.components.LayoutRate;
import com.garradex.components.LiesListView;
import com.garradex.components.LiesListView_;
import com.garradex.interfaces.DealCallBack;
import com.garradex.interfaces.Loading;
import com.garradex.interfaces.QueryJSON;
import com.garradex.model.pojo.DealPojo;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.model.pojo.Pojo;
import com.garradex.model.pojo.TypePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.QueryParams.APIFunction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDefault;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDetails;
import com.garradex.remoteapi.QueryParams.QueryParamsAPILogAction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIReport;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;
import com.garradex.utils.HelperControlAfterViewOnceTime;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Toast;

/**
 * Displays the details of an object.
 * 
 */
@EActivity(R.layout.activity_show_object)
@NoTitle
public class ObjectActivity extends SlidingFragmentActivity implements
		QueryJSON, HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime,
		Loading, DealCallBack {

	/**
	 * Object to fetch; callGetDetails overwrites it with callbackObjectID when that extra is
	 * present.
	 */
	@Extra
	Integer id;

	/**
	 * Name of an APIFunction constant whose bottom-bar icon populateView clicks once, then clears.
	 */
	@Extra
	String callbackFunction;

	/**
	 * Object id returned through the login flow; it wins over id in callGetDetails.
	 */
	@Extra
	Integer callbackObjectID;

	/**
	 * Parsed with Float.valueOf only when both coordinates are present; otherwise ClientAPI's
	 * current position is sent.
	 */
	@Extra
	String latitude;

	@Extra
	String longitude;

	@Bean
	ClientAPI clientAPI;

	@Bean
	CINQViewUtils viewUtils;

	@ViewById(R.id.scrollView1)
	ScrollView scrollview;

	@ViewById
	RelativeLayout lout_content;

	@ViewById
	ImageView img_object;

	@ViewById
	ImageView img_dist;

	@ViewById
	LayoutRate layoutObjectRate;

	@ViewById
	TextView txt_name;

	@ViewById
	TextView txt_rated_count;

	@ViewById
	TextView txt_address;

	@ViewById
	TextView txt_lbl_address;

	@ViewById
	TextView txt_city;

	@ViewById
	TextView txt_city_header;

	@ViewById
	TextView txt_dist;

	@ViewById
	WebView txt_desc_short;

	@ViewById
	TextView txt_date;

	@ViewById
	TextView txt_type;

	@ViewById
	LinearLayout lout_btn_call;

	@ViewById
	LinearLayout lout_btn_email;

	@ViewById
	LinearLayout lout_btn_website;

	@ViewById
	LinearLayout lout_btn_more;

	@ViewById
	LinearLayout lout_complements;

	@ViewById
	LinearLayout lout_lies_list;

	@ViewById
	LinearLayout subscribeDeals;

	@ViewById
	LinearLayout unSubscribeDeals;

	@ViewById
	RelativeLayout lout_root;

	@ViewById
	RelativeLayout lout_toscroll;

	@ViewById
	FrameLayout view_loading;

	@ViewById
	ListView list_events;

	@ViewById
	TextView txt_events_title;

	@ViewById
	ImageView img_more_list;

	@ViewById
	RelativeLayout promoLayoutContainer;

	@ViewById
	ViewPager dealsViewPager;

	@ViewById
	CustomCircleIndicator circleIndicator;

	@ViewById
	RelativeLayout newsLayout;

	@ViewById
	TextView newsText;

	/**
	 * Selectors for displayContactDialog; each picks the contact list, dialog title, icon and
	 * direct intent.
	 */
	private static final int DIALOG_PHONES = 0;
	private static final int DIALOG_EMAILS = 1;
	private static final int DIALOG_SITES = 2;

	private String activityLanguage = null;
	/**
	 * Null until get_details succeeds; replaced on every successful fetch, including the refetch
	 * after a subscribe change.
	 */
	private ObjectPojo objPojo;
	/**
	 * The sliding menu view cast to LayoutMap_ in callGetDetails; the closed listener and the
	 * route handlers use it.
	 */
	private LayoutMap_ map;
	/**
	 * Drives the subtype name rotation; cancelled in onStop and before updateTimer replaces it,
	 * because a cancelled Timer cannot be rescheduled.
	 */
	Timer timer;

	/**
	 * Query-to-pojo table exposed through QueryJSON; recreated empty at the start of each
	 * callGetDetails.
	 */
	private Map<APIFunction, Map<QueryParamsAPIDefault, Pojo>> queryPojo;

	/**
	 * Shared by setLoading, hideLoading and the subscribe listeners, so it must exist before
	 * setLoading is first called.
	 */
	ProgressDialog mDialog;
	/**
	 * Connection dialog, built lazily by showConnectionDialog and then reused.
	 */
	private AlertDialog dialog;
	DealsAdapter dealsAdapter;

	/**
	 * Set just before the post-subscribe refetch so the success path only toggles the subscribe
	 * buttons; a full populateView would append the complement and linked lists a second time.
	 */
	private boolean isForDealUpdate = false;;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// -- LOGS
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The log directory and file are created only when the directory is missing, so an
			// existing directory without the file is left as it is.
			File filePasta = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "wannago");
			if (!filePasta.exists()) {
				filePasta.mkdirs();

				File fileLog = new File(filePasta.getAbsoluteFile()
						+ File.separator + "wannago.log");
				try {
					fileLog.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Writes a start-of-screen entry to the app log.
		CINQUtils.cinqLog("wannago",
				"----------------- Inicio da tela do ObjectActivity. -----------------",
				Log.INFO);

		// Sliding Menu - Map
		setBehindContentView(R.layout.activity_map);
		// The map sits behind the content on the right and opens only by dragging from the margin,
		// so scrolling the details does not pull it open.
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset_full);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// Created before setLoading(true) because setLoading shows this dialog.
		mDialog = new ProgressDialog(this);

		// Stays visible until the description web view finishes or fails loading, or get_details
		// fails.
		setLoading(true);

		// Closing the menu clears any route drawn by route_driving or route_walking and restores
		// the single point for this object.
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				map.cleanMapElements();
				map.addOnePoint(objPojo);
			}

		});

		// Must run before populateView calls ImageLoader.getInstance().displayImage.
		clientAPI.initImageLoader();
		// Every local "broadcast_register" broadcast opens showNotificationDialog; the receiver is
		// removed again in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(
				"broadcast_register"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	// The instance state is intentionally not saved
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	};

	@Override
	protected void onStop() {
		// Stops the background rotation thread; onResume restarts it only when the views are
		// rebuilt and populateView runs again.
		super.onStop();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Decides whether loadAfterViewOnceTime runs again; onResume asks it through checkUpdatePrefs.
	 */
	private HelperControlAfterViewOnceTime onceTime = new HelperControlAfterViewOnceTime(
			this); // helper class to control the AfterViews once time

	@Override
	protected void onResume() {

		// checks whether it is necessary to reset the views
		if (onceTime.checkUpdatePrefs()) {
			setContentView(R.layout.activity_show_object);
			setBehindContentView(R.layout.activity_map);
			loadAfterViewOnceTime();
		}

		super.onResume();

		// Registers this activity as ClientAPI's current context on each resume.
		ClientAPI.setCurrentContext(this);
	}

	/**
	 * Chamada para capturar dados do compartilhamento e confirmacao
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 700 is the sharing result; other codes are ignored.
		switch (requestCode) {
		case 700:

			// Logs a sharing action for this object. send is "1" for RESULT_OK and otherwise the
			// raw result code, e.g. RESULT_CANCELED gives "0". Both callbacks are empty, so the
			// result of the log call has no effect on the screen.
			QueryParamsAPILogAction queryLog = new QueryParamsAPILogAction();
			queryLog.setDefaultQuery();
			queryLog.setAction(QueryParamsAPILogAction.Params.sharing.name());
			queryLog.setIds(String.valueOf(id));
			queryLog.setSend(String.valueOf(resultCode == RESULT_OK ? 1
					: resultCode));

			clientAPI.log_action(queryLog, new ClientAPI.ResponseAPI() {

				@Override
				public void onSuccess(Object response) {
				}

				@Override
				public void onError(String message) {
				}

			});

			break;

		default:
			break;
		}
	}

	/* AndroidAnnotations */

	/**
	 * Get the Object details
	 */
	@AfterViews
	void getDetails() {
		// Routes through the helper instead of fetching directly, so onResume and the first layout
		// share one path into callGetDetails.
		onceTime.executeFunction(this);
	}

	@Override
	public void loadAfterViewOnceTime() {
		// Callback from the once-time helper; starts the detail request.
		callGetDetails();
	}

	@UiThread
	protected void callGetDetails() {
		// quick and simple treatment to get the get the id object
		if (callbackObjectID != null) {
			// After returning from login, callbackObjectID replaces the original id, so the
			// refetch targets the object the user acted on.
			id = callbackObjectID;
		}

		queryPojo = new HashMap<APIFunction, Map<QueryParamsAPIDefault, Pojo>>();
		// Cached here rather than in onCreate because onResume may inflate a new behind view, and
		// the map reference must follow it.
		map = (LayoutMap_) getSlidingMenu().getMenu();
		map.setSlidingMenu(getSlidingMenu());
		// Seta a ação
		final QueryParamsAPIDetails queryObject = new QueryParamsAPIDetails();
		queryObject.setDefaultQuery();
		queryObject.setFunction(APIFunction.get_details);
		// Both extras are needed; with only one the request uses ClientAPI's stored position. A
		// non-numeric string makes Float.valueOf throw NumberFormatException.
		if ((longitude != null) && (latitude != null)) {
			queryObject.setLongitude(Float.valueOf(longitude));
			queryObject.setLatitude(Float.valueOf(latitude));
		} else {
			queryObject.setLongitude(ClientAPI.getLongitude());
			queryObject.setLatitude(ClientAPI.getLatitude());
		}
		queryObject.setId(id);

		CINQUtils
				.cinqLog("wannago",
						"----------------- Inicio da chamada do get_details. -----------------",
						Log.INFO);

		clientAPI.get_details(queryObject, new ClientAPI.ResponseAPI() {

			@Override
			public void onSuccess(Object response) {
				// Clears the forced-remote flag that the subscribe listeners set, in both
				// outcomes, so later requests go back to the default mode.
				clientAPI.forceRemoteCall(false);
				objPojo = (ObjectPojo) response;

				CINQUtils
						.cinqLog("wannago",
								"----------------- Valor do conteudo do objPojo.getObjectType() = "
										+ objPojo.getObjectType()
										+ " -----------------", Log.INFO);

				CINQUtils.cinqLog("wannago",
						"----------------- Valor do conteudo do objPojo.getTypes() = "
								+ objPojo.getTypes().toString()
								+ " -----------------", Log.INFO);

				// chamed in valideContent for hide itens without content
				valideContent();

				// A refetch started by subscribe or unsubscribe only updates the button pair and
				// resets the flag; the full screen, map point and stored query stay as they were.
				if (isForDealUpdate) {
					showOrNotUnsuscribeButton(objPojo.isHasSubscribed());
					isForDealUpdate = false;
				} else {
					populateView();
					map.addOnePoint(objPojo);
					setQueryAndPojo(queryObject, objPojo);
				}
			}

			@Override
			public void onError(String message) {
				clientAPI.forceRemoteCall(false);
				// A failed fetch closes the screen, since every other part of the activity needs
				// objPojo.
				setLoading(false);
				finish();
			}

		});

	}

	@Override
	public Map<APIFunction, Map<QueryParamsAPIDefault, Pojo>> getQueryAndPojo() {
		return queryPojo;
	}

	@Override
	public void setQueryAndPojo(QueryParamsAPIDefault query, Pojo pojo) {
		// ClientAPI builds the new table from the current one plus this query/pojo pair; the
		// result replaces the field.
		queryPojo = clientAPI.setQueryAndPojo(queryPojo, query, pojo);
	}

	/**
	 * Return the details of object
	 * 
	 * @return ObjectPojo
	 */
	public ObjectPojo getPojoDetails() {
		return objPojo;
	}

	/**
	 * Fills every section of the screen from objPojo; it appends child views, so it is meant to
	 * run once per fetched object.
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@UiThread
	protected void populateView() {
		// Seta o scrollview para mostrar a parte superior da página
		scrollview.scrollTo(0, 0);

		// Caso nao for feito login e for clicado em favs ou rate, entao o click
		// é simulado
		if (callbackFunction != null) {
			LayoutBarBottom_ barBottom = (LayoutBarBottom_) findViewById(R.id.lout_bottom_menu);
			APIFunction callFunction = APIFunction.valueOf(callbackFunction);
			ImageIconBar mIconBar = null;
			switch (callFunction) {
			case put_rate:
				mIconBar = (ImageIconBarProfileOverflow) barBottom
						.findViewById(R.id.fourthicon);
				break;
			case put_favs:
				mIconBar = (ImageIconBarSecond) barBottom
						.findViewById(R.id.secondicon);
				break;
			default:
				break;
			}

			if (mIconBar != null) {
				mIconBar.performClick();
			}

			// Cleared so a later populateView does not click the icon again.
			callbackFunction = null;
		}

		// load Barra Title (TOP)
		LayoutBarTop_ barTop = (LayoutBarTop_) this
				.findViewById(R.id.lout_topo);
		// The top bar needs the object type and the sliding menu before loadBarTitle builds it.
		barTop.setTypeId(objPojo.getObjectType());
		barTop.setSlidingMenu(getSlidingMenu());
		barTop.loadBarTitle();

		Map<Integer, TypePojo> subs = null;
		TypePojo type = ClientAPI.getTypeById(objPojo.getObjectType());
		if (type != null) {
			subs = type.getSub();
		}

		// Chooses the subtype label. With subtypes and one type id, that subtype's name is used,
		// or the parent type's name if the id is unknown. With several ids the names rotate
		// through updateTimer. With zero ids the label is left unchanged. With no subtype map, the
		// type name or an empty string is used.
		if (subs != null) {
			if (objPojo.getTypes().size() == 1) {
				TypePojo subType = subs.get(objPojo.getTypes().get(0));
				if (subType != null) {
					updateSubTypeName(subType.getName());
				} else {
					// type is non-null here because subs is only set from a non-null type.
					updateSubTypeName(type.getName());
				}
			} else if (objPojo.getTypes().size() > 1) {
				updateTimer(subs);
			}
		} else {
			if (type != null) {
				updateSubTypeName(type.getName());
			} else {
				updateSubTypeName("");
			}
		}

		// Carrega a imagem do objeto
		String imgUri = ClientAPI.getMediaPrefix() + "/200x200/"
				+ objPojo.getMediaFile() + ".jpg";
		// Loads the 200x200 JPEG variant, i.e. media prefix + "/200x200/" + media file name +
		// ".jpg".
		ImageLoader.getInstance().displayImage(imgUri, img_object,
				ClientAPI.imgOptions);

		layoutObjectRate.setRateByPorcent((float) objPojo.getRateVal());
		txt_name.setText(objPojo.getName());
		txt_rated_count.setText(String.valueOf(objPojo.getRateCnt()));

		txt_city_header.setText(objPojo.getCity());
		if (objPojo.getDistance() != null) {
			// When a distance is shown the header is replaced with " - " plus the city, so it
			// reads as a continuation of the distance text.
			txt_city_header.setText(" - " + objPojo.getCity());
		}

		txt_address.setText(objPojo.getAddress());
		txt_city.setText(objPojo.getCity());

		// Catch Distance value
		if (objPojo.getDistance() != null) {
			// Config unit 0 selects imperial formatting, any other value metric; the distance is
			// truncated to a long first.
			if (ClientAPI.getConfigUnit() == 0) {
				txt_dist.setText(ObjectPojo.toImperial(objPojo.getDistance()
						.longValue()));
			} else {
				txt_dist.setText(ObjectPojo.toMetric(objPojo.getDistance()
						.longValue()));
			}
			img_dist.setBackgroundResource(R.drawable.ic_list_distance);
		} else {
			// Without a distance the text is hidden and the icon background cleared.
			txt_dist.setVisibility(View.GONE);
			img_dist.setBackgroundResource(0);
		}

		// Only the first period is shown; the more-list arrow appears when there are two or more.
		if (!objPojo.getPeriods().isEmpty()) {
			if (objPojo.getPeriods().size() > 1)
				img_more_list.setVisibility(View.VISIBLE);
			txt_date.setText(objPojo.getPeriods().get(0));
		}

		String htmlTxt = objPojo.getDescr();
		// With no short description the full one is shown inline and the more button is hidden,
		// since it would have nothing further to show.
		if ((objPojo.getDescr() == null) || (objPojo.getDescr().length() < 1)) {
			htmlTxt = objPojo.getDescrFull();
			lout_btn_more.setVisibility(View.GONE);
		}

		txt_desc_short.clearView();
		txt_desc_short.setWebChromeClient(new WebChromeClient());
		txt_desc_short.setBackgroundColor(Color.TRANSPARENT);

		WebSettings config = txt_desc_short.getSettings();
		config.setBuiltInZoomControls(false);
		config.setSupportZoom(false);
		config.setJavaScriptEnabled(true);

		// Scale 0 leaves the initial zoom to the WebView default.
		txt_desc_short.setInitialScale(0);

		htmlTxt = htmlTxt.replaceAll(
				"/(& #8220;)|(& #8221;)|[\u00e2\u20ac\u0153\u00e2\u20ac\u009d\u8220\u8221]/g",
				"& quot;");
		// Removes every %, backslash and # from the HTML before it is passed to loadData.
		htmlTxt = htmlTxt.replaceAll("[%\\\\#]", "");
		htmlTxt = htmlTxt.replaceAll("[%]", ""); // remove %
		// Raises 12px font sizes in the server HTML to 14px.
		htmlTxt = htmlTxt.replace("font-size: 12px", "font-size: 14px");

		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + htmlTxt;
		// The XML prolog plus the charset in the MIME type make the WebView decode the text as
		// UTF-8.
		txt_desc_short.loadData(content, "text/html; charset=utf-8", "UTF-8");
		txt_desc_short.invalidate();

		// The client is set after loadData is called, so the callbacks below are for that same
		// load.
		txt_desc_short.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				((RelativeLayout.LayoutParams) txt_desc_short
						.getLayoutParams()).height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				setLoading(false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				setLoading(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any link tapped in the description opens in an external viewer; returning true
				// keeps the WebView on the description.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				return true;
			}
		});

		/* complements */
		if ((objPojo.getComplements() != null)
				&& (!objPojo.getComplements().isEmpty())) {

			// Each complement is a map with "title" and "content" keys; every entry adds a titled
			// TextView with a top margin and a linkified content TextView to lout_complements.
			int complementsSize = objPojo.getComplements().size();
			for (int i = 0; i < complementsSize; i++) {

				@SuppressWarnings("unchecked")
				HashMap<String, String> aux = new HashMap<String, String>();
				aux = (HashMap<String, String>) objPojo.getComplements().get(i);

				// create complement title
				org.holoeverywhere.widget.TextView txtTitle = new org.holoeverywhere.widget.TextView(
						this);
				txtTitle.setText(aux.get("title"));
				txtTitle.setTextColor(getResources().getColor(
						R.color.Txt_Subtitles));
				txtTitle
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								getResources()
										.getDimension(
												R.dimen.big));

				// create complement content
				org.holoeverywhere.widget.TextView txtContent = new org.holoeverywhere.widget.TextView(
						this);
				txtContent
						.setTextColor(getResources().getColor(R.color.Txt_Body));
				txtContent.setText(aux.get("content"));
				txtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.medium));
				txtContent.setLinkTextColor(getResources().getColor(
						R.color.Txt_Subtitles));
				Linkify.addLinks(txtContent, Linkify.ALL);

				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				titleParams.topMargin = (int) getResources().getDimension(
						R.dimen.margin_content);

				lout_complements.addView(txtTitle, titleParams);
				lout_complements.addView(txtContent);
			}
		}

		/* End complements */

		/* LIES */

		@SuppressWarnings("unchecked")
		HashMap<String, List<ObjectPojo>> objLinkedMap = (HashMap<String, List<ObjectPojo>>) objPojo
				.getLinked();
		// One LiesListView per key of the linked map, titled with the key and listing that key's
		// objects.
		for (String key : objLinkedMap.keySet()) {
			LiesListView liesList = LiesListView_.build(this);
			liesList.setTitle(key);
			List<ObjectPojo> objLinked = objLinkedMap.get(key);
			liesList.setListAdapter(objLinked);
			lout_lies_list.addView(liesList);
		}

		/* End LIES */

		// Disables buttons if there are no contacts
		if (objPojo.getPhones().size() < 1) {
			lout_btn_call.setEnabled(false);
		}

		if (objPojo.getEmails().size() < 1) {
			lout_btn_email.setEnabled(false);
		}

		if (objPojo.getUrls().size() < 1) {
			lout_btn_website.setEnabled(false);
		}

		// -- Show promo

		@SuppressWarnings("unchecked")
		ArrayList<DealPojo> dealList = (ArrayList<DealPojo>) objPojo
				.getPromos();
		// Deals are paged through a ViewPager; the circle indicator is wired only for two or more
		// deals and hidden for exactly one. With no deals the whole promo block is hidden.
		if (dealList != null && dealList.size() > 0) {
			dealsAdapter = new DealsAdapter(getSupportFragmentManager(),
					dealList);
			dealsViewPager.setAdapter(dealsAdapter);
			if (dealList.size() > 1) {
				circleIndicator.setPager(dealsViewPager);
				circleIndicator.invalidate();
			} else {
				circleIndicator.setVisibility(View.GONE);
			}
		} else {
			promoLayoutContainer.setVisibility(View.GONE);
		}

		// Listeners are set on both buttons; showOrNotUnsuscribeButton then makes exactly one of
		// them visible.
		subscribeDeals.setOnClickListener(subscribeClickListener);
		unSubscribeDeals.setOnClickListener(unsubscribeClickListener);
		showOrNotUnsuscribeButton(objPojo.isHasSubscribed());

		newsText.setOnClickListener(showNewsActiviytyListener);

		// The news block is shown only when the object has at least one news item.
		if (objPojo.getNewsList() != null && objPojo.getNewsList().size() > 0) {
			newsLayout.setVisibility(View.VISIBLE);
		} else {
			newsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Cycles through the subtype names of an object every two seconds.
	 * 
	 * @param subs
	 */
	@Background
	protected void updateTimer(final Map<Integer, TypePojo> subs) {
		// Any earlier rotation is stopped first so two tasks never write the label at the same
		// time.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer(); // At this line a new Thread will be created
		TimerTask tarefa = new TimerTask() {

			@Override
			public void run() {

				// Take into account which index () to bring your name
				objPojo.indexSubtype = objPojo.indexSubtype
						% objPojo.getTypes().size();
				TypePojo subType = subs.get(objPojo.getTypes().get(
						objPojo.indexSubtype));
				if (subType != null) {
					// Runs on the Timer thread, so the UI update is posted through the @UiThread
					// method.
					updateSubTypeName(subType.getName());
				}
				objPojo.indexSubtype++;
			}
		};

		timer.scheduleAtFixedRate(tarefa, 0L, 2000L);

	}

	/**
	 * Updates the <code>TextView</code> type.
	 * 
	 * @param name
	 */
	@UiThread
	public void updateSubTypeName(String name) {
		txt_type.setText(name);
	}

	/**
	 * Shows/Hides the loading screen.
	 * 
	 * @param show
	 *            true to show or false to hide.
	 */
	@Override
	@UiThread
	public void setLoading(Boolean show) {
		// A show request sets the localized message on the progress dialog and also reveals the
		// view_loading overlay.
		if (show) {
			mDialog.setMessage(getResources().getString(R.string.loading));
			mDialog.show();
			view_loading.setVisibility(View.VISIBLE);
		} else {
			hideLoading();
		}
	}

	/**
	 * Hiding is delayed by 500 ms, so a show followed quickly by a hide still flashes briefly
	 * instead of flickering.
	 */
	@UiThread(delay = 500)
	protected void hideLoading() {
		mDialog.dismiss();
		view_loading.setVisibility(View.GONE);
	}

	/**
	 * Validates if the given data exists, if not hide it.
	 */
	@UiThread
	protected void valideContent() {
		// Each block hides a view when its value is null or empty. The date uses INVISIBLE, which
		// keeps its space in the layout; the other views use GONE.
		if ((objPojo.getPeriods() == null)
				| ((objPojo.getPeriods() != null) && (objPojo.getPeriods()
						.isEmpty()))) {
			txt_date.setVisibility(View.INVISIBLE);
		}

		if ((objPojo.getCity() == null)
				| ((objPojo.getCity() != null) && (objPojo.getCity().length() < 1))) {
			txt_city_header.setVisibility(View.GONE);
		}

		if ((objPojo.getLinked() == null)
				| ((objPojo.getLinked() != null) && (objPojo.getLinked().size() < 1))) {
			lout_lies_list.setVisibility(View.GONE);
		}

		if ((objPojo.getPhones() == null)
				| ((objPojo.getPhones() != null) && (objPojo.getPhones().size() < 1))) {
			lout_btn_call.setVisibility(View.GONE);
		}

		if ((objPojo.getEmails() == null)
				| ((objPojo.getEmails() != null) && (objPojo.getEmails().size() < 1))) {
			lout_btn_email.setVisibility(View.GONE);
		}

		if ((objPojo.getUrls() == null)
				| ((objPojo.getUrls() != null) && (objPojo.getUrls().size() < 1))) {
			lout_btn_website.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates a custom alert dialog in which it is shown the full description.
	 */
	@SuppressLint("NewApi")
	@Click
	public void lout_btn_more() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		View viewInflate = getLayoutInflater().inflate(
				R.layout.dialog_description, null);
		AlertDialog dialog = alertDialogBuilder.setView(viewInflate).create();

		final WebView webMoreDesc = (WebView) viewInflate
				.findViewById(R.id.txt_more_description);

		// The dialog content is a style block for links, paragraphs, emphasis and bold, followed
		// by the object's continuation text.
		String htmlTxt = "<style type=\"text\\/css\">";
		htmlTxt += "a {color: rgb(189,84,25); text-decoration:none; font-weight: bold;} p { color: rgb(85,85,85); font-size: 14px; } em { font-size: 14px; color: rgb(198,108,69); font-style: normal; } b { color: rgb(198,108,69); font-size: 16px; }";
		htmlTxt += "<\\/style>";
		htmlTxt += objPojo.getDescrNext();

		webMoreDesc.clearView();
		webMoreDesc.setWebChromeClient(new WebChromeClient());
		webMoreDesc.setBackgroundColor(Color.TRANSPARENT);

		WebSettings config = webMoreDesc.getSettings();
		config.setBuiltInZoomControls(false);
		config.setSupportZoom(false);
		config.setJavaScriptEnabled(true);

		webMoreDesc.setInitialScale(0);

		// look for some strange characters that can generate errors in the url
		// loading
		htmlTxt = htmlTxt
				.replaceAll("/(& #8220;)|(& #8221;)|[\u00e2\u20ac\u0153\u00e2\u20ac\u009d\u8220\u8221]/g",
						"& quot;").replaceAll("[%\\\\#]", "")
				.replaceAll("[%]", "")
				.replace("font-size: 12px", "font-size: 14px");

		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ htmlTxt;
		webMoreDesc.loadData(content, "text/html; charset=utf-8", "UTF-8");
		webMoreDesc.invalidate();

		webMoreDesc.setWebViewClient(new WebViewClient() {

			// Unlike the inline description, finishing here only redraws; the loading indicator is
			// not involved.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webMoreDesc.invalidate();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open outside the dialog, as in the inline description.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				return true;
			}
		});

		dialog.show();
	}

	/**
	 * Opens the GalleryActivity when the object has media files.
	 */
	@Click
	public void img_object() {
		// The gallery opens only when the object has at least one media file; no extras are
		// passed, so GalleryActivity_ has to find its data elsewhere.
		if ((objPojo.getMediaFiles() != null) && objPojo.getMediaFiles().size() > 0) {
			Intent intent = new Intent(this, GalleryActivity_.class);
			startActivity(intent);
		}
	}

	@Click
	public void lout_report() {
		// Calls the creation of a custom dialog
		final AlertDialog mDialog = viewUtils
				.createCustomDialog(R.layout.dialog_report);
		mDialog.show();

		RelativeLayout btn_cancel = (RelativeLayout) mDialog
				.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		RelativeLayout btn_ok = (RelativeLayout) mDialog
				.findViewById(R.id.btn_ok);

		final EditText edit_text_report = (EditText) mDialog
				.findViewById(R.id.edit_text_report);

		// Any dismissal, by cancel, success or error, also hides the soft keyboard.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				closeKeyboard(edit_text_report);
			}
		});

		// Open keyboard after showing the dialog
		openKeyboard(edit_text_report);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String message = edit_text_report.getText().toString();

				// An empty message does nothing and leaves the dialog open.
				if (!message.isEmpty()) {

					// To pass the lines as parameters
					message = message.replaceAll("\\n", "%5Cn");

					setLoading(true);
					// Sets action
					QueryParamsAPIReport query = new QueryParamsAPIReport();
					query.setDefaultQuery();

					query.setId(String.valueOf(id));
					query.setReport(message);
					clientAPI.send_report(query, new ClientAPI.ResponseAPI() {

						@Override
						public void onSuccess(Object response) {
							// The dialog is closed on both success and error, but only success
							// shows a toast.
							viewUtils.createToast(R.string.api_ok);
							setLoading(false);
							mDialog.dismiss();
						}

						@Override
						public void onError(String message) {
							setLoading(false);
							mDialog.dismiss();
						}

					});
				}

			}
		});
	}

	/**
	 * Process the call button click.
	 */
	@Click
	public void lout_btn_call() {
		displayContactDialog(DIALOG_PHONES);
	}

	/**
	 * Process the email button click.
	 */
	@Click
	public void lout_btn_email() {
		displayContactDialog(DIALOG_EMAILS);
	}

	/**
	 * Process the site button click.
	 */
	@Click
	public void lout_btn_website() {

		displayContactDialog(DIALOG_SITES);
	}

	/**
	 * Displays a dialog with the contact information.
	 * 
	 * @param type
	 */
	private void displayContactDialog(int type) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		View viewInflate = getLayoutInflater().inflate(
				R.layout.dialog_contact, null);
		AlertDialog dialog = alertDialogBuilder.setView(viewInflate).create();

		TextView txtTitle = (TextView) viewInflate
				.findViewById(R.id.txt_title);
		ImageView iconTitle = (ImageView) viewInflate
				.findViewById(R.id.icon_title);
		ListView listDialog = (ListView) viewInflate
				.findViewById(R.id.list_dialog);

		switch (type) {
		case DIALOG_PHONES:

			// A single entry with no complement skips the list and opens the dialer directly; two
			// or more entries, or one with a complement, show the list dialog.
			if (objPojo.getPhones().size() < 2
					&& objPojo.getPhones().get(0).getComplement() == null) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:"
						+ objPojo.getPhones().get(0).getValue()));
				startActivity(callIntent);
			} else {
				GenericContactListAdapter adapter = new GenericContactListAdapter(
						this, objPojo.getPhones());
				txtTitle.setText(R.string.phones);
				iconTitle.setImageResource(R.drawable.ic_dialog_call);
				listDialog.setAdapter(adapter);
				dialog.show();
			}
			break;

		case DIALOG_EMAILS:

			// Same rule as phones: one plain address opens a send intent with the object name plus
			// a localized suffix as subject.
			if (objPojo.getEmails().size() < 2
					&& objPojo.getEmails().get(0).getComplement() == null) {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/html");
				emailIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { objPojo.getEmails().get(0).getValue() });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, objPojo.getName()
						+ " " + getResources().getString(R.string.in_wannago));
				startActivity(emailIntent);
			} else {
				GenericContactListAdapter adapter = new GenericContactListAdapter(
						this, objPojo.getEmails());
				txtTitle.setText(R.string.emails);
				iconTitle.setImageResource(R.drawable.ic_dialog_mail);
				listDialog.setAdapter(adapter);
				dialog.show();
			}
			break;

		case DIALOG_SITES:

			if (objPojo.getUrls().size() < 2
					&& objPojo.getUrls().get(0).getComplement() == null) {
				Intent websiteIntent = new Intent(Intent.ACTION_VIEW);

				String url = objPojo.getUrls().get(0).getValue();
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}

				websiteIntent.setData(Uri.parse(url
						+ "?utm_source=application&utm_medium=object_page&utm_campaign=application_wannago"));
				startActivity(websiteIntent);
			} else {
				GenericContactListAdapter adapter = new GenericContactListAdapter(
						this, objPojo.getUrls());
				txtTitle.setText(R.string.sites);
				iconTitle.setImageResource(R.drawable.ic_dialog_web);
				listDialog.setAdapter(adapter);
				dialog.show();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Create a new Toast message defined by a string.
	 * 
	 * @param text
	 *            Message with the desired text.
	 **/
	@UiThread
	protected void createToast(String text) {
		Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Caso o click seja em directions, funcionara o comando CHAMAR ROTA
	 */
	@Click
	void route_driving() {
		// With a named local city the route starts from that address, otherwise from the device's
		// current position; the map menu is then opened to show the route.
		if ((ClientAPI.getLocal() != null)
				&& (ClientAPI.getLocal().getNameCity() != null)) {
			map.traceRouteAddressWithDriving();
		} else {
			map.traceRouteCurrentPositionWithDriving();
		}
		getSlidingMenu().showSecondaryMenu();
	}

	@Click
	void route_walking() {
		// Walking counterpart of route_driving with the same start-point rule.
		if ((ClientAPI.getLocal() != null)
				&& (ClientAPI.getLocal().getNameCity() != null)) {
			map.traceRouteAddressWithWalking();
		} else {
			map.traceRouteCurrentPositionWithWalking();
		}
		getSlidingMenu().showSecondaryMenu();
	}

	/**
	 * Opens the soft keyboard.
	 */
	@UiThread
	protected void openKeyboard(View txt_view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(txt_view, 0);
	}

	/**
	 * Closes the soft keyboard.
	 */
	@UiThread
	protected void closeKeyboard(View txt_view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must still be attached to a window when this
		// runs.
		imm.hideSoftInputFromWindow(txt_view.getWindowToken(), 0);
	}

	private void showNotificationDialog(final Intent notificationIntent) {
		// Uses the "title" extra as the dialog message and the "action" extra as the URI opened by
		// the positive button.
		final String message = notificationIntent.getStringExtra("title");
		notificationIntent.getStringExtra("direction");
		notificationIntent.getStringExtra("zone");
		final String histActionId = notificationIntent.getStringExtra("action");

		new AlertDialog.Builder(this)
				.setTitle("Wannago notification")
				.setMessage(message)

				.setPositiveButton("En savoir plus",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(histActionId));
								startActivity(i);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setIcon(R.drawable.launcher).show();
	}

	// close button of the deal details dialog
	private DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};

	@Override
	public void onDealClick(DealPojo dealPojo) {
		// Called through DealCallBack when a deal page is tapped.
		showDealsDetailsDialog(dealPojo);
	}

	private void showDealsDetailsDialog(DealPojo dealPojo) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.deal);
		alertDialog.setMessage(dealPojo.getContent());
		// Not cancelable, so the Close button is the only way to dismiss the deal text.
		alertDialog.setCancelable(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(R.string.close), positiveButtonClickListener);
		alertDialog.show();
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showNotificationDialog(intent);
		}
	};

	private View.OnClickListener subscribeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Subscribing needs a connected user; otherwise the login or signup dialog is shown.
			if (ClientAPI.userHasConnected()) {
				mDialog.show();
				String email = clientAPI.getCurrentUserProfile().getEmail();

				CINQUtils.cinqLog("wannago", email + " for suscribe", Log.INFO);

				clientAPI.sendSubscribe(objPojo.getId() + "", email,
						new ClientAPI.ResponseAPI() {

							@Override
							public void onSuccess(Object response) {
								mDialog.dismiss();
								String messageResponse = (String) response;
								showSubscribeResponseMessage(messageResponse);
								// Forces the refetch to go remote and sets isForDealUpdate, so
								// callGetDetails only refreshes the button pair; callGetDetails
								// resets both flags.
								clientAPI.forceRemoteCall(true);

								isForDealUpdate = true;
								callGetDetails();
							}

							@Override
							public void onError(String message) {
								mDialog.dismiss();
								showSubscribeResponseMessage(R.string.subscribe_error);
							}
						});
			} else {
				showConnectionDialog();
			}

		}
	};

	private View.OnClickListener unsubscribeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Mirror of the subscribe listener, calling unsendSubscribe and showing a success
			// message formatted with the user's email.
			if (ClientAPI.userHasConnected()) {
				mDialog.show();
				final String email = clientAPI.getCurrentUserProfile()
						.getEmail();

				CINQUtils.cinqLog("wannago", email + " for unsuscribe", Log.INFO);

				clientAPI.unsendSubscribe(objPojo.getId() + "", email,
						new ClientAPI.ResponseAPI() {

							@Override
							public void onSuccess(Object response) {
								mDialog.dismiss();								
								showSubscribeResponseMessage(getString(R.string.unsuscribe_success, email));
								clientAPI.forceRemoteCall(true);

								isForDealUpdate = true;
								callGetDetails();
							}

							@Override
							public void onError(String message) {
								mDialog.dismiss();
								showSubscribeResponseMessage(R.string.unsubscribe_error);
							}
						});
			} else {
				showConnectionDialog();
			}

		}
	};

	private View.OnClickListener showNewsActiviytyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Sends the news list, the original-size image path (prefix + "original/" + media
			// file, with no extension) and the object name to NewsActivity.
			String imgUri = ClientAPI.getMediaPrefix() + "original/"
					+ objPojo.getMediaFile();
			System.out.println("IMG = " + imgUri);
			Intent intent = new Intent(ObjectActivity.this, NewsActivity.class);
			intent.putParcelableArrayListExtra(
					"KEY_FOR_LIST_NEWS",
					objPojo.getNewsList());
			intent.putExtra("KEY_FOR_IMG_URL", imgUri);
			intent.putExtra("KEY_FOR_TITLE", objPojo.getName());
			startActivity(intent);
			// Slide-up entry animation while the current screen stays in place.
			overridePendingTransition(R.anim.slide_up, R.anim.no_change);
		}
	};

	@UiThread
	void showSubscribeResponseMessage(int messageId) {
		Toast.makeText(getBaseContext(), messageId, Toast.LENGTH_SHORT)
				.show();
	}

	@UiThread
	void showSubscribeResponseMessage(String messagem) {
		Toast.makeText(getBaseContext(), messagem, Toast.LENGTH_SHORT)
				.show();
	}

	@UiThread
	void showOrNotUnsuscribeButton(boolean isSubscribe) {
		// Exactly one of the two buttons is visible: unsubscribe when already subscribed,
		// subscribe otherwise.
		if (isSubscribe) {
			unSubscribeDeals.setVisibility(View.VISIBLE);
			subscribeDeals.setVisibility(View.GONE);
		} else {
			unSubscribeDeals.setVisibility(View.GONE);
			subscribeDeals.setVisibility(View.VISIBLE);
		}
	}

	@UiThread
	void showConnectionDialog() {

		// Built once and cached in the dialog field, so later calls reuse the same views and
		// listeners.
		if (dialog == null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			View viewInflate = getLayoutInflater().inflate(
					R.layout.dialog_connect, null);
			dialog = alertDialogBuilder.setView(viewInflate).create();

			TextView txtTitle = (TextView) viewInflate
					.findViewById(R.id.txt_title);
			ImageView iconTitle = (ImageView) viewInflate
					.findViewById(R.id.icon_title);
			RelativeLayout btn_login = (RelativeLayout) viewInflate
					.findViewById(R.id.lout_btn_login);
			RelativeLayout btn_signup = (RelativeLayout) viewInflate
					.findViewById(R.id.lout_btn_signup);

			txtTitle.setText(R.string.add_to_favorites);
			iconTitle.setImageResource(R.drawable.ic_dialog_create_favorite);

			btn_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Intent to login
					Intent intent = new Intent(ObjectActivity.this,
							LoginActivity_.class);
					// Login and signup both launch LoginActivity_ with the clicked view id as
					// dialog_type. They also pass this activity class and the object id, which
					// comes back as the callbackObjectID extra.
					intent.putExtra("dialog_type", v.getId());
					intent.putExtra("callbackActivity",
							ObjectActivity_.class.getName());
					intent.putExtra("callbackObjectID", objPojo.getId());
					startActivity(intent);
					dialog.dismiss();
				}
			});

			btn_signup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Intent para signup
					Intent intent = new Intent(ObjectActivity.this,
							LoginActivity_.class);
					intent.putExtra("dialog_type", v.getId());
					intent.putExtra("callbackActivity",
							ObjectActivity_.class.getName());
					intent.putExtra("callbackObjectID", objPojo.getId());
					startActivity(intent);
					dialog.dismiss();
				}
			});
		}

		// Shown only when not already on screen, so repeated clicks do not stack the dialog.
		if (dialog != null && !dialog.isShowing()) {
			CINQUtils.cinqLog("wannago", "showDialog ", Log.INFO);
			dialog.show();
		}

	}

}
