/*
 * Exercises the app's start-up, city intro, Home screen, city change, 30-minute refresh and server
 * message flows against the test server. Each test builds activities with Robolectric from the
 * intents the previous screen started, and fakes location through the shadow LocationManager.
 * Background work runs on the AndroidAnnotations BackgroundExecutor. Tests that swap in a delaying
 * or request-aware executor put a cached pool back in a finally block. The helpers read lists, the
 * teaser switcher and message dialogs by laying out views and walking their children, so
 * assertions compare the text a user would see.
 */
package com.garradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.util.ReflectionHelpers;

import com.garradex.controller.HomeActivity_;
import com.garradex.controller.ObjectActivity_;
import com.garradex.controller.SplashActivity_;
import com.garradex.controller.SplashRemoteActivity_;
import com.garradex.model.pojo.IntroPojo;
import com.garradex.model.pojo.LocationPojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.ClientAPI_;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.j256.ormlite.table.TableUtils;

/**
 * The refresh tests rely on this: they move Home's notion of time with idle instead of waiting in
 * real time.
 */
@Config(instrumentedPackages = "com.garradex.controller.HomeActivity") // app time follows the device clock (job 5)
public class HomeTest extends AppTestBase {

	// ------------------------------------------------------------------ job 1: start, checked mistakes

	@Test
	public void startWithoutProviderWarnsThenGoesOnAtZeroWhereTheServerRedirectsToParis() {
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, the splash has nothing to wait for and shows its warning at
		// once.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity splash = Robolectric.buildActivity(SplashActivity_.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

		okDialog(app().getString(R.string.err_provider_location));

		// After the warning the client goes on from position zero, and the server's answer leaves
		// Paris and its latitude in ClientAPI.
		assertStarted(SplashRemoteActivity_.class, next(splash));
		assertEquals("Paris", ClientAPI.getLocal().getNameCity());
		assertEquals(48.8566, ClientAPI.getLatitude(), 1e-4);
	}

	@Test
	public void startWithoutAFixIn20SecondsWarnsThenGoesOnAtZero() throws InterruptedException {
		Activity splash = Robolectric.buildActivity(SplashActivity_.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		waitForLocationRequest(); // the timeout starts with it
		Thread.sleep(20500); // the splash's timeout runs on a real java.util.Timer

		// Same warning text as the no-provider case; only the trigger differs.
		okDialog(app().getString(R.string.err_provider_location));

		assertStarted(SplashRemoteActivity_.class, next(splash));
		assertEquals(48.8566, ClientAPI.getLatitude(), 1e-4);
	}

	@Test
	public void twoProvidersFixingAtOnceStartTheUserOnce() {
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Activity splash = Robolectric.buildActivity(SplashActivity_.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		waitForLocationRequest();
		// Both fixes are delivered back to back before the looper runs, so a splash that reacts to
		// each would start the next screen twice.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(48.8566);
			location.setLongitude(2.3522);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).simulateLocation(location);
		}
		assertStarted(SplashRemoteActivity_.class, next(splash));
		// Five seconds of looper time, settled after each second, gives a second start time to
		// appear before the null check.
		for (int i = 0; i < 5; i++) {
			idle(1000);
			settle();
		}
		// Only the one SplashRemote start from above may exist.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void startGoesOnWhenTheServerFailsToCreateTheProfile() {
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Activity splash = Robolectric.buildActivity(SplashActivity_.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		waitForLocationRequest();
		settle();
		// The first request after the fix hits a bad path, so only the profile creation fails and
		// the flow must still reach SplashRemote.
		ClientAPI_ api = ClientAPI_.getInstance_(app());
		api.setServerPath(server.url() + "/gone"); // the server fails the first request after the fix, the profile creation
		// A single thread runs tasks one at a time, so the path is restored right after the first
		// makeRequest task and before the next task starts.
		ExecutorService one = Executors.newSingleThreadExecutor();
		background(task -> one.execute(() -> {
			task.run();
			if (String.valueOf(task.getClass().getEnclosingMethod()).contains("makeRequest"))
				api.setServerPath(server.url());
		}));
		try {
			setLocation(48.8566, 2.3522);
			assertStarted(SplashRemoteActivity_.class, next(splash));
		} finally {
			background(Executors.newCachedThreadPool());
			one.shutdown();
		}
	}

	@Test
	public void leavingTheSplashOrTheIntroGoesNowhere() {
		ActivityController<SplashActivity_> splash = Robolectric.buildActivity(SplashActivity_.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		waitForLocationRequest();
		// Back then destroy; an empty listener list afterwards shows the splash unregistered from
		// location updates.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());

		ActivityController<SplashRemoteActivity_> intro = Robolectric.buildActivity(SplashRemoteActivity_.class,
				launch(48.8566, 2.3522)).setup();
		settle();
		intro.get().onBackPressed();
		intro.pause().stop().destroy();
		// Five seconds of looper time is longer than the intro's image delays, so an intro that
		// kept running after Back would have started Home by now.
		idle(5000);
		assertNull(shadowOf(intro.get()).getNextStartedActivity());
	}

	@Test
	public void sessionRestoreOnceTheModelIsUpAnswersAtOnce() {
		launch(45.764, 4.8357);
		boolean[] restored = { false };
		// No wait follows the call: with the model loaded by launch, onSuccess is expected to run
		// before restoreSession returns.
		ClientAPI_.getInstance_(app()).restoreSession(new ClientAPI.ResponseAPI() {
			public void onSuccess(Object obj) {
				restored[0] = true;
			}

			public void onError(String error) {
			}
		});
		assertTrue(restored[0]);
	}

	// ------------------------------------------------------------------ job 2: city intro

	@Test
	public void cityIntroShowsEachImageForItsDelayThenHome() {
		Intent intent = launch(48.8566, 2.3522);
		// start is taken before setup, so each image's time counts from the intro's creation, in
		// looper time.
		long start = SystemClock.uptimeMillis(), changed = 0;
		Activity intro = Robolectric.buildActivity(SplashRemoteActivity_.class, intent).setup().get();
		ImageView image = intro.findViewById(R.id.img_splash_remote);
		List<Bitmap> shown = new ArrayList<>();
		Intent home = null;
		// Polls in 50 ms looper steps for at most 10 s, recording each bitmap change and when it
		// happened, until the intro starts something.
		while (home == null && SystemClock.uptimeMillis() - start < 10000) {
			idle(50);
			Bitmap now = image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
			// Compared by identity, so only a new bitmap object counts as a change.
			if (now != null && (shown.isEmpty() || shown.get(shown.size() - 1) != now)) {
				shown.add(now);
				changed = SystemClock.uptimeMillis();
			}
			home = shadowOf(intro).getNextStartedActivity();
		}
		assertStarted(HomeActivity_.class, home);
		assertEquals(2, shown.size()); // intro_paris1, then intro_paris2
		// changed is when the second image appeared; with 1500 ms per image it must come at least
		// 1500 ms after start.
		assertTrue("first image shown for its 1500 ms", changed - start >= 1500);
		assertTrue("second image shown for its 1500 ms", SystemClock.uptimeMillis() - start >= 3000);
		assertTrue(intro.isFinishing());
	}

	@Test(timeout = 30000) // interrupts a main thread left waiting, which then goes on late
	public void cityIntroGoesOnPastAnImageThatFailsToDownload() throws JSONException {
		long began = System.currentTimeMillis();
		Intent intent = launch(48.8566, 2.3522);
		// The failing entry goes in at index 1, between the two real images, so the intro meets it
		// mid-sequence.
		ClientAPI.getLocal().getIntros().add(1, new IntroPojo(new JSONObject().put("image", "intro_gone").put("delay", 1500)));
		Activity intro = Robolectric.buildActivity(SplashRemoteActivity_.class, intent).setup().get();
		introEndsOnHome(intro, began);
	}

	@Test(timeout = 30000) // interrupts a main thread left waiting, which then goes on late
	public void cityIntroWaitsForAnImageStillDownloading() {
		long began = System.currentTimeMillis();
		Intent intent = launch(48.8566, 2.3522);
		// Every background task, not only the second download, starts 3 s late on its own new
		// thread.
		background(task -> new Thread(() -> { // the second image takes longer than the first one's 1500 ms
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			task.run();
		}).start());
		try {
			Activity intro = Robolectric.buildActivity(SplashRemoteActivity_.class, intent).setup().get();
			introEndsOnHome(intro, began);
		} finally {
			background(Executors.newCachedThreadPool());
		}
	}

	/** The intro starts Home within 10 s of app time, and the test ran less than 30 s since it began. */
	private static void introEndsOnHome(Activity intro, long began) {
		// The 10 s limit is measured in looper time, while began is wall-clock time, so a main
		// thread stuck in real time fails the second assertion even if the loop ends.
		long start = SystemClock.uptimeMillis();
		Intent home = null;
		while (home == null && SystemClock.uptimeMillis() - start < 10000) {
			idle(50);
			home = shadowOf(intro).getNextStartedActivity();
		}
		assertStarted(HomeActivity_.class, home);
		assertTrue("the intro hung", System.currentTimeMillis() - began < 30000);
	}

	// ------------------------------------------------------------------ job 3: Home

	@Test
	public void homeShowsTeasersAndEventsAndOpensThem() {
		HomeActivity_ home = home(45.764, 4.8357); // Lyon
		// Lyon has a single event, so the same name is both the only list row and the teaser.
		waitFor("home list", () -> rows(home.findViewById(R.id.listHomeEvent)).equals(List.of("Festival of Lights")));
		waitFor("teaser", () -> teaser(home).equals("Festival of Lights"));
		waitFor("subtype name in place of the type", () -> teaserType(home).equals("Festivals"));

		home.findViewById(R.id.loutNext).performClick(); // Lyon's only teaser: the arrows keep it
		settle();
		assertEquals("Festival of Lights", teaser(home));

		home.findViewById(R.id.switchEvent).performClick();
		// Tapping the switcher opens the object of the teaser it currently shows, passing its id
		// as the id extra.
		Intent object = shadowOf(home).getNextStartedActivity();
		assertStarted(ObjectActivity_.class, object);
		assertEquals(117, object.getExtras().get("id"));

		// The list row must open the same object as the teaser.
		row(home.findViewById(R.id.listHomeEvent), "Festival of Lights").performClick();
		object = shadowOf(home).getNextStartedActivity();
		assertStarted(ObjectActivity_.class, object);
		assertEquals(117, object.getExtras().get("id"));
	}

	@Test
	public void teasersAreTheFeaturedObjectsNearbyAndGoRound() {
		HomeActivity_ home = home(48.8566, 2.3522); // Paris
		Set<String> paris = Set.of("Jazz by the River", "Seine Boat Tour", "Iron Tower");
		waitFor("teaser", () -> paris.contains(teaser(home)));
		String first = teaser(home);
		Set<String> seen = new HashSet<>();
		// Three clicks from any starting teaser visit each of Paris's three once and wrap back to
		// the first; one click back then lands on a different one.
		for (int i = 0; i < 3; i++) {
			seen.add(teaser(home));
			home.findViewById(R.id.loutNext).performClick();
			settle();
		}
		assertEquals(paris, seen);
		assertEquals(first, teaser(home));
		home.findViewById(R.id.loutPrevious).performClick();
		settle();
		assertNotEquals(first, teaser(home));
	}

	// ------------------------------------------------------------------ job 4: change city

	@Test
	public void changeCityReloadsHomeOrOpensTheCityIntro() {
		noGeocoder();
		HomeActivity_ home = home(45.764, 4.8357); // Lyon
		ListView cities = home.findViewById(R.id.lstSearchCity);
		// The go button opens the sliding menu that holds the city search.
		home.findViewById(R.id.btngo).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());

		// A prefix is enough; the list must then hold Nantes alone.
		search(home).setText("nant");
		waitFor("Nantes found", () -> rows(cities).equals(List.of("Nantes")));
		row(cities, "Nantes").performClick();
		// Nantes has no events here, so an empty event list marks the reload.
		waitFor("Home reloaded for Nantes", () -> rows(home.findViewById(R.id.listHomeEvent)).isEmpty());
		assertFalse(home.getSlidingMenu().isMenuShowing());
		// the emptied search shows the recent cities from the database, not the server's nearby list (all five cities)
		waitFor("recent cities", () -> search(home).getText().length() == 0 && rows(cities).indexOf("Nantes") == 0
				&& !rows(cities).contains("Marseille"));

		search(home).setText("par");
		waitFor("Paris found", () -> rows(cities).equals(List.of("Paris")));
		// Unlike Nantes, choosing Paris finishes Home and starts the intro, and the client's
		// latitude follows the new city.
		row(cities, "Paris").performClick();
		assertStarted(SplashRemoteActivity_.class, next(home));
		assertTrue(home.isFinishing());
		assertEquals(48.8566, ClientAPI.getLatitude(), 1e-3);
	}

	@Test(timeout = 30000) // then a wait for the recent cities is interrupted
	public void withoutTheRecentCitiesTableTheEmptiedSearchShowsTheCitiesAround() throws Exception {
		HomeActivity_ home = home(45.764, 4.8357);
		ListView cities = home.findViewById(R.id.lstSearchCity);
		// a database of a version that had no recent cities
		TableUtils.dropTable(ClientAPI_.getInstance_(app()).getDatabaseHelper().getConnectionSource(), LocationPojo.class, true);
		search(home).setText("nant");
		waitFor("Nantes found", () -> rows(cities).equals(List.of("Nantes")));
		// Only setText is timed; under 10 s shows the emptied search did not wait on the dropped
		// table.
		long start = System.currentTimeMillis();
		search(home).setText("");
		assertTrue("the search waited for the recent cities", System.currentTimeMillis() - start < 10000);
		waitFor("the cities around", () -> rows(cities).contains("Marseille"));
	}

	@Test
	public void teasersFollowAChangeOfCity() {
		noGeocoder();
		HomeActivity_ home = home(48.8566, 2.3522); // Paris, three teasers
		ListView cities = home.findViewById(R.id.lstSearchCity);
		waitFor("teaser", () -> teaser(home).length() > 0);
		// Two clicks move off the first teaser, so the Lyon teaser check also covers a teaser
		// index left over from Paris.
		home.findViewById(R.id.loutNext).performClick();
		home.findViewById(R.id.loutNext).performClick();
		settle();

		search(home).setText("lyo");
		waitFor("Lyon found", () -> rows(cities).equals(List.of("Lyon")));
		row(cities, "Lyon").performClick();
		// Lyon's server message must be confirmed before Home goes on with Lyon.
		okDialog("Welcome to Lyon!");
		waitFor("Lyon's one teaser", () -> teaser(home).equals("Festival of Lights"));

		search(home).setText("mars");
		waitFor("Marseille found", () -> rows(cities).equals(List.of("Marseille")));
		row(cities, "Marseille").performClick();
		// Home's loading dialog is read reflectively; the reload counts as over only when it is
		// hidden and the list is empty.
		waitFor("Home reloaded for Marseille", () -> rows(home.findViewById(R.id.listHomeEvent)).isEmpty()
				&& !((Dialog) ReflectionHelpers.getField(home, "dialog")).isShowing());
		home.findViewById(R.id.switchEvent).performClick(); // Marseille has no teaser
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void noCityFoundShowsOneDisabledRow() {
		HomeActivity_ home = home(45.764, 4.8357);
		ListView cities = home.findViewById(R.id.lstSearchCity);
		search(home).setText("zzz");
		// The single row carries the app's no-city string, and being disabled it cannot be chosen
		// as a city.
		waitFor("no city row", () -> rows(cities).equals(List.of(app().getString(R.string.nocity))));
		assertFalse(row(cities, app().getString(R.string.nocity)).isEnabled());
	}

	@Test
	public void myPositionWithoutProviderWarnsAndUsesTheStoredPosition() {
		HomeActivity_ home = home(48.8566, 2.3522); // Paris, a city with intros
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With both providers off, my position shows the locationgps warning, then goes on with
		// the stored Paris position and so opens Paris's intro.
		home.findViewById(R.id.btnMyPositionSearchCity).performClick();
		waitFor("dialog", () -> dialog(app().getString(R.string.locationgps)) != null);
		assertStarted(SplashRemoteActivity_.class, next(home));
		assertEquals(48.8566, ClientAPI.getLatitude(), 1e-4);
	}

	// ------------------------------------------------------------------ job 5: refresh after 30 minutes

	@Test
	public void homeRefreshesAfterThirtyMinutesWhenMoved() {
		ActivityController<HomeActivity_> controller = homeController(45.764, 4.8357); // Lyon
		HomeActivity_ home = controller.get();
		ListView list = home.findViewById(R.id.listHomeEvent);
		waitFor("Lyon events", () -> rows(list).equals(List.of("Festival of Lights")));

		controller.pause().stop();
		// 31 minutes of looper time while stopped exceeds the 30-minute threshold, so on resume
		// Home asks for a fix and a fix in Paris reloads the events.
		idle(31 * 60 * 1000);
		controller.restart().start().resume();
		waitForLocationRequest();
		setLocation(48.8566, 2.3522);
		waitFor("Paris events", () -> rows(list).contains("Jazz by the River"));
	}

	@Test
	public void homeKeepsItsDataAfterThirtyMinutesWhenNotMoved() {
		ActivityController<HomeActivity_> controller = homeController(45.764, 4.8357);
		HomeActivity_ home = controller.get();
		ListView list = home.findViewById(R.id.listHomeEvent);
		waitFor("Lyon events", () -> rows(list).equals(List.of("Festival of Lights")));
		// Held for an identity check: the same adapter instance afterwards means the data was not
		// reloaded.
		Object adapter = list.getAdapter();

		controller.pause().stop();
		idle(31 * 60 * 1000);
		controller.restart().start().resume();
		waitForLocationRequest();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// 45.7641 and 45.764 both round to 45.764, so Home treats it as unmoved, hides the loading
		// dialog and keeps its adapter.
		setLocation(45.7641, 4.8357); // the same place at 3 decimals
		waitFor("loading hidden", () -> !loading.isShowing());
		assertSame(adapter, list.getAdapter());
	}

	// ------------------------------------------------------------------ job 39: server message

	@Test
	public void serverMessageShowsBeforeHomeGoesOn() {
		noGeocoder();
		HomeActivity_ home = home(47.2184, -1.5536); // Nantes
		ListView cities = home.findViewById(R.id.lstSearchCity);
		ListView list = home.findViewById(R.id.listHomeEvent);
		search(home).setText("lyo");
		waitFor("Lyon found", () -> rows(cities).equals(List.of("Lyon")));
		row(cities, "Lyon").performClick();

		// With the message showing, settle still leaves the list empty: Home loads Lyon only after
		// OK.
		waitFor("message", () -> dialog("Welcome to Lyon!") != null);
		settle();
		assertTrue(rows(list).isEmpty());
		okDialog("Welcome to Lyon!");
		waitFor("Lyon events", () -> rows(list).equals(List.of("Festival of Lights")));
	}

	// ------------------------------------------------------------------ helpers

	/** Launches at a position; Home is opened with the device reporting it at the top of its task (setUpdateData reads it). */
	private static ActivityController<HomeActivity_> homeController(double lat, double lng) {
		Intent intent = launch(lat, lng);
		// Cities with intros start SplashRemote first; that screen is opened, and the intent it
		// starts next (Home) is used instead.
		if (intent.getComponent().getClassName().equals(SplashRemoteActivity_.class.getName()))
			intent = next(open(intent));
		assertStarted(HomeActivity_.class, intent);
		inFront(HomeActivity_.class);
		ActivityController<HomeActivity_> controller = Robolectric.buildActivity(HomeActivity_.class, intent).setup();
		// Lets Home's first load finish before the test reads its views.
		settle();
		return controller;
	}

	private static HomeActivity_ home(double lat, double lng) {
		return homeController(lat, lng).get();
	}

	/** A device without a geocoder: Robolectric has no backend for SDK 35's blocking getFromLocationName (it times out), so the app's web geocode answers. */
	private static void noGeocoder() {
		ShadowGeocoder.setIsPresent(false);
	}

	private static void waitForLocationRequest() {
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// Any registered listener counts, whichever screen asked.
		waitFor("location request", () -> !shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	/** Runs the app's background tasks with this executor. */
	private static void background(Executor executor) {
		BackgroundExecutor.setExecutor(executor);
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static EditText search(HomeActivity_ home) {
		// The search field lives in the sliding menu's view, not in the activity's content view.
		return home.getSlidingMenu().getMenu().findViewById(R.id.barSearch).findViewById(R.id.editSearch);
	}

	private static String teaser(HomeActivity_ home) {
		View current = ((ViewSwitcher) home.findViewById(R.id.switchEvent)).getCurrentView();
		return ((TextView) current.findViewById(R.id.txtItemObjectSwitcherName)).getText().toString();
	}

	private static String teaserType(HomeActivity_ home) {
		View current = ((ViewSwitcher) home.findViewById(R.id.switchEvent)).getCurrentView();
		return ((TextView) current.findViewById(R.id.txtItemObjectSwitcherType)).getText().toString();
	}

	/** The showing message or error dialog with this text (a progress dialog may be shown over it), or null. */
	private static Dialog dialog(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only showing dialogs with a description view are compared, which leaves a progress
			// dialog out.
			TextView t = d.isShowing() ? d.findViewById(R.id.txtDescriptionError) : null;
			if (t != null && t.getText().toString().equals(text))
				return d;
		}
		return null;
	}

	private static void okDialog(String text) {
		waitFor("dialog " + text, () -> dialog(text) != null);
		// Looked up again after the wait, since the lambda's result is not kept.
		dialog(text).findViewById(R.id.lout_btn_ok).performClick();
	}

	/** The names the list shows (object rows and city rows both name txtNameSearchCity). */
	private static List<String> rows(ListView list) {
		// The ListView creates no children until it is measured and laid out; a fixed 480×4000
		// size makes it build far more rows than a phone screen would show.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		List<String> names = new ArrayList<>();
		// A null adapter yields an empty list instead of stale children.
		for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.txtNameSearchCity);
			if (name != null)
				names.add(name.getText().toString());
		}
		return names;
	}

	private static View row(ListView list, String name) {
		// Called for its layout side effect, so the children match the current data before they
		// are searched.
		rows(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.txtNameSearchCity);
			if (t != null && t.getText().toString().equals(name))
				return list.getChildAt(i);
		}
		throw new AssertionError("no row " + name + " in " + rows(list));
	}
}
