/*
 * Bottom-bar button with two actions chosen by the stored event. FAVORITE opens the favourites
 * list for a connected user, or a dialog offering login or sign-up otherwise; CREATEDATE opens a
 * calendar event editor pre-filled from the last object ClientAPI returned. The static
 * eventFavorite is shared by every instance, so once the list has been opened further FAVORITE
 * clicks do nothing until exitFavorite clears it. showDialog is marked @UiThread, and the
 * generated subclass runs it through a Handler.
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

import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.UiThread;
import com.garradex.R;
import com.garradex.controller.ListObjectActivity;
import com.garradex.controller.ListObjectActivity_;
import com.garradex.controller.LoginActivity_;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;

import java.util.TimeZone;

import org.holoeverywhere.app.AlertDialog;

/**
 * <p><strong>Title:</strong> ImageIconBarFourth.java</p>
 * 
 * <p><strong>Description:</strong>  Barra Inferior - quarto item - "Salvar Data" ou "Favoritar"</p>
 * 
 */
@EView
public class ImageIconBarFourth extends ImageIconBar {

	/**
	 * Static, so one value covers every instance in the process.
	 */
	private static ImageIconBar.KindOfEvent eventFavorite = null;
    /**
     * Built on the first showDialog call and reused afterwards.
     */
    private AlertDialog dialog;

	public ImageIconBarFourth(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//setar o evento caso seja diferente do default
	@Override
	protected void checkWhichEvent(KindOfEvent eventOnClick) {
		this.event = eventOnClick;
	}

	@Override
	public void onClick(View v) {

		CINQUtils.cinqLog("wannago", getClass().getSimpleName()+" event: "+event, Log.INFO);

		if (KindOfEvent.FAVORITE == event) {

			if (eventFavorite != KindOfEvent.FAVORITE) {

				if (ClientAPI.userHasConnected()) {
					Intent intent = new Intent(getContext(), ListObjectActivity_.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                    // The GET_FAVS function is set on the static field and also sent as the
                    // "function" extra.
                    ListObjectActivity.forceFunction = ClientAPI.ListFunctions.GET_FAVS.getFunction();
					eventFavorite = KindOfEvent.FAVORITE;

					intent.putExtra("function",
                            ListObjectActivity.forceFunction);
					getContext().startActivity(intent);
				}else{
					showDialog(v);
				}
			}

		} else if(KindOfEvent.CREATEDATE == event){
			// Any exception, such as a missing last object or no app able to handle the intent, is
			// printed and swallowed, so the click then does nothing.
			try{
				ObjectPojo objPojo = (ObjectPojo) ClientAPI.getLastPojo();

				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra("title", objPojo.getName());
				intent.putExtra("description", objPojo.getShareText());

				intent.putExtra("eventLocation",objPojo.getAddress());
				intent.putExtra("eventTimezone", TimeZone.getDefault().getID());  

				long startDate = System.currentTimeMillis();
				// Defaults to a one-hour event starting now: 1000*60*60 = 3,600,000 ms.
				long endDate = startDate + (1000 * 60 * 60);

				// Object dates count as seconds and are used only when both are positive: a start
				// of 1,700 s becomes 1,700,000 ms. Otherwise the one-hour default stands.
				if (objPojo.getDateStart() > 0 && objPojo.getDateEnd() >0){
					startDate = objPojo.getDateStart() *1000;
					endDate = objPojo.getDateEnd() * 1000;
				}

				intent.putExtra("beginTime", startDate);
				intent.putExtra("endTime", endDate);

				getContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@UiThread
	void showDialog(final View v) {
        // Only the first call builds the view and its listeners; they refer to the dialog field,
        // so each dismisses that one shared dialog.
        if (dialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

            View viewForm = ((Activity) getContext()).getLayoutInflater().inflate(
                    R.layout.dialog_connect, null);

            dialog = alertDialogBuilder.setView(viewForm).create();

            TextView txtTitle = (TextView) viewForm.findViewById(R.id.txt_title);
            ImageView iconTitle = (ImageView) viewForm.findViewById(R.id.icon_title);
            RelativeLayout btn_login = (RelativeLayout) viewForm.findViewById(R.id.lout_btn_login);
            RelativeLayout btn_signup = (RelativeLayout) viewForm.findViewById(R.id.lout_btn_signup);

            txtTitle.setText(R.string.add_to_favorites);
            iconTitle.setImageResource(R.drawable.ic_dialog_create_favorite);

            btn_login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LoginActivity_.class);
                    // The clicked view's id goes out as dialog_type, the only extra that differs
                    // between the login and sign-up buttons.
                    intent.putExtra("dialog_type", v.getId());
                    intent.putExtra("callbackActivity", ListObjectActivity_.class.getName());
                    intent.putExtra("function", ClientAPI.ListFunctions.GET_FAVS.getFunction());

                    getContext().startActivity(intent);

                    dialog.dismiss();
                }
            });

            btn_signup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LoginActivity_.class);
                    intent.putExtra("dialog_type", v.getId());
                    intent.putExtra("callbackActivity", ListObjectActivity_.class.getName());
                    intent.putExtra("function", ClientAPI.ListFunctions.GET_FAVS.getFunction());

                    getContext().startActivity(intent);

                    dialog.dismiss();
                }
            });

        }
        if(dialog !=null && !dialog.isShowing()){
            CINQUtils.cinqLog("wannago", "showDialog ", Log.INFO);
            dialog.show();
        }

	}

	/**
	 * Clears the shared flag so the next FAVORITE click on any instance opens the list again.
	 */
	public static void exitFavorite(){
		eventFavorite = null;
	}

}
