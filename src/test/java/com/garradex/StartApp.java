package com.garradex;

import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: runs the app under Robolectric from SplashActivity_, as a launcher starts it, against
 * the stand-in server, at the position given by -Dgarradex.position=lat,lng (Paris by default), and prints each
 * screen it reaches and what that screen shows. Not a test: surefire runs it only when asked by name.
 */
public class StartApp extends AppTestBase {

	@Test
	public void run() {
		String[] position = System.getProperty("garradex.position", "48.8566,2.3522").split(",");
		System.out.println("Stand-in server: " + server.url());
		inFront(com.garradex.controller.HomeActivity_.class);
		Intent intent = launch(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
		for (int screens = 0; intent != null && screens < 3; screens++) {
			Activity activity = open(intent);
			settle();
			System.out.println("== " + activity.getClass().getSimpleName());
			show(activity.getWindow().getDecorView(), "  ");
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null && screens == 0) {
				for (int i = 0; i < 50 && intent == null; i++) {
					settle();
					intent = shadowOf(activity).getNextStartedActivity();
				}
			}
		}
	}

	private static void show(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null)
			System.out.println(indent + "[list of " + ((AdapterView<?>) view).getAdapter().getCount() + " rows]");
		if (view instanceof ViewGroup && !(view instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				show(((ViewGroup) view).getChildAt(i), indent);
	}
}
