/*
 * Tests the object details screen, ObjectActivity_, and the screens it leads to: gallery, news,
 * login, deals, report, favourites, share, calendar and route. Most tests start with object(),
 * which launches the app at a position, opens the screen with an object id and waits until the
 * name is filled. The text, dialog, error and html helpers then read views, the latest dialog and
 * WebView content. Requests that reach the test server are checked through logOf, which filters
 * server.log by its func field; tests compare its size before and after an action. Login flows go
 * through loginFromConnectDialog, which needs a connect dialog already in front.
 */
package com.garradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.SupportMapFragment;
import com.garradex.controller.GalleryActivity_;
import com.garradex.controller.LoginActivity_;
import com.garradex.controller.NewsActivity;
import com.garradex.controller.ObjectActivity_;
import com.garradex.model.pojo.DealPojo;

/**
 * Uses AppTestBase's launch, open, next, settle, waitFor, setLocation, assertStarted, app() and
 * server, all called here without a receiver.
 */
public class ObjectTest extends AppTestBase {

	/** Launches the app at a position and opens the object as a list row does (HomeActivity.switchEvent). */
	private static ObjectActivity_ object(int id, double lat, double lng) {
		// launch comes before the screen is opened, so the app is already running at this position
		// when the details load.
		launch(lat, lng);
		Intent intent = new Intent(app(), ObjectActivity_.class);
		// The screen reads the object to show from the int extra "id"; an id the server does not
		// know closes the screen, as anUnknownObjectClosesTheScreen checks.
		intent.putExtra("id", id);
		// details returns only after the server's answer has filled txt_name, so callers can read
		// any field at once.
		return details(open(intent));
	}

	private static ObjectActivity_ object(int id) {
		// Default position for every test that passes only an id.
		return object(id, 48.8566, 2.3522);
	}

	private static ObjectActivity_ details(ObjectActivity_ a) {
		// An empty name means the details have not arrived yet, so the wait is on that condition
		// rather than a fixed delay; settle follows so the rest of the screen catches up before
		// callers read it.
		waitFor("details", () -> text(a, R.id.txt_name).length() > 0);
		settle();
		return a;
	}

	private static String text(Activity a, int id) {
		// Casts to TextView, so an id that is missing or names another view type throws and fails
		// the test at that point.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same read scoped to one view, for list rows and pager pages whose child ids repeat.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Dialog dialog() {
		// ShadowDialog records the dialogs shown during the test; this returns the most recent
		// one, which may already be dismissed.
		return ShadowDialog.getLatestDialog();
	}

	/** The text of the error dialog in front, if any. */
	private static String error() {
		// Returns null both when no dialog was shown and when the latest dialog has no
		// txtDescriptionError view, so wait conditions can compare the expected string with equals
		// without a null check.
		TextView t = dialog() == null ? null : dialog().findViewById(R.id.txtDescriptionError);
		return t == null ? null : t.getText().toString();
	}

	private static String html(WebView w) {
		// WebView content is checked through the last loadData call the shadow recorded, so this
		// returns the raw HTML string passed in, not rendered text.
		return shadowOf(w).getLastLoadData().data;
	}

	/** From a connect dialog: Login, log in by e-mail, and return the screen the login opens. */
	private static Intent loginFromConnectDialog(Activity host, String email, String pass) {
		// The latest dialog must hold lout_btn_login, or findViewById returns null and the click
		// throws.
		dialog().findViewById(R.id.lout_btn_login).performClick();
		// next gives the activity the host started; assertStarted checks it is the login screen
		// before it is opened.
		Intent intent = next(host);
		assertStarted(LoginActivity_.class, intent);
		Activity login = open(intent);
		login.findViewById(R.id.lout_btn_email).performClick();
		// The e-mail button opens its own dialog, so dialog() now returns that one and no longer
		// the connect dialog.
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.txt_email)).setText(email);
		((EditText) d.findViewById(R.id.txt_pass)).setText(pass);
		d.findViewById(R.id.lout_btn_ok).performClick();
		// The intent the login screen starts after logging in, for example the object screen again
		// with a callbackFunction extra; callers either open it or only inspect it.
		return next(login);
	}

	private static List<JSONObject> logOf(String func) {
		// Builds a new list, so callers hold a snapshot: comparing its size before and after an
		// action shows whether that action sent a request.
		List<JSONObject> l = new ArrayList<>();
		// Iterates while holding the log list's own lock, so the loop cannot overlap other code
		// that locks the same list while appending.
		synchronized (server.log) {
			for (JSONObject o : server.log)
				if (func.equals(o.optString("func")))
					l.add(o);
		}
		return l;
	}

	// ---------------------------------------------------------------------------------- 11 details

	@Test
	public void detailsShowTheObjectAndItsFullDescription() {
		ObjectActivity_ a = object(101);
		assertEquals("Jazz by the River", text(a, R.id.txt_name));
		assertEquals("Jazz", text(a, R.id.txt_type));
		assertEquals("0", text(a, R.id.txt_rated_count));
		assertEquals("12 quai de la Seine", text(a, R.id.txt_address));
		assertEquals("0,4 km", text(a, R.id.txt_dist));
		assertEquals("Every evening, 8 pm", text(a, R.id.txt_date));
		WebView desc = a.findViewById(R.id.txt_desc_short);
		assertTrue(html(desc).contains("Open-air jazz nights, on the quay, every day.")); // commas kept
		// a link in the description opens the browser
		desc.getWebViewClient().shouldOverrideUrlLoading(desc, "http://www.cityguide.example/jazz");
		// Calling the client's shouldOverrideUrlLoading directly acts as a tap on the link; the
		// screen must answer by starting an activity with that URL as its data.
		assertEquals(Uri.parse("http://www.cityguide.example/jazz"), shadowOf(a).getNextStartedActivity().getData());
		ViewGroup complements = a.findViewById(R.id.lout_complements);
		// The complements layout holds headings and values as consecutive TextViews: child 0 is
		// the heading Access and child 1 its text.
		assertEquals("Access", ((TextView) complements.getChildAt(0)).getText().toString());
		assertEquals("Metro line 1", ((TextView) complements.getChildAt(1)).getText().toString());
		ViewGroup lies = a.findViewById(R.id.lout_lies_list);
		assertEquals(1, lies.getChildCount());
		assertEquals("Nearby", text(lies.getChildAt(0), R.id.txt_events_title));
		// The row count is read from the adapter because ListView rows exist only after a layout
		// pass.
		assertEquals(2, ((ListView) lies.getChildAt(0).findViewById(R.id.list_events)).getAdapter().getCount());

		a.findViewById(R.id.lout_btn_more).performClick();
		// The more button opens a dialog whose WebView holds the full description.
		String more = html(dialog().findViewById(R.id.txt_more_description));
		assertTrue(more.contains("Bring a blanket, the quay is cool at night."));
		// (?s) lets the dot span the multi-line HTML; the pattern matches a colour written as six
		// bare hex digits after "color:", such as "color: 336699", so the assertion passes only
		// when no colour in the style has that form, while "color: #336699" does not match.
		assertFalse(more, more.matches("(?s).*color: *[0-9A-Fa-f]{6}\\b.*")); // the style's colours keep a valid form
	}

	@Test
	public void detailsHideWhatTheObjectLacks() {
		ObjectActivity_ a = object(102);
		// Object 102 has no phone, e-mail, website, related places, deals or news, so each block
		// must be GONE; the resource entry name is the failure message, so a failing run names the
		// view rather than an int id.
		for (int id : new int[] { R.id.lout_btn_call, R.id.lout_btn_email, R.id.lout_btn_website, R.id.lout_lies_list,
				R.id.promoLayoutContainer, R.id.newsLayout })
			assertEquals(a.getResources().getResourceEntryName(id), View.GONE, a.findViewById(id).getVisibility());
		// The date is INVISIBLE rather than GONE, so it still keeps its space in the layout.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.txt_date).getVisibility());
		// no photos: the image opens nothing
		a.findViewById(R.id.img_object).performClick();
		// getNextStartedActivity returns null when nothing was started since the last read, so a
		// click that opens nothing gives null.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void anUnknownObjectClosesTheScreen() {
		launch(48.8566, 2.3522);
		Intent intent = new Intent(app(), ObjectActivity_.class);
		// 999 is an id the test server has no object for.
		intent.putExtra("id", 999);
		ObjectActivity_ a = open(intent);
		// Finishing is the only outcome checked; no dialog or toast is asserted.
		waitFor("the screen to close", a::isFinishing);
	}

	@Test
	public void distanceIsInTheUnitOfTheUser() {
		ObjectActivity_ a = object(101);
		// Subscribing while logged out is used here only as a way to reach the connect dialog and
		// log in.
		a.findViewById(R.id.subscribeDeals).performClick();
		settle();
		// The intent the login returns is not used; the unit is checked on a fresh launch below.
		loginFromConnectDialog(a, "paul@example.com", "azerty");
		// the next start reads Paul's profile (imperial)
		ObjectActivity_ b = object(101);
		// Accepts digits, a comma or dot, one decimal and yd, for example "437,4 yd"; the text
		// itself is the failure message.
		assertTrue(text(b, R.id.txt_dist), text(b, R.id.txt_dist).matches("\\d+[.,]\\d yd"));
	}

	// ---------------------------------------------------------------------------------- 12 contacts

	@Test
	public void oneContactOpensTheDialerSeveralTheList() {
		ObjectActivity_ a = object(101);
		// Object 101 has a single phone number, so the call button dials it directly instead of
		// showing a list.
		a.findViewById(R.id.lout_btn_call).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+33100000001", dial.getDataString());

		a.findViewById(R.id.lout_btn_website).performClick();
		// Two websites: nothing is started and a choice dialog with list_dialog appears instead.
		assertNull(shadowOf(a).getNextStartedActivity());
		ListView list = dialog().findViewById(R.id.list_dialog);
		assertEquals(2, list.getAdapter().getCount());
		// the first site's row (no complement, its subtitle hidden) reused for the second
		View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_row_subtitle).getVisibility());
		assertEquals("Tickets", text(row, R.id.txt_row_subtitle));
	}

	@Test
	public void oneEmailOrWebsiteOpensTheMailOrTheBrowser() {
		// Object 109 has exactly one address and one site, so both buttons start an activity
		// instead of a list.
		ObjectActivity_ a = object(109);
		a.findViewById(R.id.lout_btn_email).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// ACTION_SEND carries recipients as a String array in EXTRA_EMAIL; only the first is
		// checked.
		assertEquals("garden@cityguide.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		a.findViewById(R.id.lout_btn_website).performClick();
		Intent site = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// Only the prefix is fixed, since the screen appends a query string after the site's
		// address.
		assertTrue(site.getDataString().startsWith("http://garden.cityguide.example?"));
	}

	// ---------------------------------------------------------------------------------- 13 gallery

	@Test
	public void galleryShowsThePhotosNumbered() {
		ObjectActivity_ a = object(101);
		// The image opens the gallery only when the object has photos; object 101 has two.
		a.findViewById(R.id.img_object).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertStarted(GalleryActivity_.class, intent);
		Activity g = open(intent);
		// The title counts from 1: page index 0 reads 1/2.
		assertEquals("1/2", text(g, R.id.txt_topo_title));
		assertEquals("City guide", text(g, R.id.txt_descr)); // the first photo's copyright, not the next one's
		ViewPager pager = g.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		settle();
		assertEquals("2/2", text(g, R.id.txt_topo_title));
		assertEquals(View.GONE, g.findViewById(R.id.lout_descr).getVisibility());
		pager.setCurrentItem(0);
		settle();
		assertEquals(View.VISIBLE, g.findViewById(R.id.lout_descr).getVisibility());
	}

	@Test
	public void aGalleryWithoutItsObjectCloses() {
		launch(48.8566, 2.3522); // the last item read is the user's profile
		// No extras, so the gallery has no object to show.
		Activity g = open(new Intent(app(), GalleryActivity_.class));
		assertTrue(g.isFinishing());
		assertEquals(g.getString(R.string.api_err_unknown), ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------------------------- 14 news

	@Test
	public void newsOpenWithTheObjectsNews() {
		ObjectActivity_ a = object(101);
		assertEquals(View.VISIBLE, a.findViewById(R.id.newsLayout).getVisibility());
		a.findViewById(R.id.newsText).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertStarted(NewsActivity.class, intent);
		// setup drives create, start and resume on the news screen built from the started intent.
		Activity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		assertEquals("Jazz by the River", text(news, R.id.news_name));
		ListView list = news.findViewById(R.id.newsList);
		// Object 101 has one news item.
		assertEquals(1, list.getAdapter().getCount());
	}

	// ---------------------------------------------------------------------------------- 15 deals

	@Test
	public void dealsPagerWithDotsAndTheDealDialog() {
		// Object 110 has two deals, which is enough for the dot indicator to show.
		ObjectActivity_ a = object(110);
		ViewPager pager = a.findViewById(R.id.dealsViewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.circleIndicator).getVisibility());
		View page = pager.getChildAt(0);
		assertEquals("10% off the lunch menu", text(page, R.id.dealtext));
		// The page's action button opens a dialog that repeats the deal text in the standard
		// android.R.id.message view.
		page.findViewById(R.id.dealAction).performClick();
		assertTrue(dialog().isShowing());
		assertEquals("10% off the lunch menu", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void oneDealHasNoDots() {
		ObjectActivity_ a = object(101);
		assertEquals(1, ((ViewPager) a.findViewById(R.id.dealsViewPager)).getAdapter().getCount());
		// With a single deal the indicator is GONE rather than showing one dot.
		assertEquals(View.GONE, a.findViewById(R.id.circleIndicator).getVisibility());
	}

	@Test
	public void aDealWithoutAllItsDatesGoesThroughAParcel() throws JSONException {
		// The JSON has no dateend key, so the deal's end date stays null and the parcel must carry
		// that absence.
		DealPojo deal = new DealPojo(new JSONObject().put("id", "9003").put("content", "Free coffee").put("datestart", "2013-05-01 10:00:00"));
		Parcel parcel = Parcel.obtain();
		deal.writeToParcel(parcel, 0);
		// After writing, the read position is at the end of the data; rewinding to 0 is needed for
		// createFromParcel to read the deal back.
		parcel.setDataPosition(0);
		DealPojo read = DealPojo.CREATOR.createFromParcel(parcel);
		assertEquals(deal.getDateStart(), read.getDateStart());
		// A missing end must come back null, not as some default date.
		assertNull(read.getDateEnd());
	}

	// ---------------------------------------------------------------------------------- 16 subscribe

	@Test
	public void subscribeThenUnsubscribeSwapsTheButton() {
		ObjectActivity_ a = object(101);
		a.findViewById(R.id.subscribeDeals).performClick();
		// settle lets the connect dialog appear before the helper clicks its login button.
		settle();
		// not connected: the connect dialog, then login brings the object back
		ObjectActivity_ b = details(open(loginFromConnectDialog(a, "marie@example.com", "secret")));
		assertEquals(View.VISIBLE, b.findViewById(R.id.subscribeDeals).getVisibility());
		b.findViewById(R.id.subscribeDeals).performClick();
		// The buttons swap only once the server answers, hence the wait; the toast that follows
		// names the object.
		waitFor("unsubscribe button", () -> b.findViewById(R.id.unSubscribeDeals).getVisibility() == View.VISIBLE);
		assertEquals("You will receive the deals of Jazz by the River", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, b.findViewById(R.id.subscribeDeals).getVisibility());

		b.findViewById(R.id.unSubscribeDeals).performClick();
		waitFor("subscribe button", () -> b.findViewById(R.id.subscribeDeals).getVisibility() == View.VISIBLE);
		// The unsubscribe toast is the unsuscribe_success string formatted with the logged-in
		// e-mail.
		assertEquals(b.getString(R.string.unsuscribe_success, "marie@example.com"), ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------------------------- 17 report

	@Test
	public void reportIsSentAndAnEmptyOneIsNot() {
		ObjectActivity_ a = object(101);
		// The count is taken first, so the check holds whatever earlier tests logged.
		int before = logOf("send_report").size();
		a.findViewById(R.id.lout_report).performClick();
		Dialog d = dialog();
		// OK with the text still empty.
		d.findViewById(R.id.btn_ok).performClick();
		settle();
		// Same count and the dialog still open: an empty report is neither sent nor closes the
		// dialog.
		assertEquals(before, logOf("send_report").size());
		assertTrue(d.isShowing());

		((EditText) d.findViewById(R.id.edit_text_report)).setText("Closed\nfor works");
		// The typed text has two lines, so the check below also covers the newline reaching the
		// server intact.
		d.findViewById(R.id.btn_ok).performClick();
		waitFor("report", () -> logOf("send_report").size() > before);
		// Index before is the first entry logged after the click, since logOf keeps the log's
		// order.
		JSONObject sent = logOf("send_report").get(before);
		assertEquals("101", sent.optString("id"));
		assertEquals("Closed\nfor works", sent.optString("report"));
		waitFor("dialog closed", () -> !d.isShowing());
		// The api_ok toast comes once the server has accepted the report.
		assertEquals(a.getString(R.string.api_ok), ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------------------------- 18 favourites

	@Test
	public void favouriteAfterLoginIsAdded() {
		ObjectActivity_ a = object(101);
		// secondicon adds a favourite; logged out, it brings up the connect dialog first.
		a.findViewById(R.id.secondicon).performClick();
		settle();
		Intent back = loginFromConnectDialog(a, "paul@example.com", "azerty");
		assertStarted(ObjectActivity_.class, back);
		// The screen the login returns gets callbackFunction set to put_favs, so the favourite is
		// added once it opens.
		assertEquals("put_favs", back.getStringExtra("callbackFunction"));
		ObjectActivity_ b = open(back);
		// The toast is the condition of the wait because it appears only once the request has been
		// answered.
		waitFor("favourite toast", () -> b.getString(R.string.add_favorite).equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---------------------------------------------------------------------------------- 20 share

	@Test
	public void shareOpensTheChooserThenLogsTheAction() {
		ObjectActivity_ a = object(101);
		int before = logOf("log_action").size();
		a.findViewById(R.id.firsticon).performClick();
		// Sharing starts for a result, through a chooser that wraps the ACTION_SEND intent as its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Jazz by the River, Paris", send.getStringExtra(Intent.EXTRA_TEXT));
		// The action is logged after the chooser's result comes back, so the wait starts only once
		// RESULT_OK has been handed over.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null);
		waitFor("log_action", () -> logOf("log_action").size() > before);
		JSONObject l = logOf("log_action").get(before);
		assertEquals("sharing", l.optString("action"));
		assertEquals("101", l.optString("ids"));
		// ids holds the object id as text and send is "1".
		assertEquals("1", l.optString("send"));
	}

	// ---------------------------------------------------------------------------------- 21 calendar

	@Test
	public void calendarGetsTitlePlaceAndDates() {
		ObjectActivity_ a = object(101);
		a.findViewById(R.id.fourthicon).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, i.getAction());
		// The standard MIME type of a calendar event, which opens the calendar's edit screen with
		// the extras below.
		assertEquals("vnd.android.cursor.item/event", i.getType());
		assertEquals("Jazz by the River", i.getStringExtra("title"));
		assertEquals("Jazz by the River, Paris", i.getStringExtra("description"));
		assertEquals("12 quai de la Seine", i.getStringExtra("eventLocation"));
		// Both defaults are 0, so a missing extra makes the difference below fail.
		long begin = i.getLongExtra("beginTime", 0), end = i.getLongExtra("endTime", 0);
		// seed: from yesterday 00:00 to the end of the day after tomorrow
		assertEquals(3 * 86400000L + 86399000L, end - begin);
		// The span is 3 × 86400000 = 259200000 ms of whole days plus 86399000 ms for 23:59:59,
		// 345599000 ms from 00:00 on one day to 23:59:59 three days later; begin must lie at least
		// one day before now, with 1 ms of slack.
		assertTrue(begin < System.currentTimeMillis() - 86400000L + 1);
	}

	// ---------------------------------------------------------------------------------- 22 route

	private static com.google.android.gms.maps.GoogleMap map(Activity a) {
		// Finds the map fragment by its id in the support fragment manager and reads the map it
		// holds, whose polylines are the drawn routes.
		return ((SupportMapFragment) ((ObjectActivity_) a).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void routeByCarIsDrawnWithDistanceAndTime() {
		ObjectActivity_ a = object(101);
		// Driving from the current position, set by the launch.
		a.findViewById(R.id.route_driving).performClick();
		View bar = a.findViewById(R.id.lytBarDirectionRoute);
		// The direction bar becomes visible once the route answer has been drawn.
		waitFor("route", () -> bar.getVisibility() == View.VISIBLE);
		assertEquals(1, map(a).getPolylines().size());
		assertTrue(text(a, R.id.txtMapDistance), text(a, R.id.txtMapDistance).matches("\\d+ m"));
		assertTrue(text(a, R.id.txtMapTime), text(a, R.id.txtMapTime).endsWith("min"));
		// Drawing a route also opens the sliding menu's secondary side.
		assertTrue(a.getSlidingMenu().isSecondaryMenuShowing());

		// the itinerary dialog: on foot from a typed city
		a.findViewById(R.id.imgBtnItenerary).performClick();
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.itinerary_address)).setText("Nantes");
		// The walking mode is chosen before OK, and the typed city replaces the current position
		// as the start.
		d.findViewById(R.id.itinerary_walk).performClick();
		d.findViewById(R.id.itinerary_btn_ok).performClick();
		waitFor("route from Nantes", () -> bar.getVisibility() == View.VISIBLE);
		// Three digits, a comma and one decimal, for example "385,2 km", the scale of a walk from
		// Nantes.
		assertTrue(text(a, R.id.txtMapDistance), text(a, R.id.txtMapDistance).matches("\\d{3},\\d km"));
		// Still one line: the new route replaces the earlier one instead of adding to it.
		assertEquals(1, map(a).getPolylines().size());
	}

	@Test
	public void itineraryWithoutRouteGivesItsDialog() {
		ObjectActivity_ a = object(101);
		// typed start that no geocoder knows: NOT_FOUND
		a.findViewById(R.id.imgBtnItenerary).performClick();
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.itinerary_address)).setText("Atlantis");
		d.findViewById(R.id.itinerary_walk).performClick();
		d.findViewById(R.id.itinerary_btn_ok).performClick();
		// error() stays null until the error dialog is in front, so the wait ends only on the
		// expected message.
		waitFor("not found", () -> a.getString(R.string.maps_route_not_found).equals(error()));

		// empty start = my position, which is the object itself: ZERO_RESULTS
		routeFromMyPosition(a);
		// routeFromMyPosition leaves the route waiting for a fix; this fix is the object's own
		// coordinates, so start and end are the same point.
		setLocation(48.8584, 2.347);
		waitFor("zero results", () -> a.getString(R.string.maps_route_zero_results).equals(error()));
		// Neither failure draws a line on the map.
		assertTrue(map(a).getPolylines().isEmpty());
	}

	/** The map's progress dialog: the last progress dialog shown. */
	private static Dialog progress() {
		// Walks every shown dialog and keeps the last ProgressDialog; it returns null when none
		// was shown, and callers call isShowing on the result directly.
		Dialog progress = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog)
				progress = d;
		return progress;
	}

	/** From the itinerary dialog, by car from my position. */
	private static void routeFromMyPosition(Activity a) {
		a.findViewById(R.id.imgBtnItenerary).performClick();
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.itinerary_address)).setText("");
		// The address was just emptied, so the start is the device position and the route waits
		// for a fix; car mode is chosen before OK.
		d.findViewById(R.id.itinerary_car).performClick();
		d.findViewById(R.id.itinerary_btn_ok).performClick();
		settle();
	}

	@Test
	public void routeFromMyPositionWithoutProviderWarnsAndStopsWaiting() {
		ObjectActivity_ a = object(101);
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// Network and GPS both off, so no provider can give a fix.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		routeFromMyPosition(a);
		assertEquals(a.getString(R.string.cantTraceRoute), error());
		// The locationgps dialog is not the latest one, so every shown dialog is searched for a
		// txtDescriptionError with that text.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.txtDescriptionError) != null
				&& a.getString(R.string.locationgps).equals(((TextView) d.findViewById(R.id.txtDescriptionError)).getText().toString())));
		// The progress must be closed when no fix can come, not left spinning.
		assertFalse(progress().isShowing());

		// the provider turned off while the route waits for a fix
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		routeFromMyPosition(a);
		// With the network provider on, the route waits for a fix with the progress shown.
		assertTrue(progress().isShowing());
		// Turning the provider off during the wait must end it the same way as having no provider
		// at all.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		settle();
		assertFalse(progress().isShowing());
		assertEquals(a.getString(R.string.cantTraceRoute), error());
	}
}
