/*
 * Covers the list screens reached from Home in Paris: categories, curated lists, all events,
 * favourites, paging, sorting, filtering, the map, multi-selection, sharing and favourite changes.
 * Each UI test opens Home through home(), then follows the intent each screen starts, opening it
 * and, for lists, waiting until its loading view is gone. Lists are read through their adapters by
 * object id, skipping the loading row's id 0. Rows to click are found by populating the ListView's
 * children. Two tests check model classes directly: a territory's curated lists after Java
 * serialization, and a sort with a single entry.
 */
package com.garradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.holoeverywhere.widget.Spinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.garradex.components.ImageIconBarFourth;
import com.garradex.controller.CategoryActivity_;
import com.garradex.controller.HomeActivity_;
import com.garradex.controller.ListObjectActivity;
import com.garradex.controller.ListObjectActivity_;
import com.garradex.controller.LoginActivity_;
import com.garradex.controller.ObjectActivity_;
import com.garradex.controller.SplashRemoteActivity_;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.model.pojo.SortPojo;
import com.garradex.model.pojo.TerritoriesPojo;
import android.support.v4.app.FragmentActivity;
import com.slidingmenu.lib.SlidingMenu;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

public class ListTest extends AppTestBase {

	@Before
	public void knownState() {
		// the spinner selects as on a device: after layout, with its selected view
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Both are static, so they are reset before each test; one test's mode would otherwise
		// carry into the next in the same JVM.
		ListObjectActivity.forceFunction = null;
		ImageIconBarFourth.exitFavorite();
	}

	/** Launches in Paris, lets the intro go by and opens Home as the task's top screen. */
	private static Activity home() {
		Intent intro = launch(48.8566, 2.3522);
		assertStarted(SplashRemoteActivity_.class, intro);
		// Paris has an intro, so Home is reached as the intro's next intent.
		Intent homeIntent = next(open(intro));
		assertStarted(HomeActivity_.class, homeIntent);
		inFront(HomeActivity_.class);
		return open(homeIntent);
	}

	private static ListView rows(Activity list) {
		return list.findViewById(R.id.listEventObject);
	}

	/** The ids the list holds, in order (the loading row left out). */
	private static List<Integer> ids(Activity list) {
		ListView view = rows(list);
		List<Integer> ids = new ArrayList<>();
		// Walks adapter items, not child views, so rows that were never laid out still count.
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			int id = ((ObjectPojo) view.getAdapter().getItem(i)).getId();
			// Id 0 is the loading row that a partial page ends with.
			if (id != 0)
				ids.add(id);
		}
		return ids;
	}

	private static void waitForIds(Activity list, List<Integer> expected) {
		waitFor("the list " + expected, () -> ids(list).equals(expected));
	}

	private static Activity openList(Intent intent) {
		assertStarted(ListObjectActivity_.class, intent);
		Activity list = open(intent);
		// Ready only when the loading view is GONE; INVISIBLE would not do.
		waitFor("the list", () -> list.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		return list;
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.txt_topo_title)).getText().toString();
	}

	/** Opens the Categories screen that activity started, then the category at that row. */
	private static Activity category(Activity from, int row) {
		Activity categories = open(next(from));
		ListView list = categories.findViewById(R.id.list_category);
		// populateItems creates the row views so getChildAt and performClick have something to act
		// on.
		shadowOf(list).populateItems();
		list.getChildAt(row).performClick();
		return openList(next(categories));
	}

	/** The row view of the object with that id (the list laid out). */
	private static View row(Activity list, int id) {
		ListView view = rows(list);
		shadowOf(view).populateItems();
		// Child i shows adapter position getFirstVisiblePosition() + i, hence the offset.
		for (int i = 0; i < view.getChildCount(); i++)
			if (((ObjectPojo) view.getItemAtPosition(view.getFirstVisiblePosition() + i)).getId() == id)
				return view.getChildAt(i);
		throw new AssertionError("no row " + id);
	}

	/** Categories, not connected: the favourites icon, the connect dialog, Login by e-mail as that user, and the favourites list. */
	private static Activity favouritesAfterLogin(String email, String password) {
		Activity home = home();
		home.findViewById(R.id.lout_tab_explorer).performClick();
		Activity categories = open(next(home));
		// Not connected, the favourites icon shows the connect dialog instead of opening a list.
		categories.findViewById(R.id.fourthicon).performClick();
		settle();
		Dialog connect = ShadowDialog.getLatestDialog();
		assertTrue(connect.isShowing());
		connect.findViewById(R.id.lout_btn_login).performClick();
		Intent loginIntent = next(categories);
		assertStarted(LoginActivity_.class, loginIntent);
		Activity login = open(loginIntent);
		login.findViewById(R.id.lout_btn_email).performClick();
		settle();
		// The e-mail form is the newest dialog after the click.
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.txt_email)).setText(email);
		((EditText) form.findViewById(R.id.txt_pass)).setText(password);
		form.findViewById(R.id.lout_btn_ok).performClick();
		// A successful login starts the favourites list, opened through the same loading wait.
		return openList(next(login));
	}

	// job 6
	@Test
	public void categoriesOpenTheirList() {
		Activity home = home();
		home.findViewById(R.id.lout_tab_explorer).performClick();
		Intent intent = next(home);
		assertStarted(CategoryActivity_.class, intent);
		Activity categories = open(intent);
		ListView list = categories.findViewById(R.id.list_category);
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
		// ranked, in the app's language
		assertEquals(List.of("À faire", "À voir", "Restaurants", "Hébergement", "Commerces"), names);
		list.getChildAt(1).performClick();
		Activity sights = openList(next(categories));
		// The order as the server sends it, not by id.
		assertEquals(List.of(108, 109, 107), ids(sights));
		assertEquals("À voir", title(sights));
	}

	// job 7
	@Test
	public void curatedListOpensItsObjects() {
		Activity home = home();
		home.findViewById(R.id.lout_tab_afficher).performClick();
		Activity categories = open(next(home));
		ListView lists = categories.findViewById(R.id.list_row);
		shadowOf(lists).populateItems();
		// Curated list rows are TextViews themselves, so their text is read without a child
		// lookup.
		assertEquals("Museums", ((TextView) lists.getChildAt(1)).getText().toString());
		lists.getChildAt(1).performClick();
		Activity museums = openList(next(categories));
		assertEquals(List.of(108, 102), ids(museums));
		assertEquals("Museums", title(museums));
	}

	@Test
	public void aTerritoryKeepsItsCuratedListsThroughSerialization() throws Exception {
		TerritoriesPojo territory = new TerritoriesPojo(new JSONObject("{\"name\": \"Paris\", \"lists\": [{\"id\": \"7\", \"name\": \"Museums\"}]}"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(territory);
		TerritoriesPojo read = (TerritoriesPojo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// get(7) passes an Integer, so the JSON string id "7" must come out of deserialization as
		// a number key.
		assertEquals("Museums", read.getLists().get(7));
	}

	// job 8
	@Test
	public void seeAllEventsListsHome() {
		Activity home = home();
		home.findViewById(R.id.lout_see_events).performClick();
		Activity events = openList(next(home));
		// Home's events in the order the server sends them.
		assertEquals(List.of(101, 102, 106, 103), ids(events));
		assertEquals(app().getString(R.string.ourevents_min), title(events));
	}

	// job 9
	@Test
	public void listPagesOnScrollAndMapsItsObjects() {
		Activity home = home();
		home.findViewById(R.id.lout_tab_explorer).performClick();
		Activity todo = category(home, 0);
		assertEquals(List.of(101, 106, 102, 104), ids(todo));
		// Page 1 holds four objects plus the loading row, five adapter items; populating the
		// children reaches the loading row, which asks for page 2.
		assertEquals(5, rows(todo).getAdapter().getCount()); // and the loading row
		shadowOf(rows(todo)).populateItems();
		waitForIds(todo, List.of(101, 106, 102, 104, 105, 103));
		// page 2 of 2: no loading row, and scrolling on asks nothing more
		shadowOf(rows(todo)).populateItems();
		settle();
		// After the last page six items remain and no loading row, and the second scroll asked for
		// nothing more.
		assertEquals(6, rows(todo).getAdapter().getCount());

		// The map icon opens the secondary menu holding the map, with one marker per listed
		// object; clicking a marker's info window opens that object.
		todo.findViewById(R.id.iconimage).performClick();
		assertTrue(((ListObjectActivity) todo).getSlidingMenu().isSecondaryMenuShowing());
		GoogleMap map = ((SupportMapFragment) ((FragmentActivity) todo).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(6, map.getMarkers().size());
		for (Marker m : map.getMarkers())
			if (m.getTitle().equals("Seine Boat Tour"))
				map.clickInfoWindow(m);
		Intent object = next(todo);
		assertStarted(ObjectActivity_.class, object);
		assertEquals(105, object.getIntExtra("id", 0));
	}

	@Test
	public void sortChosenReachesTheRequestAndItsNextPages() {
		Activity home = home();
		home.findViewById(R.id.lout_tab_explorer).performClick();
		Activity todo = category(home, 0);
		Spinner spinner = todo.findViewById(R.id.spinner);
		// Settled first so the spinner is laid out before selecting, which the real-selection
		// property set in knownState depends on.
		settle();
		spinner.setSelection(2); // name
		waitForIds(todo, List.of(106, 102, 101, 105));
		// The next page is requested with the same sort, so the whole list stays in name order.
		shadowOf(rows(todo)).populateItems();
		waitForIds(todo, List.of(106, 102, 101, 105, 104, 103));
	}

	@Test
	public void aSortWithoutAvailableOnesHasNoSortElements() throws JSONException {
		// The single entry is also the current one, which leaves nothing else to offer as a sort
		// element.
		SortPojo sort = new SortPojo(new JSONArray("[{\"id\": 1, \"name\": [\"Distance\", \"Distance\"]}]"), new JSONObject("{\"current\": 1}"));
		assertFalse(sort.hasSortElements());
	}

	@Test
	public void filterOkReloadsWithTheChosenSubtypeAndCancelLeavesTheList() {
		Activity home = home();
		home.findViewById(R.id.lout_tab_explorer).performClick();
		Activity todo = category(home, 0);
		SlidingMenu menu = ((ListObjectActivity) todo).getSlidingMenu();

		// The filter button opens the left menu; the first icon picks a type, the second subtype
		// narrows it, and OK closes the menu and reloads with that choice.
		todo.findViewById(R.id.lout_filter_affiche).performClick();
		assertTrue(menu.isMenuShowing());
		ListView icons = todo.findViewById(R.id.lstFilterIcon);
		shadowOf(icons).populateItems();
		icons.getChildAt(0).performClick();
		ListView types = todo.findViewById(R.id.lstFilterSearchType);
		shadowOf(types).populateItems();
		assertEquals("Croisières", ((TextView) types.getChildAt(1).findViewById(R.id.txtFilterSubType)).getText().toString());
		types.getChildAt(1).performClick();
		todo.findViewById(R.id.btn_ok).performClick();
		assertTrue(!menu.isMenuShowing());
		waitForIds(todo, List.of(105));

		todo.findViewById(R.id.lout_filter_affiche).performClick();
		// Cancel closes the menu without a reload, so the filtered list stays as it was.
		todo.findViewById(R.id.btn_cancel).performClick();
		settle();
		assertTrue(!menu.isMenuShowing());
		assertEquals(List.of(105), ids(todo));
	}

	// job 23
	@Test
	public void favouritesAfterLoginThenCityFilter() {
		Activity favs = favouritesAfterLogin("marie@example.com", "secret");
		assertEquals(List.of(110, 101, 118), ids(favs));
		assertEquals(app().getString(R.string.bartop_myfavorites), title(favs));
		// the city list comes from a get_locations sent beside get_favs; the panel is built from whichever answered
		// first, so a first OK (the list reloaded) makes sure the cities are in
		favs.findViewById(R.id.lout_filter_affiche).performClick();
		favs.findViewById(R.id.btn_ok).performClick();
		waitFor("reload", () -> favs.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		favs.findViewById(R.id.lout_filter_affiche).performClick();
		// the highlighted icon (the cities) reused for the next type, then for its own again
		ListView icons = favs.findViewById(R.id.lstFilterIcon);
		shadowOf(icons).populateItems();
		View first = icons.getChildAt(0);
		// Passing the first row's view as convertView simulates recycling; its background must
		// follow the new position rather than keep the colour from its last use.
		icons.getAdapter().getView(1, first, icons);
		assertEquals(0xFF323232, ((ColorDrawable) first.getBackground()).getColor());
		icons.getAdapter().getView(0, first, icons);
		assertEquals(0xFFA9A9A9, ((ColorDrawable) first.getBackground()).getColor());
		ListView cities = favs.findViewById(R.id.lstFilterSearchType);
		shadowOf(cities).populateItems();
		View lyon = cities.getChildAt(0);
		assertEquals("Lyon", ((TextView) lyon.findViewById(R.id.txtFilterFav)).getText().toString());
		lyon.performClick();
		// the checked cell reused for another city, then for Lyon again
		RadioButton radio = lyon.findViewById(R.id.radFilterFav);
		// Same recycling check for the radio button: checked only for the city that was chosen.
		cities.getAdapter().getView(1, lyon, cities);
		assertFalse(radio.isChecked());
		cities.getAdapter().getView(0, lyon, cities);
		assertTrue(radio.isChecked());
		favs.findViewById(R.id.btn_ok).performClick();
		// Filtering the favourites by Lyon leaves one object.
		waitForIds(favs, List.of(118));
	}

	// job 10
	@Test
	public void longPressTwoRowsThenUncheckAll() {
		Activity home = home();
		home.findViewById(R.id.lout_tab_explorer).performClick();
		Activity todo = category(home, 0);
		// One selected row shows the action strip with the first option visible; a second makes
		// the first option INVISIBLE and counts 2.
		row(todo, 101).performLongClick();
		settle();
		View strip = todo.findViewById(R.id.lout_action_selected);
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(View.VISIBLE, todo.findViewById(R.id.img_first_option).getVisibility());
		row(todo, 102).performLongClick();
		settle();
		assertEquals("2", ((TextView) todo.findViewById(R.id.txt_number_sel)).getText().toString());
		assertEquals(View.INVISIBLE, todo.findViewById(R.id.img_first_option).getVisibility());
		// The check button clears the selection and hides the strip.
		todo.findViewById(R.id.img_check_selected).performClick();
		settle();
		assertEquals(View.GONE, strip.getVisibility());
		// The selection flags on the items must be cleared too, checked for every adapter item.
		waitFor("no row selected", () -> {
			for (int i = 0; i < rows(todo).getAdapter().getCount(); i++)
				if (((ObjectPojo) rows(todo).getAdapter().getItem(i)).isSelected())
					return false;
			return true;
		});
	}

	@Test
	public void shareOneRowLogsTheActionAfterTheChooser() {
		Activity home = home();
		home.findViewById(R.id.lout_tab_explorer).performClick();
		Activity todo = category(home, 0);
		row(todo, 106).performLongClick();
		settle();
		todo.findViewById(R.id.img_first_option).performClick();
		// The share opens a chooser for a result with request code 700.
		org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(todo).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		assertEquals(700, chooser.requestCode);
		// Counted before the result is delivered, so only entries logged by the RESULT_OK handling
		// count.
		int before = server.log.size();
		shadowOf(todo).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		waitFor("log_action", () -> server.log.size() > before);
		org.json.JSONObject logged = server.log.get(server.log.size() - 1);
		assertEquals("sharing", logged.optString("action"));
		assertEquals("106", logged.optString("ids"));
		assertEquals("1", logged.optString("send"));
	}

	@Test
	public void addSeveralToFavouritesThenRemoveFromFavourites() {
		Activity favs = favouritesAfterLogin("paul@example.com", "azerty");
		assertFalse(ids(favs).contains(108) || ids(favs).contains(107)); // other classes may have given Paul favourites
		// From the favourites list this icon leads to the Categories screen that category() opens,
		// at row 1.
		favs.findViewById(R.id.firsticon).performClick();
		Activity sights = category(favs, 1);
		row(sights, 108).performLongClick();
		row(sights, 107).performLongClick();
		settle();
		// The second option adds both selected objects to favourites, confirms with a toast and
		// hides the strip.
		sights.findViewById(R.id.img_second_option).performClick();
		waitFor("toast", () -> app().getString(R.string.add_favorite).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, sights.findViewById(R.id.lout_action_selected).getVisibility());

		// Favourites are reopened so the list is fetched again and shows the two added objects.
		sights.findViewById(R.id.fourthicon).performClick();
		Activity again = openList(next(sights));
		assertTrue(ids(again).containsAll(List.of(108, 107)));
		row(again, 108).performLongClick();
		settle();
		assertEquals(View.VISIBLE, again.findViewById(R.id.img_third_option).getVisibility());
		again.findViewById(R.id.img_third_option).performClick();
		// The third option removes only the selected object; the other one added with it stays.
		waitFor("108 removed", () -> !ids(again).contains(108) && ids(again).contains(107));
	}
}
