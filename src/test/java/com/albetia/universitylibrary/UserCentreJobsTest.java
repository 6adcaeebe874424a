/*
 * Drives the Me tab's screens end to end under Robolectric. Each test logs in through AppHost,
 * taps views, starts whatever activity the app asked for, and then checks two things: what the
 * screens show and which rows the test API server holds afterwards. The private helpers cover the
 * repeated steps: tap and forResult start the next screen, giveBack returns a finished child's
 * result to its parent, list, rows and row read a SwipeRefreshListView, and awaitToast polls for a
 * toast. A test that hands a result back must peek at the request before forResult consumes it.
 */
package com.albetia.universitylibrary;

import static com.albetia.universitylibrary.AppHost.api;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The Me tab (UserCenterFragment) and the jobs behind it, from the app's start through its screens,
 * against the API server stand-in. Jobs that change a password, the phone or log out use users no
 * other test logs in with (3: 13800000003, school 2; 4: student 20150004, no phone bound).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreJobsTest extends JobsTestBase {

	/**
	 * Tests that change stored data (password, avatar, accounts, messages) log in through this
	 * helper, so their changes stay away from the user 1 session that AppHost.logIn() opens for
	 * the other tests.
	 */
	private static MainActivity logInAs3() {
		return AppHost.logIn("2", "河南大学", "13800000003", "123456");
	}

	/** Taps the fourth bottom tab (the user centre) and waits for its data. */
	private static void me(MainActivity main) {
		((RadioGroup) main.findViewById(R.id.hh_rg_main_bottom)).getChildAt(3).performClick();
		// The layout ll_layout_qian turning visible is taken as the sign that the user data has
		// arrived. A false result from AppHost.await (a timeout) fails the test here.
		assertTrue(AppHost.await(() -> main.findViewById(R.id.ll_layout_qian).getVisibility() == View.VISIBLE));
	}

	/** Taps a view and starts the screen it asks for. */
	private static <T extends Activity> T tap(Activity from, int id) {
		// performClick runs the listener, which records the intent the app started. idle then runs
		// any work queued on the main thread. Only after both does AppHost.next start the recorded
		// screen.
		from.findViewById(id).performClick();
		AppHost.idle();
		// T is inferred from the caller's variable, so a screen of a different type fails at that
		// assignment with a ClassCastException.
		return AppHost.next();
	}

	/** Starts the screen the activity asked for with startActivityForResult. */
	private static <T extends Activity> T forResult(Activity from) {
		// This call consumes the pending request. A caller that needs request.intent later for
		// giveBack has to peek at it first, as the profile and withdrawal tests do.
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("a screen was asked for a result", r);
		return AppHost.start(r.intent);
	}

	/** Hands the finished child's result back to the activity that asked for it, as the platform does. */
	private static void giveBack(Activity parent, Activity child, Intent request) {
		assertTrue(child.isFinishing());
		// The request intent identifies which startActivityForResult call is being answered. The
		// child's result code and result intent then reach the parent's onActivityResult. The
		// assertion above makes sure the child really called finish before its result is read.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppHost.idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		// Reads the text of the view that AppHost.shown returns, treated as a TextView.
		return AppHost.<TextView>shown(a, id).getText().toString();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static boolean toasted(int id) {
		// Only the latest toast is compared. An earlier toast with the same text keeps matching
		// until ShadowToast.reset, so tests reset before waiting for a text that already appeared.
		return str(id).equals(ShadowToast.getTextOfLatestToast());
	}

	private static void awaitToast(int id) {
		// The failure message names both the expected text and the last toast seen, so a timeout
		// shows what appeared instead.
		assertTrue("toast " + str(id) + ", saw " + ShadowToast.getTextOfLatestToast(), AppHost.await(() -> toasted(id)));
	}

	private static void confirmDialog() {
		// Every confirm dialog these tests meet carries a tv_dialog_sure button. The newest dialog
		// is the one that just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		d.findViewById(R.id.tv_dialog_sure).performClick();
	}


	private static ListView list(Activity a) {
		// Searches the decor view for the first SwipeRefreshListView. The null check in rows
		// covers a screen that has none.
		return AppHost.find(a.getWindow().getDecorView(), SwipeRefreshListView.class);
	}

	private static int rows(Activity a) {
		ListView l = list(a);
		// Returns -1 while there is no list or no adapter, so waits such as rows(a) == 3 stay
		// false until data is bound. Header and footer views are subtracted: an adapter count of 5
		// with one header and one footer gives 3 rows.
		return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static View row(Activity a, int position) {
		ListView l = list(a);
		// A ListView only creates its child views during layout, so it is measured and laid out at
		// 480x800 before a child is read.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 800);
		// Child indexes count only the attached views. Position 0 with one header and first
		// visible position 0 gives child 1.
		return l.getChildAt(position + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
	}

	private static TextView more(Activity a) {
		// This is the right-hand text action in the top bar of an HHBaseActivity. The account and
		// message screens use it for "add" and "clear all".
		return ((HHDefaultTopViewManager) ((HHBaseActivity) a).getTopManager().getAvalibleManager()).getMoreTextView();
	}

	private static Map<String, String> user(String id) {
		// Returns the first server row in table user with this user_id. An unknown id fails with
		// an IndexOutOfBoundsException.
		return AppHost.server().rows("user", "user_id", id).get(0);
	}

	private static byte[] get(String url) throws Exception {
		// Fetches the raw bytes at a URL, so uploaded or served files can be compared byte for
		// byte.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Hashes twice with MD5, which is the form the server stores in login_pwd and withdrawals_pwd.
	 */
	private static String md5md5(String s) throws Exception {
		for (int k = 0; k < 2; k++) {
			StringBuilder sb = new StringBuilder();
			// Each round hashes the UTF-8 bytes of the current string. The second round therefore
			// hashes the 32-character hex text of the first round, not its raw digest.
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				// Masking with 0xff keeps negative bytes from sign-extending. Each byte becomes
				// two lowercase hex digits, for example -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			s = sb.toString();
		}
		return s;
	}

	private static byte[] image(String format, int size, Color color) throws Exception {
		// The image is a single-colour square of size by size pixels. TYPE_INT_RGB has no alpha
		// channel, so the same image can also be written as JPEG.
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, size, size);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ImageIO encodes the image in the named format ("png" or "jpg" here).
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	/** Enters digits on the 6-digit keypad of the withdrawal screen ('d' deletes one). */
	private static void keypad(String keys) {
		// Tapping the withdraw button shows the keypad as the application's latest popup window.
		// Failing to assert it is showing catches a case where no keypad opened.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		int[] ids = {R.id.tv_psw_0, R.id.tv_psw_1, R.id.tv_psw_2, R.id.tv_psw_3, R.id.tv_psw_4, R.id.tv_psw_5,
				R.id.tv_psw_6, R.id.tv_psw_7, R.id.tv_psw_8, R.id.tv_psw_9};
		for (char k : keys.toCharArray()) {
			// The digit character k selects ids[k - '0'], so '6' taps tv_psw_6, and 'd' taps the
			// delete image. Any other character would fall outside the array.
			window.getContentView().findViewById(k == 'd' ? R.id.img_psw_del : ids[k - '0']).performClick();
		}
	}

	// ---------------------------------------------------------------- 1. the user centre

	@Test
	public void userCentreShowsMeOpensEachItemAndLoginWhenLoggedOut() {
		// User 1's nickname and signature must match the server row.
		MainActivity main = AppHost.logIn();
		me(main);
		assertEquals(user("1").get("nick_name"), text(main, R.id.tv_user_name));
		assertEquals(user("1").get("signature"), text(main, R.id.tv_user_qianming));
		int[] ids = {R.id.iv_set_up, R.id.img_user_head, R.id.tv_center_amount, R.id.tv_center_shop_car,
				R.id.tv_center_address, R.id.tv_center_xia, R.id.tv_center_chu, R.id.tv_center_shou,
				R.id.tv_center_yue, R.id.tv_center_tui, R.id.tv_center_collect};
		Class<?>[] screens = {SetUpActivity.class, UserInfoActivity.class, MyQianBaoActivity.class,
				OrderCarActivity.class, UserAddressManagerActivity.class, OrderListActivity.class,
				ZsjMySellActivity.class, OrderListActivity.class, MyYuYueListActivity.class,
				MyRecommendBookListActivity.class, ZsjMyCollectionActivity.class};
		// Each item's click records one intent. getNextStartedActivity removes it from the queue,
		// so each iteration compares only its own item against screens[k].
		for (int k = 0; k < ids.length; k++) {
			main.findViewById(ids[k]).performClick();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[k].getName(), next.getComponent().getClassName());
		}

		// the saved login ends (as a logout does): a user centre made now says so and every item leads to login
		UserInfoUtils.resetUserInfo(main);
		// A new MainActivity is built after the reset, and the user centre of this new screen is
		// the one checked.
		MainActivity again = AppHost.start(new Intent(main, MainActivity.class));
		((RadioGroup) again.findViewById(R.id.hh_rg_main_bottom)).getChildAt(3).performClick();
		AppHost.idle();
		assertEquals(str(R.string.not_login), text(again, R.id.tv_user_name));
		// Logged out, the wallet item leads to LoginActivity instead of MyQianBaoActivity.
		assertTrue(tap(again, R.id.tv_center_amount) instanceof LoginActivity);
	}

	// ---------------------------------------------------------------- 2. A7 profile

	@Test
	public void editProfileNicknameSignatureAndAvatar() throws Exception {
		MainActivity main = logInAs3();
		me(main);
		UserInfoActivity info = tap(main, R.id.img_user_head);
		assertTrue(AppHost.await(() -> info.findViewById(R.id.tv_info_nick) != null));
		// The profile shows user 3's school number.
		assertEquals("20160003", text(info, R.id.tv_info_school_num));

		// Each entry holds the view id as a string, the new text and the user column expected to
		// hold that text. Storing the id as a string lets one String[][] carry all three.
		String[][] edits = {{"" + R.id.tv_info_nick, "刚子", "nick_name"}, {"" + R.id.tv_info_qian, "每天读书一小时", "signature"}};
		for (String[] e : edits) {
			info.findViewById(Integer.parseInt(e[0])).performClick();
			// Peeking leaves the request pending, so forResult can still take it while
			// request.intent stays available for giveBack.
			ShadowActivity.IntentForResult request = shadowOf(info).peekNextStartedActivityForResult();
			UpdateUserPswActivity edit = forResult(info);
			// Nickname and signature edits both open UpdateUserPswActivity and use its
			// old-password field as the single input.
			type(edit, R.id.tv_update_psw_old_psw, e[1]);
			edit.findViewById(R.id.tv_update_psw_sure).performClick();
			assertTrue(AppHost.await(edit::isFinishing));
			assertTrue(toasted(R.string.update_su));
			giveBack(info, edit, request.intent);
			// Once the result is handed back, the profile shows the new text and the server column
			// holds the same value.
			assertEquals(e[1], text(info, Integer.parseInt(e[0])));
			assertEquals(e[1], user("3").get(e[2]));
		}

		// the avatar: the gallery hands back a picture, the crop screen writes its 1:1 crop, the crop is uploaded
		info.findViewById(R.id.fl_head_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		// The avatar pick is requested with code 3001 through a chooser intent.
		assertEquals(3001, pick.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		// A picture URI with id 7 is backed by a registered stream of a 400-pixel orange PNG, so
		// the app can read the picked picture.
		Uri picture = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
		shadowOf(info.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(image("png", 400, Color.ORANGE)));
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		AppHost.idle();
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop asks for a 300-pixel output. The test writes a 300-pixel JPEG to the
		// EXTRA_OUTPUT file as if a crop app had done it.
		assertEquals(300, crop.intent.getIntExtra("outputY", 0));
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		byte[] cropped = image("jpg", 300, Color.ORANGE);
		Files.write(out.toPath(), cropped);
		// The profile edits already left update_su as the latest toast, so it is cleared to make
		// awaitToast wait for the upload's own toast.
		ShadowToast.reset();
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(out)));
		awaitToast(R.string.update_su);
		String head = user("3").get("head_image");
		assertTrue(head, head.contains("/files/head/"));
		// The file served at head_image is byte-equal to the crop written above, so the crop
		// reaches the server unchanged.
		assertArrayEquals(cropped, get(head));
	}

	// ---------------------------------------------------------------- 3. A5 password, A6 phone

	@Test
	public void changePasswordThenLogInAnewAndBindPhone() throws Exception {
		// The finally block restores user 3's password through the API even when an assertion
		// fails. Other tests log in as user 3 with 123456.
		try {
			MainActivity main = logInAs3();
			me(main);
			UserInfoActivity info = tap(main, R.id.img_user_head);
			assertTrue(AppHost.await(() -> info.findViewById(R.id.tv_info_psw) != null));
			info.findViewById(R.id.tv_info_psw).performClick();
			UpdateUserPswActivity psw = forResult(info);
			// The intent extra mark 0 selects the password-change form of UpdateUserPswActivity.
			assertEquals(0, psw.getIntent().getIntExtra("mark", -1));
			type(psw, R.id.tv_update_psw_old_psw, "000000");
			type(psw, R.id.tv_update_psw_new_psw, "abc789");
			type(psw, R.id.tv_update_psw_sure_new, "abc789");
			psw.findViewById(R.id.tv_update_psw_sure).performClick();
			// A wrong old password is refused by the server with old_error. The screen stays open,
			// so the next attempt only fixes that field.
			awaitToast(R.string.old_error);
			type(psw, R.id.tv_update_psw_old_psw, "123456");
			psw.findViewById(R.id.tv_update_psw_sure).performClick();
			awaitToast(R.string.update_su);
			assertTrue(psw.isFinishing());
			// A successful change also ends the saved login on the device.
			assertFalse(UserInfoUtils.isLogin(psw));
			// The server stores the double MD5 of the new password.
			assertEquals(md5md5("abc789"), user("3").get("login_pwd"));

			LoginActivity login = AppHost.followTo(LoginActivity.class);
			type(login, R.id.et_login_name, "13800000003");
			type(login, R.id.et_login_psw, "123456");
			login.findViewById(R.id.tv_login).performClick();
			// The old password no longer logs in; only the new one does.
			awaitToast(R.string.psw_error);
			type(login, R.id.et_login_psw, "abc789");
			login.findViewById(R.id.tv_login).performClick();
			assertTrue(AppHost.await(login::isFinishing));
			assertNotNull(AppHost.followTo(MainActivity.class));
		} finally {
			// editoldpwd takes the hashed old and new passwords. The api helper receives them as
			// name and value pairs.
			api("editoldpwd", "user_id", "3", "old_pwd", md5md5("abc789"), "new_pwd", md5md5("123456"));
		}

		// A6: user 4 has no phone bound, so the same item binds one with a code (after a logout)
		UserInfoUtils.resetUserInfo(RuntimeEnvironment.getApplication());
		// User 4 logs in with a student number, not a phone number.
		MainActivity main = AppHost.logIn("1", "郑州大学", "20150004", "111111");
		me(main);
		UserInfoActivity info = tap(main, R.id.img_user_head);
		assertTrue(AppHost.await(() -> info.findViewById(R.id.tv_info_tel_is) != null));
		assertEquals(str(R.string.info_tel_bang), text(info, R.id.tv_info_tel_is));
		// For a user without a phone, the same profile item opens the bind form, which carries
		// mark 3.
		info.findViewById(R.id.tv_info_psw).performClick();
		ShadowActivity.IntentForResult request = shadowOf(info).peekNextStartedActivityForResult();
		UpdateUserPswActivity tel = forResult(info);
		assertEquals(3, tel.getIntent().getIntExtra("mark", 0));
		// A number already held by another user is refused when a code is requested.
		type(tel, R.id.tv_update_psw_old_psw, "13800000001");
		tel.findViewById(R.id.tv_get_code).performClick();
		awaitToast(R.string.tel_have_ed);
		type(tel, R.id.tv_update_psw_old_psw, "13900000004");
		tel.findViewById(R.id.tv_get_code).performClick();
		awaitToast(R.string.get_verification_code_success);
		// Chooses a code that cannot be right: 111111 if the server's last code for this number is
		// 000000, otherwise 000000.
		type(tel, R.id.tv_update_psw_new_psw, "000000".equals(AppHost.server().lastVerifyCode("13900000004")) ? "111111" : "000000");
		tel.findViewById(R.id.tv_update_psw_sure).performClick();
		awaitToast(R.string.verification_code_error);
		// The real code is read back from the server's record for this number.
		type(tel, R.id.tv_update_psw_new_psw, AppHost.server().lastVerifyCode("13900000004"));
		tel.findViewById(R.id.tv_update_psw_sure).performClick();
		assertTrue(AppHost.await(tel::isFinishing));
		assertTrue(toasted(R.string.update_su));
		giveBack(info, tel, request.intent);
		assertEquals("13900000004", text(info, R.id.tv_info_tel));
		assertEquals(str(R.string.info_tel), text(info, R.id.tv_info_tel_is));
		assertEquals("13900000004", user("4").get("login_name"));
		// The bound number replaces login_name both on the server and in the locally saved user
		// info.
		assertEquals("13900000004", UserInfoUtils.getUserInfo(info, "login_name"));
	}

	// ---------------------------------------------------------------- 4. A4 log out, A8 logged in elsewhere

	@Test
	public void logOutFromSettingsAndForcedLogout() {
		MainActivity main = logInAs3();
		me(main);
		SetUpActivity setUp = tap(main, R.id.iv_set_up);
		setUp.findViewById(R.id.tv_login_out).performClick();
		// Logging out first asks for confirmation with the is_login_out message.
		assertEquals(str(R.string.is_login_out), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString());
		confirmDialog();
		awaitToast(R.string.login_out_su);
		assertTrue(setUp.isFinishing());
		assertFalse(UserInfoUtils.isLogin(setUp));
		assertNotNull(AppHost.followTo(LoginActivity.class));
		// Logging out empties user 3's client_id on the server.
		assertEquals("", user("3").get("client_id"));
		// the next start goes to the login screen
		AppHost.launch();
		AppHost.pass(java.time.Duration.ofSeconds(3));
		assertNotNull(AppHost.followTo(LoginActivity.class));

		// A8: the same account connects on another device: the chat service puts this one offline,
		// the main screen opens the forced-logout screen, which ends the session; its button leads to login
		logInAs3();
		assertTrue(UserInfoUtils.isLogin(RuntimeEnvironment.getApplication()));
		// Reports through RongIM that user 3 has connected from another client.
		RongIM.getInstance().connectFromOtherClient("3");
		AppHost.idle();
		OnlyOneLoginActivity only = AppHost.followTo(OnlyOneLoginActivity.class);
		assertNotNull(only);
		assertFalse(UserInfoUtils.isLogin(only));
		only.findViewById(R.id.tv_only_one_login_sure).performClick();
		Intent next = shadowOf(only).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The flags must be exactly NEW_TASK and CLEAR_TASK, so login opens in a new task with the
		// earlier screens gone.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		assertTrue(only.isFinishing());
	}

	// ---------------------------------------------------------------- 5. I1/I2 system messages

	@Test
	public void systemMessagesReadDeleteOneAndAll() throws Exception {
		MainActivity main = logInAs3();
		me(main);
		SetUpActivity setUp = tap(main, R.id.iv_set_up);
		MySystemMsgActivity msgs = tap(setUp, R.id.tv_system_msg);
		// User 3 has three system messages.
		assertTrue(AppHost.await(() -> rows(msgs) == 3));
		ListView l = list(msgs);
		// The click position includes the header count, as a real tap on the first row would.
		l.performItemClick(row(msgs, 0), l.getHeaderViewsCount(), 0);
		MySystemMsgDetailActivity detail = AppHost.next();
		// The first row is message 33.
		assertEquals("33", detail.getIntent().getStringExtra("system_id"));
		assertTrue(AppHost.await(() -> detail.findViewById(R.id.tv_system_msg_title) != null));
		assertEquals("系统维护", text(detail, R.id.tv_system_msg_title));
		// Opening the detail sets the message's state to 2 on the server.
		assertEquals("2", AppHost.server().rows("system_msg", "system_id", "33").get(0).get("state"));

		// I2: swipe the first row to the left and tap its delete item
		View r = row(msgs, 0);
		// The drag runs at the row's vertical middle, from x 400 to 100 in moves 10 ms apart, and
		// ends with ACTION_UP at 60 ms. Dispatched to the list, it forms a leftward swipe on that
		// row.
		float y = r.getTop() + r.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		float[] xs = {400, 380, 300, 200, 100};
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
		for (int k = 1; k < xs.length; k++) {
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, xs[k], y, 0));
		}
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
		// The delete item is found by its text inside the swiped row. Its parent container must
		// then be visible.
		TextView del = AppHost.findText(r, str(R.string.del));
		assertNotNull("the row shows its delete item", del);
		assertEquals(View.VISIBLE, ((View) del.getParent()).getVisibility());
		del.performClick();
		awaitToast(R.string.deal_su);
		assertEquals(2, rows(msgs));
		// Only user 3's message 33 is deleted. The other two stay on the server.
		assertEquals(2, AppHost.server().rows("system_msg", "user_id", "3").size());
		assertTrue(AppHost.server().rows("system_msg", "system_id", "33").isEmpty());

		// and all of them, after the confirm
		more(msgs).performClick();
		assertEquals(str(R.string.empty_sure), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString());
		// deal_su is already the latest toast from the single delete, so it is reset before
		// waiting for the clear-all result.
		ShadowToast.reset();
		confirmDialog();
		awaitToast(R.string.deal_su);
		assertTrue(AppHost.server().rows("system_msg", "user_id", "3").isEmpty());
		// An empty list may show no adapter (-1) or zero rows, so both count as cleared.
		assertTrue(AppHost.await(() -> rows(msgs) <= 0));
	}


	// ---------------------------------------------------------------- 6. I3 feedback

	@Test
	public void feedbackNamedAnonymousAndEmpty() {
		MainActivity main = AppHost.logIn();
		me(main);
		SetUpActivity setUp = tap(main, R.id.iv_set_up);
		String[] texts = {"希望延长开馆时间", "自习室空调太冷"};
		// Round 0 sends named feedback and round 1 sends anonymous feedback. Each round opens a
		// new FeedBackActivity.
		for (int k = 0; k < 2; k++) {
			FeedBackActivity back = tap(setUp, R.id.tv_back_info);
			// An empty submission only shows the hint_opinion toast and leaves the screen open.
			back.findViewById(R.id.tv_feedback_sure).performClick();
			assertTrue(toasted(R.string.hint_opinion));
			assertFalse(back.isFinishing());
			type(back, R.id.et_feedback, texts[k]);
			((CheckBox) back.findViewById(R.id.cb_is_nick)).setChecked(k == 1);
			back.findViewById(R.id.tv_feedback_sure).performClick();
			assertTrue(AppHost.await(back::isFinishing));
			assertTrue(toasted(R.string.tijiao_su));
			// Each text is held exactly once, under user 1.
			List<Map<String, String>> held = AppHost.server().rows("feedback", "feed_back_content", texts[k]);
			assertEquals(1, held.size());
			assertEquals("1", held.get(0).get("user_id"));
			// is_anonymous follows the checkbox: "1" when checked, "0" otherwise.
			assertEquals(k == 1 ? "1" : "0", held.get(0).get("is_anonymous"));
		}
	}

	// ---------------------------------------------------------------- 7. I4 clear the cache

	@Test
	public void clearCacheShowsSizeAndEmptiesIt() throws Exception {
		MainActivity main = AppHost.logIn();
		me(main);
		File dir = new File(ConstantParam.IMAGE_SAVE_CACHE);
		dir.mkdirs();
		// Writes 2 MiB of zeros into the image cache folder, so the settings screen has a known
		// size to show.
		Files.write(new File(dir, "big.jpg").toPath(), new byte[2 * 1024 * 1024]);
		SetUpActivity setUp = tap(main, R.id.iv_set_up);
		assertTrue(AppHost.await(() -> text(setUp, R.id.tv_center_amount).endsWith(str(R.string.Mb))));
		// The size text shows 2 MiB as a value starting with "2.0", followed by the Mb unit.
		assertTrue(text(setUp, R.id.tv_center_amount), text(setUp, R.id.tv_center_amount).startsWith("2.0"));
		// Tapping the size clears the cache. The whole base cache folder is removed, not only the
		// image folder.
		setUp.findViewById(R.id.tv_center_amount).performClick();
		assertTrue(AppHost.await(() -> text(setUp, R.id.tv_center_amount).equals(str(R.string.size_zero))));
		assertFalse(new File(ConstantParam.BASE_CACHR_DIR).exists());
		// A second tap with nothing left to clear only toasts no_clear.
		setUp.findViewById(R.id.tv_center_amount).performClick();
		assertTrue(toasted(R.string.no_clear));
	}

	// ---------------------------------------------------------------- 8. I5 about, I6 update

	@Test
	public void aboutPageShareAndUpdateDownload() throws Exception {
		MainActivity main = AppHost.logIn();
		me(main);
		SetUpActivity setUp = tap(main, R.id.iv_set_up);
		AboutUsActivity about = tap(setUp, R.id.tv_about_us);
		assertTrue(AppHost.await(() -> about.findViewById(R.id.tv_version_num) != null));
		String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		// The version line joins the app name and the installed versionName with a space.
		assertEquals(str(R.string.app_name) + " " + versionName, text(about, R.id.tv_version_num));

		// The about item inside AboutUsActivity opens the web helper with helper_id 3.
		WebViewHelperActivity page = tap(about, R.id.tv_about_us);
		assertEquals("3", page.getIntent().getStringExtra("helper_id"));
		assertTrue(AppHost.await(() -> page.findViewById(R.id.wv_helper) != null
				&& shadowOf((WebView) page.findViewById(R.id.wv_helper)).getLastLoadedUrl() != null));
		String url = shadowOf((WebView) page.findViewById(R.id.wv_helper)).getLastLoadedUrl();
		// The page comes from the server's base URL plus files/pages/about.html.
		assertEquals(AppHost.server().baseUrl() + "files/pages/about.html", url);

		about.findViewById(R.id.tv_shape_app).performClick();
		// The share action shows a popup window, which is dismissed before the update check.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

		// the stand-in has version 2, newer than this app's: the update dialog; "update" downloads the apk
		new File(ConstantParam.APK_DOWNLOAD_PATH).getParentFile().mkdirs();
		// The window manager shadow lists the root view of every window added, and update dialogs
		// are picked out of that list.
		ShadowWindowManagerImpl windows = Shadow.extract(about.getSystemService(Context.WINDOW_SERVICE));
		// the silent check of the main screen's start has shown it already
		assertTrue(AppHost.await(() -> updateDialogs(windows).size() == 1));
		// The views present before the tap are saved, so the dialog opened by the tap can be told
		// apart from the earlier one.
		List<View> before = updateDialogs(windows);
		about.findViewById(R.id.tv_version_update).performClick();
		assertTrue(AppHost.await(() -> updateDialogs(windows).size() == 2));
		// The new dialog is the only update view that was not present before.
		View dialog = updateDialogs(windows).stream().filter(v -> !before.contains(v)).findFirst().get();
		assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
		dialog.findViewById(R.id.tv_update_sure).performClick();
		NotificationManager nm = about.getSystemService(NotificationManager.class);
		// Tapping "update" posts a notification with id 10000 at once.
		assertNotNull(shadowOf(nm).getNotification(10000));
		File apk = new File(ConstantParam.APK_DOWNLOAD_PATH);
		// The download runs off the main thread. When it finishes, the install intent
		// (ACTION_VIEW) appears among the started activities.
		assertTrue(AppHost.await(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && Intent.ACTION_VIEW.equals(i.getAction());
		}));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved apk is byte-equal to the package the server serves.
		assertArrayEquals(get(AppHost.server().baseUrl() + "files/app/library-1.1.apk"), Files.readAllBytes(apk.toPath()));

		// once version 2 is installed, the check says this is the newest
		shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionCode = 2;
		about.findViewById(R.id.tv_version_update).performClick();
		// With versionCode 2 installed, the same check only toasts new_last_version.
		awaitToast(R.string.new_last_version);
	}

	/**
	 * Collects each window root that contains tv_update_content, one per update dialog shown.
	 */
	private static List<View> updateDialogs(ShadowWindowManagerImpl windows) {
		List<View> out = new java.util.ArrayList<>();
		for (View v : windows.getViews()) {
			if (v.findViewById(R.id.tv_update_content) != null) {
				out.add(v);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- 9. G1 balance, G2 history

	@Test
	public void walletBalanceAndHistory() throws Exception {
		MainActivity main = AppHost.logIn();
		me(main);
		MyQianBaoActivity wallet = tap(main, R.id.tv_center_amount);
		assertTrue(AppHost.await(() -> wallet.findViewById(R.id.tv_qianbao_amount) != null));
		// The balance text is the server's user_fees followed by the yuan unit.
		assertEquals(user("1").get("user_fees") + str(R.string.yuan), text(wallet, R.id.tv_qianbao_amount));
		LiuShuiListActivity history = tap(wallet, R.id.tv_qianbao_liushui);
		List<Map<String, String>> held = AppHost.server().rows("fees_log", "user_id", "1");
		// The history shows one row for each fees_log row of user 1.
		assertTrue(AppHost.await(() -> rows(history) == held.size()));
		// The newest entry is the last server row, and it is shown as the first list row.
		Map<String, String> newest = held.get(held.size() - 1);
		View first = row(history, 0);
		assertEquals(newest.get("log_title"), ((TextView) first.findViewById(R.id.tv_liushui_name)).getText().toString());
		assertEquals(newest.get("account_change_fees"), ((TextView) first.findViewById(R.id.tv_liushui_count)).getText().toString());
		assertEquals(str(R.string.amount) + newest.get("account_balance"), ((TextView) first.findViewById(R.id.tv_liushui_amount)).getText().toString());
		// An outgoing entry (is_income "0") is shown in red; any other value is shown in green.
		int colour = history.getResources().getColor("0".equals(newest.get("is_income")) ? R.color.red : R.color.green);
		assertEquals(colour, ((TextView) first.findViewById(R.id.tv_liushui_count)).getCurrentTextColor());
	}

	// ---------------------------------------------------------------- 10. G3 pay password, G4 accounts, G5 default and delete

	@Test
	public void setPayPasswordAddAccountsSetDefaultAndDelete() {
		MainActivity main = logInAs3();
		me(main);
		MyQianBaoActivity wallet = tap(main, R.id.tv_center_amount);
		assertTrue(AppHost.await(() -> wallet.findViewById(R.id.tv_qianbao_amount) != null));
		SetPayPswActivity pay = tap(wallet, R.id.tv_qianbao_tixian);
		// For user 3, the withdraw item opens the pay-password form, flagged with isSetUp true.
		assertTrue(pay.getIntent().getBooleanExtra("isSetUp", false));
		pay.findViewById(R.id.tv_set_pay_get).performClick();
		awaitToast(R.string.get_verification_code_success);
		type(pay, R.id.et_set_pay_code, AppHost.server().lastVerifyCode("13800000003"));
		type(pay, R.id.et_set_pay_psw, "135790");
		type(pay, R.id.et_set_pay_psw_ones, "135790");
		pay.findViewById(R.id.tv_set_pay_sure).performClick();
		assertTrue(AppHost.await(pay::isFinishing));
		assertTrue(toasted(R.string.deal_su));
		// Once the password is saved, the flow continues to the withdrawal screen.
		assertTrue(AppHost.next() instanceof WithDrawalsActivity);
		// The pay password is stored as its double MD5.
		assertEquals(user("3").get("withdrawals_pwd"), md5md5Quiet("135790"));

		// G4: Alipay and WeChat accounts, each with a code
		MyAccountSetUpActivity accounts = tap(wallet, R.id.tv_qianbao_zhanghu);
		assertTrue(AppHost.await(() -> more(accounts) != null));
		more(accounts).performClick();
		AddAccountActivity add = AppHost.next();
		// Each entry gives the pager page and the account text. Page 1 is added first, then page
		// 0.
		String[][] kinds = {{"1", "zhanggang@example.com"}, {"0", "wx_zhanggang"}};
		for (String[] kind : kinds) {
			// The pager is moved to the page, then idle runs the main-thread work queued by the
			// change.
			android.support.v4.view.ViewPager pager = add.findViewById(R.id.pt_vp_my_order);
			pager.setCurrentItem(Integer.parseInt(kind[0]));
			AppHost.idle();
			// The fragment is looked up by the same index as the page, so this relies on
			// getFragments listing them in page order.
			View page = ((android.support.v4.app.FragmentActivity) add).getSupportFragmentManager().getFragments()
					.get(Integer.parseInt(kind[0])).getView();
			page.findViewById(R.id.tv_add_account_get_code).performClick();
			awaitToast(R.string.get_verification_code_success);
			((EditText) page.findViewById(R.id.et_add_account_code)).setText(AppHost.server().lastVerifyCode("13800000003"));
			((EditText) page.findViewById(R.id.et_add_account_account)).setText(kind[1]);
			((EditText) page.findViewById(R.id.et_add_account_name)).setText("张刚");
			page.findViewById(R.id.tv_add_account_sure).performClick();
			awaitToast(R.string.add_su);
			// After an add, the screen starts MyAccountSetUpActivity again.
			Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(MyAccountSetUpActivity.class.getName(), back.getComponent().getClassName());
			// Cleared so the second round waits for its own toasts.
			ShadowToast.reset();
		}
		List<Map<String, String>> held = AppHost.server().rows("account", "user_id", "3");
		assertEquals(2, held.size());
		// Rows come back in insertion order. Page 1 stored account_type 1 and page 0 stored
		// account_type 2. The first account added became the default.
		assertEquals("1", held.get(0).get("account_type"));
		assertEquals("2", held.get(1).get("account_type"));
		assertEquals("1", held.get(0).get("is_default"));

		// G5: the list shows both; make the WeChat one the default, then delete the Alipay one
		MyAccountSetUpActivity list = AppHost.start(new Intent(add, MyAccountSetUpActivity.class));
		assertTrue(AppHost.await(() -> rows(list) == 2));
		// The current adapter object is kept. A reload sets a new adapter, and that replacement is
		// what the wait below detects.
		Object shown = list(list).getAdapter();
		// Row 1 is the WeChat account.
		row(list, 1).findViewById(R.id.tv_set_def_account).performClick();
		assertTrue(AppHost.await(() -> "1".equals(AppHost.server().rows("account", "user_id", "3").get(1).get("is_default"))));
		// the page reloads its list after a new default
		assertTrue(AppHost.await(() -> list(list).getAdapter() != shown));
		// The new default clears is_default on the Alipay account.
		assertEquals("0", AppHost.server().rows("account", "user_id", "3").get(0).get("is_default"));
		// After the reload, row 0 is the Alipay account.
		row(list, 0).findViewById(R.id.tv_del_account).performClick();
		assertEquals(str(R.string.is_sure_del), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString());
		confirmDialog();
		awaitToast(R.string.del_su);
		assertEquals(1, rows(list));
		held = AppHost.server().rows("account", "user_id", "3");
		assertEquals(1, held.size());
		// Only the WeChat account remains.
		assertEquals("wx_zhanggang", held.get(0).get("user_account"));
	}

	/**
	 * Wraps the checked exception so the hash can be used inside an assertion expression.
	 */
	private static String md5md5Quiet(String s) {
		try {
			return md5md5(s);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- 11. G6 withdraw

	@Test
	public void withdrawWithChosenAccountAndKeypad() {
		MainActivity main = AppHost.logIn();
		me(main);
		MyQianBaoActivity wallet = tap(main, R.id.tv_center_amount);
		assertTrue(AppHost.await(() -> wallet.findViewById(R.id.tv_qianbao_amount) != null));
		// The balance is read before any attempt, so later checks can show it unchanged or reduced
		// by 1.
		double balance = Double.parseDouble(user("1").get("user_fees"));
		int history = AppHost.server().rows("fees_log", "user_id", "1").size();
		WithDrawalsActivity draw = tap(wallet, R.id.tv_qianbao_tixian);
		assertTrue(AppHost.await(() -> draw.findViewById(R.id.tv_tixian_can_balance) != null));
		assertEquals(str(R.string.can_balance) + user("1").get("user_fees") + str(R.string.yuan), text(draw, R.id.tv_tixian_can_balance));

		draw.findViewById(R.id.tv_tixian_account_num).performClick();
		// The request is peeked so giveBack can answer it after the choice.
		ShadowActivity.IntentForResult request = shadowOf(draw).peekNextStartedActivityForResult();
		MyAccountListActivity choose = forResult(draw);
		assertTrue(AppHost.await(() -> rows(choose) > 0));
		ListView l = list(choose);
		// Choosing a row finishes the list with the chosen account as its result.
		l.performItemClick(row(choose, 0), l.getHeaderViewsCount(), 0);
		giveBack(draw, choose, request.intent);
		Map<String, String> account = AppHost.server().rows("account", "user_id", "1").get(0);
		// The chosen account is shown behind the alipay label.
		assertEquals(str(R.string.alipay) + account.get("user_account"), text(draw, R.id.tv_tixian_account_num));

		type(draw, R.id.et_tixian_amount, "1.00");
		draw.findViewById(R.id.tv_tixian_sure).performClick();
		// A wrong password is refused with tixian_psw_error.
		keypad("111111");
		awaitToast(R.string.tixian_psw_error);
		// With the right password (654321), an amount 1 above the balance is refused with
		// amount_not, and the balance stays the same.
		type(draw, R.id.et_tixian_amount, String.format(java.util.Locale.US, "%.2f", balance + 1));
		draw.findViewById(R.id.tv_tixian_sure).performClick();
		keypad("654321");
		awaitToast(R.string.amount_not);
		assertEquals(balance, Double.parseDouble(user("1").get("user_fees")), 0.001);

		type(draw, R.id.et_tixian_amount, "1.00");
		draw.findViewById(R.id.tv_tixian_sure).performClick();
		keypad("654321");
		assertTrue(AppHost.await(draw::isFinishing));
		assertTrue(toasted(R.string.tixian_su));
		// The expected balance is formatted with two decimals in the US locale. For example, a
		// balance of 100.5 gives "99.50".
		String left = String.format(java.util.Locale.US, "%.2f", balance - 1);
		// The result intent carries the new balance as fees, for the wallet screen.
		assertEquals(left, shadowOf(draw).getResultIntent().getStringExtra("fees"));
		assertEquals(left, user("1").get("user_fees"));
		List<Map<String, String>> held = AppHost.server().rows("fees_log", "user_id", "1");
		assertEquals(history + 1, held.size());
		// The withdrawal is logged as outgoing (is_income "0") for 1.00.
		assertEquals("0", held.get(held.size() - 1).get("is_income"));
		assertEquals("1.00", held.get(held.size() - 1).get("account_change_fees"));
		LiuShuiListActivity list = tap(wallet, R.id.tv_qianbao_liushui);
		assertTrue(AppHost.await(() -> rows(list) == held.size()));
		// The new entry is the first row and shows the remaining balance.
		assertEquals("1.00", ((TextView) row(list, 0).findViewById(R.id.tv_liushui_count)).getText().toString());
		assertEquals(str(R.string.amount) + left, ((TextView) row(list, 0).findViewById(R.id.tv_liushui_amount)).getText().toString());
	}

	// ---------------------------------------------------------------- the wallet rules

	@Test
	public void walletRulesPayPasswordFormAmountAndKeypad() {
		MainActivity main = AppHost.logIn();
		me(main);
		// the withdrawal password form: code first, then six digits, then the same again; nothing is sent before
		SetUpActivity setUp = tap(main, R.id.iv_set_up);
		SetPayPswActivity pay = tap(setUp, R.id.tv_set_pay);
		String held = user("1").get("withdrawals_pwd");
		// Each case gives the code, the password, the repeat and the expected toast. The cases
		// check, in turn: a missing code, an empty password, five digits, an empty repeat and a
		// mismatch.
		String[][] cases = {{"", "123456", "123456", "" + R.string.input_verification_code},
				{"111111", "", "", "" + R.string.hint_pay_psw}, {"111111", "12345", "12345", "" + R.string.hint_psw_lenght_error},
				{"111111", "123456", "", "" + R.string.hint_ones_pay_psw},
				{"111111", "123456", "654321", "" + R.string.confirm_password_unequal_password}};
		for (String[] c : cases) {
			type(pay, R.id.et_set_pay_code, c[0]);
			type(pay, R.id.et_set_pay_psw, c[1]);
			type(pay, R.id.et_set_pay_psw_ones, c[2]);
			pay.findViewById(R.id.tv_set_pay_sure).performClick();
			assertTrue(toasted(Integer.parseInt(c[3])));
		}
		assertFalse(pay.isFinishing());
		// None of the refused cases changed the stored pay password.
		assertEquals(held, user("1").get("withdrawals_pwd"));

		// the amount: at most two decimals, not zero; the keypad's delete drops the last digit
		MyQianBaoActivity wallet = tap(main, R.id.tv_center_amount);
		assertTrue(AppHost.await(() -> wallet.findViewById(R.id.tv_qianbao_amount) != null));
		WithDrawalsActivity draw = tap(wallet, R.id.tv_qianbao_tixian);
		assertTrue(AppHost.await(() -> draw.findViewById(R.id.et_tixian_amount) != null));
		EditText amount = draw.findViewById(R.id.et_tixian_amount);
		amount.setText("");
		// The amount field keeps at most two decimals. Appending "9" to "5.12" is dropped, so the
		// text stays "5.12".
		amount.append("5.1");
		amount.append("2");
		amount.append("9");
		assertEquals("5.12", amount.getText().toString());
		amount.setText("0.00");
		draw.findViewById(R.id.tv_tixian_sure).performClick();
		assertTrue(toasted(R.string.tixian_amount));
		// A zero amount is refused before the keypad opens.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		String fees = user("1").get("user_fees");
		// The amount is set 1 above the balance, so the correct password reaches the balance
		// check.
		amount.setText(String.format(java.util.Locale.US, "%.2f", Double.parseDouble(fees) + 1));
		draw.findViewById(R.id.tv_tixian_sure).performClick();
		// The keys 6, 5, 4, 3, 9 are entered, 'd' removes the 9, and 2, 1 finish the entry, giving
		// 654321.
		keypad("65439d21");
		awaitToast(R.string.amount_not);
		// user_fees is unchanged after the refused withdrawal.
		assertEquals(fees, user("1").get("user_fees"));
	}

	// ---------------------------------------------------------------- A7 signature again, H region list, I6 update

	@Test
	public void signatureIsSubmittedAgainAfterANetworkError() throws Exception {
		MainActivity main = logInAs3();
		// The screen is started directly with mark 4, which opens it in signature mode.
		UpdateUserPswActivity edit = AppHost.start(new Intent(main, UpdateUserPswActivity.class)
				.putExtra("mark", 4).putExtra("msg", "").putExtra("title", str(R.string.hint_qian)));
		type(edit, R.id.tv_update_psw_old_psw, "读书使人进步");
		// A server socket is opened on a free port and closed again, so nothing listens on that
		// port and requests to it fail to connect.
		int closed;
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// The API base URL is read from the library.api.base property, which now points at the
		// closed port.
		System.setProperty("library.api.base", "http://127.0.0.1:" + closed + "/");
		try {
			edit.findViewById(R.id.tv_update_psw_sure).performClick();
			awaitToast(R.string.net_error);
		} finally {
			AppHost.server();
		}
		// The screen is still open after the network error, and the same tap now stores the
		// signature and finishes.
		edit.findViewById(R.id.tv_update_psw_sure).performClick();
		assertTrue(AppHost.await(edit::isFinishing));
		assertEquals("读书使人进步", user("3").get("signature"));
	}

	@Test
	public void regionListKeepsItsRowsUntilTheNextLevelComes() throws Exception {
		BaseRegionClassListActivity region = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BaseRegionClassListActivity.class));
		ListView list = AppHost.shown(region, R.id.listview);
		assertTrue(AppHost.await(() -> list.getAdapter() != null));
		int provinces = list.getAdapter().getCount();
		// Tapping the first province starts loading the next level on a worker thread.
		list.performItemClick(null, 0, 0);
		// the worker has its answer; the main thread has not run since
		long end = System.currentTimeMillis() + 30_000;
		// Waits, for at most 30 seconds, while any thread named Thread-N is runnable. This lets
		// the worker finish without the main thread running.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().matches("Thread-\\d+") && t.getState() == Thread.State.RUNNABLE)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// A layout pass with a changed size makes the list read its adapter again. The count must
		// still equal the province count at that point.
		list.layout(0, 0, list.getWidth() + 1, list.getHeight() + 1);
		assertEquals(provinces, list.getAdapter().getCount());
		// Once the main thread runs, the rows are replaced by the next level.
		assertTrue(AppHost.await(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getCount() != provinces));
	}

	@Test
	public void updateIsInstalledWhenThePackageComesWithoutALength() throws Exception {
		// sendResponseHeaders(200, 0) makes the built-in HTTP server use chunked encoding, so the
		// response carries no Content-Length.
		com.sun.net.httpserver.HttpServer files = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("package".getBytes(StandardCharsets.UTF_8));
			ex.close();
		});
		files.start();
		File apk = File.createTempFile("update", ".apk");
		// The update flow only needs a plain Activity to show its dialog on.
		Activity screen = org.robolectric.Robolectric.setupActivity(Activity.class);
		try {
			// VersionUtils is a shared instance. Its downloading flag is set false before and
			// after the test, so this test does not depend on earlier downloads and leaves the
			// flag false for later ones.
			com.albetia.universitylibrary.utils.version.VersionUtils.getInstence().setDownloading(false);
			// The subclass skips the server check. It reports version 99 with the local server's
			// URL as the package address, and its uploadFinish does nothing.
			com.albetia.universitylibrary.utils.version.NewVersionUtils update = new com.albetia.universitylibrary.utils.version.NewVersionUtils(screen, apk.getPath(), true) {
				@Override
				public com.albetia.universitylibrary.utils.version.VersionModel getNewVersionInfo() {
					com.albetia.universitylibrary.utils.version.VersionModel model = new com.albetia.universitylibrary.utils.version.VersionModel();
					model.setVersion_num("99");
					model.setItunes_url("http://127.0.0.1:" + files.getAddress().getPort() + "/library.apk");
					return model;
				}

				@Override
				public void uploadFinish(int type) {
				}
			};
			// installDirect(true) is set before the check.
			update.installDirect(true);
			update.getNewVersion();
			ShadowWindowManagerImpl windows = Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE));
			assertTrue(AppHost.await(() -> updateDialogs(windows).size() == 1));
			updateDialogs(windows).get(0).findViewById(R.id.tv_update_sure).performClick();
			assertTrue(AppHost.await(() -> {
				Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return i != null && Intent.ACTION_VIEW.equals(i.getAction());
			}));
			// The file holds exactly the body sent, although no length was announced.
			assertEquals("package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		} finally {
			files.stop(0);
			com.albetia.universitylibrary.utils.version.VersionUtils.getInstence().setDownloading(false);
		}
	}
}
