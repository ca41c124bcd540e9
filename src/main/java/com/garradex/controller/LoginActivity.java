/*
 * Runs the sign-in screen: email and password login, a password-reset request, sign-up that turns
 * the stored anonymous user into a real account, and Facebook and Twitter login. Each path builds
 * a QueryParamsAPIUser or QueryParamsAPIPwd, sends it through ClientAPI, and on success reaches
 * makeLogin. makeLogin opens the caller or profile screen, records the query and profile in
 * queryPojo and marks the user as connected. The progress dialog mDialog is shared by every path
 * and is shown and hidden through setLoading. The Twitter flow re-enters the activity through its
 * own twitterResponse callback.
 */
package com.garradex.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.components.LayoutBarBottom;
import com.garradex.components.LayoutBarBottom_;
import com.garradex.interfaces.Loading;
import com.garradex.interfaces.QueryJSON;
import com.garradex.model.pojo.Pojo;
import com.garradex.model.pojo.ProfilePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.Facebook.FacebookHelper;
import com.garradex.remoteapi.QueryParams.APIFunction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDefault;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIPwd;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIUser;
import com.garradex.remoteapi.Twitter.TwitterHelper;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;
import com.garradex.utils.HelperControlAfterViewOnceTime;

import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;

import twitter4j.User;

@SuppressLint("Registered")
@EActivity(R.layout.activity_login)
@NoTitle
public class LoginActivity extends Activity implements QueryJSON, HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime, Loading, TwitterHelper.TwitterCallback {

	/**
	 * Log tag used only by the Facebook user logging in makeFacebookLogin.
	 */
	private static final String TAG = "Login";

	@ViewById FrameLayout view_loading;
	
	@ViewById RelativeLayout lout_btn_cancel;
	@ViewById RelativeLayout lout_btn_ok;
	
	@ViewById RelativeLayout lout_btn_register;
	
	@Bean CINQViewUtils viewUtils;
	
	/**
	 * Defaults to 0 when the extra is absent; intentToCallerActivity forwards it only when it is
	 * above 0.
	 */
	@Extra int  callbackObjectID;
	/**
	 * Boxed so a missing extra reads as null; loadAfterViewOnceTime opens the sign-up dialog when
	 * it equals R.id.lout_btn_signup.
	 */
	@Extra Integer  dialog_type;

	/**
	 * Class name of the screen to open after login. intentToCallerActivity sets it to null once
	 * used, so a second call falls back to the profile screen.
	 */
	@Extra String  callbackActivity;
	@Extra String  callbackFunction;
	/**
	 * When set, it is copied into the static ListObjectActivity.forceFunction before the caller
	 * screen is started.
	 */
	@Extra String  function;

	@Bean ClientAPI clientAPI;
	
	/**
	 * Stays null until loadAfterViewOnceTime creates the map; setQueryAndPojo replaces it with
	 * whatever clientAPI.setQueryAndPojo returns.
	 */
	private Map<com.garradex.remoteapi.QueryParams.APIFunction, Map<QueryParamsAPIDefault, Pojo>> queryPojo;
	
	/**
	 * Locale language seen at the last onResume; null until the first resume, so the first one
	 * never re-inflates the layout.
	 */
	private String activityLanguage = null;	
	
	HelperControlAfterViewOnceTime onceTime = new HelperControlAfterViewOnceTime(this);
	
	ProgressDialog mDialog;

	/**
	 * Set only by the email and sign-up dialogs. intentToCallerActivity passes them to the profile
	 * screen, so a social login forwards whatever these fields last held.
	 */
	String userEmail;
	String userPassword;
	
	Context context;
	
    FacebookHelper facebookHelper;;
    
    @Bean TwitterHelper twitterHelper;
		
	@Override 					
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CINQUtils.cinqLog("wannago", "login onCreate", Log.INFO);
		
		// Built here so that every later setLoading call, including the one in onResume, has a
		// dialog to show.
		mDialog = new ProgressDialog(this);
		
		// clientAPI is an AndroidAnnotations bean, injected before this body runs, so it can be
		// used here.
		clientAPI.initImageLoader();
		
		// Unlike twitterHelper, this helper is not injected, so it must be built here before
		// onActivityResult or a Facebook click can reach it.
		facebookHelper = new FacebookHelper(this);
	}				
	
	@Override
	protected void onPause() {
		super.onPause();
	}	
	
	/**
	 * This method verifies if the system language has changed
	 * to refresh the layout (only reach if the activity is running)
	 */
	@Override
	protected void onResume() {		
		
		 // Compared with activityLanguage so that a language change made while the activity was in
		 // the background re-inflates activity_login. For example, "pt" stored and "en" now gives
		 // a new layout and stores "en".
		 String currentActivityLanguage = getBaseContext().getResources().getConfiguration().locale.getLanguage().toString();
		 
		 if(activityLanguage == null) {
			 activityLanguage = currentActivityLanguage;
		 } else if(!activityLanguage.equalsIgnoreCase(currentActivityLanguage)) {
			 activityLanguage = currentActivityLanguage;
			 this.setContentView(R.layout.activity_login);
		 }
		
		super.onResume();	
		
		CINQUtils.cinqLog("wannago", this.getClass().getSimpleName() + " onResume ", Log.VERBOSE);
		
		// Registers this activity as the current context on ClientAPI's static state at each
		// resume.
		ClientAPI.setCurrentContext(this);
		
		CINQUtils.cinqLog("wannago", "login callbackActivity " + callbackActivity, Log.INFO);
		CINQUtils.cinqLog("wannago", "usuario atual id: " + ClientAPI.getCurrentUserId(), Log.INFO);
		CINQUtils.cinqLog("wannago", "usuario anonimo id: " + ClientAPI.getUserAnonymous(), Log.INFO);
		CINQUtils.cinqLog("wannago", "usuario esta logado? " + ClientAPI.userHasConnected(), Log.INFO);

		// Shows the progress dialog on every resume; it stays up until some later
		// setLoading(false).
		setLoading(true);

		// Passes the activity itself as the TwitterCallback, so the helper can report back through
		// twitterResponse.
		twitterHelper.onResume(this);
	}
	 
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    CINQUtils.cinqLog("wannago", this.getClass().getSimpleName() + " onNewIntent ", Log.VERBOSE);
	    // Replaces the stored intent so that intentToCallerActivity, which reuses getIntent(),
	    // works with the newest one.
	    this.setIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		CINQUtils.cinqLog("wannago", this.getClass().getSimpleName() + " onDestroy ", Log.VERBOSE);
		super.onDestroy();
	}
	
	@Override
	public Map<APIFunction, Map<QueryParamsAPIDefault, Pojo>> getQueryAndPojo() {
		return queryPojo;
	}

	@Override
	public void setQueryAndPojo(QueryParamsAPIDefault query, Pojo pojo) {
		// Delegates to ClientAPI, which receives the current map and returns the one to keep.
		queryPojo = clientAPI.setQueryAndPojo(queryPojo, query, pojo);
	}
	
	/**
	 * Runs once the annotated views are bound; it hands the activity to onceTime, which leads to
	 * loadAfterViewOnceTime.
	 */
	@AfterViews 
	protected void initListView() {
		
		onceTime.executeFunction(this);
	}	
	
	
	/**
	 * Execute after onCreate and initListView 
	 */
	@Override
	public void loadAfterViewOnceTime() {
		// Starts each run with an empty query map, so results recorded earlier are dropped.
		queryPojo = new HashMap<APIFunction, Map<QueryParamsAPIDefault, Pojo>>();
		
		LayoutBarBottom_ barBottom = (LayoutBarBottom_) findViewById(R.id.lout_bottom_menu);
		// Marks the fifth entry of the bottom bar as the current position.
		barBottom.setElementPositonBar(LayoutBarBottom.ItemBar.FIFTH);
		
		// Lets a caller open this screen straight into the sign-up dialog by passing dialog_type.
		if(dialog_type != null && dialog_type == R.id.lout_btn_signup) {
			lout_btn_register();
		}

	    CINQUtils.cinqLog("wannago", "login callbackActivity " + callbackActivity, Log.INFO);
	
	}	
	

	@UiThread
	protected void openKeyboard(View txt_view) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.showSoftInput(txt_view, 0);
	}
	
	
	/**
	 * Opens the email login dialog. Its OK button checks the fields and calls clientAPI.login, and
	 * its forgot button requests a password mail through clientAPI.send_pwd.
	 */
	@Click 
    public void lout_btn_email() {
		
		
	    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		LayoutInflater layoutInflater = this.getLayoutInflater();
		final View viewInflate = layoutInflater.inflate(R.layout.dialog_login, null);	
		
		alertDialogBuilder.setView(viewInflate, 0, 0, 0, 0);
		
		final AlertDialog dialog = alertDialogBuilder.create();

		// A window feature must be requested before the dialog is shown, so this comes before
		// dialog.show().
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		dialog.show();
		
		// The fields are looked up after show(); they come from viewInflate, which already exists,
		// so the order does not matter for these lookups.
		final EditText txt_email = (EditText) viewInflate.findViewById(R.id.txt_email);
		final EditText txt_pass = (EditText) viewInflate.findViewById(R.id.txt_pass);

		RelativeLayout lout_btn_forgot = (RelativeLayout) viewInflate.findViewById(R.id.lout_btn_forgot);

		
		txt_pass.setOnKeyListener(new View.OnKeyListener() { 
			
			@Override 
			public boolean onKey(View v, int keyCode, KeyEvent event) { 

				// Enter hides the keyboard. Returning false leaves the key event to the field's
				// default handling as well.
				if (keyCode == KeyEvent.KEYCODE_ENTER){ //Enter key pressed 
					EditText myname = (EditText) v;
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(myname.getWindowToken(), 0);
				} 
				return false;
			} 
		});
		
		RelativeLayout btn_forgot = (RelativeLayout) viewInflate.findViewById(R.id.lout_btn_forgot);
		btn_forgot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				
			}
		});
		
		RelativeLayout btn_cancel = (RelativeLayout) viewInflate.findViewById(R.id.lout_btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				
			}
		});
		
		
		txt_pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			        @Override
			        public boolean onEditorAction(TextView v, int actionId,
			                KeyEvent event) {
			            return false;
			        }
			    });		
		
		openKeyboard(txt_email);

		// Hides the keyboard however the dialog closes: cancel, success, error or back press.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		    @Override
		    public void onDismiss(DialogInterface dialog) {
		    	
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txt_email.getWindowToken(), 0);
				
		    }
		});
		
		
		RelativeLayout btn_ok = (RelativeLayout) viewInflate.findViewById(R.id.lout_btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        
				userEmail = "";
				userPassword = "";
				
				userEmail = txt_email.getText().toString();
				userPassword = txt_pass.getText().toString();
				
				if(userEmail.length() < 1 || !CINQUtils.isValidEmail(userEmail) || userPassword.length() < 1) {
					viewUtils.createToast(R.string.err_required_email_pass);
				} else { 
					
					setLoading(true);				
					
					final QueryParamsAPIUser queryLogin = new QueryParamsAPIUser();
					queryLogin.setDefaultQuery();
					queryLogin.setEmail(userEmail);
					queryLogin.setPassword(userPassword);

					clientAPI.login(queryLogin, new ClientAPI.ResponseAPI() {
						@Override
						public void onSuccess(final Object response) {

							// On success the dialog is closed first; makeLogin then finishes this
							// activity and starts the next one.
							dialog.dismiss();							
							setLoading(false);
							ProfilePojo profilePojo = (ProfilePojo) response;
							
							makeLogin(queryLogin, profilePojo);

						}

						@Override
						public void onError(final String message) {
							// Errors close the dialog and are only logged; the user gets no toast.
							dialog.dismiss();							
							setLoading(false);
							Log.i("wannago", "login: message -> " + message);
						}

					});

				}
				
			}
		});
		
		lout_btn_forgot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				userEmail = "";
				userPassword = "";
				
				userEmail = txt_email.getText().toString();
				
				// userPassword was just set to "", so this empties the password field; the reset
				// request carries only the email.
				txt_pass.setText(userPassword);
				
				if(userEmail.length() < 1 || !CINQUtils.isValidEmail(userEmail)) { 
					viewUtils.createToast(R.string.err_required_email);
				} else { 
					
					setLoading(true);				
					
					final QueryParamsAPIPwd query = new QueryParamsAPIPwd();
					query.setDefaultQuery();					
					query.setUser(userEmail);

					clientAPI.send_pwd(query, new ClientAPI.ResponseAPI() {
						@Override
						public void onSuccess(final Object response) {

							dialog.dismiss();					
							setLoading(false);
							// The toast appears only when the server accepts the request; a
							// failure is only logged.
							viewUtils.createToast(R.string.ok_pass_send);														

						}

						@Override
						public void onError(final String message) {
							dialog.dismiss();										
							setLoading(false);
							Log.i("wannago", "login: message -> " + message);
						}

					});
					
				}
			}
		});
		
	}	

    
    
    
	/**
	 * Opens the sign-up dialog. Sign-up updates the existing anonymous profile with an email and
	 * password instead of creating a new user id.
	 */
	@Click 
    public void lout_btn_register() {
		
	    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		LayoutInflater layoutInflater = this.getLayoutInflater();
		final View viewInflate = layoutInflater.inflate(R.layout.dialog_signup, null);	
		
		alertDialogBuilder.setView(viewInflate);
		
		final AlertDialog dialog = alertDialogBuilder.create();

		dialog.show();
		
		final EditText txt_email = (EditText) viewInflate.findViewById(R.id.txt_email);
		final EditText txt_pass = (EditText) viewInflate.findViewById(R.id.txt_pass);
		final EditText txt_pass2 = (EditText) viewInflate.findViewById(R.id.txt_pass_confirm);

		
		txt_pass2.setOnKeyListener(new View.OnKeyListener() { 
			
			@Override 
			public boolean onKey(View v, int keyCode, KeyEvent event) { 

				if (keyCode == KeyEvent.KEYCODE_ENTER){ //Enter key pressed 
					EditText myname = (EditText) v;
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(myname.getWindowToken(), 0);
				} 
				return false;
			} 
		});
		
		RelativeLayout btn_cancel = (RelativeLayout) viewInflate.findViewById(R.id.lout_btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				
			}
		});
		
		openKeyboard(txt_email);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		    @Override
		    public void onDismiss(DialogInterface dialog) {
		    	
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txt_email.getWindowToken(), 0);
				
		    }
		});

		
		RelativeLayout btn_ok = (RelativeLayout) viewInflate.findViewById(R.id.lout_btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        
				// Sign-up needs an anonymous user id above 0; with none, only a toast is shown and
				// nothing is sent.
				if(ClientAPI.getUserAnonymous() > 0) { 
					userEmail = "";
					userPassword = "";
					
					userEmail = txt_email.getText().toString();
					userPassword = txt_pass.getText().toString();
					
					String userPassword2 = "";
					userPassword2 = txt_pass2.getText().toString();
					
					// Empty or invalid fields are checked before the two passwords are compared.
					// For example, "abc" and "abd" pass the first check and then show
					// err_pass_not_equivalent.
					if(userEmail.length() < 1 || !CINQUtils.isValidEmail(userEmail) || userPassword.length() < 1 || userPassword2.length() < 1) {
						viewUtils.createToast(R.string.err_required_email_pass);
					} else if(!userPassword.equals(userPassword2)) {				
						viewUtils.createToast(R.string.err_pass_not_equivalent);
					} else { 
						
						setLoading(true);				
						
						final QueryParamsAPIUser queryCreateProfile = new QueryParamsAPIUser();
						queryCreateProfile.setDefaultQuery();
						queryCreateProfile.setEmail(userEmail);
						queryCreateProfile.setPassword(userPassword);
						// Sends the stored token and the anonymous id, so the server turns that
						// anonymous account into this email account.
						queryCreateProfile.setWgToken(ClientAPI.getWannagoToken());
						queryCreateProfile.setUserId(ClientAPI.getUserAnonymous());
					
						clientAPI.update_profile(queryCreateProfile, null, new ClientAPI.ResponseAPI() {
							
							@Override
							public void onSuccess(final Object response) {

								dialog.dismiss();							
								setLoading(false);
								
								// Once the account is registered it is no longer anonymous, so the
								// stored anonymous id is reset to 0 before the login continues.
								ClientAPI.setUserAnonymous(0L);
								
								ProfilePojo profilePojo = (ProfilePojo) response;
								
								makeLogin(queryCreateProfile, profilePojo);

							}

							@Override
							public void onError(final String message) {
								dialog.dismiss();							
								setLoading(false);
								Log.i("wannago", "login: message -> " + message);							
							}
	
						});
	
					}
					
				} else {
					viewUtils.createToast("sem usuario anonimo");
				}
			}
		});
		
	}	    
    
	/**
	 * Shared end point of every successful login. It starts the next screen, records the query and
	 * profile, and then sets the connected flag on ClientAPI.
	 */
	public void makeLogin(QueryParamsAPIUser query, ProfilePojo profilePojo) {
		CINQUtils.cinqLog("teste_wannago","537 - Ira construir o login.", Log.ERROR);
		
		intentToCallerActivity();
		
		setQueryAndPojo(query, profilePojo);

		ClientAPI.userConnect(true);
		
	}	
	
	
	@Override
	@UiThread
	public void setLoading(Boolean show) {
		
		// show must not be null, because it is unboxed here. @UiThread lets network and session
		// callbacks call this directly.
		if(show) {
			mDialog.setMessage(getResources().getString(R.string.loading));
			mDialog.show();					
		} else {
			
			mDialog.dismiss();														
		}		
		
	}		
	
	
	/**
	 * Chooses the next screen, finishes this one and starts it. Its final setLoading(false) is
	 * what hides the dialog on the Facebook and Twitter success paths.
	 */
	@UiThread
	protected void intentToCallerActivity() {
		CINQUtils.cinqLog("teste_wannago","559 - Sera chamado a nova tela.", Log.ERROR);
		
		Intent intent = getIntent();		
		
		// With a callback target, the incoming intent is reused with only its class swapped. Its
		// existing extras travel on, and callbackActivity must be a full class name inside the
		// com.garradex package.
		if(callbackActivity != null) {
			intent.setClassName("com.garradex", callbackActivity);
			callbackActivity = null;		
			
			if(function != null) {
				
				ListObjectActivity.forceFunction = function;
				
			}
			

			CINQUtils.cinqLog("wannago", "intentToCallerActivity function " + function, Log.INFO);
			
		} else {
			
			// Without a callback target, the profile screen opens with the typed email and
			// password and fromLogin set to true.
			intent = new Intent(getApplicationContext(), ProfileActivity_.class);
			intent.putExtra("email", userEmail);
			intent.putExtra("password", userPassword);
			intent.putExtra("fromLogin", true);
			
		}
		
		if(callbackFunction != null) {
			intent.putExtra("callbackFunction", callbackFunction);
			
			callbackFunction = null;
		}
		
		// An ID of 0 or less is treated as none. For example, 0 adds no extra, while 5 adds
		// callbackObjectID=5.
		if(callbackObjectID > 0) {
			intent.putExtra("callbackObjectID", callbackObjectID);	
		}
						
		// This screen is finished before the next one starts, so it is not left on the back stack.
		finish();
		
		startActivity(intent);
		setLoading(false);		
	} 

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CINQUtils.cinqLog("teste_wannago","600 - Chamadas no Activity Result.", Log.ERROR);
		CINQUtils.cinqLog("FACEBOOK", "login activity onActivityResult " + Session.getActiveSession(), Log.INFO);

		// Every result goes to both helpers in this order; requestCode is not filtered here.
		facebookHelper.onActivityResult(this, requestCode, resultCode, data);
		twitterHelper.onActivityResult(this, requestCode, resultCode, data);
	}

	
    @Click(R.id.lout_btn_facebook)
	void loginWithFacebook() {
		CINQUtils.cinqLog("teste_wannago","618 - Click no botao do facebook", Log.ERROR);
		

		setLoading(true);

		// With a session already open, the user data is fetched at once; otherwise the session is
		// opened first and the fetch runs from its status callback.
		if (facebookHelper.isOpened()) {
			CINQUtils.cinqLog("teste_wannago","622 - Conexao esta aberta.", Log.ERROR);

			makeFacebookLogin();
			
		} else {
			CINQUtils.cinqLog("teste_wannago","627 - Ira abrir Sessao.", Log.ERROR);

			facebookHelper.openSession(new Session.StatusCallback() {
				
				@Override
				public void call(Session session,
						SessionState state, Exception exception) {
					CINQUtils.cinqLog("teste_wannago","631 - Inicio para abrir a sessao.", Log.ERROR);
					
					// An error hides the dialog, but the code below still runs for the same
					// callback.
					if (exception != null) {
						CINQUtils.cinqLog("teste_wannago","633 - Ocorre algum erro ao abrir a Sessao.", Log.ERROR);
						
						CINQUtils.cinqLog("FACEBOOK", "login activity facebook error " + exception, Log.ERROR);
						setLoading(false);
					}

					// An opened state shows the progress dialog again in case an earlier callback
					// hid it.
					if (state.isOpened()) {
						setLoading(true);
						CINQUtils.cinqLog("FACEBOOK", "login activity facebook logged in...", Log.INFO);
					}

					// Called on every status callback, whatever the state or error.
					makeFacebookLogin();
					
				}
			});
		}

	}
    
    /**
     * Fetches the Facebook user, turns its token, id, optional email and names into a login query,
     * and logs in through clientAPI.
     */
    public void makeFacebookLogin() {
		CINQUtils.cinqLog("teste_wannago","649 - Ira realziar o login do Facebook.", Log.ERROR);
    	
        facebookHelper.getUserID(new Request.GraphUserCallback() {

			@Override
			public void onCompleted(final GraphUser user, Response response) {
				CINQUtils.cinqLog("teste_wannago","653 - Completado o processo que captura do usuario.", Log.ERROR);
				
				if (user != null) {
					CINQUtils.cinqLog("teste_wannago","655 - Foi possivel capturar o usuario.", Log.ERROR);
					
					Log.i(TAG, "Facebook acess token: " + (facebookHelper.getAccessToken() != null ? "<present>" : "null"));
					Log.i(TAG, "Facebook email: "+ user.asMap().get("email"));
					Log.i(TAG, "Facebook id: "	+ user.asMap().get("id"));
					Log.i(TAG, "Facebook user: "+ user.asMap());

					CINQUtils.cinqLog("teste_wannago","663 - Inicio da montagem da query.", Log.ERROR);
										
					final QueryParamsAPIUser queryProfile = new QueryParamsAPIUser();
					queryProfile.setDefaultQuery();

		            
		            queryProfile.setFacebookToken(facebookHelper.getAccessToken());
		            queryProfile.setFacebookID(user.getId());				
		            
		            // Email is only present when Facebook returns it, so the query leaves it out
		            // otherwise.
		            if (user.asMap().get("email") != null) {
		            	
		            	queryProfile.setEmail(user.asMap().get("email").toString());
		            	
		            }
		            
		            queryProfile.setFname(user.getFirstName());
		            queryProfile.setLname(user.getLastName());

					CINQUtils.cinqLog("teste_wannago","677 - Envia query para a API Wannago.", Log.ERROR);
					
					clientAPI.login(queryProfile, new ClientAPI.ResponseAPI() {
						@Override
						public void onSuccess(final Object response) {
							CINQUtils.cinqLog("teste_wannago","682 - Sucesso para realizar o login.", Log.ERROR);
							ProfilePojo profilePojo = (ProfilePojo) response;
							// If the server returns the same id as the stored anonymous user, that
							// account has just been claimed, so the anonymous id is reset. For
							// example, anonymous 42 and profile 42 gives 0, while profile 17
							// leaves 42.
							if(profilePojo.getId() == ClientAPI.getUserAnonymous()) {
								ClientAPI.setUserAnonymous(0L);
							}
							
							makeLogin(queryProfile, profilePojo);
						}

						@Override
						public void onError(final String message) {						
							setLoading(false);
							Log.e("wannago", "login: message -> " + message);
						}

					});

				} else {
					Log.e("wannago", "login: getUserID response -> "
							+ response);
				}
			}
		});
		
	}

	

    
    
    /**
     * Shows the progress dialog and starts the Twitter session; the result comes back through
     * twitterResponse.
     */
    @Click(R.id.lout_btn_twitter)
    void loginWithTwitter() {

		setLoading(true);

        twitterHelper.openSession(this);
        
    }  
    
    /**
     * Fetches the Twitter user and logs in with its token, numeric id as a string and display
     * name. No email or last name is sent.
     */
    public void makeTwitterLogin() {
		setLoading(true);

    	twitterHelper.getUserID(new TwitterHelper.TwitterCallback() {
    		
    		@Override
    		public void twitterResponse(final Object response) {
    			
    			// A null response means no user could be fetched, so the dialog is hidden and
    			// nothing is sent.
    			if(response == null) {
    				setLoading(false);
    			} else {
    				
    				User user = (User) response;
    				
    				final QueryParamsAPIUser queryProfile = new QueryParamsAPIUser();
					queryProfile.setDefaultQuery();
		            
					queryProfile.setTwitterToken(twitterHelper.getAccessToken());
					queryProfile.setTwitterID(String.valueOf(user.getId()));
		            queryProfile.setFname(user.getName());
					
		            clientAPI.login(queryProfile, new ClientAPI.ResponseAPI() {
						@Override
						public void onSuccess(final Object response) {
							ProfilePojo profilePojo = (ProfilePojo) response;
							// Same anonymous-id check as the Facebook path: a matching id is reset
							// to 0 before makeLogin.
							if(profilePojo.getId() == ClientAPI.getUserAnonymous()) {
								ClientAPI.setUserAnonymous(0L);
							}
							
							makeLogin(queryProfile, profilePojo);
						}

						@Override
						public void onError(final String message) {						
							setLoading(false);							
							Log.e("wannago", "login: message -> " + message);
						}

					});

    			}
    			
    		}
        });
    	
    }
    

    
    
	@Override
	public void twitterResponse(Object response) {
		if(response == null) {
			setLoading(false);
		} else {
			makeTwitterLogin();
		}			
	}	    

}
