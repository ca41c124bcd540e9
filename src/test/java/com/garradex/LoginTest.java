/*
 * Drives the e-mail, sign-up, Facebook, Twitter, profile-edit and logout flows end to end through
 * Robolectric activities and the inherited test server. Each test starts signed out and launched
 * at fixed coordinates, then reaches the login screen through the profile screen. It fills dialogs
 * by view id and checks the intents started, the toasts, the error dialogs and the ClientAPI
 * values. Helpers chain together: loginScreen feeds loginByEmail or signUp, and the intent they
 * forward to goes to profileShowing, which follows restarts until the expected text appears.
 */
package com.garradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.facebook.Session;
import com.garradex.controller.LoginActivity_;
import com.garradex.controller.ProfileActivity_;
import com.garradex.model.pojo.ProfilePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.ClientAPI_;

public class LoginTest extends AppTestBase {

	/**
	 * Runs before every test, so no test starts with a user connected or a Facebook session left
	 * by an earlier one.
	 */
	@Before
	public void start() {
		signedOut();
		launch(48.8566, 2.3522);
	}

	/**
	 * Puts back what tests change. It clears the fake account properties read by the social
	 * sign-in tests, and it resets language and unit to FR and m, which
	 * profileEditIsSavedAndApplied switches to EN and i.
	 */
	@After
	public void accounts() {
		System.clearProperty("garradex.facebook.account");
		System.clearProperty("garradex.twitter.account");
		ClientAPI.setConfigLanguage(ClientAPI.Languages.FR.getIndex());
		ClientAPI.setConfigUnit(ProfilePojo.Unit.m.ordinal());
		signedOut();
	}

	/** ClientAPI keeps its preferences across tests: no one connected, no anonymous user, no Facebook session. */
	private static void signedOut() {
		Session.setActiveSession(null);
		ClientAPI_.getInstance_(app());
		ClientAPI.userConnect(false);
		// Zero serves as the empty value for both ids. signUpConnectsTheAnonymousUser expects the
		// anonymous id to be 0 again once that user has signed up.
		ClientAPI.setUserAnonymous(0);
		ClientAPI.setCurrentUserId(0);
	}

	private static String text(int id) {
		return app().getString(id);
	}

	/**
	 * Unlike open, this keeps the controller, so a test can later pause the same instance and hand
	 * it a new intent, as the Twitter callback needs. The class is looked up from the intent's
	 * component, so the intent must be explicit; a component-less intent fails with
	 * NullPointerException, and an unknown class name fails as an AssertionError.
	 */
	private static <T extends Activity> ActivityController<T> build(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
			settle();
			return controller;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The bottom bar overflow's Profile item while not connected: the profile sends the user to Login. */
	private static LoginActivity_ loginScreen() {
		ProfileActivity_ profile = open(new Intent(app(), ProfileActivity_.class));
		Intent intent = next(profile);
		// The profile forwards to LoginActivity_ only while nobody is connected, which the Before
		// hook ensures.
		assertStarted(LoginActivity_.class, intent);
		return open(intent);
	}

	/** Opens a dialog of the login screen by its button and answers it. */
	private static Dialog dialog(Activity activity, int button) {
		activity.findViewById(button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void type(Dialog dialog, int field, String value) {
		((EditText) dialog.findViewById(field)).setText(value);
	}

	/**
	 * Only the latest toast is compared, so a caller expecting the same message twice must reset
	 * ShadowToast in between, as the refusal loop does.
	 */
	private static void waitForToast(int id) {
		waitFor("toast " + text(id), () -> text(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The error dialog is recognised by the text of its txtDescriptionError view. No dialog, or a
	 * dialog without that view, counts as not yet shown rather than as a failure.
	 */
	private static void waitForDialog(int id) {
		waitFor("dialog " + text(id), () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView t = d == null ? null : (TextView) d.findViewById(R.id.txtDescriptionError);
			return t != null && text(id).equals(t.getText().toString());
		});
	}

	/** Logs in by e-mail from the login screen and returns the screen it forwards to. */
	private static Intent loginByEmail(LoginActivity_ login, String email, String pass) {
		Dialog d = dialog(login, R.id.lout_btn_email);
		type(d, R.id.txt_email, email);
		type(d, R.id.txt_pass, pass);
		d.findViewById(R.id.lout_btn_ok).performClick();
		return next(login);
	}

	/** No line of the device log shows the password sent in a request. */
	private static void assertPasswordNotLogged(String pass) {
		// Each captured log message is checked for the form field text pass= followed by the
		// password, and the message itself is the failure text.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("pass=" + pass));
	}

	// ---------------------------------------------------------------------------------------- job 26

	@Test
	public void loginByEmailOpensTheProfile() {
		// The server gives this address user id 1, which the test expects once the connection is
		// seen.
		Intent intent = loginByEmail(loginScreen(), "marie@example.com", "secret");
		assertStarted(ProfileActivity_.class, intent);
		waitFor("connected", ClientAPI::userHasConnected);
		assertEquals(1, ClientAPI.getCurrentUserId());
		profileShowing(intent, R.id.txt_email, "marie@example.com");
		assertPasswordNotLogged("secret");
	}

	@Test
	public void loginRefusesMissingFieldsAndWrongPassword() {
		LoginActivity_ login = loginScreen();
		// Each row is one refused input: an empty e-mail, an e-mail with nothing after the @, and
		// an empty password. All three must give the same required-fields toast.
		for (String[] in : new String[][] { { "", "secret" }, { "marie@", "secret" }, { "marie@example.com", "" } }) {
			// Without this reset, the toast from the previous row would already match and the wait
			// would pass at once.
			ShadowToast.reset();
			Dialog d = dialog(login, R.id.lout_btn_email);
			type(d, R.id.txt_email, in[0]);
			type(d, R.id.txt_pass, in[1]);
			d.findViewById(R.id.lout_btn_ok).performClick();
			waitForToast(R.string.err_required_email_pass);
			// Dismissed so that the next click opens a new dialog, which getLatestDialog then
			// returns.
			d.dismiss();
		}
		Dialog d = dialog(login, R.id.lout_btn_email);
		type(d, R.id.txt_email, "marie@example.com");
		type(d, R.id.txt_pass, "wrong");
		d.findViewById(R.id.lout_btn_ok).performClick();
		// A wrong password is refused by the server and comes back as an error dialog, not a
		// toast. Nothing must start and nobody must be connected.
		waitForDialog(R.string.api_err_email_pass);
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertTrue(!ClientAPI.userHasConnected());
	}

	// ---------------------------------------------------------------------------------------- job 27

	@Test
	public void forgottenPasswordIsSentByMail() {
		LoginActivity_ login = loginScreen();
		Dialog d = dialog(login, R.id.lout_btn_email);
		// An address with nothing after the @ is refused with a toast on this screen.
		type(d, R.id.txt_email, "paul@");
		d.findViewById(R.id.lout_btn_forgot).performClick();
		waitForToast(R.string.err_required_email);
		// The log size is taken after the refused try, so the valid address's request is the first
		// new entry, read at index before.
		int before = server.log.size();
		d = dialog(login, R.id.lout_btn_email);
		type(d, R.id.txt_email, "paul@example.com");
		d.findViewById(R.id.lout_btn_forgot).performClick();
		waitForToast(R.string.ok_pass_send);
		assertEquals("paul@example.com", server.log.get(before).optString("email"));
	}

	/**
	 * The dialog is returned so a caller can dismiss it after a local refusal. OK is clicked after
	 * the password and its confirmation are both typed.
	 */
	private static Dialog signUp(LoginActivity_ login, String email, String pass, String pass2) {
		Dialog d = dialog(login, R.id.lout_btn_register);
		type(d, R.id.txt_email, email);
		type(d, R.id.txt_pass, pass);
		type(d, R.id.txt_pass_confirm, pass2);
		d.findViewById(R.id.lout_btn_ok).performClick();
		return d;
	}

	/** A new account signed up from the login screen: the profile intent it forwards to. */
	private static Intent signedUp(String email) {
		LoginActivity_ login = loginScreen();
		// The same password goes in both fields, so the sign-up passes the equality check.
		signUp(login, email, "pw1", "pw1");
		return next(login);
	}

	private static String newEmail() {
		// nanoTime gives each sign-up its own address, so it never matches the address that
		// signUpRefusesDifferentPasswordsAndAnExistingEmail expects to exist.
		return "u" + System.nanoTime() + "@example.com";
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the profile and waits until it shows the value, following the restart that a changed language or unit makes. */
	private static ProfileActivity_ profileShowing(Intent intent, int view, String value) {
		ProfileActivity_[] profile = { open(intent) };
		waitFor("profile showing " + value, () -> {
			Intent restarted = shadowOf(profile[0]).getNextStartedActivity();
			if (restarted != null)
				profile[0] = open(restarted);
			return value.equals(shown(profile[0], view));
		});
		return profile[0];
	}

	/** Follows the authorization page the app opened, as the browser does, to the activity its callback names. */
	private static Intent authorize(Intent browser) throws Exception {
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		HttpURLConnection c = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(c.getHeaderField("Location")));
		ResolveInfo target = app().getPackageManager().resolveActivity(callback, 0);
		return callback.setClassName(app(), target.activityInfo.name);
	}

	// ---------------------------------------------------------------------------------------- job 28

	@Test
	public void signUpConnectsTheAnonymousUser() {
		// The anonymous id is read first, because sign-up turns that user into the connected one.
		// Afterwards the anonymous id is 0 and the current id equals the old anonymous id.
		long anonymous = ClientAPI.getUserAnonymous();
		String email = newEmail();
		Intent intent = signedUp(email);
		assertStarted(ProfileActivity_.class, intent);
		waitFor("connected", ClientAPI::userHasConnected);
		assertEquals(0, ClientAPI.getUserAnonymous());
		assertEquals(anonymous, ClientAPI.getCurrentUserId());
		profileShowing(intent, R.id.txt_email, email);
	}

	@Test
	public void signUpRefusesDifferentPasswordsAndAnExistingEmail() {
		LoginActivity_ login = loginScreen();
		// Different passwords are refused with a toast. The dialog is dismissed so the second
		// sign-up's dialog is the latest one.
		signUp(login, newEmail(), "pw1", "pw2").dismiss();
		waitForToast(R.string.err_pass_not_equivalent);
		// This address already exists on the server, so the refusal comes back as an error dialog.
		signUp(login, "marie@example.com", "pw1", "pw1");
		waitForDialog(R.string.api_err_user_exist);
		assertTrue(!ClientAPI.userHasConnected());
	}

	// ---------------------------------------------------------------------------------------- job 29

	@Test
	public void loginWithFacebook() {
		// Comma-separated fields. The second, third and fourth are expected back on the profile as
		// first name, last name and e-mail.
		System.setProperty("garradex.facebook.account", "4242,Jean,Dupont,jean.fb@example.com");
		LoginActivity_ login = loginScreen();
		login.findViewById(2131558557).performClick();
		Intent intent = next(login);
		assertStarted(ProfileActivity_.class, intent);
		waitFor("connected", ClientAPI::userHasConnected);
		ProfileActivity_ profile = profileShowing(intent, R.id.txt_email, "jean.fb@example.com");
		assertEquals("Jean", shown(profile, R.id.edit_first_name));
		assertEquals("Dupont", shown(profile, R.id.edit_last_name));
	}

	// ---------------------------------------------------------------------------------------- job 30

	@Test
	public void loginWithTwitter() throws Exception {
		// Twitter sign-in leaves through the browser and returns to the same LoginActivity_, so
		// the login screen is built with build to keep its controller.
		System.setProperty("garradex.twitter.account", "777,jdoe,John Doe");
		ProfileActivity_ start = open(new Intent(app(), ProfileActivity_.class));
		ActivityController<LoginActivity_> login = build(next(start));
		login.get().findViewById(2131558559).performClick();
		Intent callback = authorize(next(login.get()));
		assertStarted(LoginActivity_.class, callback);
		// Pausing, delivering the callback as a new intent and then resuming stands for the
		// browser returning to the running login screen, which then forwards to the profile.
		login.pause().newIntent(callback).resume();
		Intent intent = next(login.get());
		assertStarted(ProfileActivity_.class, intent);
		// The name in the Twitter property's third field is expected in the first-name field.
		profileShowing(intent, R.id.edit_first_name, "John Doe");
	}

	// ---------------------------------------------------------------------------------------- job 31

	@Test
	public void profileEditIsSavedAndApplied() throws Exception {
		String email = newEmail();
		ProfileActivity_ profile = profileShowing(signedUp(email), R.id.txt_email, email);
		profile.findViewById(R.id.lout_btn_edit).performClick();
		((EditText) profile.findViewById(R.id.edit_first_name)).setText("Anne");
		((EditText) profile.findViewById(R.id.edit_last_name)).setText("Leroy");
		((Spinner) profile.findViewById(R.id.spn_language)).setSelection(0);
		((Spinner) profile.findViewById(R.id.spn_units)).setSelection(0);
		// Set before the avatar click, so the app finds mounted external storage when the chooser
		// is started for a result.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		profile.findViewById(R.id.btn_change_avatar).performClick();
		Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
		// A 300 by 300 JPEG at quality 90 is written to this file in external storage before the
		// chooser result arrives.
		File picture = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The chooser result carries no data intent. The test expects a crop request to follow it.
		shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, null);
		settle();
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// An empty result intent from the crop is enough to make the temporary avatar view
		// visible.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(android.view.View.VISIBLE, profile.findViewById(R.id.img_tmp_avatar).getVisibility());
		while (shadowOf(profile).getNextStartedActivity() != null)
			; // the picker and the crop
		// Confirming saves the changes. Because language and unit changed, it starts
		// ProfileActivity_ again.
		profile.findViewById(R.id.btn_ok).performClick();
		Intent restarted = next(profile);
		assertStarted(ProfileActivity_.class, restarted);
		// Spinner position 0 gives language EN and unit i, and the default locale becomes
		// Locale.US.
		assertEquals(ClientAPI.Languages.EN.getIndex(), (int) ClientAPI.getConfigLanguage());
		assertEquals(Locale.US, Locale.getDefault());
		assertEquals(ProfilePojo.Unit.i.ordinal(), (int) ClientAPI.getConfigUnit());
		ProfileActivity_ again = profileShowing(restarted, R.id.edit_first_name, "Anne");
		assertEquals("Leroy", shown(again, R.id.edit_last_name));
		assertEquals(text(R.string.imperial_system), shown(again, R.id.txt_metric_unit));
		// The saved profile must hold an image id above 0, which shows the avatar was kept with
		// the edit.
		assertTrue(ClientAPI_.getInstance_(app()).getCurrentUserProfile().getImage() > 0);
		assertPasswordNotLogged("pw1");
	}

	// ---------------------------------------------------------------------------------------- job 32

	@Test
	public void linkAndUnlinkTwitterAndFacebookOnTheProfile() throws Exception {
		System.setProperty("garradex.twitter.account", "778,anne,Anne T");
		// The last field is empty, so this Facebook account supplies no e-mail.
		System.setProperty("garradex.facebook.account", "4243,Anne,F,");
		String email = newEmail();
		ProfileActivity_ profile = profileShowing(signedUp(email), R.id.txt_email, email);
		profile.findViewById(R.id.lout_btn_twitter).performClick();
		// In the linking flow the Twitter callback resolves to ProfileActivity_, not to the login
		// screen. The new instance opened from it is used for the rest of the test.
		Intent callback = authorize(next(profile));
		assertStarted(ProfileActivity_.class, callback);
		ProfileActivity_ back = open(callback);
		waitFor("Twitter linked", () -> text(R.string.disconnect_w_tw).equals(shown(back, R.id.txt_btn_twitter)));
		// Facebook links without leaving the screen, so only the button text is polled.
		back.findViewById(R.id.lout_btn_facebook).performClick();
		waitFor("Facebook linked", () -> text(R.string.disconnect_w_fb).equals(shown(back, R.id.txt_btn_facebook)));
		// This user still has the e-mail account from sign-up, unlike the next test, where Twitter
		// is the only sign-in.
		back.findViewById(R.id.lout_btn_twitter).performClick();
		waitFor("Twitter unlinked", () -> text(R.string.connect_w_tw).equals(shown(back, R.id.txt_btn_twitter)));
		back.findViewById(R.id.lout_btn_facebook).performClick();
		waitFor("Facebook unlinked", () -> text(R.string.connect_w_fb).equals(shown(back, R.id.txt_btn_facebook)));
	}

	@Test
	public void unlinkingTheOnlySignInAsksForAnEmail() throws Exception {
		System.setProperty("garradex.twitter.account", "779,solo,Solo T");
		ProfileActivity_ start = open(new Intent(app(), ProfileActivity_.class));
		ActivityController<LoginActivity_> login = build(next(start));
		login.get().findViewById(2131558559).performClick();
		login.pause().newIntent(authorize(next(login.get()))).resume();
		// This user signed in only through Twitter and has no e-mail.
		ProfileActivity_ profile = profileShowing(next(login.get()), R.id.edit_first_name, "Solo T");
		profile.findViewById(R.id.lout_btn_twitter).performClick();
		// Unlinking the only sign-in is refused with a dialog asking for an e-mail, and the button
		// still offers to disconnect.
		waitForDialog(R.string.register_an_email);
		assertEquals(text(R.string.disconnect_w_tw), shown(profile, R.id.txt_btn_twitter));
	}

	// ---------------------------------------------------------------------------------------- job 33

	@Test
	public void logoutReturnsToLoginAsTheAnonymousUser() {
		// The anonymous id read before login is expected to become the current user again after
		// logout.
		long anonymous = ClientAPI.getUserAnonymous();
		ProfileActivity_ profile = profileShowing(loginByEmail(loginScreen(), "marie@example.com", "secret"), R.id.txt_email, "marie@example.com");
		profile.findViewById(R.id.lout_btn_logout).performClick();
		assertStarted(LoginActivity_.class, next(profile));
		assertTrue(!ClientAPI.userHasConnected());
		assertEquals(anonymous, ClientAPI.getCurrentUserId());
	}
}
