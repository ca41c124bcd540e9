/*
 * Lets the user pick a start date and an optional end date for a search filter. The dates are kept
 * as two Calendar fields and shown in two text fields as "dd MM yyyy". initScreen fills the fields
 * from the "search_filter" preferences, or uses today when nothing is saved. The date buttons open
 * a DatePickerDialog through showDialogDate, whose OK handler writes into the shared start or end
 * Calendar and keeps end no earlier than start. onOk saves both dates as epoch milliseconds and
 * finishes with RESULT_OK, and a local broadcast receiver shows notification dialogs from onCreate
 * to onDestroy.
 */
package com.garradex.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.support.v4.content.LocalBroadcastManager;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.components.LayoutBarOkCancel;
import com.garradex.components.LayoutBarOkCancel_;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DatePickerDialog;
import org.holoeverywhere.widget.DatePicker;

@EActivity(R.layout.activity_search_date)
public class SearchDateActivity extends Activity implements LayoutBarOkCancel.ActionBarButton {
	@ViewById(R.id.search_fld_start_date)
	protected EditText searchFldStartDate;

	@ViewById(R.id.search_btn_erase_start_date)
	protected ImageView searchBtnEraseStartDate;

	@ViewById(R.id.search_fld_end_date)
	protected EditText searchFldEndDate;

	@ViewById(R.id.search_btn_erase_end_date)
	protected ImageView searchBtnEraseEndDate;

	@ViewById(R.id.lytOkCancel)
	protected LayoutBarOkCancel_ lytOkCancel;

	@Bean
	CINQViewUtils viewUtils;

	@Bean
	ClientAPI clientAPI;

	/**
	 * These are the Calendars that the dialogs edit in place. initScreen sets start on both of its
	 * paths. end stays null until an end date is loaded, picked or opened in the dialog, and the
	 * end eraser sets it back to null.
	 */
	private Calendar start = null;
	private Calendar end = null;

	/**
	 * Language of the locale at the last onResume, or null before the first one.
	 */
	private String activityLanguage = null;
	
	/**
	 * Handles local broadcasts with the action "broadcast_register" by showing their content in a
	 * dialog.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			showNotificationDialog(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so notifications reach
        // this screen for its whole lifetime, not only while it is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("broadcast_register"));
	}
	
	@Override
	protected void onResume() {
		String currentActivityLanguage = this.getBaseContext().getResources().getConfiguration().locale.getLanguage().toString();
		// The first resume only records the language. A later resume with a different language
		// re-inflates the layout, so its resources are resolved again against the current locale.
		if (this.activityLanguage == null) {
			this.activityLanguage = currentActivityLanguage;
		} else {
			if (!this.activityLanguage.equalsIgnoreCase(currentActivityLanguage)) {
				this.activityLanguage = currentActivityLanguage;
				setContentView(R.layout.activity_search_date);
			}
		}
		super.onResume();
		// ClientAPI is given this activity as the current context each time the activity comes to
		// the front.
		ClientAPI.setCurrentContext(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	@AfterViews
	protected void initScreen() {
		CINQUtils.cinqLog("wannago", "initScreen", Log.INFO);
		// Falls back to a manual lookup if the bar was not injected.
		if (lytOkCancel == null) {
			lytOkCancel = (LayoutBarOkCancel_) findViewById(R.id.lytOkCancel);
		}
		SharedPreferences shareSearch = getSharedPreferences("search_filter", Context.MODE_PRIVATE);
		if (shareSearch.contains("data_start_filter")) {
			// Both values are stored as epoch milliseconds. A missing end key reads as 0, which
			// the check below treats as having no end date.
			long longStart = shareSearch.getLong("data_start_filter", 0);
			long longEnd = shareSearch.getLong("data_end_filter", 0);
			Date startDate = new Date(longStart);
			Date endDate = new Date(longEnd);
			start = Calendar.getInstance();
			start.setTime(startDate);
			// The pattern writes a two-digit day, a two-digit month and a four-digit year,
			// separated by spaces. For example, day 5 of month 3 becomes "05 03 " followed by the
			// year.
			String strStartDate = new SimpleDateFormat("dd MM yyyy").format(start.getTime());
			searchFldStartDate.setText(strStartDate);
			// The start eraser is shown only when the saved start is not earlier than the present
			// moment. An older saved start is still displayed, but its eraser stays hidden.
			if (start.getTime().compareTo(Calendar.getInstance().getTime()) >= 0) {
				searchBtnEraseStartDate.setVisibility(View.VISIBLE);
			}
			if (longEnd > 0) {
				end = Calendar.getInstance();
				end.setTime(endDate);
				String strEndDate = new SimpleDateFormat("dd MM yyyy").format(end.getTime());
				searchFldEndDate.setText(strEndDate);
				searchBtnEraseEndDate.setVisibility(View.VISIBLE);
			}
		} else {
			// With nothing saved, the start defaults to now with its eraser hidden. end stays
			// null, so the end field is left empty.
			start = Calendar.getInstance();
			String strStartDate = new SimpleDateFormat("dd MM yyyy").format(start.getTime());
			searchFldStartDate.setText(strStartDate);
			searchBtnEraseStartDate.setVisibility(View.INVISIBLE);
		}
		// Registers this activity so that onOk and onCancel receive the bar's button presses.
		lytOkCancel.setOnActionBarButton(this);
	}
	
	@Click
	protected void search_btn_start_date(View v) {
		showDialogDate(true, searchFldStartDate, searchBtnEraseStartDate);
	}
	
	@Click
	protected void search_btn_end_date(View v) {
		showDialogDate(false, searchFldEndDate, searchBtnEraseEndDate);
	}

	@Click
	protected void search_btn_erase_start_date(View v) {
		// Erasing the start does not empty it but resets it to now. This keeps start non-null for
		// showDialogDate and onOk.
		start = Calendar.getInstance();
		String strStartDate = new SimpleDateFormat("dd MM yyyy").format(start.getTime());
		searchFldStartDate.setText(strStartDate);
		v.setVisibility(View.INVISIBLE);
	}

	@Click
	protected void search_btn_erase_end_date(View v) {
		// Unlike the start, the end is fully cleared, and onOk then removes the saved end key.
		v.setVisibility(View.INVISIBLE);
		searchFldEndDate.setText("");
		end = null;
	}

	/**
	 * Opens a date picker seeded from the Calendar being edited. isStart chooses between start and
	 * end, and fldDate and eraser are the field and the erase button updated on OK.
	 */
	private void showDialogDate(final Boolean isStart, final EditText fldDate, final ImageView eraser) {
		Calendar c = Calendar.getInstance();
		if (isStart) {
			if (start != null) {
				// c becomes the start object itself, not a copy; only its millisecond value is
				// read below.
				c = start;
			}
		} else {
			if (end == null) {
				// With no end yet, end is created here with start's time, so the picker opens on
				// the start date. If the dialog is then cancelled, end stays non-null while its
				// field is still empty, which is why onOk also checks the field text.
				end = c;
				end.setTimeInMillis(start.getTimeInMillis());
			} else {
				c = end;
			}
		}
		Date currentDate = new Date(c.getTimeInMillis());
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTime(currentDate);
		// No date-set listener is passed; the positive button handler reads the chosen date from
		// the picker instead.
		DatePickerDialog dialog = new DatePickerDialog(SearchDateActivity.this, null, currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH)); 
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						DatePicker date = ((DatePickerDialog) dialog).getDatePicker();
						// dateLessToday keeps the current time of day and takes only the picked
						// year, month and day. Picking today therefore compares equal to today and
						// is accepted.
						Calendar today = Calendar.getInstance(), dateLessToday = (Calendar) today.clone();
						dateLessToday.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
						// A start earlier than today is ignored without feedback, while an end
						// date passes this test whatever its value.
						if (!isStart || dateLessToday.getTime().compareTo(today.getTime()) >= 0) {
							Calendar c = null;
							if (isStart) {
								c = start;
							} else {
								c = end;
							}
							// Setting the date here changes the start or end field directly,
							// because c refers to the same object.
							c.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
							String strDate = new SimpleDateFormat("dd MM yyyy").format(c.getTime());
							fldDate.setText(strDate);
							eraser.setVisibility(View.VISIBLE);
							if (c == end) {
								// Calendar.compareTo returns 1 when start is later, and in that
								// case end is pulled up to start. For example, a start on day 10
								// and a picked end on day 8 leaves end on day 10.
								if (start.compareTo(end) == 1) {
									end.setTimeInMillis(start.getTimeInMillis());
									strDate = new SimpleDateFormat("dd MM yyyy").format(end.getTime());
									searchFldEndDate.setText(strDate);
								}
							} else 	if (end != null && !searchFldEndDate.getText().toString().equals("")) { 
								if (start.compareTo(end) == 1) {
									end.setTimeInMillis(c.getTimeInMillis());
									searchFldEndDate.setText(strDate);
								}
							}
						}
					}
				});
		// The negative button only closes the dialog, leaving start and end as they were.
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.show();
	}

	@Override
	public void onOk(View viewOk) {
		SharedPreferences shareSearch = getSharedPreferences("search_filter", Context.MODE_PRIVATE);
		SharedPreferences.Editor searchEdit = shareSearch.edit();
		// Each date is saved only if its Calendar exists and its field shows text; otherwise its
		// key is removed, so initScreen will not load it next time.
		if (start != null && !searchFldStartDate.getText().toString().equals("")) {
			searchEdit.putLong("data_start_filter", start.getTimeInMillis());
		} else {
			searchEdit.remove("data_start_filter");
		}
		if (end != null && !searchFldEndDate.getText().toString().equals("")) {
			searchEdit.putLong("data_end_filter", end.getTimeInMillis());
		} else {
			searchEdit.remove("data_end_filter");
		}
		// commit writes synchronously, so the preferences are stored before the result is
		// returned.
		searchEdit.commit();

		Intent i = new Intent();
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onCancel(View viewCancel) {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Builds an alert from the broadcast extras: "title" becomes the message, and "action" is
	 * parsed as a URI that the positive button opens with ACTION_VIEW.
	 */
	private void showNotificationDialog(Intent notificationIntent) {
		String message = notificationIntent.getStringExtra("title");
		String direction = notificationIntent.getStringExtra("direction");
		String zone = notificationIntent.getStringExtra("zone");
		String action = notificationIntent.getStringExtra("action");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String intentAction = action;
		builder
		.setTitle("Wannago notification")
		.setMessage(message)
		.setPositiveButton("En savoir plus",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(intentAction));
				startActivity(i);
			}
		})
		.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
			}
		})
		.setIcon(R.drawable.launcher)
		.show();    	
	}
}
