/*
 * Wraps the city-guide remote API as a single injected bean. It builds request URLs from the
 * current server path, fetches JSON over HTTP, caches successful responses in a local database,
 * and returns parsed pojos through ResponseAPI callbacks. Most state is static (server path, media
 * prefix, global settings, location, local, types, last pojo) or lives in shared preferences, so
 * every instance and all the static helpers see the same values. initModel must run first to open
 * the DatabaseHelper and load the stored settings; callGetVarsConst then fills in the server path,
 * types, language indexes and cache flag that the list, detail and profile calls rely on. Every
 * call to the api.php base goes through makeRequest, which chooses between cache and network,
 * checks the JSON status, stores the user id and token when they are present, and then invokes the
 * caller's callback.
 */
package com.garradex.remoteapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.Session;
import com.google.android.maps.GeoPoint;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garradex.R;
import com.garradex.model.DatabaseHelper;
import com.garradex.model.pojo.Cache;
import com.garradex.model.pojo.ConstantsPojo;
import com.garradex.model.pojo.Global_Settings;
import com.garradex.model.pojo.InterestPojo;
import com.garradex.model.pojo.IntroPojo;
import com.garradex.model.pojo.LocalPojo;
import com.garradex.model.pojo.LocationPojo;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.model.pojo.PartnerPojo;
import com.garradex.model.pojo.Pojo;
import com.garradex.model.pojo.ProfilePojo;
import com.garradex.model.pojo.SortPojo;
import com.garradex.model.pojo.TerritoriesPojo;
import com.garradex.model.pojo.TypePojo;
import com.garradex.remoteapi.QueryParams.APIFunction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDefault;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIUser;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIUserCreate;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Give access to remote API.
 */
@EBean(scope = Scope.Singleton)
public class ClientAPI {

	/******************************************************************************************************************
	 * DEBUG
	 ******************************************************************************************************************/
	@Deprecated
	public static final Boolean _DEBUG_ = true;
	
	/******************************************************************************************************************
	 * VARIABLES
	 ******************************************************************************************************************/

	// =================================================================================================================
	// DEFINE VARIABLES
	// =================================================================================================================
	/**
	 * SERVER TYPES: DEV SERVER AND PRODUCT SERVER
	 */
	private static final String DEV_SERVER = "http://pre.cityguide.example";
	/**
	 * Production base URL: the JVM system property garradex.api.url when it is set, otherwise the
	 * built-in default. initModel resets serverpath to this value on every run.
	 */
	private static final String PRODUCT_SERVER = System.getProperty("garradex.api.url", "http://api.cityguide.example");

	/**
	 * CONTENT LANGUAGE ENGLISH: US OR FRANCE
	 */
	public enum Languages {
		/**
		 * Enum order is not the server index. Each constant carries a mutable index that
		 * callGetVarsConst overwrites from the server's constants, and both fromIndex and getIndex
		 * read that index.
		 */
		EN(0), FR(1);

		private int index;

		private Languages(int idx) {
			index = idx;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * Enum constants are singletons, so this changes the index for every user of the constant
		 * across the process.
		 */
		public void setIndex(int idx) {
			index = idx;
		}

		/**
		 * Linear scan over the current indexes. It returns null when no constant has idx, so
		 * callers that dereference the result, such as setConfigLanguage and update_profile, need
		 * a valid index.
		 */
		public static Languages fromIndex(int idx) {
			for (Languages language : values()) {
				if (idx == language.index) {
					return language;
				}
			}
			return null;
		}

	};

	/**
	 * ENUM TO OBJECT's TYPE
	 */
	public enum ArrayContents {
		/**
		 * Each constant names the pojo class that getArrayOf builds through its JSONObject
		 * constructor. WANNAGOTYPES and INTROS carry null, so getArrayOf has no class to build for
		 * them and they are read as raw arrays through getJsonArrayOf.
		 */
		WANNAGOTYPES(null), TYPES(TypePojo.class), TERRITORIES(TerritoriesPojo.class), INTROS(null), SORTS(
				SortPojo.class);

		private Class<?> pojo;

		private ArrayContents(Class<?> pojoClass) {
			pojo = pojoClass;
		}

		public Class<?> getClassPojo() {
			return pojo;
		}
	};

	/**
	 * method callBack to handle with objects
	 */
	public interface ResponseAPI {
		public void onSuccess(Object obj);

		public void onError(String error);
	};

	/**
	 * List functions of the API.
	 */
	public static enum ListFunctions {
		GET_TEASER("get_teaser"),
		GET_LIST_OBJECT("get_list_object"),
		GET_HOME("get_home"),
		GET_FAVS("get_favs"),
		GET_ACT("get_act"),
		GET_CULT("get_cult"),
		GET_POIS("get_pois"),
		GET_RESTOS("get_restos"),
		GET_LODGING("get_lodging"),
		GET_OTHERS("get_others");

		private String function;

		private ListFunctions(String fun) {
			function = fun;
		}

		public String getFunction() {
			return function;
		}

		/**
		 * Matches the wire name case-insensitively, so "GET_HOME" and "get_home" both give
		 * GET_HOME; null or unknown text returns null.
		 */
		public static ListFunctions fromString(String text) {
			if (text != null) {
				for (ListFunctions listFunction : ListFunctions.values()) {
					if (text.equalsIgnoreCase(listFunction.function)) {
						return listFunction;
					}
				}
			}
			return null;
		}
	};

	/**
	 * These codes come from the status field of the JSON body, not from HTTP, and each is paired
	 * with a string resource to show the user. 4030 is a separate code from 403.
	 */
	public static enum MessagesAPI {
		ERRNOTSPECIFIED(0, R.string.api_err_unspecified),
		OK(200, R.string.api_ok),
		OKCREATED(201, R.string.api_ok_created),
		OKNOCONTENT(204, R.string.api_ok_no_content),
		ERRUNKNOWN(400, R.string.api_err_unknown),
		ERRUSERMUSTCONNECT(401, R.string.api_err_user_must_connect),
		ERRWRONGPACK(402, R.string.api_err_wrong_pack),
		ERRUSEREXIST(403, R.string.api_err_user_exist),
		ERROBJEXIST(4030, R.string.api_err_obj_exist),
		ERRUSERNOTEXIST(404, R.string.api_err_user_not_exist),
		ERRLOGININVALID(500, R.string.api_err_email_pass);

		private int code;
		private int messageResource;

		private MessagesAPI(int code, int messageResourceString) {
			this.code = code;
			messageResource = messageResourceString;
		}

		public int getCode() {
			return code;
		}

		public int getMessageResource() {
			return messageResource;
		}

		/**
		 * The Integer code is unboxed for the comparison. An unknown code such as 302 falls back
		 * to ERRNOTSPECIFIED through the recursive call with 0, which always matches, while a null
		 * code returns null.
		 */
		public static MessagesAPI fromCode(Integer code) {
			if (code != null) {
				for (MessagesAPI m : values()) {
					if (code == m.code) {
						return m;
					}
				}
				// return default error code.
				return fromCode(0);
			}
			return null;
		}
	};

	/**
	 * Wire names of object functions. POST_SUSCRIBE and POST_UNSUSCRIBE supply the path segment of
	 * the subscribe and unsubscribe URLs.
	 */
	public static enum ObjectFunctions {
		GET_DETAILS("get_details"),
		PUT_RATE("put_rate"),
		PUT_FAVS("put_favs"),
		SEND_REPORT("send_report"),
		LOG_ACTION("log_action"),
		SHARING("sharing"),
		DELETE_FAVS("delete_favs"),
		POST_SUSCRIBE("posts_subscription"),
		POST_UNSUSCRIBE("posts_unsubscribe");

		private String function;

		private ObjectFunctions(String name) {
			function = name;
		}

		public String getFunction() {
			return function;
		}
	};

	// =================================================================================================================
	// DATA AS APPLICATION
	// =================================================================================================================
	/**
	 * json global settings
	 */
	private static Global_Settings mGlobal;
	/**
	 * status of connected user
	 */
	private static long _userid = 0;
	/**
	 * Cached copies of values kept in sharedConfig. Each getter reloads its value from
	 * preferences, so these fields only mirror the last read or write.
	 */
	private static long _anonymousid = 0;
	private static String _wgToken = "";
	private static Boolean _hasConnected = false;

	// =================================================================================================================
	public static Context getCurrentContext() {
		// Context used for the dialogs in makeRequest and login and dereferenced by
		// setConfigLanguage, so setCurrentContext must give it the foreground context before those
		// paths run.
		return currentContext;
	}

	public static void setCurrentContext(Context currentContext) {
		ClientAPI.currentContext = currentContext;
	}

	// =================================================================================================================
	/**
	 * current activity
	 */
	private static Context currentContext;
	/**
	 * SERVER PATH
	 */
	private final static String API_PATH = "/api.php?";

	/**
	 * Callers append QueryParamsAPIDefault.toString() to this value, so a full request is the
	 * server path, then /api.php?, then the query string.
	 */
	public static String getServer() {
		return getServerPath() + API_PATH;
	}

	/**
	 * Test server flag.
	 */
	private static Boolean ON_TEST = true;
	/**
	 * Starting values before initModel runs. media_prefix is computed once here from the initial
	 * serverpath and later replaced through setMediaPrefix.
	 */
	private static String serverpath = PRODUCT_SERVER;
	private static String media_prefix = serverpath + "/images/object/";
	public static int _DEFAULT_PAGE_ = 30;
	public static Bitmap bitmapFirstSplash = null;

	/**
	 * Enable test.
	 * 
	 * @param isEnabled
	 */
	public void enableTestServer(Boolean isEnabled) {
		// ON_TEST is static, so this instance method changes it for all callers. getJsonArrayOf
		// and the deprecated getIntros return data only while it is true.
		ON_TEST = isEnabled;
	}

	/**
	 * @return is testing
	 */
	public static Boolean isTestServer() {
		return ON_TEST;
	}

	public static String getServerPath() {
		return serverpath;
	}

	public static String getMediaPrefix() {
		return media_prefix;
	}

	/**
	 * These instance setters write static fields, so a change here affects every caller of
	 * getServer and getMediaPrefix.
	 */
	public void setServerPath(String path) {
		serverpath = path;
	}

	public void setMediaPrefix(String url) {
		media_prefix = url;

	}

	/**
	 * last pojo read
	 */
	private static Pojo objPojo;

	/**
	 * Last pojo stored by get_details, login, get_profile or create_profile; null until one of
	 * them succeeds.
	 */
	public static Pojo getLastPojo() {
		return objPojo;
	}

	/**
	 * Shared preferences for: unit, language
	 */
	private static SharedPreferences sharedConfig;

	@AfterInject
	protected void initClass() {
		// Runs after injection, once _context is available. sharedConfig is static, so every
		// static config getter and setter needs this bean to have been created first.
		sharedConfig = _context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
	}

	/**
	 * Root context to init the app.
	 */
	@RootContext
	Context _context;
	@Bean
	CINQViewUtils viewUtils;

	/**
	 * DATABASE BUS
	 */
	private DatabaseHelper helper;

	public DatabaseHelper getDatabaseHelper() {
		return helper;
	}

	/**
	 * Inject model.
	 */
	@Background
	public void initModel(ResponseAPI callback) {
		CINQUtils.cinqLog("cityguide", "initClass foi executada!!!!",
				Log.INFO);
		
		// Clears the redirect latch so that the next callGetVarsConst follows a server redirect
		// again.
		locationDisabled=false;
		CINQUtils.cinqLog("cityguide", "clientAPI initModel - locationDisabled: "+locationDisabled, Log.INFO);
		
		// A NameNotFoundException from DatabaseHelper is printed and leaves helper null.
		try {
			this.helper = new DatabaseHelper(_context);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stored settings are reused when the table has a row; otherwise a fresh object is
		// created. The id is forced to 1 so that createOrUpdate always writes the same single row.
		mGlobal = getGlobalSettings();
		if (mGlobal == null) {
			mGlobal = new Global_Settings();
		}
		mGlobal.setId(1);
		
		CINQUtils.cinqLog("cityguide", "clientAPI initModel - before serverPath: "+getServerPath(), Log.INFO);
		// Resets to the production base on every init, discarding any server path picked up from
		// an earlier get_vars_n_const response; the media prefix is then derived from it.
		setServerPath(PRODUCT_SERVER);

		setMediaPrefix(getServerPath() + "/images/object/");
		
		CINQUtils.cinqLog("cityguide", "clientAPI initModel - after serverPath: "+getServerPath(), Log.INFO);
		// Success is reported with Boolean true. Failure is reported only when the helper could
		// not be built.
		if (helper != null) {
			callback.onSuccess(true);
		} else {
			callback.onError("Helper is null");
		}
	}

	/**
	 * Remove the database helper.
	 */
	public void removeDatabaseHelper() {
		// Once the helper is dropped, restoreSession runs initModel again on its next call.
		this.helper = null;
	}

	// =================================================================================================================
	// USER PREFERENCES UNIT AND LANGUAGE
	// =================================================================================================================
	/**
	 * Units: metric or imperial
	 * 
	 * @return current unit
	 */
	public static Integer getConfigUnit() {
		// Stored as the ordinal of ProfilePojo.Unit, with m's ordinal as the default.
		return sharedConfig.getInt("unit", ProfilePojo.Unit.m.ordinal());
	}

	/**
	 * @param unit
	 *            the unit ordinal
	 */
	public static void setConfigUnit(Integer unit) {
		sharedConfig.edit().putInt("unit", unit).commit();
	}

	/**
	 * 
	 * @return language from user.
	 */
	public static Integer getConfigLanguage() {
		// The default is FR's current index, which callGetVarsConst may have remapped.
		return sharedConfig.getInt("lang", Languages.FR.getIndex());
	}

	/**
	 * 
	 * @param language
	 *            the language index
	 */
	public static void setConfigLanguage(Integer language) {
		// save preference.
		sharedConfig.edit().putInt("lang", language).commit();
		// set contents to be translated
		String lang = Languages.fromIndex(language).toString().toLowerCase();
		// lang is the lower-cased enum name, so language must be a current Languages index, since
		// fromIndex returns null otherwise. English gets country US, giving en_US; French keeps an
		// empty country.
		String country = "";
		if (lang.equalsIgnoreCase("en")) {
			country = "US";
		}
		// Sets both the JVM default locale and the application resources' configuration, so later
		// resource lookups and locale-dependent formatting use the chosen language. This needs
		// currentContext to be set.
		Locale locale = new Locale(lang, country);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// set the default language
		currentContext.getApplicationContext().getResources()
				.updateConfiguration(config, null);
	}

	/**
	 * Save and restore session.
	 */
	public void saveSession() {
		// Coordinates are narrowed to float for SharedPreferences, which keeps about seven
		// significant digits. The city is written only when a local exists, so otherwise an older
		// saved city stays in place.
		float latitude = (float) getLatitude();
		float longitude = (float) getLongitude();
		String city = null;
		sharedConfig.edit().putFloat("session_latitude", latitude).commit();
		sharedConfig.edit().putFloat("session_longitude", longitude).commit();
		if (getLocal() != null) {
			city = getLocal().getNameCity();
			sharedConfig.edit().putString("session_city", city).commit();
		}
		CINQUtils.cinqLog("cityguide", "saveSession latitude: " + latitude
				+ " longitude: " + longitude + " city: " + city, Log.VERBOSE);
	}

	/**
	 * Restore session from user preferences.
	 */
	public void restoreSession(final ResponseAPI callback) {
		// Missing preferences give 0 for both coordinates, which setLocation turns into a point at
		// 0,0.
		double latitude = sharedConfig.getFloat("session_latitude", 0);
		double longitude = sharedConfig.getFloat("session_longitude", 0);
		final String city = sharedConfig.getString("session_city", null);
		CINQUtils.cinqLog("cityguide", "restoreSession latitude: " + latitude
				+ " longitude: " + longitude + " city: " + city, Log.VERBOSE);
		setLocation(latitude, longitude);
		// The model is rebuilt only when no helper exists. The follow-up get_vars_n_const call
		// reloads the server settings, types and local before the caller is notified.
		if (helper == null) {
			initModel(new ResponseAPI() {
				// Counts pending get_vars_n_const calls. It is raised when initModel succeeds and
				// lowered by either outcome, so the caller is notified once the count falls below
				// one.
				int callCount = 0;

				@Override
				public void onError(String error) {
					callback.onError(error);
				}

				@Override
				public void onSuccess(Object obj) {
					callCount++;
					// Asks for vars and constants.
					QueryParamsAPIDefault queryVarsConst = new QueryParamsAPIDefault();
					// A default query with func set to get_vars_n_const, the call that supplies
					// the server path, constants and types.
					queryVarsConst.setDefaultQuery();
					queryVarsConst
							.setFunction(APIFunction.get_vars_n_const);
					// Create the session
					callGetVarsConst(queryVarsConst, new ResponseAPI() {
						@Override
						public void onSuccess(Object obj) {
							// The saved city replaces the territory name that callGetVarsConst has
							// just put into the local, restoring the user's last choice.
							if (city != null) {
								LocalPojo localPojo = getLocal();
								localPojo.setNameCity(city);
								setLocal(localPojo);
							}
							callCount--;
							if (callCount < 1) {
								callback.onSuccess(obj);
							}
						}

						@Override
						public void onError(String error) {
							callCount--;
							if (callCount < 1) {
								callback.onError(error);
							}
						}

					});
				}
			});
		} else {
			// The model is already there: nothing to restore.
			callback.onSuccess(null);
		}
	}

	/**
	 * close facebook session
	 */
	public static void closeFacebookSession() {
		// Closes the active session only if one exists and is open; otherwise nothing changes
		// apart from the log line.
		if (Session.getActiveSession() != null
				&& Session.getActiveSession().isOpened()) {
			Session.getActiveSession().close();
		}
		CINQUtils.cinqLog("FACEBOOK", "close session: "
				+ Session.getActiveSession(), Log.DEBUG);
	}

	/**
	 * Return if the cache has been enabled by the server, stored in the shared
	 * preferences.
	 * 
	 * @return if cache enabled.
	 */
	public static Boolean getConfigCacheEnabled() {
		// Written by callGetVarsConst from the server's enablecache field; false until then.
		Boolean cacheEnabled = sharedConfig.getBoolean("enablecache", false);
		CINQUtils.cinqLog("cityguide", "getConfigCacheEnabled: "
				+ cacheEnabled, Log.DEBUG);
		return cacheEnabled;
	}

	// =================================================================================================================
	// USER PROFILE
	// =================================================================================================================

	/**
	 * @return get anonymous user
	 */
	public static long getUserAnonymous() {
		_anonymousid = sharedConfig.getLong("anonymousid", 0);
		CINQUtils.cinqLog("cityguide", "getUserAnonymous: " + _anonymousid,
				Log.DEBUG);
		return _anonymousid;
	}

	public static void setUserAnonymous(long anon) {
		_anonymousid = anon;
		SharedPreferences.Editor editor = sharedConfig.edit();
		editor.putLong("anonymousid", _anonymousid);
		editor.commit();
	}

	/**
	 * @return the id of the connected user stored in shared preferences, 0 if
	 *         none.
	 */
	public static long getCurrentUserId() {
		// 0 means no user. It is logged as an error but still returned.
		_userid = sharedConfig.getLong("userid", 0);
		if (_userid == 0)
			CINQUtils.cinqLog("cityguide",
					"getUserConnected: User invalid! ", Log.ERROR);
		CINQUtils.cinqLog("cityguide", "getUserConnected: " + _userid,
				Log.DEBUG);
		return _userid;
	}

	/**
	 * @param user_id
	 *            the user id
	 *            
	 */
	public static void setCurrentUserId(long user_id) {
		_userid = user_id;
		SharedPreferences.Editor editor = sharedConfig.edit();
		editor.putLong("userid", _userid);
		editor.commit();
	}

	/**
	 * @return the token of the connected user from shared.
	 */
	public static String getWannagoToken() {
		// The token key includes the current user id, so user 42 reads wgToken_42 and the id must
		// be stored before the token. A user without a token gets the empty string.
		_wgToken = sharedConfig.getString("wgToken_" + getCurrentUserId(), "");
		CINQUtils.cinqLog("cityguide", "getWannagoToken : <hidden>"
				+ " getCurrentUserId() " + getCurrentUserId(), Log.DEBUG);
		return _wgToken;
	}

	/**
	 * @param _wannagotoken
	 *            the token of the connected user
	 */
	public static void setWannagoToken(String _wannagotoken) {
		_wgToken = _wannagotoken;
		SharedPreferences.Editor editor = sharedConfig.edit();
		// Saved under the key for the user id that is current at call time, which is why
		// makeRequest and login store the id first.
		editor.putString("wgToken_" + getCurrentUserId(), _wgToken);
		editor.commit();
		CINQUtils.cinqLog("cityguide", "setWannagoToken: <hidden>"
				+ " getCurrentUserId() " + getCurrentUserId(), Log.DEBUG);
	}

	/**
	 * @return user has connected
	 */
	public static Boolean userHasConnected() {
		_hasConnected = sharedConfig.getBoolean("hasConnected", false);
		CINQUtils.cinqLog("cityguide",
				"userHasConnected: " + _hasConnected, Log.DEBUG);
		return _hasConnected;
	}

	/**
	 * @param value
	 *            if the user is connected
	 */
	public static void userConnect(Boolean value) {
		_hasConnected = value;
		SharedPreferences.Editor editor = sharedConfig.edit();
		editor.putBoolean("hasConnected", _hasConnected);
		editor.commit();
		// Disconnecting also closes any open Facebook session.
		if (!value) {
			CINQUtils.cinqLog("FACEBOOK",
					"ClientAPI.userConnect-> facebookSession: "
							+ Session.getActiveSession(), Log.DEBUG);
			// This will close the session.
			closeFacebookSession();
		}
		CINQUtils.cinqLog("cityguide", "connectUser: " + _hasConnected, Log.DEBUG);
	}

	/**
	 * UNIVERSAL IMAGE LOADER CONFIG.
	 */
	public DisplayImageOptions initImageLoader() {
		// The loader is initialised once per process. Display options are built in the same
		// branch, so later calls return the stored static options.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration configImg = new ImageLoaderConfiguration.Builder(
					_context).build();
			ImageLoader.getInstance().init(configImg);
			imgOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.img_default)
					.showImageForEmptyUri(R.drawable.img_default)
					.showImageOnFail(R.drawable.img_default).cacheInMemory()
					.cacheOnDisc().build();
		}
		return imgOptions;
	}

	/**
	 * Display options of the image loader as static field.
	 */
	public static DisplayImageOptions imgOptions;

	// =================================================================================================================
	// AUTHORIZED SQLITE QUERY
	// =================================================================================================================
	/**
	 * Get Global settings queried.
	 */
	public Global_Settings getGlobalSettings() {
		// Returns the first row only when the table exists and is not empty, otherwise null;
		// initModel replaces null with a new object.
		Global_Settings mGlobal = null;
		if (helper.getGlobalDao().isTableExists()
				&& helper.getGlobalDao().countOf() > 0) {
			mGlobal = helper.getGlobalDao().queryForAll().get(0);
		}
		return mGlobal;
	}

	public ProfilePojo getCurrentUserProfile() {
		// Refreshes _userid from preferences and queries the profile table by that id. It returns
		// null when the table is missing, no row matches or the query fails.
		_userid = getCurrentUserId();
		ProfilePojo profPojo = null;
		if (helper.getProfileDao().isTableExists()) {
			QueryBuilder<ProfilePojo, Long> qryB = helper.getProfileDao()
					.queryBuilder();
			try {
				qryB.where().eq("id", _userid);
				PreparedQuery<ProfilePojo> pObj = qryB.prepare();
				profPojo = helper.getProfileDao().queryForFirst(pObj);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return profPojo;
	}

	@Background
	public void getLastLocationsSearch(List<LocationPojo> cachedLocation) {
		if (helper.getLocationDao().isTableExists()) {
			QueryBuilder<LocationPojo, Integer> qryB = helper.getLocationDao()
					.queryBuilder();

			try {
				qryB.limit((long) 10);
				qryB.orderBy("timeMillis", false);
				PreparedQuery<LocationPojo> pQuery = qryB.prepare();
				synchronized (cachedLocation) {
					cachedLocation
							.addAll(helper.getLocationDao().query(pQuery));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The caller waits on the list: it is woken even when nothing could be read.
		synchronized (cachedLocation) {
			try {
				cachedLocation.notify();
			} catch (IllegalMonitorStateException ie) {
				ie.printStackTrace();
			}
		}
	}

	/**
	 * SelectArg binds the city name as a query argument. The method returns the first row whose
	 * city equals cityName, or null when nothing matches, the table is missing or the query fails.
	 */
	public LocationPojo searchTerritoryByName(String cityName) {
		List<LocationPojo> cachedLocation = null;
		LocationPojo loc = null;
		if (helper.getLocationDao().isTableExists()) {
			QueryBuilder<LocationPojo, Integer> qryB = helper.getLocationDao()
					.queryBuilder();

			try {
				SelectArg cName = new SelectArg();
				cName.setValue(cityName);
				qryB.where().eq("city", cName);
				PreparedQuery<LocationPojo> pQuery = qryB.prepare();
				cachedLocation = helper.getLocationDao().query(pQuery);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (cachedLocation != null && !cachedLocation.isEmpty()) {
			loc = cachedLocation.get(0);
		}
		return loc;
	}

	public Boolean addNewLocaiton(LocationPojo location) {
		// The list is the monitor shared with getLastLocationsSearch. This thread waits on it
		// until the background query has filled it and called notify.
		final List<LocationPojo> cachedLocation = new ArrayList<LocationPojo>();
		synchronized (cachedLocation) {
			try {
				getLastLocationsSearch(cachedLocation);
				cachedLocation.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// When the fetched list holds at least 100 entries, its last element (the oldest by
		// timeMillis) is deleted before the new one is added.
		if (cachedLocation.size() >= 100) {
			helper.getLocationDao().delete(
					cachedLocation.get(cachedLocation.size() - 1));
		}
		// Stamps the time before saving, so this entry sorts first in later getLastLocationsSearch
		// results.
		location.setLastDateTimeMillis();
		Dao.CreateOrUpdateStatus status = null;
		if (helper.getLocationDao().isTableExists()) {
			status = helper.getLocationDao().createOrUpdate(location);
		}
		// True only when a new row was created; an update of an existing row, or a missing table,
		// gives false.
		return status != null ? status.isCreated() : false;
	}

	/**
	 * Set queries and pojos that will be manipulated.
	 * 
	 * @param queryPojo
	 *            - map of queries and pojo.
	 * @param queryVars
	 *            - query to be added.
	 * @param pojoObj
	 *            - pojo response.
	 * @return map of querypMap::<query, pojo>
	 */
	public Map<APIFunction, Map<QueryParamsAPIDefault, Pojo>> setQueryAndPojo(
			Map<APIFunction, Map<QueryParamsAPIDefault, Pojo>> queryPojo,
			QueryParamsAPIDefault queryVars, Pojo pojoObj) {
		// The func parameter must name an APIFunction constant, or valueOf throws. Each call
		// replaces that function's entry with a fresh one-entry map, so a function maps to only
		// one query and pojo at a time; the map passed in is the one returned.
		Map<QueryParamsAPIDefault, Pojo> querypMap = new HashMap<QueryParamsAPIDefault, Pojo>();
		querypMap.put(queryVars, pojoObj);
		queryPojo.put(APIFunction.valueOf(queryVars.getQueryParams()
				.get("func")), querypMap);
		return queryPojo;
	}

	/**
	 * local object.
	 * 
	 * @param local
	 */
	public static void setLocal(LocalPojo local) {
		ClientAPI.local = local;
	}

	public static LocalPojo getLocal() {
		return local;
	}

	/**
	 * 
	 * @param latitude
	 * @param longitude
	 */
	public static void setLocation(double latitude, double longitude) {
		// GeoPoint stores microdegrees: 48.8566 becomes (int) 48856600, and getLatitude divides by
		// 1E6 to give 48.8566 back. Digits beyond the sixth decimal are dropped by the cast.
		location = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	public static void setLocation(GeoPoint loc) {
		location = loc;
	}

	public static double getLatitude() {
		// With no location set, both getters return 0.
		return location == null ? 0 : location.getLatitudeE6() / 1E6;
	}

	public static double getLongitude() {
		return location == null ? 0 : location.getLongitudeE6() / 1E6;
	}

	/**
	 * True after callGetVarsConst has followed a redirect, until initModel clears it again.
	 */
	public Boolean isLocationDisabled() {
		return locationDisabled;
	}
	/**
	 * Base URL for sendSubscribe and unsendSubscribe, concatenated as is; null until
	 * setSubscribeUrl is called.
	 */
	private String subscribeUrl = null;
	// =================================================================================================================
	// AUTHORIZED REMOTE OPERATIONS
	// =================================================================================================================
	/**
	 * @param uri
	 *            - the uri
	 * 
	 * @return it will return the cache from the uri
	 */
	private Cache getURICached(String uri) {
		List<Cache> cachedResponse = null;
		Cache cachedItem = null;
		try {
			CINQUtils.cinqLog("cityguide", this.getClass().getSimpleName()
					+ " helper existe? " + helper, Log.VERBOSE);
			cachedResponse = helper.getCacheDao().queryBuilder().where()
					.eq("uri", uri).query();
			// A row is returned only if caching is on (server flag or forceCache), a row exists
			// for the uri, and it has not expired or forceCache is set. For example, an expired
			// row is still returned when forceCache is true, but gives null when only the server
			// flag is on, which leads to a network call.
			if ((ClientAPI.getConfigCacheEnabled() || forceCache)
					&& !cachedResponse.isEmpty()
					&& ((cachedResponse.get(0).getDate_expired() > System
							.currentTimeMillis()) || forceCache)) {

				CINQUtils.cinqLog("cityguide", "pegou cache", Log.VERBOSE);
				cachedItem = cachedResponse.get(0);

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cachedItem;
	}

	/**
	 * Per-instance flags. forceRemoteCall ignores any cache hit, and forceCache accepts expired
	 * rows or a disabled cache. getListObjects resets both after each response and get_details
	 * resets forceRemoteCall; the other calls leave them as they are.
	 */
	private Boolean forceRemoteCall = false;
	private Boolean forceCache = false;

	/**
	 * The uri as it may be written to the log: the password's value is left out.
	 */
	private static String loggable(String uri) {
		// The lookbehind matches only a pass parameter that follows ? or &, so mypass= is left
		// alone. For example, a&pass=xyz&lang=1 becomes a&pass=***&lang=1.
		return uri.replaceAll("(?<=[?&]pass=)[^&]*", "***");
	}

	/**
	 * When a call is made from the user and the api cache is enabled then the
	 * call will rather call a remote api to update the current cache if true or
	 * get the cache if false.
	 * 
	 * @param _forceRemoteCall
	 *            - if the call should be made remotely or not
	 */
	public void forceRemoteCall(Boolean _forceRemoteCall) {
		this.forceRemoteCall = _forceRemoteCall;
	}

	/**
	 * Forces the use of a cached response, even if it has expired.
	 */
	public void forceCache(Boolean _forceCache) {
		this.forceCache = _forceCache;
	}

	/**
	 * When a call is made, a uri will be requested and the response is saved
	 * in a cache database if it has an expiration.
	 * 
	 * @param uri
	 *            the cache uri
	 */
	@Background
	public void makeRequest(String uri, final ResponseAPI callback) {
		// The cache key drops the location part of the query through CINQUtils.trunkQueryLocation,
		// so the same request made from different coordinates shares one cached response.
		final String fullUri = ClientAPI.getServer() + uri;
		String trunkedUri = fullUri;
		// Cache key without the location of the query string.
		trunkedUri = CINQUtils.trunkQueryLocation(trunkedUri);
		Cache cache = getURICached(trunkedUri);
		CINQUtils.cinqLog("cityguide", "makeRequest: " + loggable(fullUri), Log.INFO);
		CINQUtils.cinqLog("cityguide",
				"makeRequest: Tem cache? = " + (cache != null), Log.INFO);
		CINQUtils.cinqLog("cityguide", "forceRemoteCall: " + forceRemoteCall,
				Log.INFO);
		Cache mCache;
		String content = "";
		// Network path: no usable cache, or forceRemoteCall is set. Otherwise the cached row is
		// delivered without contacting the server.
		if (cache == null || forceRemoteCall) {
			if (forceRemoteCall) {
				CINQUtils.cinqLog("cityguide", "forceRemoteCall e verdadeiro.", Log.INFO);
			}
			StringBuilder builder = new StringBuilder();

			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(fullUri);
				HttpResponse response = client.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Only an HTTP 200 has its body read, line by line and joined without separators.
				// Any other HTTP status is passed to onError as text, for example "503", with no
				// dialog.
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();
					InputStream inputStream;
					inputStream = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				} else {
					CINQUtils.cinqLog("cityguide", "Failed to download file", Log.ERROR);
					callback.onError(String.valueOf(statusCode));
					return;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				CINQUtils.cinqLog("cityguide", "ClientProtocolException catch: "
						+ e.toString(), Log.ERROR);
				viewUtils.createDialogError(
						_context.getResources().getString(R.string.wifi_error),
						currentContext);
				callback.onError(e.toString());
				return;
			} catch (UnknownHostException e1) {
				CINQUtils.cinqLog("cityguide", "UnknownHostException catch: "
						+ e1.toString(), Log.ERROR);
				e1.printStackTrace();
				viewUtils.createDialogError(
						_context.getResources().getString(R.string.wifi_error),
						currentContext);
				callback.onError(e1.toString());
				return;
			} catch (IOException e) {
				CINQUtils.cinqLog("cityguide", "IOException catch: "
						+ e.toString(), Log.ERROR);
				e.printStackTrace();
				viewUtils.createDialogError(
						_context.getResources()
								.getString(R.string.api_err_unknown),
						currentContext);
				callback.onError(e.toString());
				return;
			} catch (Exception e1) {
				CINQUtils.cinqLog("cityguide", "Exception catch: "
						+ e1.toString(), Log.ERROR);
				e1.printStackTrace();
				viewUtils.createDialogError(
						_context.getResources()
								.getString(R.string.api_err_unknown),
						currentContext);
				callback.onError(e1.toString());
				return;
			}
			content = builder.toString();

			long expires = 0;
			int status = 0;

			try {
				JSONObject jsonObj = new JSONObject(content);
				// expires arrives in seconds and is compared later with System.currentTimeMillis,
				// so it is scaled to milliseconds (5 becomes 5000). Missing fields leave expires
				// at 0 and status at 0.
				expires = jsonObj.optLong("expires", expires) * 1000;
				status = jsonObj.optInt("status", status);
				if (jsonObj.optJSONObject("content") != null) {
					// Any response whose content holds both a token and an id logs the user in.
					// The id is stored before the token because the token's preference key is
					// built from the current user id.
					if (jsonObj.getJSONObject("content").has("token")
							&& jsonObj.getJSONObject("content").has("id")) {
						setCurrentUserId(jsonObj.getJSONObject("content")
								.optLong("id", 0));
						setWannagoToken(jsonObj.getJSONObject("content")
								.optString("token", ""));
					}
				}
				CINQUtils.cinqLog("response", loggable(fullUri), Log.INFO);
				CINQUtils.cinqLog("response", jsonObj.toString(2), Log.DEBUG);
			} catch (JSONException e) {
				CINQUtils.cinqLog("cityguide", "catch: " + e.toString(), Log.ERROR);
				viewUtils.createDialogError(
						_context.getResources().getString(R.string.wifi_error),
						currentContext);
				e.printStackTrace();
				callback.onError(e.toString());
				return;
			}
			// API statuses 200 and 201 refresh the cache row, reusing the row found earlier so the
			// update hits it. The row is persisted only when expires is positive; with 0 it is
			// still used in memory to deliver this response.
			if (status == MessagesAPI.OK.code
					|| status == MessagesAPI.OKCREATED.code) {
				if (cache == null) {
					cache = new Cache();
				}
				cache.setUri(trunkedUri);
				cache.setResponse(content);
				cache.setDate_expired(expires);
				if (expires > 0) {
					helper.getCacheDao().createOrUpdate(cache);
					CINQUtils.cinqLog("cityguide", "contem parametro expired: "
							+ cache.getDate_expired(), Log.INFO);
				}
			} else {
				// Other statuses: 204 shows a toast, and any other code shows a dialog with its
				// message (unknown codes map to the unspecified message). The caller then gets the
				// status as text. A status of 0 from a missing field also lands here.
				if (MessagesAPI.fromCode(status) != null) {
					if (status == MessagesAPI.OKNOCONTENT.code) {
						viewUtils.createToast(MessagesAPI.fromCode(status)
								.getMessageResource());
					} else {
						viewUtils.createDialogError(
								MessagesAPI.fromCode(status)
										.getMessageResource(), currentContext);
					}

				}
				callback.onError(String.valueOf(status));
				return;
			}
		} else {
			CINQUtils.cinqLog("cityguide", "forceCache: " + forceCache, Log.INFO);
			CINQUtils.cinqLog("cityguide", "makeRequest: " + fullUri
					+ " isCached ? " + true, Log.INFO);
		}

		// From here mCache holds the response, whether fresh or cached. A messages entry with text
		// is shown in a dialog, and the response is delivered from the dialog callback once it is
		// dismissed; an entry with empty text delivers it at once.
		mCache = cache;
		try {
			JSONObject responseJson = new JSONObject(mCache.getResponse());
			JSONArray messages = responseJson.optJSONArray("messages");
			if (messages != null) {
				for (int i = 0; i < messages.length(); i++) {
					JSONObject object = messages.getJSONObject(i);
					String mensage = object.optString("content");
					if (mensage != null && !mensage.isEmpty()) {
						viewUtils.createDialogMessage(
								object.optString("content"), currentContext);
						viewUtils
								.setCallback(new CINQViewUtils.DialogCallback() {
									@Override
									public void call() {
										callback.onSuccess(mCache
												.getResponse());
									}
								});
					} else {
						callback.onSuccess(cache.getResponse());
					}
				}
			} else {
				callback.onSuccess(cache.getResponse());
			}
		} catch (JSONException e) {
			// A response body that is not a JSON object is still delivered as the raw string.
			callback.onSuccess(cache.getResponse());
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * This method will process the get_vars_n_const operation. This method gets
	 * the default settings and configs from the current location and then will
	 * call the proceeding relative call.
	 * 
	 * Get all the server configs for default values to check for any server
	 * updates.
	 */
	@Background
	public void callGetVarsConst(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		// Requests get_vars_n_const and, in onSuccess, either follows a redirect or applies the
		// returned settings. Both branches may call this method again with the same query and
		// callback, so the caller is answered only by the last round.
		makeRequest(query.toString(), new ResponseAPI() {

			@Override
			public void onSuccess(Object obj) {
				try {
					JSONObject responseObj = new JSONObject((String) obj);
					Boolean enablecache = false;
					// enablecache must be a JSON boolean, since the value is cast directly. It is
					// saved to preferences only on the non-redirect path.
					enablecache = (Boolean) responseObj.get("enablecache");
					JSONObject content = (JSONObject) responseObj
							.get("content");
					/**
					 * Get the local current head of server by the current
					 * location -> what get the shared.
					 */
					 if (!content.has("redirect") || locationDisabled) {
							CINQUtils.cinqLog("cityguide", "atual getServerPath(): "+getServerPath(), Log.INFO);
						if (content.has("serverpath")
								&& content.has("MEDIA_PREFIX")) {

							// A serverpath that ends in / and contains the current server path is
							// adopted, together with MEDIA_PREFIX. The next check then compares
							// both with the current values.
							if (content.getString(
									"serverpath").charAt(
									content.getString(
											"serverpath")
											.length() - 1) == '/'
									&& content
											.getString(
													"serverpath")
											.contains(getServerPath())) {
								serverpath = content
										.getString("serverpath");
								mGlobal.setServerpath(serverpath);
								setServerPath(serverpath);

								media_prefix = content
										.getString("MEDIA_PREFIX");
								mGlobal.setMedia_prefix(media_prefix);
								setMediaPrefix(media_prefix);
							}
							// Any difference from the current values is adopted and the request
							// repeats against the new server. For example, with current P and a
							// response of P/city/, the block above has already adopted it, so this
							// check passes. A response Q without a trailing slash is adopted here
							// and re-requested; a round that returns the same values goes on.
							if (!getServerPath()
									.equals(content
											.getString("serverpath"))
									|| !getMediaPrefix()
											.equals(content
													.getString("MEDIA_PREFIX"))) {
								serverpath = content
										.getString("serverpath");
								mGlobal.setServerpath(serverpath);
								setServerPath(serverpath);

								media_prefix = content
										.getString("MEDIA_PREFIX");
								mGlobal.setMedia_prefix(media_prefix);
								setMediaPrefix(media_prefix);

								CINQUtils.cinqLog("cityguide", "chamou callGetVarsConst com o serv_path: "+serverpath, Log.INFO);
								callGetVarsConst(query, callback);
								return;
							}
						}

						// Each optional field is copied into mGlobal, and a missing one is stored
						// as null so that stale values from a previous server are not kept.
						if (content.has("serverpath")) {
							serverpath = content
									.getString("serverpath");
							mGlobal.setServerpath(serverpath);
							setServerPath(serverpath);
						} else {
							mGlobal.setServerpath(null);
						}
						if (content.has("MEDIA_PREFIX")) {
							media_prefix = content
									.getString("MEDIA_PREFIX");
							mGlobal.setMedia_prefix(media_prefix);
							setMediaPrefix(media_prefix);
						} else {
							mGlobal.setMedia_prefix(null);
						}
						if (content.has("constants")) {
							mGlobal.setConstants(content
									.getString("constants"));
						} else {
							mGlobal.setConstants(null);
						}
						if (content.has("wannagotypes")) {
							mGlobal.setWannagotypes(content
									.getString("wannagotypes"));
						} else {
							mGlobal.setWannagotypes(null);
						}
						if (content.has("types")) {
							mGlobal.setTypes(content
									.getString("types"));
						} else {
							mGlobal.setTypes(null);
						}
						// create a local
						LocalPojo local = new LocalPojo();
						if (content.has("intros")) {
							mGlobal.setIntros(content
									.getString("intros"));
							List<IntroPojo> intros = getIntros(responseObj);
							local.setIntros(intros);
						} else {
							mGlobal.setIntros(null);
						}
						if (content.has("territories")) {
							List<TerritoriesPojo> territories = getTerritories(responseObj);
							local.setTerritories(territories);
							local.setNameCity(territories.get(0).getName());
							mGlobal.setTerritories(content
									.getString("territories"));
						} else {
							mGlobal.setTerritories(null);
						}
						setLocal(local);
						if (content.has("sorts")) {
							mGlobal.setSorts(content
									.getString("sorts"));
						} else {
							mGlobal.setSorts(null);
						}
						// mGlobal has id 1 from initModel, so this overwrites the single stored
						// settings row.
						helper.getGlobalDao().createOrUpdate(mGlobal);

						// constants and its "index languages" object are required here: a missing
						// key throws JSONException and the caller gets onError. The server's
						// indexes then replace the enum's defaults for EN and FR.
						JSONObject constants = content
								.getJSONObject("constants");
						JSONObject langs = constants
								.getJSONObject("index languages");
						Languages.EN.setIndex(langs.getInt("EN"));
						Languages.FR.setIndex(langs.getInt("FR"));
						// if cache is enabled.

						sharedConfig.edit().putBoolean("enablecache", enablecache)
								.commit();
						// Create the types.
						types = new HashMap<Integer, TypePojo>();
						// types is rebuilt from scratch each round, keyed by TypePojo id; if an id
						// repeats, the later entry wins.
						JSONArray sortedTypes = new JSONArray(
								content.getString("types"));
						for (int j = 0; j < sortedTypes.length(); ++j) {

							JSONObject jsonOBjTypes = sortedTypes
									.getJSONObject(j);
							TypePojo typePojo = new TypePojo(jsonOBjTypes);
							types.put(typePojo.getId(), typePojo);

						}
						// go next, everything is fine.
						callback.onSuccess(obj);
						return;
					}
					/**
					 * On redirect call again the method changing the current
					 * location.
					 */
					JSONObject redirectObj = content.getJSONObject("redirect");
					CINQUtils.cinqLog("cityguide", "chamou callGetVarsConst com o redirect: " + redirectObj, Log.DEBUG);
					
					locationDisabled=true;
					LocalPojo.setCity(redirectObj.optString("name", null));

					Double latitude = redirectObj.optDouble("latitude", 0d);
					Double longitude = redirectObj.optDouble("longitude", 0d);
					setLocation(latitude, longitude);
					query.setLatitude(latitude);
					query.setLongitude(longitude);
					callGetVarsConst(query, callback);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(e.toString());
					return;
				}
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
				return;
			}
		});
	}

	/**
	 * The types in static way, loaded by {@link #callGetVarsConst}.
	 */
	private static Map<Integer, TypePojo> types;

	/**
	 * Null until callGetVarsConst has completed a round.
	 */
	public static Map<Integer, TypePojo> getTypes() {
		return types;
	}

	/**
	 * 
	 * @param id
	 * @return the typepojo
	 */
	public static TypePojo getTypeById(Integer id) {
		// Null before the types are loaded, or when the id has no entry.
		return types != null ? types.get(id) : null;
	}

	/**
	 * Insertion-ordered set, so adding an id twice keeps a single entry. It is static and shared
	 * by all callers.
	 */
	private static LinkedHashSet<Object> observerIDs = new LinkedHashSet<Object>();

	static public void addObserverID(Object id) {
		observerIDs.add(id);
	}

	static public void removeObserverID(Object id) {
		observerIDs.remove(id);
	}

	static public Boolean hasObserverID(Object id) {
		return observerIDs.contains(id);
	}

	public static ConstantsPojo getConstants() throws JSONException {

		// Parses the constants JSON stored by callGetVarsConst, so it needs initModel and a
		// completed settings round.
		JSONObject jsonObj = new JSONObject(mGlobal.getConstants());
		return new ConstantsPojo(jsonObj);

	}

	public static List<InterestPojo> getInterest() throws JSONException {

		// Every element of the stored wannagotypes array must be a JSON object, since each is cast
		// directly.
		JSONArray interestArrayObj = new JSONArray(mGlobal.getWannagotypes());
		int interestArrayObjSize = interestArrayObj.length();
		List<InterestPojo> interestCollection = new ArrayList<InterestPojo>();
		for (int i = 0; i < interestArrayObjSize; i++) {
			JSONObject interestObj = (JSONObject) interestArrayObj.get(i);
			interestCollection.add(new InterestPojo(interestObj));
		}
		return (interestCollection);

	}

	/**
	 * Perform a method in background and return in callback the list of
	 * required array.
	 * 
	 * @param query
	 *            - the query string to call the request
	 * @param callback
	 *            - the callback with object message, if error and success.
	 */
	@Background
	public void getListObjects(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		makeRequest(query.toString(), new ResponseAPI() {
			@Override
			public void onSuccess(Object obj) {
				// Both force flags are cleared on every outcome, so a forced read or forced
				// network call applies to this one request.
				forceCache = false;
				forceRemoteCall = false;
				try {
					// The result has five fixed slots, which callers read by position: 0 the
					// ObjectPojo list, 1 the SortPojo or null, 2 the filter map or null, 3
					// totalpages or 0, 4 the filterparam map or null.
					List<Object> listElement = new ArrayList<Object>(4);

					JSONObject mainObject = new JSONObject((String) obj);
					JSONArray contentObj = mainObject
							.getJSONArray("content");
					List<ObjectPojo> pojos = new ArrayList<ObjectPojo>();
					for (int k = 0; k < contentObj.length(); ++k) {
						JSONObject jObj = contentObj.getJSONObject(k);
						ObjectPojo objPojo = new ObjectPojo(jObj);
						pojos.add(objPojo);
					}
					listElement.add(0, pojos);
					SortPojo sortedLocalPojos = null;
					if (mainObject.has("sort")) {
						JSONObject sortObject = mainObject.getJSONObject("sort");
						// SortPojo combines the server-wide sort list stored in mGlobal with this
						// response's sort object.
						sortedLocalPojos = new SortPojo(new JSONArray(
								mGlobal.getSorts()), sortObject);
					}
					listElement.add(1, sortedLocalPojos);
					Map<TypePojo, List<TypePojo>> filterLocalPojos = null;
					// getting filters if there is, particularly for Others.
					if (mainObject.has("filter")) {
						// LinkedHashMap keeps the server's filter order.
						filterLocalPojos = new LinkedHashMap<TypePojo, List<TypePojo>>();
						JSONArray filterArray = mainObject
								.getJSONArray("filter");
						for (int i = 0; i < filterArray.length(); i++) {
							JSONObject filterObject = (JSONObject) filterArray
									.get(i);
							// Filter types and subtypes are resolved through the static types map,
							// so callGetVarsConst must have loaded it and the type id must be
							// present in it. Subtype ids arrive as strings and are parsed, so "12"
							// looks up key 12 in the type's sub map.
							TypePojo filterType = ClientAPI
									.getTypeById(filterObject.getInt("type"));

							JSONArray array = filterObject
									.getJSONArray("subtypes");
							List<TypePojo> filterTypeList = new ArrayList<TypePojo>(
									array.length());
							for (int y = 0; y < array.length(); ++y) {
								int type_id = Integer.valueOf((String) array
										.get(y));
								TypePojo subType = filterType.getSub().get(
										type_id);
								filterTypeList.add(subType);
							}
							filterLocalPojos.put(filterType, filterTypeList);
						}
					}
					listElement.add(2, filterLocalPojos);
					listElement
							.add(3,
									mainObject.has("totalpages") ? mainObject
											.getInt("totalpages") : 0);

					Map<TypePojo, List<TypePojo>> filterParanPojos = null;
					// getting filter params if there is any.
					if (mainObject.has("filterparam")) {
						filterParanPojos = new LinkedHashMap<TypePojo, List<TypePojo>>();
						JSONArray filterParamArray = mainObject
								.getJSONArray("filterparam");
						for (int i = 0; i < filterParamArray.length(); i++) {
							JSONObject filterObject = (JSONObject) filterParamArray
									.get(i);
							// Here the type id is read as a string and parsed, whereas filter
							// reads it with getInt; both then resolve subtypes in the same way.
							TypePojo filterType = ClientAPI.getTypeById(Integer
									.valueOf(filterObject
											.getString("type")));

							JSONArray array = filterObject
									.getJSONArray("subtypes");
							List<TypePojo> filterTypeList = new ArrayList<TypePojo>(
									array.length());
							for (int y = 0; y < array.length(); ++y) {
								int type_id = Integer.valueOf((String) array
										.get(y));
								TypePojo subType = filterType.getSub().get(
										type_id);
								filterTypeList.add(subType);
							}
							filterParanPojos.put(filterType, filterTypeList);
						}
					}
					listElement.add(4, filterParanPojos);
					callback.onSuccess(listElement);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(e.toString());
				}
			}

			@Override
			public void onError(String error) {
				forceCache = false;
				forceRemoteCall = false;
				callback.onError(error);
			}
		});
	}

	/**
	 * Per-instance latch set when a redirect is followed. local and location, by contrast, are
	 * static and shared.
	 */
	private Boolean locationDisabled = false;
	private static LocalPojo local;
	private static GeoPoint location;

	/**
	 * Loads the intros and territories and returns the local object in the
	 * callback.
	 * 
	 * @param callback
	 *            with the local object
	 */
	@Background
	public void get_local(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		makeRequest(query.toString(), new ResponseAPI() {
			@Override
			public void onSuccess(Object obj) {
				try {
					JSONObject mainObject = new JSONObject((String) obj);
					LocalPojo local = new LocalPojo();
					List<IntroPojo> intros = getIntros(mainObject);
					List<TerritoriesPojo> territories = getTerritories(mainObject);
					// territories is null when content lacks the key, and only then is the stored
					// territories string cleared; mGlobal is saved either way. The city name comes
					// from the first territory, so an array that is present must be non-empty.
					if (territories != null) {
						mGlobal.setTerritories(mainObject.getJSONObject(
								"content").getString(
								"territories"));
					} else {
						mGlobal.setTerritories(null);
					}
					helper.getGlobalDao().createOrUpdate(mGlobal);
					if (territories != null) {
						local.setNameCity(territories.get(0).getName());
					}
					local.setIntros(intros);
					local.setTerritories(territories);
					setLocal(local);
					callback.onSuccess(local);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(e.toString());
				}
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Returns null when content is missing or has no intros, and an empty list for an empty array,
	 * so callers can tell absent from empty. getTerritories follows the same rule.
	 */
	private List<IntroPojo> getIntros(JSONObject mainObject)
			throws JSONException {
		List<IntroPojo> intros = null;
		if (mainObject.optJSONObject("content") != null) {
			if (mainObject.getJSONObject("content").has(
					"intros")) {
				JSONArray contentObj = mainObject.getJSONObject(
						"content").getJSONArray(
						"intros");
				intros = new ArrayList<IntroPojo>();
				for (int k = 0; k < contentObj.length(); ++k) {
					JSONObject jObj = contentObj.getJSONObject(k);
					IntroPojo objPojo = new IntroPojo(jObj);
					intros.add(objPojo);
				}
			}
		}
		return intros;
	}

	private List<TerritoriesPojo> getTerritories(JSONObject mainObject)
			throws JSONException {
		List<TerritoriesPojo> territories = null;
		if (mainObject.optJSONObject("content") != null) {
			// has object content.
			if (mainObject.getJSONObject("content").has(
					"territories")) {
				JSONArray contentObj = mainObject.getJSONObject(
						"content").getJSONArray(
						"territories");
				// if returns any territory process to create locals.
				territories = new ArrayList<TerritoriesPojo>();
				for (int k = 0; k < contentObj.length(); ++k) {
					JSONObject jObj = contentObj.getJSONObject(k);
					TerritoriesPojo pojo = new TerritoriesPojo(jObj);
					territories.add(pojo);
				}
			}
		}
		return territories;
	}

	/**
	 * Method to retrieve the locations
	 * 
	 * @param query
	 *            - the queryparams
	 * @param callback
	 *            - the responseapi
	 */
	@Background
	public void get_locations(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		makeRequest(query.toString(), new ResponseAPI() {

			@Override
			public void onSuccess(Object obj) {
				try {
					JSONObject mainObject = new JSONObject((String) obj);
					JSONArray contentObj = mainObject.getJSONObject(
							"content").getJSONArray(
							"locations");
					List<LocationPojo> pojos = new ArrayList<LocationPojo>();
					for (int k = 0; k < contentObj.length(); ++k) {
						JSONObject jObj = contentObj.getJSONObject(k);
						LocationPojo objPojo = new LocationPojo(jObj);
						pojos.add(objPojo);
					}

					// The callback gets a two-element list: the LocationPojo list, then the search
					// word echoed by the server. A missing search field fails the whole call with
					// onError.
					String wordSearched = mainObject.getString("search");
					List<Object> result = new ArrayList<Object>();
					result.add(pojos);
					result.add(wordSearched);
					callback.onSuccess(result);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(e.toString());
				}
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Get the details of an object, returned in the callback as ObjectPojo.
	 * 
	 * @param query
	 *            the query details.
	 * @param callback
	 *            - the same as obj returned to method.
	 */
	@Background
	public void get_details(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		makeRequest(query.toString(), new ResponseAPI() {
			@Override
			public void onSuccess(Object obj) {

				// Only forceRemoteCall is cleared here; forceCache stays as it was set.
				forceRemoteCall = false;
				try {
					JSONObject contentObj = new JSONObject((String) obj);
					// An array in content marks an empty result and ends in onError. An object
					// becomes the ObjectPojo, which is also kept as the last pojo.
					if (!(contentObj.get("content") instanceof JSONArray)) {
						JSONObject objContent = (JSONObject) contentObj
								.get("content");
						ObjectPojo objPojo = new ObjectPojo(objContent);
						ClientAPI.objPojo = objPojo;
						callback.onSuccess(objPojo);
					} else {
						callback.onError("content is empty");
					}
				} catch (JSONException e) {
					viewUtils
							.createToast(R.string.api_err_unspecified);
					e.printStackTrace();
					callback.onError(e.toString());
				}
			}

			@Override
			public void onError(String error) {
				forceRemoteCall = false;
				callback.onError(error);
			}
		});
	}

	/**
	 * Login with email and password, the user's profile is returned in the
	 * callback.
	 * 
	 * @param query
	 *            - the query.
	 * @param callback
	 *            - the responseapi
	 */
	@Background
	public void login(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		// Sets func to login on the caller's query, which is also read back later for the email,
		// pass and names.
		query.setFunction(APIFunction.login);
		makeRequest(query.toString(),
				new ResponseAPI() {

					@Override
					public void onSuccess(Object obj) {
						try {
							JSONObject contentObj = new JSONObject(
									(String) obj);
							if (!(contentObj.get("content") instanceof JSONArray)) {
								JSONObject objContent = (JSONObject) contentObj
										.get("content");
								// The profile is stored only when content has an id. The id and
								// token are saved first, so _userid already holds the new id when
								// the pojo is keyed.
								if (objContent.has("id")) {
									setCurrentUserId(objContent
											.getLong("id"));
									setWannagoToken(objContent.optString(
											"token",""));
									ProfilePojo objPojo = null;
									if (objPojo == null) {
										objPojo = new ProfilePojo(objContent);
										objPojo.setId(_userid);
									}
									// Fields the server leaves empty are filled from the query
									// parameters. Email and pass are tested with isEmpty and must
									// not be null, while the names also accept null. fb and tw
									// always take the query values, which are null when absent.
									if (objPojo.getEmail().isEmpty()) {
										objPojo.setEmail(query
												.getQueryParams()
												.get(QueryParamsAPIUser.ParamUserURI.email
														.toString()));
									}
									if (objPojo.getPass().isEmpty()) {
										objPojo.setPass(query
												.getQueryParams()
												.get(QueryParamsAPIUser.ParamUserURI.pass
														.toString()));
									}
									if (objPojo.getFname() == null
											|| objPojo.getFname().isEmpty()) {
										objPojo.setFname(query
												.getQueryParams()
												.get(QueryParamsAPIUser.ParamUserURI.fname
														.toString()));
									}
									if (objPojo.getLname() == null
											|| objPojo.getLname().isEmpty()) {
										objPojo.setLname(query
												.getQueryParams()
												.get(QueryParamsAPIUser.ParamUserURI.lname
														.toString()));
									}
									objPojo.setFb(query
											.getQueryParams()
											.get(QueryParamsAPIUser.ParamUserURI.fb
													.toString()));
									objPojo.setTw(query
											.getQueryParams()
											.get(QueryParamsAPIUser.ParamUserURI.tw
													.toString()));

									helper.getProfileDao().createOrUpdate(
											objPojo);
									ClientAPI.objPojo = objPojo;
								}
								// A status that is not a known code shows the unspecified message.
								viewUtils.createToast(MessagesAPI.fromCode(
										contentObj.getInt("status"))
										.getMessageResource());
								// Outside the if block, objPojo refers to the static last pojo.
								// The callback therefore receives the profile just stored or, when
								// there was no id, whichever pojo was stored before.
								callback.onSuccess(objPojo);
							} else {
								callback.onError("content is empty");
							}
						} catch (JSONException e) {
							viewUtils.createDialogError(e.toString(),
									currentContext);
							e.printStackTrace();
							callback.onError(e.toString());
						}
					}

					@Override
					public void onError(String error) {
						callback.onError(error);
					}
				});
	}

	@Background
	public void get_providers(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		query.setFunction(APIFunction.get_providers);
		makeRequest(query.toString(), new ResponseAPI() {
			public void onSuccess(Object obj) {
				try {
					JSONObject contentObj = new JSONObject((String) obj);
					// PartnerPojo parses the whole response, and getAll gives the partner list
					// passed to the callback.
					PartnerPojo partners = new PartnerPojo(contentObj);
					List<PartnerPojo> listPartners = partners.getAll();
					callback.onSuccess(listPartners);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(e.toString());
				}
			};

			public void onError(String error) {
				callback.onError(error);
			};
		});
	}

	/**
	 * Get the user profile, returned in the callback as ProfilePojo.
	 * 
	 * @param query
	 *            the query details.
	 * @param callback
	 *            - the same as obj returned to method.
	 */
	@Background
	public void get_profile(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		query.setFunction(APIFunction.get_profile);
		makeRequest(query.toString(),
				new ResponseAPI() {
					@Override
					public void onSuccess(Object obj) {
						try {
							JSONObject contentObj = new JSONObject(
									(String) obj);
							Log.d("cityguide", "responseObj.content: "
									+ contentObj.get("content"));
							if (!(contentObj.get("content") instanceof JSONArray)) {
								JSONObject objContent = (JSONObject) contentObj
										.get("content");
								ProfilePojo objPojo = new ProfilePojo(
										objContent);
								// The profile is keyed by the stored user id rather than an id
								// from the response. The password comes from the query's pass
								// parameter and is null when absent.
								objPojo.setId(getCurrentUserId());
								objPojo.setPass(query
										.getQueryParams()
										.get(QueryParamsAPIUser.ParamUserURI.pass
												.toString()));
								helper.getProfileDao().createOrUpdate(objPojo);
								ClientAPI.objPojo = objPojo;
								callback.onSuccess(objPojo);
							} else {
								callback.onError("content is empty");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onError(e.toString());
						}
					}

					@Override
					public void onError(String error) {
						callback.onError(error);
					}
				});
	}

	/**
	 * The method to send an image.
	 * 
	 * @param imageFile
	 *            the image file
	 * @param query
	 *            the query params of the url
	 */
	public void sendImageByPost(File imageFile,
			QueryParamsAPIDefault query, ResponseAPI callback) {
		// Runs synchronously on the caller's thread and bypasses the cache. The image is posted as
		// the multipart part ifile, with type image/jpg, to the update_profile URL built from the
		// query.
		query.setFunction(APIFunction.update_profile);
		String content = "";
		String uri = getServer() + query.toString();
		Log.d("ClientAPI", "uri: " + loggable(uri));
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(uri);
		try {
			MultipartEntity mpEntity = new MultipartEntity();
			mpEntity.addPart("ifile", new FileBody(imageFile, "image/jpg"));

			httpPost.setEntity(mpEntity);
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream inputStream;
				inputStream = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				CINQUtils.cinqLog("cityguide", "Failed to download file", Log.ERROR);
				callback.onError(String.valueOf(statusCode));
				return;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			CINQUtils.cinqLog("cityguide", "ClientProtocolException catch: "
					+ e.toString(), Log.ERROR);

			callback.onError(e.toString());
			return;
		} catch (UnknownHostException e1) {
			CINQUtils.cinqLog("cityguide", "UnknownHostException catch: "
					+ e1.toString(), Log.ERROR);
			e1.printStackTrace();
			callback.onError(e1.toString());
			return;
		} catch (IOException e) {
			CINQUtils.cinqLog("cityguide", "IOException catch: "
					+ e.toString(), Log.ERROR);
			e.printStackTrace();
			callback.onError(e.toString());
			return;
		}
		// Only the status field decides the outcome: 200 or 201 passes the raw body to onSuccess,
		// and anything else gives a fixed error message. Unlike makeRequest, no dialogs are shown.
		content = builder.toString();
		long expires = 0;
		int status = 0;
		int lang = 0;

		try {
			JSONObject jsonObj = new JSONObject(content);
			expires = jsonObj.optLong("expires", expires) * 1000;
			status = jsonObj.optInt("status", status);
			jsonObj.optInt("lang", lang);
			CINQUtils.cinqLog("response", loggable(uri), Log.INFO);
			CINQUtils.cinqLog("response", jsonObj.toString(2), Log.DEBUG);
		} catch (JSONException e) {
			CINQUtils.cinqLog("response", "catch: " + e.toString(), Log.ERROR);
			e.printStackTrace();
			callback.onError(e.toString());
			return;
		}
		if (status == MessagesAPI.OK.code
				|| status == MessagesAPI.OKCREATED.code) {
			callback.onSuccess(content);
		} else {
			callback.onError("Could not load this object.");
		}
	}

	/**
	 * Update user profile with profile, the user's profile is returned in the
	 * callback.
	 * 
	 * @param query
	 *            - the query.
	 * @param callback
	 *            - the responseapi
	 * @param image
	 *            - the image to upload, may be null
	 */
	@Background
	public void update_profile(final QueryParamsAPIDefault query,
			File image, final ResponseAPI callback) {
		query.setFunction(APIFunction.update_profile);
		// With an image, the upload runs first on this thread and only its errors reach the
		// caller. The profile update request follows regardless of how the upload went.
		if (image != null) {
			sendImageByPost(image, query, new ResponseAPI() {

				@Override
				public void onError(String error) {
					callback.onError(error.toString());
				}

				@Override
				public void onSuccess(Object obj) {
				}
			});
		}
		makeRequest(query.toString(),
				new ResponseAPI() {

					@Override
					public void onSuccess(Object obj) {
						try {
							JSONObject contentObj = new JSONObject(
									(String) obj);
							if (!(contentObj.get("content") instanceof JSONArray)) {
								JSONObject objContent = (JSONObject) contentObj
										.get("content");
								if (objContent.has("id")) {
									// Starts from the stored profile of the current user, falling
									// back to one built from the response, then overlays each
									// parameter present in the query.
									ProfilePojo userPojo = getCurrentUserProfile();
									if (userPojo == null) {
										userPojo = new ProfilePojo(objContent);
									}
									String fname = query
											.getQueryParams()
											.get(QueryParamsAPIUserCreate.ParamUserCreateURI.fname
													.toString());
									if (fname != null)
										userPojo.setFname(fname);
									String lname = query
											.getQueryParams()
											.get(QueryParamsAPIUserCreate.ParamUserCreateURI.lname
													.toString());
									if (lname != null) {
										userPojo.setLname(lname);
									}
									String email = query
											.getQueryParams()
											.get(QueryParamsAPIUser.ParamUserURI.email
													.toString());
									if (email != null) {
										userPojo.setEmail(email);
									}
									String pass = query
											.getQueryParams()
											.get(QueryParamsAPIUser.ParamUserURI.pass
													.toString());
									if (pass != null) {
										userPojo.setPass(pass);
									}
									// metric is an ordinal into ProfilePojo.Unit, so "0" selects
									// the first unit. language is a Languages index resolved
									// through fromIndex, which gives null if no constant has it.
									String unit = query
											.getQueryParams()
											.get(QueryParamsAPIUserCreate.ParamUserCreateURI.metric
													.toString());
									if (unit != null) {
										userPojo.setUnit(ProfilePojo.Unit
												.values()[Integer.parseInt(unit)]);
									}

									String language = query
											.getQueryParams()
											.get(QueryParamsAPIUserCreate.ParamUserCreateURI.language
													.toString());
									if (language != null) {
										userPojo.setLanguage(Languages
												.fromIndex(Integer
														.parseInt(language)));
									}

									userPojo.setFb(query
											.getQueryParams()
											.get(QueryParamsAPIUser.ParamUserURI.fb
													.toString()));
									userPojo.setTw(query
											.getQueryParams()
											.get(QueryParamsAPIUser.ParamUserURI.tw
													.toString()));
									// The saved profile is passed to the callback; the callback
									// runs only inside the id branch.
									helper.getProfileDao().createOrUpdate(
											userPojo);
									callback.onSuccess(userPojo);
								}
							} else {
								callback.onError("content is empty");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onError(e.toString());
						}
					}

					@Override
					public void onError(String error) {
						callback.onError(error);
					}
				});
	}

	/**
	 * Create user and return with his profile to mobile app in the callback.
	 */
	@Background
	public void create_profile(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		query.setFunction(APIFunction.create_profile);
		makeRequest(query.toString(), new ResponseAPI() {

			@Override
			public void onSuccess(Object obj) {
				try {
					JSONObject contentObj = new JSONObject((String) obj);
					if (!(contentObj.get("content") instanceof JSONArray)) {
						JSONObject objContent = (JSONObject) contentObj
								.get("content");
						if (objContent.has("id")) {
							// The new id becomes the current user. The profile gets its email and
							// pass from the query, plus FR as default language and m as default
							// unit.
							setCurrentUserId((int) objContent
									.getLong("id"));
							ProfilePojo prof = new ProfilePojo(objContent);
							prof.setId(objContent.getLong("id"));
							prof.setEmail(query
									.getQueryParams()
									.get(QueryParamsAPIUser.ParamUserURI.email
											.toString()));
							prof.setPass(query
									.getQueryParams()
									.get(QueryParamsAPIUser.ParamUserURI.pass
											.toString()));

							// default language and units.
							final Languages defaultLanguage = Languages.FR;
							final ProfilePojo.Unit defaultUnit = ProfilePojo.Unit.m;
							prof.setLanguage(defaultLanguage);
							prof.setUnit(defaultUnit);
							// Update with the default Language and units.
							helper.getProfileDao().createOrUpdate(prof);
							ClientAPI.objPojo = prof;
						}
						// 201 is the expected status and shows nothing; any other status that
						// reaches here, such as 200, shows its message as a toast.
						if (contentObj.getInt("status") != MessagesAPI.OKCREATED.code) {
							viewUtils.createToast(MessagesAPI.fromCode(
									contentObj.getInt("status"))
									.getMessageResource());
						}
						// objPojo here is the static last pojo, which is the new profile when
						// content had an id.
						callback.onSuccess(objPojo);
					} else {
						callback.onError("content is empty");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(e.toString());
				}
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Add favorite for an object.
	 */
	@Background
	public void put_favs(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		query.setFunction(APIFunction.put_favs);
		makeRequest(query.toString(), new ResponseAPI() {

			@Override
			public void onSuccess(Object obj) {
				try {
					// The body is parsed only to confirm that it is JSON; the callback then gets
					// true.
					JSONObject contentObj = new JSONObject((String) obj);
					callback.onSuccess(true);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(e.toString());
				}
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
			}
		});
	}
	/**
	 * Delete favorite for an object.
	 */
	@Background
	public void delete_favs(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		query.setFunction(APIFunction.delete_favs);
		makeRequest(query.toString(), new ResponseAPI() {
			public void onSuccess(Object obj) {
				try {
					// As in put_favs, a parseable body gives true, and a non-JSON body gives
					// onError.
					JSONObject contentObj = new JSONObject((String) obj);
					callback.onSuccess(true);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(e.toString());
				}
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Rate an object, always made remotely.
	 */
	@Background
	public void put_rate(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		query.setFunction(APIFunction.put_rate);
		// The flag is set on this instance before the request and is not cleared by this method,
		// so it stays true until getListObjects or get_details resets it.
		forceRemoteCall = true;
		makeRequest(query.toString(), new ResponseAPI() {

			@Override
			public void onSuccess(Object obj) {
				try {
					JSONObject contentObj = new JSONObject((String) obj);
					callback.onSuccess(true);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(e.toString());
				}
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Log a user action.
	 */
	@Background
	public void log_action(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		query.setFunction(APIFunction.log_action);
		makeRequest(query.toString(), new ResponseAPI() {
			public void onSuccess(Object obj) {
				try {
					JSONObject contentObj = new JSONObject((String) obj);
					// Returns the parsed JSON object rather than a Boolean; send_report and
					// send_pwd do the same.
					callback.onSuccess(contentObj);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(e.toString());
				}
			};

			public void onError(String error) {
				callback.onError(error);
			};
		});
	}

	/**
	 * Send a report.
	 */
	@Background
	public void send_report(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		query.setFunction(APIFunction.send_report);
		makeRequest(query.toString(), new ResponseAPI() {
			public void onSuccess(Object obj) {
				try {
					JSONObject contentObj = new JSONObject((String) obj);
					callback.onSuccess(contentObj);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(e.toString());
				}
			};

			public void onError(String error) {
				callback.onError(error);
			};
		});
	}

	/**
	 * Send a email to reset a new password.
	 */
	@Background
	public void send_pwd(final QueryParamsAPIDefault query,
			final ResponseAPI callback) {
		query.setFunction(APIFunction.send_pwd);
		makeRequest(query.toString(), new ResponseAPI() {
			public void onSuccess(Object obj) {
				try {
					JSONObject contentObj = new JSONObject((String) obj);
					callback.onSuccess(contentObj);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(e.toString());
				}
			};

			public void onError(String error) {
				callback.onError(error);
			};
		});
	}

	/**
	 * Get intros.
	 * 
	 * @return the array of intros
	 * @throws JSONException
	 */
	@Deprecated
	public JSONArray getIntros() throws JSONException {
		JSONArray arrayContent = null;
		// The stored intros are parsed only on the test server; in every other case a
		// JSONException is thrown instead of returning null.
		if (isTestServer()) {
			arrayContent = new JSONArray(mGlobal.getIntros());
		}
		if (arrayContent == null) {
			throw new JSONException("null intros array");
		}
		return arrayContent;
	}

	/**
	 * Convert all objects to array or pojo list.
	 * 
	 * @param contentName
	 *            - the object content.
	 * @return the json array of the content
	 * @throws JSONException
	 */
	public JSONArray getJsonArrayOf(ArrayContents contentName)
			throws JSONException {
		JSONArray arrayContent = null;
		// Data is produced only when the test flag is on and settings are loaded. Any other case,
		// or a case that leaves the array null, ends in JSONException.
		if (isTestServer() && mGlobal != null) {
			switch (contentName) {
			case WANNAGOTYPES:
				arrayContent = new JSONArray(mGlobal.getWannagotypes());
				break;
			case TYPES:
				arrayContent = new JSONArray(mGlobal.getTypes());
				int size = arrayContent.length();
				List<JSONObject> listContent = new ArrayList<JSONObject>();
				for (int i = 0; i < size; i++) {
					// TYPES keeps only entries whose rank is a JSON integer and sorts them in
					// ascending order: ranks 3, 1, 2 come out as 1, 2, 3, while an entry whose
					// rank is the string "5" is dropped. An entry with no rank at all makes get
					// throw.
					if (arrayContent.getJSONObject(i).get("rank") instanceof Integer) {
						listContent.add(arrayContent.getJSONObject(i));
					}
				}
				Collections.sort(listContent, new Comparator<JSONObject>() {

					@Override
					public int compare(JSONObject lhs, JSONObject rhs) {
						int boolInt = 0;
						try {
							if (lhs.getInt("rank") < rhs
									.getInt("rank")) {
								boolInt = -1;
							} else if (lhs.getInt("rank") > rhs
									.getInt("rank")) {
								boolInt = 1;
							} else {
								boolInt = 0;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return boolInt;
					}
				});
				arrayContent = new JSONArray(listContent);
				break;
			case TERRITORIES:
				// Territories default to an empty array when none are stored, unlike the other
				// cases.
				if (mGlobal.getTerritories() != null) {
					arrayContent = new JSONArray(mGlobal.getTerritories());
				} else {
					arrayContent = new JSONArray();
				}
				break;
			case INTROS:
				arrayContent = new JSONArray(mGlobal.getIntros());
				break;
			case SORTS:
				arrayContent = new JSONArray(mGlobal.getSorts());
				break;
			default:
				break;
			}
		}
		if (arrayContent == null) {
			throw new JSONException("null json array");
		}
		return arrayContent;
	}

	/**
	 * Builds one pojo per array entry through the class's JSONObject constructor. Entries that
	 * fail to construct are skipped, and a JSONException yields an empty list rather than an
	 * error.
	 */
	public List<? extends Pojo> getArrayOf(ArrayContents contentName) {
		List<Pojo> contentArray = new ArrayList<Pojo>();
		JSONArray jsonArray;
		try {
			jsonArray = getJsonArrayOf(contentName);
			if (jsonArray != null) {
				Pojo pojoContent;
				int len = jsonArray.length();
				for (int i = 0; i < len; ++i) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					try {
						pojoContent = (Pojo) contentName
								.getClassPojo()
								.getDeclaredConstructor(JSONObject.class)
								.newInstance(jsonObject);
						contentArray.add(pojoContent);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				}
				return contentArray;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contentArray;
	}

	/**
	 * 
	 * @return subscribe url.
	 */
	public String getSubscribeUrl() {
		return subscribeUrl;
	}
	
	/**
	 * 
	 * @param subscribeUrl
	 *            the subscribe url
	 */
	public void setSubscribeUrl(String subscribeUrl) {
		this.subscribeUrl = subscribeUrl;
	}
	
	/**
	 * Make subscribe operation to default api.
	 * @param objectId
	 * @param email
	 */
	@Background
	public void sendSubscribe(String objectId ,String email, final ResponseAPI callback) {
		// Goes straight to subscribeUrl rather than the api.php base, so makeRequest's cache and
		// status handling do not apply. The email is sent as a URL-encoded form field.
		String uri = subscribeUrl+"/object/"+ObjectFunctions.POST_SUSCRIBE.getFunction()+"/"+objectId;
		String message = "";
		String status = "";
		JSONObject jsonObj;
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(uri);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("email",email));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpPost.setHeader("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = client.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream inputStream;
				inputStream = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				CINQUtils.cinqLog("cityguide", "Failed to download file",
						Log.ERROR);
				callback.onError(String.valueOf(statusCode));
				
				return ;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			CINQUtils.cinqLog("cityguide", "ClientProtocolException catch: "
					+ e.toString(), Log.ERROR);

			callback.onError(e.toString());
			return;
		} catch (UnknownHostException e1) {
			CINQUtils.cinqLog("cityguide", "UnknownHostException catch: "
					+ e1.toString(), Log.ERROR);
			e1.printStackTrace();
			callback.onError(e1.toString());
			return;
		} catch (IOException e) {
			CINQUtils.cinqLog("cityguide", "IOException catch: "
					+ e.toString(), Log.ERROR);
			e.printStackTrace();
			callback.onError(e.toString());
			return;
		}
		String content = builder.toString();
		try {
			jsonObj = new JSONObject(content);
			// A missing message or status falls back to "error". Success needs status ok in any
			// letter case, and onSuccess then receives the message field.
			message = jsonObj.optString("message", "error");
			status = jsonObj.optString("status", "error");
			CINQUtils.cinqLog("response", uri, Log.INFO);
			CINQUtils.cinqLog("response", jsonObj.toString(2), Log.DEBUG);
		} catch (JSONException e) {
			CINQUtils.cinqLog("response", "catch: " + e.toString(), Log.ERROR);
			e.printStackTrace();
			callback.onError(e.toString());
			return;
		}
		if (status.equalsIgnoreCase("ok")) {
			callback.onSuccess(message);
		} else {
			callback.onError("error");
		}
	}
	
	/**
	 * Make unsubscribe operation to default api.
	 * @param objectId
	 * @param email
	 */
	@Background
	public void unsendSubscribe(String objectId ,String email, final ResponseAPI callback) {
		// The email is URL-encoded into the path, so a+b@x becomes a%2Bb%40x. If encoding fails,
		// the empty string is used.
		String emailEncoded ="";
		try {
			emailEncoded = URLEncoder.encode(email, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String uri = subscribeUrl+"/object/"+ObjectFunctions.POST_UNSUSCRIBE.getFunction()+"/"+objectId+"/"+emailEncoded;
		String message = "";
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(uri);
		// The request has no body; only the content-type header is set.
		try {
			httpPost.setHeader("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream inputStream;
				inputStream = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				CINQUtils.cinqLog("cityguide", "Failed to download file",
						Log.ERROR);
				callback.onError(String.valueOf(statusCode));
				
				return ;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			CINQUtils.cinqLog("cityguide", "ClientProtocolException catch: "
					+ e.toString(), Log.ERROR);

			callback.onError(e.toString());
			return;
		} catch (UnknownHostException e1) {
			CINQUtils.cinqLog("cityguide", "UnknownHostException catch: "
					+ e1.toString(), Log.ERROR);
			e1.printStackTrace();
			callback.onError(e1.toString());
			return;
		} catch (IOException e) {
			CINQUtils.cinqLog("cityguide", "IOException catch: "
					+ e.toString(), Log.ERROR);
			e.printStackTrace();
			callback.onError(e.toString());
			return;
		}
		String content = builder.toString();
		// There is no status check here: the call succeeds when the response body contains the
		// encoded email, and onSuccess receives an empty message.
		if(content.contains(emailEncoded)){
			callback.onSuccess(message);
		}else{
			callback.onError("error");
		}
		
	}
}
