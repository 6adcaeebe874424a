/*
 * Drives app services that have no screen of their own through the running app host and its API
 * server, checking the results both in the app and in the server's stored rows. The push test
 * stores and uploads the push client id, then feeds one payload per type and follows each
 * notification's tap to the screen it opens. The crash test lets a worker thread die, then starts
 * the splash intent that follows, which must add one error_log row. The cloud test answers the map
 * search calls from a local HTTP server and checks their callbacks, query signing and the district
 * retry; the last test recreates a screen holding the messages fragment.
 */
package com.albetia.universitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.albetia.universitylibrary.rongimkit.MyConversationListFragment;
import com.albetia.universitylibrary.utils.UserInfoUtils;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.platform.comjni.util.AppMD5;
import com.baidu.platform.core.a.d;
import com.igexin.sdk.PushManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;

/**
 * The services without a screen of their own: GeTui push, the crash report, and the first commit's
 * Baidu cloud and district search files; the messages page's fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest extends JobsTestBase {

	/**
	 * Push runs twice: before login the client id is only stored locally, and after the push
	 * preferences are cleared and the application restarts, a different id must be stored and also
	 * reach the server's user row with user_id 1.
	 */
	@Test
	public void pushSavesAndSendsTheClientIdAndOpensThePushedTypesScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApiServer server = AppHost.server();
		// The app's start registered GeTuiIntentService: the client id is saved, not sent (no one logged in).
		String cid = PushManager.getInstance().getClientid(app);
		assertEquals(cid, UserInfoUtils.getUserInfo(app, "client_id"));
		AppHost.logIn();
		// The push service hands over a new client id when the app starts again, logged in.
		app.getSharedPreferences("getui_push", Context.MODE_PRIVATE).edit().clear().commit();
		// Runs after the clear so that the restart yields a new id, which the assertFalse below
		// needs to differ from the first.
		app.onCreate();
		String newCid = PushManager.getInstance().getClientid(app);
		assertFalse(newCid.equals(cid));
		assertEquals(newCid, UserInfoUtils.getUserInfo(app, "client_id"));
		// The upload happens in the background, so the server row is polled rather than read once.
		assertTrue(AppHost.await(() -> newCid.equals(server.rows("user", "user_id", "1").get(0).get("client_id"))));

		// Indexed by payload type 0 to 4; types 1 and 4 both open OrderDetailsActivity and differ
		// only in the int type extra, 2 for type 1 and 1 for type 4.
		Class<?>[] screens = { MySystemMsgDetailActivity.class, OrderDetailsActivity.class, OldBookDescActivity.class,
				MyYuYueDescActivity.class, OrderDetailsActivity.class };
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int type = 0; type <= 4; type++) {
			// logid is 2 for type 2 and 9 otherwise, so each branch below can tell which payload
			// field fed its extra; id stays 1 and feeds system_id for type 0.
			String payload = "{\"title\":\"标题" + type + "\",\"content\":\"内容" + type + "\",\"type\":\"" + type
					+ "\",\"id\":\"1\",\"logid\":\"" + (type == 2 ? "2" : "9") + "\"}";
			assertTrue(PushManager.getInstance().sendPayload(payload.getBytes(StandardCharsets.UTF_8)));
			// Every payload reuses notification id 1, so reading id 1 sees the newest one.
			Notification shown = shadowOf(manager).getNotification(1);
			assertEquals("标题" + type, shown.extras.getString(Notification.EXTRA_TITLE));
			assertEquals("内容" + type, shown.extras.getString(Notification.EXTRA_TEXT));
			// Sending the content intent plays the user's tap; the started intent is only peeked,
			// so it stays queued for AppHost.next() at the end of the loop.
			shown.contentIntent.send();
			Intent tap = shadowOf(app).peekNextStartedActivity();
			assertEquals(screens[type].getName(), tap.getComponent().getClassName());
			Bundle extras = tap.getExtras();
			if (type == 0) {
				assertEquals("1", extras.getString("system_id"));
			} else if (type == 1 || type == 4) {
				assertEquals("9", extras.getString("oderId"));
				assertEquals(type == 1 ? 2 : 1, extras.getInt("type"));
			} else {
				// Type 2 carries logid 2 as old_book_id; type 3 carries logid 9 as
				// appoint_order_id.
				assertEquals(type == 2 ? "2" : "9", extras.getString(type == 2 ? "old_book_id" : "appoint_order_id"));
			}
			assertTrue(screens[type].isInstance(AppHost.next()));
		}
	}

	/**
	 * A normal launch must upload nothing; only after an uncaught exception does the restarted
	 * splash, carrying the trace in its error extra, add exactly one error_log row.
	 */
	@Test
	public void crashRestartsTheSplashWhichUploadsTheReport() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApiServer server = AppHost.server();
		int before = server.rows("error_log").size();
		AppHost.launch();
		AppHost.pass(Duration.ofSeconds(3));
		assertNotNull(AppHost.followTo(LoginActivity.class));
		assertEquals("a normal start sends nothing", before, server.rows("error_log").size());

		// The exception escapes a plain thread so that uncaught-exception handling runs on it;
		// join waits for that handling, so the restart intent is queued before it is read.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker failed for the report");
		});
		worker.start();
		worker.join();
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getStringExtra("error").contains("worker failed for the report"));
		AppHost.start(restart);
		// Exactly one new report is expected: with 5 rows before, the wait ends at 6.
		assertTrue(AppHost.await(() -> server.rows("error_log").size() == before + 1));
		List<java.util.Map<String, String>> logs = server.rows("error_log");
		assertTrue(logs.get(logs.size() - 1).get("error_content").contains("IllegalStateException: worker failed for the report"));
	}

	@Test
	public void baiduCloudAndDistrictSearchRunAgainstTheCloudService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<String> queries = new CopyOnWriteArrayList<>();
		// Port 0 takes any free loopback port; each path and raw query is recorded so that the
		// signing can be checked afterwards.
		HttpServer cloud = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		cloud.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			queries.add(path + "?" + query);
			String body;
			if (path.equals("/district")) {
				// With district= the answer is status 1, city code 268 and centre 34.75,113.62;
				// without it, status 0, city code 1 and centre 1,2, so the result asserted below
				// shows which answer was kept.
				body = query.contains("district=")
						? "{\"status\":1,\"result\":{\"city_name\":\"郑州市\",\"city_code\":268,\"center\":{\"lat\":34.75,\"lng\":113.62}}}"
						: "{\"status\":0,\"result\":{\"city_name\":\"郑州市\",\"city_code\":1,\"center\":{\"lat\":1,\"lng\":2}}}";
			} else {
				// Other paths echo their own name as the message; only /geodata answers status 2,
				// which the detail callback reports as its error.
				body = "{\"status\":" + (path.equals("/geodata") ? 2 : 0) + ",\"message\":\"" + path.substring(1) + "\"}";
			}
			byte[] data = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, data.length);
			ex.getResponseBody().write(data);
			ex.close();
		});
		cloud.start();
		String base = "http://127.0.0.1:" + cloud.getAddress().getPort();
		List<String> heard = new CopyOnWriteArrayList<>();
		com.baidu.platform.comjni.map.cloud.a center = new com.baidu.platform.comjni.map.cloud.a();
		center.a(new CloudListener() {
			@Override
			public void onGetSearchResult(CloudSearchResult result, int error) {
				// Each callback records kind, error, message and whether it ran on the main thread
				// as one string, compared whole below.
				heard.add("search " + error + " " + result.message + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}

			@Override
			public void onGetDetailSearchResult(DetailSearchResult result, int error) {
				heard.add("detail " + error + " " + result.message + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}

			@Override
			public void onGetCloudRgcResult(CloudRgcResult result, int error) {
				heard.add("rgc " + error + " " + result.message + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}
		});
		try {
			// The manifest names no API key: no auth token, -4.
			assertFalse(center.a(base + "/geosearch?q=library"));
			assertEquals("search -4 null true", heard.remove(0));
			Bundle meta = new Bundle();
			meta.putString("com.baidu.lbsapi.API_KEY", "test-ak");
			// The key goes straight into the package info the shadow package manager holds, so the
			// next call finds it without a manifest change.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

			// With the key set, the same call returns true and its callback arrives later on the
			// main thread, hence the waits.
			assertTrue(center.a(base + "/geosearch?q=library"));
			assertTrue(AppHost.await(() -> heard.size() == 1));
			assertEquals("search 0 geosearch true", heard.remove(0));
			assertTrue(center.b(base + "/geodata?uid=7"));
			assertTrue(AppHost.await(() -> heard.size() == 1));
			assertEquals("detail 2 geodata true", heard.remove(0));
			assertTrue(center.c(base + "/geocoder?location=34.75,113.62"));
			assertTrue(AppHost.await(() -> heard.size() == 1));
			assertEquals("rgc 0 geocoder true", heard.remove(0));
			// The first query went out before the key was set, so it has no token; the geocoder
			// query puts token=test-ak and os=android right after its own parameter.
			assertFalse(queries.get(0).contains("token="));
			assertTrue(queries.get(2).startsWith("/geocoder?location=34.75,113.62&token=test-ak&os=android"));
			// Every query ends in &sign=, whose value must equal AppMD5's signature of the text
			// between ? and that marker.
			for (String q : queries) {
				int sign = q.indexOf("&sign=");
				assertTrue(q.contains("&pcn=com.albetia.universitylibrary"));
				assertEquals(AppMD5.getSignMD5String(q.substring(q.indexOf('?') + 1, sign)), q.substring(sign + 6));
			}

			int closed;
			// Binding port 0 and closing the socket leaves a port with nothing listening, so the
			// request cannot connect.
			try (ServerSocket socket = new ServerSocket(0)) {
				closed = socket.getLocalPort();
			}
			assertTrue(center.b("http://127.0.0.1:" + closed + "/geodata?uid=7"));
			assertTrue(AppHost.await(() -> heard.size() == 1));
			// b reports a failure on the HTTP thread (only answers are posted to the main thread).
			assertEquals("detail -3 null false", heard.remove(0));

			// e: district not found -> one retry by the city's name, passed on with the first city code and centre.
			queries.clear();
			List<DistrictResult> districts = new CopyOnWriteArrayList<>();
			d search = new d(base + "/district");
			search.a(districts::add);
			assertTrue(search.a("郑州", "不存在区"));
			assertTrue(AppHost.await(() -> districts.size() == 1));
			// A further second shows that the retry yields one result in all, not one per request.
			AppHost.pass(Duration.ofSeconds(1));
			assertEquals(1, districts.size());
			// The first request carries district=; the retry carries only the city's name.
			assertEquals(2, queries.size());
			assertFalse(queries.get(1).contains("district="));
			DistrictResult result = districts.get(0);
			assertEquals(SearchResult.ERRORNO.NO_ERROR, result.error);
			assertEquals(268, result.getCityCode());
			assertEquals(34.75, result.getCenterPt().latitude, 0);
			assertEquals(113.62, result.getCenterPt().longitude, 0);
		} finally {
			// Stops the server even when an assertion fails.
			cloud.stop(0);
		}
	}

	/**
	 * Restoring the screen must rebuild the fragment: after recreate two fragments are expected,
	 * the conversation list first.
	 */
	@Test
	public void messagesPageIsMadeAgainWhenItsScreenIsRestored() {
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentManager manager = screen.get().getSupportFragmentManager();
		// commitNow attaches the fragment at once, so recreate has its state to save and restore.
		manager.beginTransaction().add(android.R.id.content, new MyConversationListFragment(new Fragment(), manager)).commitNow();
		AppHost.idle();
		screen.recreate();
		AppHost.idle();
		List<Fragment> restored = screen.get().getSupportFragmentManager().getFragments();
		assertEquals(2, restored.size());
		assertTrue(restored.get(0) instanceof MyConversationListFragment);
	}
}
