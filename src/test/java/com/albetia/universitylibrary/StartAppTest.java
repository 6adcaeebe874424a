package com.albetia.universitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.view.View;

import com.albetia.universitylibrary.utils.UserInfoUtils;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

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

	@Test
	public void mainProcessSetsUpWhenAnotherProcessOfTheAppIsListedFirst() {
		Application app = RuntimeEnvironment.getApplication();
		int pid = android.os.Process.myPid();
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(
				new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":pushservice", pid + 1, null),
				new ActivityManager.RunningAppProcessInfo(app.getPackageName(), pid, null)));
		UserInfoUtils.saveUserInfo(app, "client_id", "");
		app.onCreate();
		// push was set up: its client id has come and is saved
		assertEquals(PushManager.getInstance().getClientid(app), UserInfoUtils.getUserInfo(app, "client_id"));
	}
}
