/*
 * An icon bar view whose click does one of two things, chosen by the event kind that
 * checkWhichEvent stores. PROFILE opens the profile screen, or the login screen when no user is
 * connected, unless the current activity is already one of those two. RATE reads the object from
 * the host activity's get_details result. If a user is logged in, it shows a star dialog whose
 * choice is sent through clientAPI.put_rate; otherwise it shows a connect dialog that sends the
 * user to login with callback extras naming put_rate and the object id. setLoading and createToast
 * wrap the request, and the host context must be an Activity.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.UiThread;
import com.garradex.R;
import com.garradex.controller.LoginActivity_;
import com.garradex.controller.ObjectActivity;
import com.garradex.controller.ProfileActivity_;
import com.garradex.interfaces.QueryJSON;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.model.pojo.Pojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.QueryParams.APIFunction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDefault;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDetails;

import java.util.Map;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Toast;

@EView
public class ImageIconBarProfileOverflow extends ImageIconBar {

	/**
	 * Injected bean; in ImageIconBarProfileOverflow_ it is assigned by init_ during construction,
	 * before any click can happen.
	 */
	@Bean
	ClientAPI clientAPI;

	/**
	 * Stays null in edit mode, such as a layout preview, and setLoading checks for that.
	 */
	ProgressDialog mDialog;

	/**
	 * Only records the kind; onClick reads event later to pick its branch.
	 */
	@Override
	protected void checkWhichEvent(ImageIconBar.KindOfEvent event){
		this.event=event;
	}

	@Override
	public void onClick(View v){//implements View.OnClickListener
		Intent intent = null;
		Log.d("ImageIconBarFourth", "Evento "+event.name());
		// PROFILE does nothing when the current activity is already ProfileActivity_ or
		// LoginActivity_, so tapping it there does not stack another copy.
		if(ImageIconBar.KindOfEvent.PROFILE==event&&!((Activity)getContext()).getClass().equals(ProfileActivity_.class)&&!((Activity)getContext()).getClass().equals(LoginActivity_.class)){
			intent = new Intent(getContext(), ProfileActivity_.class);
			// A logged-out user gets a login intent in place of the profile intent.
			if(!ClientAPI.userHasConnected())
				//If the user is not logged in, go to Login Page
				intent = new Intent(getContext(), LoginActivity_.class);
			getContext().startActivity(intent);
		}else if (ImageIconBar.KindOfEvent.RATE==event){
			// The cast throws ClassCastException if the host activity does not implement
			// QueryJSON.
			final QueryJSON queryJSON = (QueryJSON) getContext();

            Map<APIFunction, Map<QueryParamsAPIDefault, Pojo>> pojoResponse = queryJSON.getQueryAndPojo();

            // Takes the first value in the get_details map and casts it to ObjectPojo. A missing
            // entry throws NullPointerException, and an empty map throws NoSuchElementException.
            ObjectPojo objPojo=(ObjectPojo) pojoResponse.get(APIFunction.get_details).values().iterator().next();

            if (ClientAPI.userHasConnected()){
	        	// Declared final so the rating listener can set the rate on this same query each
	        	// time it fires.
	        	final QueryParamsAPIDetails query = new QueryParamsAPIDetails();
				query.setDefaultQuery();
				query.setId(objPojo.getId());

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                View view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.dialog_rate, null);            
                final AlertDialog dialog = alertDialogBuilder.setView(view).create();

                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                // A step of 1.0 keeps ratings to whole stars, so the int cast below loses nothing;
                // for example, 3.0 becomes 3.
                ratingBar.setStepSize(1.0f);
                // There is no confirm button: each rating change sends put_rate at once, and a
                // second change before the dialog closes sends another request.
                ratingBar.setOnRatingBarChangeListener( new RatingBar.OnRatingBarChangeListener() {


                    public void onRatingChanged(RatingBar ratingBar, float rating,
                            boolean fromUser) {
                        Log.d("wannago", "onRatingChanged: arg1: "+rating + " arg2: " + fromUser); 
                        setLoading(true);
                        final int rateValue = (int) rating;
                        query.setRate(rateValue);
                        clientAPI.put_rate(query, new ClientAPI.ResponseAPI(){
				        	public void onSuccess(Object Obj){
				        		setLoading(false);
				        		String nota = getContext().getResources().getString(R.string.star);
				        		
				        		// The singular label is used for 1 (or 0) and the plural above 1;
				        		// for example, rating 3 toasts "3 " followed by the stars string.
				        		if (rateValue> 1){
				        			nota = getContext().getResources().getString(R.string.stars);
				        		}
				        		
				        		createToast(rateValue + " " + nota);
				        		dialog.dismiss();
                                // On success the object id is passed to ClientAPI.addObserverID
                                // and the host reloads. The cast throws if the host is not an
                                // ObjectActivity.
                                ClientAPI.addObserverID(objPojo.getId());
                                ((ObjectActivity) getContext()).loadAfterViewOnceTime();
				        	}
				        	// The dialog closes on failure as well, so the user must tap RATE
				        	// again to retry.
				        	public void onError(String error){
				        		setLoading(false);
                                dialog.dismiss();
				        		createToast("Error on rating");
				        	}
                        });
                    }
                });

                dialog.show();


            } else{
        		// The shared dialog_connect layout is retitled for rating here.
        		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
	            View view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.dialog_connect, null);            
	            final AlertDialog dialog = alertDialogBuilder.setView(view).create();
	            
	            TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
	            ImageView iconTitle = (ImageView) view.findViewById(R.id.icon_title);
	            
	            RelativeLayout btn_login = (RelativeLayout) view.findViewById(R.id.lout_btn_login);
	            RelativeLayout btn_signup = (RelativeLayout) view.findViewById(R.id.lout_btn_signup);
	            
	            txtTitle.setText(R.string.rate_this_place);
	            iconTitle.setImageResource(R.drawable.ic_dialog_rate);
	            
	            // Both buttons build the same intent; dialog_type, the clicked view's id, is the
	            // only extra that differs between them.
	            btn_login.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    Intent intentLogin = new Intent(getContext(), LoginActivity_.class);
	                    intentLogin.putExtra("dialog_type", v.getId());
	                    // The callback extras record the current activity's class name, the
	                    // put_rate function name and the object id.
	                    intentLogin.putExtra("callbackActivity", getContext().getClass().getName());
	                    intentLogin.putExtra("callbackFunction", APIFunction.put_rate.toString());
	                    intentLogin.putExtra("callbackObjectID", objPojo.getId());
	                    getContext().startActivity(intentLogin);
	                    dialog.dismiss();
	                    ((Activity) getContext()).finish();
	                }
	            });
	            
	            btn_signup.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    Intent intentLogin = new Intent(getContext(), LoginActivity_.class);
	                    intentLogin.putExtra("dialog_type", v.getId());
	                    intentLogin.putExtra("callbackActivity", getContext().getClass().getName());
	                    intentLogin.putExtra("callbackFunction", APIFunction.put_rate.toString());
	                    intentLogin.putExtra("callbackObjectID", objPojo.getId());
	                    getContext().startActivity(intentLogin);
	                    dialog.dismiss();
	                    ((Activity) getContext()).finish();
	                }
	            });

	                dialog.show();
            }
		}
	}

	/**
	 * This is the inflation constructor; it skips creating the ProgressDialog in edit mode.
	 */
	public ImageIconBarProfileOverflow(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			mDialog = new ProgressDialog(context);
		}
	}

	@UiThread
	protected void createToast(String msg){
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * show is unboxed, so a null argument throws NullPointerException. true sets the loading
	 * message and shows the dialog; false dismisses it.
	 */
	@UiThread
	protected void setLoading(Boolean show){
		if (mDialog != null) {
			if (show) {
				mDialog.setMessage(getResources().getString(R.string.loading));
				mDialog.show();
			} else {
				mDialog.dismiss();
			}
		}
	}

}
