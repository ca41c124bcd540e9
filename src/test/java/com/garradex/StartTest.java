/*
 * Launches the app at two fixed positions and checks which screen each start opens next:
 * SplashRemoteActivity_ for the first, HomeActivity_ for the second.
 */
package com.garradex;

import org.junit.Test;

import com.garradex.controller.HomeActivity_;
import com.garradex.controller.SplashRemoteActivity_;

public class StartTest extends AppTestBase {

	@Test
	public void startInACityWithIntrosShowsTheIntro() {
		assertStarted(SplashRemoteActivity_.class, launch(48.8566, 2.3522));
	}

	@Test
	public void startInACityWithoutIntrosGoesHome() {
		assertStarted(HomeActivity_.class, launch(47.2184, -1.5536));
	}
}
