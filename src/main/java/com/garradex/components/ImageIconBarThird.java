/*
 * A bottom-bar icon that opens QRCodeActivity when tapped and shows a toast with a permission
 * error if that launch throws. It also holds a login/sign-up dialog, built on first use and then
 * reused, whose two buttons both start LoginActivity_ with the same extras that return to
 * ListObjectActivity_ for the favourites list. The @EView annotation ties it to
 * ImageIconBarThird_, which runs showDialog on the UI thread through a Handler.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.UiThread;
import com.garradex.R;
import com.garradex.controller.ListObjectActivity_;
import com.garradex.controller.LoginActivity_;
import com.garradex.controller.QRCodeActivity;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;

import org.holoeverywhere.app.AlertDialog;

@EView
public class ImageIconBarThird extends ImageIconBar {

	/**
	 * Stays null until the first showDialog call builds it; later calls reuse the same dialog and
	 * its listeners.
	 */
	private AlertDialog dialog;
	private static KindOfEvent eventQR = null;
	private Context ctx;
	
	public ImageIconBarThird(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Kept so the failure toast in onClick has a context.
		ctx = context;
	}	
	
	@Override
	protected void checkWhichEvent(KindOfEvent event)
	{
		// Only records the event. LayoutBarBottom.loadImageKindBar may call this twice, and the
		// second call replaces the first.
		this.event = event;
	}
	
	//implementar onclick nos componentes filhos
	@Override
	public void onClick(View v)
	{	
		CINQUtils.cinqLog("wannago", getClass().getSimpleName() + " event: " + event, Log.INFO);
		// Starting the activity can throw, for example a SecurityException; the toast reports it
		// instead of crashing the tap.
		try{
				Intent intent = new Intent(getContext(),
						QRCodeActivity.class);
				getContext().startActivity(intent);
			} catch (Exception e){
				Toast.makeText(ctx, R.string.permission_error, Toast.LENGTH_LONG).show();
			}
		KindOfEvent event = KindOfEvent.QR;
	}
	
	/**
	 * Runs on the UI thread because ImageIconBarThird_ posts each call through its Handler.
	 */
	@UiThread
	void showDialog(View v) {

		// The views, texts and listeners are set up only on the first call.
		if (dialog == null) {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getContext());

			// This cast requires the view's context to be an Activity, otherwise it throws
			// ClassCastException.
			View viewInflate = ((Activity) getContext()).getLayoutInflater()
					.inflate(R.layout.dialog_connect, null);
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

			btn_login.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							LoginActivity_.class);
					// Both buttons send identical extras except this view id, which is the only
					// way LoginActivity_ can tell login from sign-up.
					intent.putExtra("dialog_type", v.getId());
					intent.putExtra("callbackActivity", ListObjectActivity_.class.getName());
					intent.putExtra("function", ClientAPI.ListFunctions.GET_FAVS.getFunction());

					getContext().startActivity(intent);

					dialog.dismiss();
				}
			});

			btn_signup.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							LoginActivity_.class);
					intent.putExtra("dialog_type", v.getId());
					intent.putExtra("callbackActivity", ListObjectActivity_.class.getName());
					intent.putExtra("function", ClientAPI.ListFunctions.GET_FAVS.getFunction());

					getContext().startActivity(intent);

					dialog.dismiss();
				}
			});
		}

		// The isShowing check stops a second call from reshowing a dialog that is already on
		// screen.
		if (dialog != null && !dialog.isShowing()) {
			CINQUtils.cinqLog("wannago", "showDialog ", Log.INFO);

			dialog.show();
		}
	}
	/**
	 * Clears a static field shared by every instance.
	 */
	public static void exitQR() {
		eventQR = null;
	}
}
