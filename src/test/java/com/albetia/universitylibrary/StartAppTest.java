package com.albetia.universitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The start: the launcher opens SplashActivity through UniversityLibraryApplication; with no one
 * logged in the splash leads to the login screen. Also the README's start command: it prints each
 * screen that opens and saves a screenshot of the last one in target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends JobsTestBase {

	@Test
	public void launcherReachesLoginWhenNoOneIsLoggedIn() throws Exception {
		Activity splash = AppHost.launch();
		assertTrue(splash instanceof SplashActivity);
		assertTrue(splash.getApplication() instanceof UniversityLibraryApplication);

		AppHost.pass(Duration.ofSeconds(3));
		LoginActivity login = AppHost.followTo(LoginActivity.class);
		assertNotNull("the splash leads to the login screen", login);
		assertTrue(splash.isFinishing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.et_login_name).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.et_login_psw).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.tv_login).getVisibility());

		File shot = AppHost.screenshot(login, "start");
		assertTrue(shot.length() > 0);
	}
}
