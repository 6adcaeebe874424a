/*
 * Drives the account screens end to end under Robolectric: each test starts the app through
 * AppHost, walks from the launcher screen to LoginActivity, and acts on views as a user would,
 * turning the main looper until worker-thread answers arrive. State carries across steps through
 * the school saved by UserInfoUtils, the LitePal search history, the API server process kept by
 * AppHost for the sandbox, and a system property naming the located province. Login results are
 * read from the latest toast, so toasts are reset before each login click.
 */
package com.albetia.universitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.model.SchoolModel;
import com.albetia.universitylibrary.utils.MyProviderHelper;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The account jobs from the app's start: choose a school, log in, recover a forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobsTestBase {

	/**
	 * Letting three seconds pass on the main looper runs the launcher screen's delayed step;
	 * followTo then follows started activities and returns null if no LoginActivity opens within
	 * ten.
	 */
	private static LoginActivity loginScreen() {
		AppHost.launch();
		AppHost.pass(Duration.ofSeconds(3));
		return AppHost.followTo(LoginActivity.class);
	}

	/**
	 * Only SchoolModel rows are compared, by school name; any other row gets a null name and is
	 * skipped. The click passes no view, with position and id both set to the row index, and an
	 * AssertionError reports a name that no row has.
	 */
	private static void clickRow(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			String name = row instanceof SchoolModel ? ((SchoolModel) row).getSchool_name() : null;
			if (text.equals(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	/**
	 * Breadth-first from the decor view, so the ListView nearest the root wins; an AssertionError
	 * is thrown when the window has none.
	 */
	private static ListView listOf(Activity activity) {
		java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
		views.add(activity.getWindow().getDecorView());
		while (!views.isEmpty()) {
			android.view.View v = views.poll();
			if (v instanceof ListView) {
				return (ListView) v;
			}
			if (v instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
					views.add(((android.view.ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no list");
	}

	/**
	 * Resetting first makes the await below wait for the toast of this click, not an earlier one;
	 * if none comes within 30 s, the latest toast may still be null and the caller's equality
	 * check fails.
	 */
	private static String logInWith(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.et_login_name)).setText(name);
		((EditText) login.findViewById(R.id.et_login_psw)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.tv_login).performClick();
		AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void chooseSchoolByRegionAndByKeyWord() {
		// Set before the launch so the located province is read as given here; the finally block
		// clears it so later tests in the JVM do not see it.
		System.setProperty("baidu.location.province", "河南省");
		try {
			LoginActivity login = loginScreen();
			TextView school = login.findViewById(R.id.tv_choose_school);
			// No school is saved yet, so the choice field starts empty.
			assertEquals("", school.getText().toString());

			// By region: the located province is offered first, and leads to its schools.
			school.performClick();
			ChooseRegionListActivity regions = AppHost.next();
			assertTrue(AppHost.await(() -> regions.findViewById(R.id.tv_now_city) != null));
			TextView located = regions.findViewById(R.id.tv_now_city);
			assertEquals("河南省", located.getText().toString());
			GridView grid = regions.findViewById(R.id.gv_region);
			assertEquals(3, grid.getAdapter().getCount());
			located.performClick();
			ChooseSchoolActivity schools = AppHost.next();
			ListView list = listOf(schools);
			// Header and footer views are subtracted from the adapter count, so only the
			// province's school rows are counted: two.
			assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
			clickRow(list, "河南大学");
			// Running the posted messages delivers the choice back to the login screen and lets
			// both pickers finish.
			AppHost.idle();
			assertEquals("河南大学", school.getText().toString());
			assertTrue(schools.isFinishing());
			assertTrue(regions.isFinishing());

			// By key word: the word is kept in the search history (LitePal) and finds the school.
			school.performClick();
			ChooseRegionListActivity again = AppHost.next();
			assertTrue(AppHost.await(() -> again.findViewById(R.id.tv_serach_city) != null));
			again.findViewById(R.id.tv_serach_city).performClick();
			BaseSearchActivity search = AppHost.next();
			EditText word = search.findViewById(R.id.et_search);
			word.setText("北京");
			word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			// The search word itself, not a school, is stored as the first SchoolModel row, which
			// serves as the history.
			assertEquals("北京", DataSupport.findAll(SchoolModel.class).get(0).getSchool_name());
			schools = AppHost.next();
			ListView found = listOf(schools);
			assertTrue(AppHost.await(() -> found.getAdapter() != null && found.getAdapter().getCount() > found.getHeaderViewsCount()));
			clickRow(found, "北京大学");
			AppHost.idle();
			assertEquals("北京大学", school.getText().toString());

			// The history shows on the next search.
			school.performClick();
			ChooseRegionListActivity third = AppHost.next();
			assertTrue(AppHost.await(() -> third.findViewById(R.id.tv_serach_city) != null));
			third.findViewById(R.id.tv_serach_city).performClick();
			search = AppHost.next();
			GridView history = search.findViewById(R.id.gv_key_word);
			// The one word searched above gives one history cell.
			assertEquals(1, history.getAdapter().getCount());
			// The clear button empties it, kept and shown.
			search.findViewById(R.id.tv_del_serach).performClick();
			assertEquals(0, history.getAdapter().getCount());
			// Clearing empties both the grid's adapter and the stored rows.
			assertTrue(DataSupport.findAll(SchoolModel.class).isEmpty());
		} finally {
			System.clearProperty("baidu.location.province");
		}
	}

	@Test
	public void logInChecksTheUserAndIsRememberedOnTheNextStart() {
		AppHost.server();
		// The school is saved before launch so the login screen shows it without a choice step.
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "school_id", "1");
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "school_name", "郑州大学");
		LoginActivity login = loginScreen();
		assertEquals("郑州大学", ((TextView) login.findViewById(R.id.tv_choose_school)).getText().toString());

		// A name of a single space is answered with the hint_login_name message.
		assertEquals(login.getString(R.string.hint_login_name), logInWith(login, " ", "abc123"));
		assertEquals(login.getString(R.string.psw_error), logInWith(login, "13800000002", "abc124"));
		// 13800000003 is a user of another school.
		assertEquals(login.getString(R.string.not_exist), logInWith(login, "13800000003", "123456"));
		assertEquals(login.getString(R.string.login_su), logInWith(login, "13800000002", "abc123"));
		assertTrue(login.isFinishing());
		MainActivity main = AppHost.followTo(MainActivity.class);
		assertNotNull(main);
		assertEquals(4, ((RadioGroup) main.findViewById(R.id.hh_rg_main_bottom)).getChildCount());
		// The user id saved after logging in as 13800000002 is "2".
		assertEquals("2", UserInfoUtils.getUserID(main));
		assertTrue(MyProviderHelper.getInstance().isLogin(main));

		// A second launch with the login remembered finishes the launcher screen and goes on to
		// MainActivity, skipping the login screen.
		Activity splash = AppHost.launch();
		AppHost.pass(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		assertNotNull(AppHost.followTo(MainActivity.class));
	}

	@Test
	public void recoverForgottenPasswordThenLogInWithIt() {
		String phone = "13800000003";
		AppHost.server();
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "school_id", "2");
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "school_name", "河南大学");
		LoginActivity login = loginScreen();
		try {
			login.findViewById(R.id.tv_login_forget_psw).performClick();
			GetBackPasswordActivity getBack = AppHost.next();
			((EditText) getBack.findViewById(R.id.et_phone_number)).setText(phone);
			getBack.findViewById(R.id.tv_send_verification_code).performClick();
			assertTrue(AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null));
			assertEquals(getBack.getString(R.string.get_verification_code_success), ShadowToast.getTextOfLatestToast());
			// The code is read back from the server's record for the phone, as the test cannot
			// receive the message.
			String code = AppHost.server().lastVerifyCode(phone);
			assertNotNull("the stand-in keeps the code it sent", code);

			((EditText) getBack.findViewById(R.id.et_verification_code)).setText(code);
			((EditText) getBack.findViewById(R.id.et_password)).setText("new789");
			((EditText) getBack.findViewById(R.id.et_confirm_password)).setText("new789");
			getBack.findViewById(R.id.tv_submit).performClick();
			// The screen finishes only after the server's reply, so this waits on worker threads
			// through the looper.
			assertTrue(AppHost.await(getBack::isFinishing));
			assertEquals(getBack.getString(R.string.get_back_password_success), ShadowToast.getTextOfLatestToast());

			// After the reset the seed password 123456 is refused and only the new one works.
			assertEquals(login.getString(R.string.psw_error), logInWith(login, phone, "123456"));
			assertEquals(login.getString(R.string.login_su), logInWith(login, phone, "new789"));
			assertNotNull(AppHost.followTo(MainActivity.class));
		} finally {
			// Puts the seed password back for the other tests sharing the stand-in.
			ZzlDataManager.getVerificationCode(phone, "1");
			// The verification code requested on the line before is read back and used to set
			// 123456; the reply must carry response code 100.
			assertEquals(100, JsonParse.getResponceCode(ZzlDataManager.getBackPassword(AppHost.server().lastVerifyCode(phone), "123456", phone)));
		}
	}
}
