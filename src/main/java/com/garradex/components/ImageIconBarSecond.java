/*
 * An icon bar view that handles two event kinds, CREATEFAVORITE and SEARCH. The kind comes from
 * checkWhichEvent or from forceEvent; forceEvent can also supply object ids and trigger onClick
 * itself. For a favorite, the ids come either from the forced arguments or from the host
 * QueryJSON's get_details object. They are sent through put_favs when a user is logged in;
 * otherwise a connect dialog redirects to login with callback extras. SEARCH opens SearchActivity_
 * only when no event is forced, and every onClick ends by clearing forceEvent.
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

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.UiThread;
import com.garradex.R;
import com.garradex.controller.ListObjectActivity;
import com.garradex.controller.LoginActivity_;
import com.garradex.controller.ObjectActivity;
import com.garradex.controller.SearchActivity_;
import com.garradex.interfaces.QueryJSON;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.model.pojo.Pojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.QueryParams.APIFunction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDefault;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDetails;
import com.garradex.utils.CINQUtils;

import java.util.List;
import java.util.Map;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Toast;

@EView
public class ImageIconBarSecond extends ImageIconBar{

	@Bean
	ClientAPI clientAPI;

	/**
	 * When non-null, this can select the favorite branch in place of event; onClick resets it to
	 * null at its end.
	 */
	KindOfEvent forceEvent=null;

	/**
	 * Holds one id or comma-separated ids for put_favs; the value persists between clicks.
	 */
	String ids;

	ProgressDialog mDialog;

	@Override
	protected void checkWhichEvent(ImageIconBar.KindOfEvent event){
		this.event=event;
	}

    /**
     * Acts only on CREATEFAVORITE with non-null args. A String is used as is; a List of ObjectPojo
     * is joined by commas, so ids 4, 7 and 9 give "4,7,9". An empty list throws on get(0). For any
     * other event, forceEvent is only stored.
     */
    public void forceEvent(KindOfEvent event, Object args) {
        forceEvent = event;
        if (event != null)
            switch (event) {
                case CREATEFAVORITE:
                    if (args != null){
	                	if (args instanceof String){
	                    	ids = String.valueOf(args);
	                    }else if (args instanceof List){
		                    List<ObjectPojo> listObj = (List) args;
	                    	ids = String.valueOf(listObj.get(0).getId());
	                    	if (listObj.size()>1)
		                    	for (int i=1;i<listObj.size();i++){
		                    		ids+=","+String.valueOf(listObj.get(i).getId());
		                    	}
	                    }else {
	                    	// Args of an unsupported type skip the click, but forceEvent stays
	                    	// CREATEFAVORITE until the next onClick.
	                    	break;
	                    }
                    	// onClick runs synchronously and ends by resetting forceEvent.
                    	onClick(this);
	    			} 
                	 break;
            }
    }
    public void forceEvent(KindOfEvent event) {
    	// With a null event the switch is skipped, so this only clears forceEvent.
    	forceEvent(event,null);
    }

	@Override
	public void onClick(View v){//implements View.OnClickListener
		CINQUtils.cinqLog("wannago", "ids: "+ids, Log.INFO);
		// Either the stored event or the forced one selects the favorite branch.
		if (ImageIconBar.KindOfEvent.CREATEFAVORITE==event||ImageIconBar.KindOfEvent.CREATEFAVORITE==forceEvent){

			// With a QueryJSON host, the get_details object's id replaces ids set through
			// forceEvent; a null object leaves ids unchanged.
			if (getContext() instanceof QueryJSON){
				final QueryJSON queryJSON = (QueryJSON) getContext();

		        Map<APIFunction, Map<QueryParamsAPIDefault, Pojo>> pojoResponse = queryJSON.getQueryAndPojo();

		        ObjectPojo objPojo=(ObjectPojo) pojoResponse.get(APIFunction.get_details).values().iterator().next();
		        if (objPojo != null)
		        	ids = String.valueOf(objPojo.getId());

			}
			
			if (ClientAPI.userHasConnected()){

				setLoading(true);
				QueryParamsAPIDetails query = new QueryParamsAPIDetails();
				query.setDefaultQuery();
				// This may be a single id, a comma-separated list, or null if ids was never set.
				query.setId(ids);

				clientAPI.put_favs(query, new ClientAPI.ResponseAPI() {
	    			public void onSuccess(Object Obj){
	    				setLoading(false);
	    				createToast(R.string.add_favorite);
	    				// In a ListObjectActivity, success also unchecks everything in the top
	    				// bar; the cast assumes lout_topo is a LayoutBarTop_.
	    				if (getContext() instanceof ListObjectActivity){
	    					LayoutBarTop_ layoutBarTop = ((LayoutBarTop_) ((Activity) getContext()).findViewById(R.id.lout_topo));
	    					layoutBarTop.uncheckAll();

	    				}
	    			}
	    			public void onError(String error){
	    				setLoading(false);    		
	    				createToast(R.string.api_err_unknown);
	    			}
				});
					
			}else {
				
        		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
	            View view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.dialog_connect, null);            
	            final AlertDialog dialog = alertDialogBuilder.setView(view).create();
	            
	            TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
	            ImageView iconTitle = (ImageView) view.findViewById(R.id.icon_title);
	            
	            RelativeLayout btn_login = (RelativeLayout) view.findViewById(R.id.lout_btn_login);
	            RelativeLayout btn_signup = (RelativeLayout) view.findViewById(R.id.lout_btn_signup);
	            
	            txtTitle.setText(R.string.add_to_favorites);
	            iconTitle.setImageResource(R.drawable.ic_dialog_create_favorite);
	            
	            btn_login.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    // Reuses and retargets the activity's own intent, so its existing extras
	                    // travel to LoginActivity_ along with the callback extras.
	                    Intent intentLogin = ((Activity) getContext()).getIntent();
	                    intentLogin.setClass(getContext(), LoginActivity_.class);
	                    intentLogin.putExtra("dialog_type", v.getId());
	                    intentLogin.putExtra("callbackActivity", getContext().getClass().getName());
	                    intentLogin.putExtra("callbackFunction", APIFunction.put_favs.toString());
	                    // In an ObjectActivity, callbackObjectID is sent as an Integer;
	                    // Integer.valueOf throws NumberFormatException for a list such as "4,7".
	                    // Elsewhere it is sent as the string.
	                    if (getContext() instanceof ObjectActivity)
	                    	intentLogin.putExtra("callbackObjectID", Integer.valueOf(ids));
	                    else
	                    	intentLogin.putExtra("callbackObjectID", ids);

	                    getContext().startActivity(intentLogin);
	                    dialog.dismiss();
	                    ((Activity) getContext()).finish();
	                }
	            });
	            
	            btn_signup.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    Intent intentLogin = ((Activity) getContext()).getIntent();
	                    intentLogin.setClass(getContext(), LoginActivity_.class);
	                    intentLogin.putExtra("dialog_type", v.getId());
	                    intentLogin.putExtra("callbackActivity", getContext().getClass().getName());
	                    intentLogin.putExtra("callbackFunction", APIFunction.put_favs.toString());
	                    if (getContext() instanceof ObjectActivity)
	                    	intentLogin.putExtra("callbackObjectID", Integer.valueOf(ids));
	                    else
	                    	intentLogin.putExtra("callbackObjectID", ids);

	                    getContext().startActivity(intentLogin);
	                    dialog.dismiss();
	                    ((Activity) getContext()).finish();
	                }
	            });

	                dialog.show();
			}
		}else if (ImageIconBar.KindOfEvent.SEARCH==event&&forceEvent==null){
			CINQUtils.cinqLog("wannago","Clicou no search",Log.INFO);
			Intent intent = new Intent(getContext(), SearchActivity_.class);
			getContext().startActivity(intent);
		}
		// Clears forceEvent after every click while keeping ids.
		forceEvent(null);
	}

	public ImageIconBarSecond(Context context, AttributeSet attrs) {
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
	 * This overload takes a string resource id and lets Toast resolve it.
	 */
	@UiThread
	protected void createToast(int msg){
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * show is unboxed, so null throws NullPointerException; true shows the loading dialog and
	 * false dismisses it.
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
