/*
 * A two-button OK/Cancel bar that sends each click to an ActionBarButton set by the caller.
 * LayoutBarOkCancel_ inflates the layout and wires the buttons to btn_ok and btn_cancel.
 */
package com.garradex.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.garradex.R;

@EViewGroup(R.layout.component_btn_cancel_ok)
public class LayoutBarOkCancel extends LinearLayout {
	/**
	 * The caller gets the clicked button's view, so one listener can serve several bars.
	 */
	public interface ActionBarButton {
		public void onOk(View v);

		public void onCancel(View v);
	}

	/**
	 * Null until setOnActionBarButton is called; the click handlers check for that.
	 */
	ActionBarButton barButton = null;

	public LayoutBarOkCancel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnActionBarButton(ActionBarButton actionBarButton) {
		barButton = actionBarButton;
	}

	@Click
	protected void btn_ok(View view) {
		// Without a listener a click only logs an error and nothing else happens.
		if (barButton == null)
			Log.e( "wannago","N\ufffdo foi realizado o set da interface ActionBarButton para a classe.");
		else
			barButton.onOk(view);
	}

	@Click
	protected void btn_cancel(View view) {
		if (barButton == null)
			Log.e( "wannago","N\ufffdo foi realizado o set da interface ActionBarButton para a classe.");
		else
			barButton.onCancel(view);
	}

}
