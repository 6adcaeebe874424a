package com.albetia.universitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.universitylibrary.adapter.AdvertDetailGalleryAdapter;
import com.albetia.universitylibrary.model.GrallyItemModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Issue 7, the home tab: each job starts on the main screen after logging in and goes through the
 * screens the user taps, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest extends JobsTestBase {

	/** B1: the school's adverts, seat count and good books; an advert opens its link. */
	@Test
	public void homePageShowsTheSchoolAndAnAdvertOpensItsLink() throws Exception {
		MainActivity main = AppHost.logIn();
		assertEquals("郑州大学", text(main, R.id.hh_tv_top_title));
		assertEquals("12/12", text(main, R.id.tv_main_seat));
		ViewGroup books = main.findViewById(R.id.ll_add_activity_layout);
		assertEquals(3, books.getChildCount());
		assertEquals("平凡的世界", ((TextView) books.getChildAt(0).findViewById(R.id.tv_main_tui_name)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_look_more).getVisibility());
		assertTrue(AppHost.screenshot(main, "home").length() > 0);
		// The stand-in offers version 1.1: its update notice lies over the home page until put off.
		// The silent version check answers on its own thread, after the home tab or before it.
		assertTrue(AppHost.await(() -> updateNotice() != null));
		View update = updateNotice();
		assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
		update.findViewById(R.id.tv_update_cancel).performClick();
		AppHost.idle();
		assertEquals(null, updateNotice());

		ViewPager adverts = main.findViewById(R.id.viewpager);
		assertEquals(2, adverts.getAdapter().getCount());
		adverts.getChildAt(0).performClick();
		WebViewActivity page = AppHost.next();
		assertEquals("欢迎使用掌上图书馆", text(page, R.id.hh_tv_top_title));
		assertTrue(loadedUrl(page).endsWith("files/pages/notice-1.html"));
	}

	/** B2 and B8: the library introduction with its gallery: picture, video and page items. */
	@Test
	public void libraryIntroductionShowsItsPageAndGallery() {
		MainActivity main = AppHost.logIn();
		main.findViewById(R.id.ll_main_class_one).performClick();
		CivilizationConventionActivity intro = AppHost.next();
		assertTrue(AppHost.await(() -> intro.findViewById(R.id.wev_convention) != null));
		assertTrue(loadedUrl(intro).endsWith("files/pages/intro-1.html"));
		ViewPager gallery = intro.findViewById(R.id.viewpager);
		assertEquals(3, gallery.getAdapter().getCount());

		galleryItem(gallery, 0).performClick();
		ImageBrowerActivity browser = AppHost.next();
		assertEquals("1/3", text(browser, R.id.hh_tv_top_title));
		galleryItem(gallery, 1).performClick();
		Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		assertTrue(video.getData().toString().endsWith("files/video/intro.mp4"));
		galleryItem(gallery, 2).performClick();
		WebViewActivity page = AppHost.next();
		assertTrue(loadedUrl(page).endsWith("files/pages/intro-1.html"));
	}

	/** B8: a gallery item with no type ignores a tap; saving an item with no image closes the dialog. */
	@Test
	public void galleryItemsWithoutTypeOrImage() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GrallyItemModel untyped = new GrallyItemModel(), imageless = new GrallyItemModel();
		untyped.setTrain_id("1");
		imageless.setTrain_id("1");
		imageless.setTrain_gallery_type("0");
		AdvertDetailGalleryAdapter adapter = new AdvertDetailGalleryAdapter(new ArrayList<>(Arrays.asList(untyped, imageless)), host);
		ViewPager pager = new ViewPager(host);
		((View) adapter.instantiateItem(pager, 0)).findViewById(R.id.imageview).performClick();
		assertNull(AppHost.next());
		((View) adapter.instantiateItem(pager, 1)).findViewById(R.id.imageview).performClick();
		ImageBrowerActivity browser = AppHost.next();
		browser.findViewById(R.id.hh_tv_top_more).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** B3: the training list down to a course page (no gallery), and the help page of the top bar. */
	@Test
	public void trainingListOpensACourse() {
		MainActivity main = AppHost.logIn();
		main.findViewById(R.id.ll_main_class_two).performClick();
		TrainActivity train = AppHost.next();
		ExpandableListView list = AppHost.shown(train, R.id.elv_peixun);
		assertTrue(AppHost.await(() -> list.getExpandableListAdapter() != null));
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(0);
		AppHost.idle();
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		list.performItemClick(null, flat, 0);
		CivilizationConventionActivity course = AppHost.next();
		assertEquals("文明公约", text(course, R.id.hh_tv_top_title));
		assertTrue(AppHost.await(() -> course.findViewById(R.id.wev_convention) != null));
		assertTrue(loadedUrl(course).endsWith("files/pages/train-2.html"));
		assertEquals(View.GONE, course.findViewById(R.id.viewpager).getVisibility());

		train.findViewById(0).performClick();
		Activity help = AppHost.next();
		assertTrue(help instanceof WebViewHelperActivity);
		assertTrue(AppHost.await(() -> loadedUrl(help) != null));
		assertTrue(loadedUrl(help).endsWith("files/pages/help-train.html"));
	}

	/** B4: a comment on a good book is counted, on its page and its home row, and listed; blank text is refused. */
	@Test
	public void commentIsAddedAndListed() {
		MainActivity main = AppHost.logIn();
		View homeRow = ((ViewGroup) main.findViewById(R.id.ll_add_activity_layout)).getChildAt(0);
		homeRow.findViewById(0).performClick();
		GoodBookDetailActivity book = AppHost.next();
		TextView count = book.findViewById(R.id.tv_comment_count);
		int before = Integer.parseInt(count.getText().toString());
		EditText input = book.findViewById(R.id.et_comment_input);
		assertEquals(View.GONE, book.findViewById(R.id.tv_comment_send).getVisibility());

		input.setText("  ");
		book.findViewById(R.id.tv_comment_send).performClick();
		assertEquals(book.getString(R.string.comment_content_error), ShadowToast.getTextOfLatestToast());
		input.setText("值得一读");
		book.findViewById(R.id.tv_comment_send).performClick();
		assertTrue(AppHost.await(() -> input.getText().length() == 0));
		assertEquals(book.getString(R.string.send_su), ShadowToast.getTextOfLatestToast());
		String after = String.valueOf(before + 1);
		assertEquals(after, count.getText().toString());
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals(book.getString(R.string.main_tui_count, after),
				((TextView) homeRow.findViewById(R.id.tv_main_tui_count)).getText().toString());
		assertFalse(AppHost.server().rows("comment", "comment_type", "3", "key_id", "1", "comment_content", "值得一读").isEmpty());

		count.performClick();
		LibraryCommentActivity comments = AppHost.next();
		ListView list = AppHost.shown(comments, R.id.hh_lv_base);
		assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		assertTrue(shows(list, "值得一读"));
	}

	/** B5: the notice list and a notice's page; its share button stays hidden. */
	@Test
	public void noticeListOpensANotice() {
		MainActivity main = AppHost.logIn();
		main.findViewById(R.id.ll_main_class_four).performClick();
		NoticeActivity notices = AppHost.next();
		ListView list = AppHost.shown(notices, R.id.hh_lv_base);
		assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		assertTrue(shows(list, "读书月活动报名"));
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(first), first, 0);
		NoticeDetailActivity detail = AppHost.next();
		assertTrue(loadedUrl(detail).endsWith("files/pages/notice-2.html"));
		assertEquals(View.GONE, detail.findViewById(0).getVisibility());
	}

	/** B6: the good-book list and a book's page, also straight from a home row. */
	@Test
	public void goodBookListOpensABook() {
		MainActivity main = AppHost.logIn();
		main.findViewById(R.id.tv_main_class_down_two).performClick();
		GoodBookListActivity books = AppHost.next();
		ListView list = AppHost.shown(books, R.id.hh_lv_base);
		assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		assertTrue(shows(list, "算法导论"));
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(first + 1), first + 1, 0);
		GoodBookDetailActivity detail = AppHost.next();
		assertTrue(loadedUrl(detail).endsWith("files/pages/goodbook-2.html"));

		((ViewGroup) main.findViewById(R.id.ll_add_activity_layout)).getChildAt(2).findViewById(2).performClick();
		GoodBookDetailActivity fromHome = AppHost.next();
		assertTrue(loadedUrl(fromHome).endsWith("files/pages/goodbook-3.html"));
	}

	/** B7: the catalogue search page of the school; a school without one says it is not open. */
	@Test
	public void catalogueSearchOpensTheSchoolsPage() {
		MainActivity main = AppHost.logIn();
		main.findViewById(R.id.tv_main_class_down_three).performClick();
		WebViewActivity page = AppHost.next();
		assertEquals(main.getString(R.string.main_chaxun), text(page, R.id.hh_tv_top_title));
		assertTrue(loadedUrl(page).endsWith("files/pages/opac-1.html"));

		// The saved school is one without a catalogue page when the app starts again.
		main.finish();
		UserInfoUtils.saveUserInfo(main, "school_id", "3");
		UserInfoUtils.saveUserInfo(main, "school_name", "北京大学");
		AppHost.launch();
		AppHost.pass(Duration.ofSeconds(3));
		MainActivity other = AppHost.followTo(MainActivity.class);
		assertTrue(AppHost.await(() -> other.findViewById(R.id.tv_main_class_down_three) != null));
		other.findViewById(R.id.tv_main_class_down_three).performClick();
		assertEquals(other.getString(R.string.not_open), ShadowToast.getTextOfLatestToast());
		assertEquals(null, AppHost.next());
	}

	/** D1: the daily test: tips, three questions answered right, score 100 shown and stored. */
	@Test
	public void dailyTestIsScoredAndStored() {
		AnswerResultActivity result = takeDailyTest();
		assertEquals(result.getString(R.string.answer_fen, 100), text(result, R.id.tv_answer_result_fen));
		assertTrue(AppHost.await(() -> !AppHost.server().rows("score", "user_id", "1", "module_type", "0", "score", "100").isEmpty()));
	}

	/** D2: the quiz: one answer given, then the countdown ends it; the score is sent as a quiz's. */
	@Test
	public void quizEndsWhenItsTimeRunsOut() {
		MainActivity main = AppHost.logIn();
		main.findViewById(R.id.ll_main_class_five).performClick();
		StartAnswerActivity start = AppHost.next();
		assertTrue(AppHost.await(() -> start.findViewById(R.id.tv_start_answer) != null));
		assertEquals("知识竞赛，共3题。", text(start, R.id.tv_school_set_info).trim());
		start.findViewById(R.id.tv_start_answer).performClick();
		AnswerListActivity quiz = AppHost.next();
		assertTrue(AppHost.await(() -> quiz.findViewById(R.id.tv_answer_title) != null
				&& ((ViewGroup) quiz.findViewById(R.id.ll_option_answer)).getChildCount() == 3));
		option(quiz, 1).performClick();
		// The elapsed-time ticker runs on real seconds: one tick before the countdown ends.
		long tick = System.currentTimeMillis() + 1500;
		AppHost.await(() -> System.currentTimeMillis() > tick);
		AppHost.pass(Duration.ofMinutes(10));
		assertTrue(quiz.isFinishing());
		AnswerResultActivity result = AppHost.next();
		assertEquals(View.GONE, AppHost.shown(result, R.id.tv_answer_result_ones).getVisibility());
		assertEquals(result.getString(R.string.answer_fen, 33), text(result, R.id.tv_answer_result_fen));
		assertTrue(AppHost.await(() -> !AppHost.server().rows("score", "user_id", "1", "module_type", "1", "score", "33").isEmpty()));
		// the quiz's later deadline (a day) opens no second result page
		AppHost.pass(Duration.ofDays(1));
		assertNull(AppHost.next());
	}

	/** D2 left: the start and quiz screens, once destroyed, keep no counting thread and open no result page. */
	@Test
	public void leftQuizStopsItsTimers() {
		AppHost.logIn().findViewById(R.id.ll_main_class_five).performClick();
		long before = quizThreads();
		ActivityController<StartAnswerActivity> start = Robolectric.buildActivity(StartAnswerActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		assertTrue(AppHost.await(() -> start.get().findViewById(R.id.tv_start_answer) != null));
		start.get().findViewById(R.id.tv_start_answer).performClick();
		ActivityController<AnswerListActivity> quiz = Robolectric.buildActivity(AnswerListActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		assertTrue(AppHost.await(() -> quiz.get().findViewById(R.id.tv_answer_title) != null));
		start.pause().stop().destroy();
		quiz.pause().stop().destroy();
		long tick = System.currentTimeMillis() + 1500;
		AppHost.await(() -> System.currentTimeMillis() > tick);
		AppHost.pass(Duration.ofMinutes(10));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(before, quizThreads());
	}

	/** D3: after the daily test, the review shows each right answer and its explanation. */
	@Test
	public void reviewShowsRightAnswersAndExplanations() {
		AnswerResultActivity result = takeDailyTest();
		AppHost.shown(result, R.id.tv_answer_result_resolve).performClick();
		AnswerListActivity review = AppHost.next();
		assertEquals(review.getString(R.string.answer_resolve), text(review, R.id.hh_tv_top_title));
		assertEquals(View.VISIBLE, AppHost.shown(review, R.id.ll_answer_resolve).getVisibility());
		assertEquals(review.getString(R.string.right_option, "A"), text(review, R.id.tv_right_option));
		assertEquals(review.getString(R.string.right_resolve, "应立即挂失。"), text(review, R.id.tv_right_resolve));
		assertEquals(review.getColor(R.color.main_base_color), ((TextView) option(review, 0)).getCurrentTextColor());
		review.findViewById(R.id.tv_answer_next).performClick();
		assertEquals(review.getString(R.string.right_option, "A,C"), text(review, R.id.tv_right_option));
	}

	/** I7: the top-left scan opens the scanner; a code neither seat nor ISBN shows as text. */
	@Test
	public void scannedTextShowsOnTheResultScreen() {
		MainActivity main = AppHost.logIn();
		main.findViewById(R.id.hh_tv_top_back).performClick();
		com.google.zxing.client.android.CaptureActivity scanner = AppHost.next();
		// The stand-in scanner's frame: a text field for the decoded text and a button.
		ViewGroup frame = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) frame.getChildAt(0)).setText("http://example.org/poster");
		frame.getChildAt(1).performClick();
		BarCodeResultActivity result = AppHost.next();
		assertEquals("http://example.org/poster", result.getIntent().getStringExtra("result"));
		assertEquals(result.getString(R.string.barcode_result) + ":\nhttp://example.org/poster", text(result, R.id.tv_result));
		assertTrue(scanner.isFinishing());
	}

	/** The threads that run code of the quiz screens (earlier tests' screens are never destroyed). */
	private static long quizThreads() {
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().matches(".*\\.(StartAnswer|AnswerList)Activity\\$.*"))).count();
	}

	/** Home, daily test, three right answers, hand in: the result screen. */
	private static AnswerResultActivity takeDailyTest() {
		MainActivity main = AppHost.logIn();
		main.findViewById(R.id.ll_main_class_three).performClick();
		StartAnswerActivity start = AppHost.next();
		assertTrue(AppHost.await(() -> start.findViewById(R.id.tv_start_answer) != null));
		assertEquals("每日一测，共3题。", text(start, R.id.tv_school_set_info).trim());
		start.findViewById(R.id.tv_start_answer).performClick();
		AnswerListActivity test = AppHost.next();
		assertTrue(AppHost.await(() -> test.findViewById(R.id.tv_answer_title) != null
				&& ((ViewGroup) test.findViewById(R.id.ll_option_answer)).getChildCount() == 3));
		// the right answer and its explanation stay hidden while the test is answered
		assertFalse(test.findViewById(R.id.tv_right_option).isShown());
		assertFalse(test.findViewById(R.id.tv_right_resolve).isShown());
		option(test, 0).performClick();
		test.findViewById(R.id.tv_answer_next).performClick();
		option(test, 0).performClick();
		option(test, 2).performClick();
		test.findViewById(R.id.tv_answer_next).performClick();
		option(test, 1).performClick();
		test.findViewById(R.id.tv_answer_next).performClick();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		sheet.getContentView().findViewById(R.id.tv_popup_answer_submit).performClick();
		AnswerResultActivity result = AppHost.next();
		assertNotNull(result);
		return result;
	}

	/** The version update notice NewVersionUtils adds as a window of its own, or null. */
	private static View updateNotice() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View root = windows.getRootView(name);
			if (root.findViewById(R.id.tv_update_cancel) != null) {
				return root;
			}
		}
		return null;
	}

	private static View option(Activity activity, int index) {
		return ((ViewGroup) activity.findViewById(R.id.ll_option_answer)).getChildAt(index);
	}

	private static View galleryItem(ViewPager gallery, int position) {
		return gallery.getChildAt(position).findViewById(R.id.imageview);
	}

	private static String text(Activity activity, int id) {
		return AppHost.<TextView>shown(activity, id).getText().toString();
	}

	private static String loadedUrl(Activity activity) {
		WebView web = AppHost.find(activity.getWindow().getDecorView(), WebView.class);
		return web == null ? null : shadowOf(web).getLastLoadedUrl();
	}

	/** Whether a row of the list shows the text. */
	private static boolean shows(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView found = AppHost.findText(list.getChildAt(i), text);
			if (found != null) {
				return true;
			}
		}
		return false;
	}


}
