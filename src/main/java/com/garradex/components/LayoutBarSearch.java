/*
 * A search bar that wraps an EditText and hides the soft keyboard when Enter is pressed. It also
 * lets callers read the typed text and show or hide the keyboard. LayoutBarSearch_ inflates the
 * layout, binds editSearch and then calls initBarSearch, which sets up the keyboard manager and
 * the key listener.
 */
package com.garradex.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.utils.CINQUtils;

@EViewGroup(R.layout.component_bar_search)
public class LayoutBarSearch extends LinearLayout implements View.OnKeyListener {

	@ViewById
	EditText editSearch;
	/**
	 * Set only in initBarSearch, so closeKeyBoard depends on that having run.
	 */
	private InputMethodManager inputMethodManager;

	public EditText getEditSearch() {
		return editSearch;
	}

	public void setEditSearch(EditText editSearch) {
		this.editSearch = editSearch;
	}

	public LayoutBarSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@AfterViews
	void initBarSearch() {
		inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		editSearch.setOnKeyListener(this);
	}

	/**
	 * Returns the current text as a new String; the result is empty, not null, when the field is
	 * blank.
	 */
	public String getTextSearch() {
		return editSearch.getText().toString();
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		CINQUtils.cinqLog("wannago","LayoutBarSearch - onKey", Log.INFO);
		// The check covers both the key-down and key-up events for Enter, so the keyboard may be
		// hidden twice, which does no harm.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			closeKeyBoard();
		}
		// Returning false leaves the key unconsumed, so the EditText and any other listeners still
		// handle it.
		return false;
	}

	public void closeKeyBoard() {
		inputMethodManager
				.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
	}

	public void openKeyBoard() {
		CINQUtils.cinqLog("wannago","LayoutBarSearch - openKeyBoard", Log.INFO);
		editSearch.requestFocus();
		// Gets its own manager rather than using the field, so it only needs editSearch to be
		// bound.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editSearch, 0);
	}
}
