package com.albetia.universitylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;

import com.albetia.universitylibrary.utils.UserInfoUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Runs the app in Robolectric the way a launcher does, against the API server stand-in:
 * the manifest's Application, then the activities it starts, one after another.
 */
public final class AppHost {

	private static ApiServer server;

	private AppHost() {
	}

	/**
	 * The API server stand-in, started once for each Robolectric sandbox (each has its own copy of
	 * this class); the app is pointed at it on every call, as the system property is shared by all.
	 */
	public static synchronized ApiServer server() {
		if (server == null) {
			server = ApiServer.start(0);
		}
		System.setProperty("library.api.base", server.baseUrl());
		return server;
	}

	/** Starts the launcher activity as a launcher would. */
	public static Activity launch() {
		server();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/**
	 * Starts the app from the launcher and logs in through the login screen, with the school that an
	 * earlier choice left saved; returns the main screen.
	 */
	public static MainActivity logIn(String schoolId, String schoolName, String name, String password) {
		Application app = RuntimeEnvironment.getApplication();
		UserInfoUtils.saveUserInfo(app, "school_id", schoolId);
		UserInfoUtils.saveUserInfo(app, "school_name", schoolName);
		launch();
		pass(Duration.ofSeconds(3));
		LoginActivity login = followTo(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_login_name)).setText(name);
		((EditText) login.findViewById(R.id.et_login_psw)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
		await(login::isFinishing);
		MainActivity main = followTo(MainActivity.class);
		if (main != null) {
			await(() -> homeLoaded(main));
		}
		return main;
	}

	/** Whether the main screen's home tab has its answer (its load state is no longer LOADING). */
	private static boolean homeLoaded(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof HHBaseDataFragment && ((HHBaseDataFragment) fragment).getLoadViewManager() != null
					&& ((HHBaseDataFragment) fragment).getLoadViewManager().getLoadState() != HHLoadState.LOADING) {
				return true;
			}
		}
		return false;
	}

	/** Logs in as the first seeded user (school 1). */
	public static MainActivity logIn() {
		return logIn("1", "郑州大学", "13800000001", "123456");
	}

	/** Creates, starts and shows the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		server();
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			System.out.println("screen: " + type.getSimpleName());
			idle();
			return (T) controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the next activity that the app has asked for, or returns null when there is none. */
	public static <T extends Activity> T next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null || intent.getComponent() == null ? null : AppHost.<T>start(intent);
	}

	/** Follows the activities the app starts until one of the given type opens. */
	public static <T extends Activity> T followTo(Class<T> type) {
		for (int i = 0; i < 10; i++) {
			Activity next = next();
			if (next == null) {
				return null;
			}
			if (type.isInstance(next)) {
				return type.cast(next);
			}
		}
		return null;
	}

	/** Runs the main looper's due messages. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the given time pass on the main looper. */
	public static void pass(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/** Runs the main looper until the condition holds (worker threads answer through it), for at most 30 s (a loaded machine is slow). */
	public static boolean await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30_000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		idle();
		return condition.getAsBoolean();
	}

	/**
	 * Waits until no worker of the app (its own threads, the image loader's and AsyncTask's) is running and
	 * runs what they handed to the main looper. Called after each test: Robolectric runs the main
	 * looper while it sets up the next test, before that test's environment exists, so an answer
	 * arriving late would land there.
	 */
	public static void settle() {
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(AppHost::working)
				&& shadowOf(Looper.getMainLooper()).isIdle());
		idle();
	}

	private static boolean working(Thread thread) {
		return thread.getState() == Thread.State.RUNNABLE && thread.getName().matches("Thread-\\d+|fifo-pool-thread-\\d+|AsyncTask #\\d+");
	}

	/** The view once the screen has built it (data screens build their content when their answer comes). */
	public static <T extends View> T shown(Activity activity, int id) {
		await(() -> activity.findViewById(id) != null);
		T view = activity.findViewById(id);
		if (view == null) {
			throw new AssertionError(activity.getClass().getSimpleName() + " shows no view " + id);
		}
		return view;
	}

	/** The first view of the given type in the tree under root, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first text view under root that shows exactly the given text, or null. */
	public static TextView findText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Saves what the activity shows as a PNG file (needs native graphics). */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getPath());
		return file;
	}

	/** Posts a form to a method of the API server stand-in, as a client does; returns its answer. */
	public static String api(String method, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			return post(method, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts a body of the given type to a method of the API server stand-in; returns its answer. */
	public static String post(String method, String contentType, byte[] body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + method).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
