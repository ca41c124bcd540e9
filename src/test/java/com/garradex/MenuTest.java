/*
 * Checks the categories screen's bottom bar: the overflow popup starting the partners, about and
 * profile screens, the partners grid with its failure and leave-while-loading paths, the about
 * texts and feedback mail, and the QR scanner. The QR tests give the preview surfaces a size, then
 * feed the camera shadow one synthetic NV21 frame encoded with ZXing. They check the VIEW intent
 * the scan starts, or that previewing resumes. Background execution and camera opening are
 * replaced only inside single tests, and the executor is put back in a finally block.
 */
package com.garradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.garradex.controller.AboutActivity_;
import com.garradex.controller.CategoryActivity_;
import com.garradex.controller.PartnersActivity_;
import com.garradex.controller.ProfileActivity_;
import com.garradex.controller.QRCodeActivity;
import com.garradex.remoteapi.ClientAPI_;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.googlecode.androidannotations.api.BackgroundExecutor;

/** Issue 12: the bottom bar's overflow menu (Partners, About, Profile) and its QR icon. */
public class MenuTest extends AppTestBase {

	/** Launches the app and opens the categories screen as the bar's first icon does. */
	private static Activity categories() {
		launch(48.8566, 2.3522);
		return open(new Intent(app(), CategoryActivity_.class));
	}

	/** Opens the overflow menu of the activity's bottom bar, picks an item and returns the intent it starts. */
	private static Intent overflow(Activity activity, int item) {
		// The item is picked by calling the popup's listener directly with the menu item found by
		// id, instead of clicking on the popup.
		activity.findViewById(R.id.fifthicon).performClick();
		android.widget.PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
		return next(activity);
	}

	@Test
	public void overflowOpensPartnersAboutAndProfile() {
		Activity activity = categories();
		assertStarted(PartnersActivity_.class, overflow(activity, R.id.partners));
		assertStarted(AboutActivity_.class, overflow(activity, R.id.about));
		assertStarted(ProfileActivity_.class, overflow(activity, R.id.profil));
	}

	@Test
	public void partnersGridListsProvidersAndACellOpensItsUrl() {
		Activity partners = open(overflow(categories(), R.id.partners));
		GridView grid = partners.findViewById(R.id.gridview);
		// The grid fills after a background load, so the test waits for an adapter and two cells.
		// In the second cell, child 1 holds the provider's name.
		waitFor("partners grid", () -> grid.getAdapter() != null && grid.getChildCount() == 2);
		ViewGroup cell = (ViewGroup) grid.getChildAt(1);
		assertEquals("City Transit", ((TextView) cell.getChildAt(1)).getText().toString());
		cell.performClick();
		Intent url = next(partners);
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("http://transit.example/", url.getDataString());
	}

	@Test
	public void partnersApiErrorShowsTheWifiErrorDialog() {
		Intent intent = overflow(categories(), R.id.partners);
		// The server path is changed after the intent is built but before the activity opens, so
		// the partners request goes to /gone.
		ClientAPI_.getInstance_(app()).setServerPath(server.url() + "/gone");
		Activity partners = open(intent);
		waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txtDescriptionError) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(partners.getString(R.string.wifi_error),
				((TextView) dialog.findViewById(R.id.txtDescriptionError)).getText().toString());
		// When the request fails, the grid gets no adapter.
		assertEquals(null, ((GridView) partners.findViewById(R.id.gridview)).getAdapter());
	}

	@Test
	public void partnersLeftWhileLoadingCloseTheLoadingDialog() {
		Intent intent = overflow(categories(), R.id.partners);
		// An executor that drops every task keeps the load from ever finishing, so the loading
		// dialog is still up when the activity is torn down.
		BackgroundExecutor.setExecutor(task -> { }); // the providers are still loading when the user leaves
		try {
			ActivityController<PartnersActivity_> partners = Robolectric.buildActivity(PartnersActivity_.class, intent).setup();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Destroying the activity must dismiss the loading dialog it showed.
			partners.pause().stop().destroy();
			assertFalse(loading.isShowing());
		} finally {
			// A cached thread pool is put back in finally, so later tests still run background
			// work even if an assertion here fails.
			BackgroundExecutor.setExecutor(Executors.newCachedThreadPool());
		}
	}

	@Test
	public void aboutShowsVersionAndConstantsAndMailsFeedback() {
		Activity about = open(overflow(categories(), R.id.about));
		assertEquals("1.0", text(about, R.id.txt_version));
		assertEquals("City guide stand-in data. Not a real service.", text(about, R.id.txt_developers));
		assertEquals("No personal data leaves this machine.", text(about, R.id.txt_disclaimer));
		assertEquals("feedback@cityguide.example", text(about, R.id.txt_contact));
		// The contact text sends an ACTION_SEND intent whose first EXTRA_EMAIL entry is that
		// address.
		about.findViewById(R.id.txt_contact).performClick();
		Intent mail = next(about);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@cityguide.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Wannago Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void qrScanOpensTheDecodedUrlMarkedAsFromTheApp() throws Exception {
		QRCodeActivity qr = qrScreen();
		surfaceReady(qr);
		// mCamera is read by reflection. Previewing must be on before a frame is shown and off
		// once a code has been decoded.
		Camera camera = ReflectionHelpers.getField(qr, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		showCode(camera, "http://tourism.example/offer");
		Intent link = next(qr);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The URL has no query, so the marker is appended after a question mark.
		assertEquals("http://tourism.example/offer?from_wannago_app=1", link.getDataString());
		assertFalse(shadowOf(camera).isPreviewing());
	}

	@Test
	public void qrCodeThatNoAppOpensRestartsTheScan() throws Exception {
		QRCodeActivity qr = qrScreen();
		surfaceReady(qr);
		Camera camera = ReflectionHelpers.getField(qr, "mCamera");
		// With activity checking on, starting an intent that no activity resolves fails. The
		// decoded link cannot open, so the scanner must return to previewing with nothing started.
		shadowOf(app()).checkActivities(true);
		showCode(camera, "http://tourism.example/offer");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(null, shadowOf(qr).getNextStartedActivity());
	}

	@Test
	public void qrScanAfterComingBackFocusesOnOnePreviewAndKeepsTheLinksQuery() throws Exception {
		Activity categories = categories();
		categories.findViewById(R.id.thirdicon).performClick();
		ActivityController<QRCodeActivity> controller = Robolectric.buildActivity(QRCodeActivity.class, next(categories)).setup();
		QRCodeActivity qr = controller.get();
		// Pausing and resuming must not add a second preview view; the container keeps exactly one
		// child.
		controller.pause().resume();
		assertEquals(1, ((ViewGroup) qr.findViewById(R.id.cameraPreview)).getChildCount());
		surfaceReady(qr);
		Camera camera = ReflectionHelpers.getField(qr, "mCamera");
		// A successful autofocus callback followed by one second of main-looper time leads to an
		// autofocus request.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		showCode(camera, "http://tourism.example/offer?id=7#map");
		// With an existing query and a fragment, the marker joins with an ampersand after id=7 and
		// stays before #map.
		assertEquals("http://tourism.example/offer?id=7&from_wannago_app=1#map", next(qr).getDataString());
	}

	/** Opens the QR screen with the bottom bar's third icon. */
	private static QRCodeActivity qrScreen() {
		Activity categories = categories();
		categories.findViewById(R.id.thirdicon).performClick();
		return open(next(categories));
	}

	/** The camera sees a QR code holding the text: one NV21 preview frame, its luminance the code. */
	private static void showCode(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// An NV21 frame holds width times height luminance bytes, then half as many chroma bytes.
		// For example, a 640 by 480 preview needs 460800 bytes, of which the first 307200 are
		// written and the chroma stays 0.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
		shadowOf(camera).invokePreviewCallback(frame);
		settle();
	}

	/** A device whose camera is held elsewhere or refused: Camera.open() throws, as the platform does. */
	@Implements(Camera.class)
	public static class ShadowRefusedCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/**
	 * The refusing camera shadow applies only to this test, through its Config.
	 */
	@Test
	@Config(shadows = ShadowRefusedCamera.class)
	public void qrWithACameraThatCannotOpenToastsAndCloses() {
		QRCodeActivity qr = qrScreen();
		surfaceReady(qr);
		// A camera that cannot open leads to the permission-error toast, and the activity
		// finishes.
		assertEquals(qr.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());
		assertTrue(qr.isFinishing());
	}

	/** The device gives the camera previews their surface. */
	private static void surfaceReady(Activity qr) {
		ViewGroup preview = qr.findViewById(R.id.cameraPreview);
		for (int i = 0; i < preview.getChildCount(); i++) {
			ShadowSurfaceView surface = shadowOf((android.view.SurfaceView) preview.getChildAt(i));
			// Each SurfaceView child reports a 480 wide by 640 high surface, after which the
			// activity can use it for the camera preview.
			surface.getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 640);
		}
		settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
