/*
 * Tests the search screen, SearchActivity_, with its criteria sub-screens and the results list.
 * criterion clicks a criterion, opens the activity it started for a result and returns that intent
 * and activity as a pair; close clicks the sub-screen's button and hands its result code and
 * intent back to the parent through receiveResult. That handover is how a sub-screen's choice
 * reaches the search screen in these tests, from the innermost screen outwards. ok presses OK,
 * supplies a location fix and returns the intent for ListObjectActivity_, whose extras most tests
 * assert. Some choices outlive the screen and are read back from a new search screen or from
 * ClientAPI's static getters.
 */
package com.garradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import com.garradex.controller.ListObjectActivity_;
import com.garradex.controller.ObjectActivity_;
import com.garradex.controller.SearchCategoryActivity_;
import com.garradex.controller.SearchDateActivity_;
import com.garradex.controller.SearchFilterActivity_;
import com.garradex.controller.SearchLocationActivity_;
import com.garradex.controller.SearchActivity_;
import com.garradex.controller.SearchKeywordsActivity_;
import com.garradex.controller.SearchOptionsActivity_;
import com.garradex.model.pojo.Global_Settings;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.model.pojo.ProfilePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.ClientAPI_;
import com.garradex.utils.CINQUtils;

/**
 * Extends AppTestBase for launch, open, next, settle, waitFor, setLocation, assertStarted, app()
 * and the test server.
 */
public class SearchTest extends AppTestBase {

	/** Clicks a criterion of the search screen, opens the screen it starts for a result and returns both. */
	private static Object[] criterion(Activity search, int button) {
		// The criterion must start its screen for a result, or started is null and reading its
		// intent throws.
		search.findViewById(button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
		shadowOf(search).getNextStartedActivity(); // the same start, also kept in the list of started activities
		// Index 0 is the starting intent, which receiveResult needs to find the request; index 1
		// is the opened screen. close and the tests cast by these positions.
		return new Object[] { started.intent, open(started.intent) };
	}

	/** Clicks the sub-screen's view and hands its result back to the screen that started it. */
	private static void close(Activity parent, Object[] child, int button) {
		Activity sub = (Activity) child[1];
		// The button must set the result and finish the sub-screen, which the assertion below
		// checks.
		sub.findViewById(button).performClick();
		settle();
		assertTrue(sub.isFinishing());
		// Robolectric matches the intent to the original startActivityForResult call and delivers
		// the code and data to the parent's onActivityResult.
		shadowOf(parent).receiveResult((Intent) child[0], shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the results list and returns the names it shows. */
	private static List<String> results(Activity list) {
		// The results screen's list; rows are read through its adapter, with no layout needed.
		ListView view = list.findViewById(R.id.listEventObject);
		List<String> names = new ArrayList<>();
		// An adapter must be set and hold at least one item; an empty result never satisfies this,
		// so the wait fails instead of returning an empty list.
		waitFor("results", () -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
		ListAdapter adapter = view.getAdapter();
		// Items that are not ObjectPojo, or whose id is 0, are skipped, so only objects with a
		// real id are named.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof ObjectPojo && ((ObjectPojo) adapter.getItem(i)).getId() != 0)
				names.add(((ObjectPojo) adapter.getItem(i)).getName());
		return names;
	}

	/** Launches the app in Paris and opens the search screen as the bottom bar's search icon does. */
	private static Activity search() {
		launch(48.8566, 2.3522);
		return open(new Intent(app(), SearchActivity_.class));
	}

	/** Clicks OK on the search screen (a fix arrives if the search waits for one) and returns the results intent. */
	private static Intent ok(Activity search) {
		// lout_btn_ok starts the results list; the started intent is read after the fix below.
		search.findViewById(R.id.lout_btn_ok).performClick();
		settle();
		setLocation(48.8566, 2.3522);
		// The assertion below checks that the intent next returns is for the results list.
		Intent results = next(search);
		assertStarted(ListObjectActivity_.class, results);
		return results;
	}

	/** Sets the keywords through their screen. */
	private static void keywords(Activity search, String words) {
		Object[] keywords = criterion(search, R.id.search_btn_keywords);
		assertStarted(SearchKeywordsActivity_.class, (Intent) keywords[0]);
		((TextView) ((Activity) keywords[1]).findViewById(R.id.search_fld_keywords)).setText(words);
		// btn_ok on the keywords screen carries the typed words back to the search screen.
		close(search, keywords, R.id.btn_ok);
	}

	/** Waits for a row of the list and clicks it. */
	private static void clickRow(ListView list, int row) {
		// A row exists as a child only once the list has laid it out, so this waits until the
		// child at that index is there.
		waitFor("row " + row, () -> list.getChildCount() > row);
		list.getChildAt(row).performClick();
		settle();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog must be an error dialog, or findViewById returns null and reading its
		// text throws.
		return ((TextView) dialog.findViewById(R.id.txtDescriptionError)).getText().toString();
	}

	/** Picks a date in the date screen's picker, days from today, and presses its OK. */
	private static void pickDate(Activity dates, int button, int days) {
		dates.findViewById(button).performClick();
		settle();
		// The target day is computed from now, then set on the picker the button opened.
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.add(java.util.Calendar.DAY_OF_MONTH, days);
		org.holoeverywhere.app.DatePickerDialog dialog = (org.holoeverywhere.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a 0-based month, which is what Calendar.MONTH holds.
		dialog.getDatePicker().updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	private static String date(int days) {
		// Formats a day relative to today as dd MM yyyy with spaces, the form the date screen's
		// fields show.
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.add(java.util.Calendar.DAY_OF_MONTH, days);
		return new java.text.SimpleDateFormat("dd MM yyyy").format(day.getTime());
	}

	@Test
	public void searchWithCriteriaListsTheMatches() {
		Activity search = search();
		// For a metric profile the 15 km button reads "15 Km".
		assertEquals("15 Km", text(search, R.id.search_btn_distance_15));
		search.findViewById(R.id.search_btn_distance_15).performClick();

		keywords(search, "river");
		assertEquals("river", text(search, R.id.search_value_keywords));

		Object[] interests = criterion(search, R.id.search_btn_interests);
		assertStarted(SearchOptionsActivity_.class, (Intent) interests[0]);
		ListView list = ((Activity) interests[1]).findViewById(R.id.search_lst_more_criteria);
		// Reads the third interest's label before clicking it, to compare with the summary the
		// search screen shows later.
		String nightlife = ((TextView) list.getChildAt(2).findViewById(R.id.search_txt_interest)).getText().toString();
		list.getChildAt(2).performClick();
		// the checked row reused for an unchecked interest, then for its own again
		View checked = list.getChildAt(2);
		// The checked row's view is rebound to unchecked row 0 as convertView, so getView must
		// clear the checkbox rather than keep the check.
		list.getAdapter().getView(0, checked, list);
		assertFalse(((CheckBox) checked.findViewById(R.id.search_chk_interest)).isChecked());
		// Rebinding row 2 into the same view puts the visible row back to its own checked state
		// before OK.
		list.getAdapter().getView(2, checked, list);
		close(search, interests, R.id.btn_ok);
		assertEquals(nightlife, text(search, R.id.search_value_interests));

		Intent results = ok(search);
		// 15 km travels as 15000 metres in a float extra.
		assertEquals(15000f, results.getFloatExtra("search_distance", 0), 0);
		// The interest at index 2 is sent as 4.
		assertEquals(4, results.getIntExtra("search_interest", 0));
		// Comparing with List.of also checks that no other object matched.
		assertEquals(List.of("Jazz by the River"), results(open(results)));
	}

	@Test
	public void myPositionIsTheSearchCentre() {
		Activity search = search();
		Object[] location = criterion(search, R.id.search_btn_location);
		assertStarted(SearchLocationActivity_.class, (Intent) location[0]);
		Activity screen = (Activity) location[1];
		screen.findViewById(R.id.btnMyPositionSearchCity).performClick();
		settle();
		// The fix that the my-position button waits for.
		setLocation(47.2184, -1.5536);
		// The location screen closes itself once the position is taken; close then still clicks OK
		// on it to hand the result back.
		waitFor("my position taken", screen::isFinishing);
		close(search, location, R.id.btn_ok);
		Intent results = ok(search);
		// Coordinates travel as strings, exactly as passed to setLocation.
		assertEquals("47.2184", results.getStringExtra("search_lat"));
		assertEquals("-1.5536", results.getStringExtra("search_lng"));
	}

	@Test
	public void myPositionThatTheServerCannotPlaceWarnsAndClosesTheProgress() {
		Activity screen = (Activity) criterion(search(), R.id.search_btn_location)[1];
		// Points the API at a path under the test server, so the request that places the position
		// fails, as the wifi_error message below shows.
		ClientAPI_.getInstance_(app()).setServerPath(server.url() + "/gone");
		screen.findViewById(R.id.btnMyPositionSearchCity).performClick();
		// Right after the click, the latest dialog is the progress shown while the position is
		// awaited.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		setLocation(47.2184, -1.5536);
		waitFor("error", () -> ShadowDialog.getLatestDialog().findViewById(R.id.txtDescriptionError) != null);
		assertEquals(screen.getString(R.string.wifi_error), dialogText());
		// settle lets the dismissal run before the progress is checked.
		settle();
		assertFalse(progress.isShowing());
	}

	@Test
	public void aTypedCityIsGeocodedAndAnUnknownOneRefused() {
		Activity search = search();
		Object[] location = criterion(search, R.id.search_btn_location);
		Activity screen = (Activity) location[1];
		((TextView) screen.findViewById(R.id.editSearch)).setText("Atlantis");
		// An unknown city keeps the screen open and shows the select_territory_my_position
		// message.
		screen.findViewById(R.id.btn_ok).performClick();
		waitFor("refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtDescriptionError) != null);
		assertEquals(screen.getString(R.string.select_territory_my_position), dialogText());
		assertFalse(screen.isFinishing());
		((TextView) screen.findViewById(R.id.editSearch)).setText("Nantes");
		screen.findViewById(R.id.btn_ok).performClick();
		// Nantes is geocoded and the screen closes by itself.
		waitFor("geocoded", screen::isFinishing);
		close(search, location, R.id.btn_ok);
		assertEquals("Nantes", text(search, R.id.search_value_location));
		// Nantes' latitude, the same value the my-position test set by hand.
		assertEquals("47.2184", ok(search).getStringExtra("search_lat"));
	}

	/** Types the start of Nantes in the location screen and picks it in the list of cities. */
	private static void pickNantes(Activity screen) {
		ShadowGeocoder.setIsPresent(false); // Robolectric has no backend for SDK 35's blocking geocoder: the web geocode answers
		ListView cities = screen.findViewById(R.id.lstSearchCity);
		((TextView) screen.findViewById(R.id.editSearch)).setText("nant");
		waitFor("Nantes found", () -> {
			// A ListView creates child rows only during layout, so each poll measures and lays the
			// list out at a fixed 480 × 4000 size before counting its children.
			cities.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
			cities.layout(0, 0, 480, 4000);
			// Exactly one row, named Nantes: the typed "nant" must narrow the list to that city.
			return cities.getChildCount() == 1 && "Nantes".equals(((TextView) cities.getChildAt(0).findViewById(R.id.txtNameSearchCity)).getText().toString());
		});
		cities.getChildAt(0).performClick();
		// Picking the row updates ClientAPI's static latitude, compared within 1e-3 degrees.
		waitFor("Nantes taken", () -> Math.abs(ClientAPI.getLatitude() - 47.2184) < 1e-3);
	}

	@Test
	public void aCityPickedInTheListIsTheSearchCentre() {
		Activity search = search();
		Object[] location = criterion(search, R.id.search_btn_location);
		pickNantes((Activity) location[1]);
		close(search, location, R.id.btn_ok);
		assertEquals("Nantes", text(search, R.id.search_value_location));
		assertEquals("-1.5536", ok(search).getStringExtra("search_lng"));
	}

	@Test
	public void aCancelledLocationKeepsThePosition() {
		Activity search = search();
		Object[] location = criterion(search, R.id.search_btn_location);
		pickNantes((Activity) location[1]);
		// Cancel instead of OK: the static position must go back to the launch one, even though
		// the pick had already changed it.
		close(search, location, R.id.btn_cancel);
		assertEquals(48.8566, ClientAPI.getLatitude(), 1e-6);
		assertEquals(2.3522, ClientAPI.getLongitude(), 1e-6);
	}

	@Test
	public void interestsThatFailToLoadCanStillBeConfirmed() {
		Activity search = search();
		// Reads ClientAPI's private static Global_Settings by reflection, to change what the
		// interest screen parses.
		Global_Settings global = ReflectionHelpers.getStaticField(ClientAPI.class, "mGlobal");
		global.setWannagotypes(""); // the interest list the server sent does not parse
		Object[] interests = criterion(search, R.id.search_btn_interests);
		// When the list fails to parse, no adapter is set at all.
		assertNull(((ListView) ((Activity) interests[1]).findViewById(R.id.search_lst_more_criteria)).getAdapter());
		close(search, interests, R.id.btn_ok);
		// OK with nothing chosen leaves an empty summary.
		assertEquals("", text(search, R.id.search_value_interests));
	}

	@Test
	public void moreCriteriaAddSubTypes() {
		Activity search = search();
		Object[] interests = criterion(search, R.id.search_btn_interests);
		Activity options = (Activity) interests[1];
		// The interest screen acts as a parent here: criterion works on any activity that starts a
		// screen for a result.
		Object[] categories = criterion(options, R.id.search_more_criteria);
		assertStarted(SearchCategoryActivity_.class, (Intent) categories[0]);
		Activity category = (Activity) categories[1];
		ListView rows = category.findViewById(R.id.search_lst_category);
		waitFor("categories", () -> rows.getChildCount() > 0);
		rows.getChildAt(0).performClick(); // To do (24)
		// The category row starts its filter screen for a result; reading the plain started list
		// as well clears the same start, as criterion does.
		ShadowActivity.IntentForResult started = shadowOf(category).getNextStartedActivityForResult();
		shadowOf(category).getNextStartedActivity();
		assertStarted(SearchFilterActivity_.class, started.intent);
		Activity filter = open(started.intent);
		clickRow(filter.findViewById(R.id.lstFilterSearchType), 0); // Tours and its sub-types
		// Results go back from the innermost screen outwards: filter to category, category to
		// options, options to search.
		close(category, new Object[] { started.intent, filter }, R.id.btn_ok);
		close(options, categories, R.id.btn_ok);
		close(search, interests, R.id.btn_ok);
		String label = text(search, R.id.search_value_interests);
		assertTrue(label, label.length() > 0);
		Intent results = ok(search);
		// search_filter holds the category id, a semicolon, then the chosen type ids joined by
		// commas.
		assertEquals("24;801", results.getStringExtra("search_filter"));
		assertEquals(List.of("Seine Boat Tour"), results(open(results)));
	}

	/** Interests, more criteria, the category at that row and, in its filter screen, the rows clicked; OK on each screen. Returns the category's label. */
	private static String filter(Activity search, int category, int... rows) {
		Object[] interests = criterion(search, R.id.search_btn_interests);
		Object[] categories = criterion((Activity) interests[1], R.id.search_more_criteria);
		Activity screen = (Activity) categories[1];
		ListView list = screen.findViewById(R.id.search_lst_category);
		// populateItems lays the list out, so rows exist before clickRow looks for them.
		shadowOf(list).populateItems();
		clickRow(list, category);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).getNextStartedActivity();
		Activity filter = open(started.intent);
		for (int row : rows)
			clickRow(filter.findViewById(R.id.lstFilterSearchType), row);
		close(screen, new Object[] { started.intent, filter }, R.id.btn_ok);
		// The label is read from the category row after the filter's result has updated it, and
		// before the category screen is closed.
		String label = ((TextView) list.getChildAt(category).findViewById(R.id.txt_subtitle)).getText().toString();
		close((Activity) interests[1], categories, R.id.btn_ok);
		close(search, interests, R.id.btn_ok);
		return label;
	}

	@Test
	public void filterNamesEachTypeOnce() {
		Activity search = search();
		assertEquals("Monuments, Parcs", filter(search, 1, 0, 3)); // Sights: Monuments and Parks, no sub-types
		// Category 4 with types 401 and 403, each named once.
		assertEquals("4;401,403", ok(search).getStringExtra("search_filter"));
	}

	@Test
	public void aWholeCategoryKeptAroundAnObjectSearchIsSearchedAgain() {
		Activity search = search();
		filter(search, 4, 0, 1); // Shops: Markets and Bookshops, the whole category
		search.finish();
		Intent intent = new Intent(app(), ObjectActivity_.class);
		intent.putExtra("id", 101);
		Activity object = open(intent);
		// The object screen is ready once fifthicon exists.
		waitFor("the details", () -> object.findViewById(R.id.fifthicon) != null);
		settle();
		object.findViewById(R.id.fifthicon).performClick();
		// The around-object search is only run through setup, pause, stop and destroy, with no OK,
		// so its teardown is over before a new search screen opens.
		Robolectric.buildActivity(SearchActivity_.class, next(object)).setup().pause().stop().destroy();
		Activity again = open(new Intent(app(), SearchActivity_.class));
		// The whole category now travels as the single value "128", not as a category and type
		// list.
		assertEquals("128", ok(again).getStringExtra("search_filter"));
	}

	@Test
	public void emptiedCriteriaAreRemoved() {
		Activity search = search();
		// Two passes: the first turns Culture and Tours on, the second clicks the same rows and
		// turns them off.
		for (int pass = 0; pass < 2; pass++) {
			Object[] interests = criterion(search, R.id.search_btn_interests);
			ListView list = ((Activity) interests[1]).findViewById(R.id.search_lst_more_criteria);
			clickRow(list, 0); // Culture on, then off
			Object[] categories = criterion((Activity) interests[1], R.id.search_more_criteria);
			Activity category = (Activity) categories[1];
			clickRow(category.findViewById(R.id.search_lst_category), 0);
			ShadowActivity.IntentForResult started = shadowOf(category).getNextStartedActivityForResult();
			shadowOf(category).getNextStartedActivity();
			Activity filter = open(started.intent);
			clickRow(filter.findViewById(R.id.lstFilterSearchType), 0); // Tours on, then off
			close(category, new Object[] { started.intent, filter }, R.id.btn_ok);
			close((Activity) interests[1], categories, R.id.btn_ok);
			close(search, interests, R.id.btn_ok);
		}
		assertEquals("", text(search, R.id.search_value_interests));
		Intent results = ok(search);
		// With both turned off, neither extra is sent, not even as an empty value.
		assertFalse(results.hasExtra("search_interest"));
		assertFalse(results.hasExtra("search_filter"));
	}

	@Test
	public void datesKeepAFutureStartAndAnEndNotBeforeIt() {
		Activity search = search();
		Object[] dates = criterion(search, R.id.search_btn_date);
		assertStarted(SearchDateActivity_.class, (Intent) dates[0]);
		Activity screen = (Activity) dates[1];
		// A start three days ago is moved up to today.
		pickDate(screen, R.id.search_btn_start_date, -3);
		assertEquals(date(0), text(screen, R.id.search_fld_start_date));
		pickDate(screen, R.id.search_btn_start_date, 3);
		assertEquals(date(3), text(screen, R.id.search_fld_start_date));
		// An end before the start is set to the start.
		pickDate(screen, R.id.search_btn_end_date, 1);
		assertEquals(date(3), text(screen, R.id.search_fld_end_date));
		close(search, dates, R.id.btn_ok);
		// The search screen shows the same day with slashes, dd/MM/yyyy.
		String shown = date(3).replace(' ', '/');
		assertEquals(shown + " - " + shown, text(search, R.id.search_value_date));
		Intent results = ok(search);
		// The defaults 0 and 1 differ, so the check fails if either extra is missing.
		assertEquals(results.getLongExtra("search_date_start", 0), results.getLongExtra("search_date_end", 1));
	}

	/** A date picker slow to read, as on a busy device: the clock ticks while the date screen reads the picked day. */
	@Implements(android.widget.DatePicker.class)
	public static class ShadowSlowDatePicker extends ShadowViewGroup {
		/**
		 * The DatePicker instance whose calls this shadow handles.
		 */
		@RealObject
		private android.widget.DatePicker picker;

		@Implementation
		protected int getDayOfMonth() throws InterruptedException {
			// A 5 ms pause before each read of the day, so time passes between the screen taking
			// now and reading the picked day.
			Thread.sleep(5);
			// reflector with @Direct calls DatePicker's own getDayOfMonth, not this shadow method
			// again, which would recurse.
			return reflector(Picker.class, picker).getDayOfMonth();
		}

		@ForType(android.widget.DatePicker.class)
		interface Picker {
			@Direct
			int getDayOfMonth();
		}
	}

	/**
	 * The slow shadow is installed only for this test.
	 */
	@Test
	@Config(shadows = ShadowSlowDatePicker.class)
	public void todayIsAcceptedAsStartWhileTheClockTicks() {
		Activity screen = (Activity) criterion(search(), R.id.search_btn_date)[1];
		// A later day first, so that picking today is a real change.
		pickDate(screen, R.id.search_btn_start_date, 3);
		pickDate(screen, R.id.search_btn_start_date, 0);
		// Today must still be accepted as the start, even though the clock moved on while the day
		// was read.
		assertEquals(date(0), text(screen, R.id.search_fld_start_date));
	}

	@Test
	public void cancelResetsTheCriteria() {
		Activity search = search();
		// A non-default distance and keywords, both of which cancel must reset.
		search.findViewById(R.id.search_btn_distance_all).performClick();
		keywords(search, "river");
		search.findViewById(R.id.lout_btn_cancel).performClick();
		assertEquals("", text(search, R.id.search_value_keywords));
		// The location goes back to the my-position label.
		assertEquals(search.getString(R.string.myposition), text(search, R.id.search_value_location));
		Intent results = ok(search);
		// The reset distance is 5000 m.
		assertEquals(5000f, results.getFloatExtra("search_distance", 0), 0);
		// No keyword extra at all after the reset.
		assertNull(results.getStringExtra("search_keyword"));
	}

	@Test
	public void aChosenDistanceIsKeptForTheNextSearch() {
		Activity search = search();
		search.findViewById(R.id.search_btn_distance_15).performClick();
		// The first screen is finished, and a new one reads the kept choice.
		search.finish();
		Activity again = open(new Intent(app(), SearchActivity_.class));
		assertEquals(15000f, ok(again).getFloatExtra("search_distance", 0), 0);

		// in miles (the profile's unit), the largest distance
		ClientAPI.setConfigUnit(ProfilePojo.Unit.i.ordinal());
		// After the unit is set to ProfilePojo.Unit.i's ordinal, this new screen labels its
		// buttons in miles.
		Activity miles = open(new Intent(app(), SearchActivity_.class));
		// The button id keeps its metric name: search_btn_distance_50 reads 30 mi.
		assertEquals("30 mi", text(miles, R.id.search_btn_distance_50));
		miles.findViewById(R.id.search_btn_distance_50).performClick();
		miles.finish();
		Activity milesAgain = open(new Intent(app(), SearchActivity_.class));
		// The expected value is 30000 passed through CINQUtils.meterToYard, compared exactly as a
		// float.
		assertEquals((float) CINQUtils.meterToYard(30000), ok(milesAgain).getFloatExtra("search_distance", 0), 0);
	}

	@Test
	public void noResultShowsItsDialogAndClosesTheList() {
		Activity search = search();
		keywords(search, "nothing like this");
		Activity list = open(ok(search));
		waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtDescriptionError) != null);
		assertEquals(list.getString(R.string.no_events_found), dialogText());
		// OK on the no-result dialog finishes the list screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.lout_btn_ok).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void aroundThisObjectSearchesFromItsPlaceThenRestoresTheCriteria() {
		Activity search = search();
		keywords(search, "river");
		Activity list = open(ok(search));
		// Waits for the results before the first row is clicked.
		results(list);
		clickRow(list.findViewById(R.id.listEventObject), 0);
		Intent details = next(list);
		assertStarted(ObjectActivity_.class, details);
		Activity object = open(details);
		waitFor("the details", () -> object.findViewById(R.id.fifthicon) != null);
		settle();
		// fifthicon starts a search around this object.
		object.findViewById(R.id.fifthicon).performClick();
		Intent intent = next(object);
		assertStarted(SearchActivity_.class, intent);
		// Built through a controller, so the test can drive its lifecycle below.
		ActivityController<SearchActivity_> around = Robolectric.buildActivity(SearchActivity_.class, intent).setup();
		settle();
		Activity aroundSearch = around.get();
		// The location shows the object's name and the keywords start empty.
		assertEquals("Jazz by the River", text(aroundSearch, R.id.search_value_location));
		assertEquals("", text(aroundSearch, R.id.search_value_keywords));
		aroundSearch.findViewById(R.id.search_btn_location).performClick();
		// The location is fixed to the object, so its button starts nothing.
		assertNull(shadowOf(aroundSearch).getNextStartedActivity());
		Intent results = ok(aroundSearch);
		// The object's latitude, not the launch position's.
		assertEquals("48.8584", results.getStringExtra("search_lat"));
		assertNull(results.getStringExtra("search_keyword"));
		// A full stop and restart, then destroy; afterwards the next search screen shows the
		// earlier keyword river again.
		around.pause().stop().restart().resume();
		around.pause().stop().destroy();
		Activity again = open(new Intent(app(), SearchActivity_.class));
		assertEquals("river", text(again, R.id.search_value_keywords));
	}
}
