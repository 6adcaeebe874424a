/*
 * Robolectric tests that drive book recommendations through the app's real screens and check both
 * what the screens show and what the server then returns. Each test seeds data with recommend(),
 * which sends a request through ZzlDataManager and the api helper. It then logs in with
 * AppHost.logIn(), clicks its way to a screen and takes the activity that click started from
 * AppHost.next(). Loads that finish later are waited on with awaitLoaded or AppHost.await. Results
 * between activities are handed back by hand with shadowOf(...).receiveResult. The helpers below
 * read names out of grid rows, find a tab page by its class id argument and answer the gallery and
 * crop requests.
 */
package com.albetia.universitylibrary;

import static com.albetia.universitylibrary.MarketJobsTest.api;
import static com.albetia.universitylibrary.MarketJobsTest.awaitLoaded;
import static com.albetia.universitylibrary.MarketJobsTest.clickSwipeMenu;
import static com.albetia.universitylibrary.AppHost.find;
import static com.albetia.universitylibrary.MarketJobsTest.openTab;
import static com.albetia.universitylibrary.MarketJobsTest.picture;
import static com.albetia.universitylibrary.MarketJobsTest.scrollToEnd;
import static com.albetia.universitylibrary.MarketJobsTest.text;
import static com.albetia.universitylibrary.MarketJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.frgment.MyTuiGouListFragment;
import com.albetia.universitylibrary.model.TuiGouKeyWordModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Book recommendations (tab 1), each job from the main screen through the real screens against the
 * API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendationJobsTest extends JobsTestBase {

	@Test
	public void browseIndexClassTabsAndPagedGrid() throws Exception {
		// 31 recommendations of one class at the user's school: the "all" tab takes two pages of 30
		for (int i = 0; i < 31; i++) {
			// Arguments are user "4", school "1" and class "3". The index suffix keeps all 31
			// names distinct, so each one is a separate book in the grid.
			recommend("4", "1", "3", "荐购分页" + i);
		}
		MainActivity main = AppHost.logIn();
		HHBaseDataFragment index = openTab(main, 1);
		// The title of tab 1 proves the recommendation index opened and not another tab.
		assertEquals(main.getString(R.string.recommendation), ((TextView) index.getView().findViewById(R.id.hh_tv_top_title)).getText().toString());
		// Each child of ll_add_tui is one class section; its tv_type text is the class name. The
		// list is passed as the assertion message, so a failure shows which sections appeared.
		ViewGroup added = index.getView().findViewById(R.id.ll_add_tui);
		List<String> sections = new ArrayList<>();
		for (int i = 0; i < added.getChildCount(); i++) {
			sections.add(((TextView) added.getChildAt(i).findViewById(R.id.tv_type)).getText().toString());
		}
		assertTrue(sections.toString(), sections.contains("计算机") && sections.contains("经济管理"));

		// the class cell 计算机 opens the class tabs on that class
		GridView classes = (GridView) ((ViewGroup) index.getView().findViewById(R.id.vp_insurance_class)).getChildAt(0);
		// The click goes to position 1 of the first grid page in vp_insurance_class. The view may
		// be null because only the position and id reach the item listener.
		classes.performItemClick(null, 1, 1);
		MyTuiGouListActivity list = AppHost.next();
		// Lets the new activity's pager and fragments finish setting up before they are looked up.
		AppHost.idle();
		PagerSlidingTabStrip tabs = list.findViewById(R.id.pt_my_order);
		ViewPager pages = list.findViewById(R.id.pt_vp_my_order);
		// The class tabs hold five pages, and the pager must already stand on the clicked class.
		assertEquals(5, pages.getAdapter().getCount());
		assertEquals("计算机", pages.getAdapter().getPageTitle(pages.getCurrentItem()).toString());
		// The page whose book_class_id argument is "2" is the one showing 计算机; its grid must hold
		// that class's book and not a book from another class.
		MyTuiGouListFragment computing = page(list, "2");
		awaitLoaded(computing);
		assertTrue(gridNames(computing).contains("深入理解计算机系统"));
		assertTrue(!gridNames(computing).contains("活着"));

		// the "all" tab, paged
		((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
		// Clicking the first tab view moves the pager to item 0, the "all" page, whose class id
		// argument is "0".
		assertEquals(0, pages.getCurrentItem());
		MyTuiGouListFragment all = page(list, "0");
		awaitLoaded(all);
		// The first page of "all" stops at 30 cells even though at least 31 books exist.
		assertEquals(30, gridNames(all).size());
		ListView rows = find(all.getView(), ListView.class);
		// Scrolling the list to its end should request the next page; the await passes once more
		// than 30 names are shown.
		scrollToEnd(rows);
		assertTrue(AppHost.await(() -> gridNames(all).size() > 30));
	}

	@Test
	public void searchWithHistory() throws Exception {
		// One book with a name unique to this test, so the search result must be exactly that
		// name.
		recommend("2", "1", "1", "搜索F2");
		MainActivity main = AppHost.logIn();
		HHBaseDataFragment index = openTab(main, 1);
		index.getView().findViewById(R.id.hh_ll_top_more).performClick();
		BaseSearchActivity search = AppHost.next();
		// The index hands the search screen type 2 in its intent.
		assertEquals(2, search.getIntent().getIntExtra("type", 0));
		EditText word = search.findViewById(R.id.et_search);
		word.setText("搜索F2");
		// Sends the keyboard's search action, which submits the typed word without a button.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		MyTuiGouSearchActivity result = AppHost.next();
		awaitLoaded(result);
		assertEquals(main.getString(R.string.recommendation), text(result, R.id.hh_tv_top_title));
		assertEquals("[搜索F2]", cells(find(result.getWindow().getDecorView(), ListView.class)).toString());
		// The search also stores the word as one TuiGouKeyWordModel row in the local LitePal
		// database, and that row feeds the history grid.
		assertEquals(1, DataSupport.findAll(TuiGouKeyWordModel.class).size());

		index.getView().findViewById(R.id.hh_ll_top_more).performClick();
		BaseSearchActivity again = AppHost.next();
		GridView history = again.findViewById(R.id.gv_key_word);
		// Opening search again shows the single stored word as history. Clicking it runs the same
		// search without typing.
		assertEquals(1, history.getAdapter().getCount());
		history.performItemClick(null, 0, 0);
		MyTuiGouSearchActivity reused = AppHost.next();
		awaitLoaded(reused);
		assertEquals("[搜索F2]", cells(find(reused.getWindow().getDecorView(), ListView.class)).toString());
	}

	@Test
	public void supportAndWithdrawSupport() throws Exception {
		String id = recommend("3", "1", "4", "支持F3");
		MainActivity main = AppHost.logIn();
		HHBaseDataFragment index = openTab(main, 1);
		// indexCell returns the count text of the book's cell in the index, which is later
		// compared with the popularity format.
		TextView cell = indexCell(index, "支持F3");
		assertEquals(main.getString(R.string.popularity, "0"), popularity(cell));
		((View) cell.getParent()).performClick();
		RecommendationDetailActivity detail = AppHost.next();
		awaitLoaded(detail);
		// The detail screen receives the book's id under recommend_book_id.
		assertEquals(id, detail.getIntent().getStringExtra("recommend_book_id"));
		TextView support = detail.findViewById(R.id.tv_book_support);
		assertEquals(detail.getString(R.string.support_recommendation, "0"), support.getText().toString());

		// Each click toggles support. The toast shows that the request succeeded, the label flips
		// between support and cancel with the new count, and supportCount reads the count back
		// from the server.
		support.performClick();
		AppHost.await(() -> detail.getString(R.string.support_su).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(detail.getString(R.string.cancel_support_recommendation, "1"), support.getText().toString());
		assertEquals("1", supportCount("1", id));
		support.performClick();
		AppHost.await(() -> detail.getString(R.string.cancel_support_su).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(detail.getString(R.string.support_recommendation, "0"), support.getText().toString());
		assertEquals("0", supportCount("1", id));
		// The third click supports again. Its toast would be the same text as the first click's,
		// which is already the latest toast, so the wait is on the label instead.
		support.performClick();
		AppHost.await(() -> detail.getString(R.string.cancel_support_recommendation, "1").equals(support.getText().toString()));

		// leaving hands the new count back to the index
		detail.findViewById(R.id.hh_tv_top_back).performClick();
		// Back finishes the detail screen. Its result is then delivered to main by hand, and the
		// index cell must show the count of 1.
		assertTrue(detail.isFinishing());
		shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(main.getString(R.string.popularity, "1"), popularity(cell));
	}

	@Test
	public void myRecommendationsEditWithAndWithoutCover() throws Exception {
		String id = recommend("1", "1", "1", "待改F5");
		MainActivity main = AppHost.logIn();
		MyRecommendBookListActivity mine = openMine(main);
		assertEquals(mine.getString(R.string.my_recommend_book), text(mine, R.id.hh_tv_top_title));
		ListView rows = find(mine.getWindow().getDecorView(), ListView.class);
		List<String> names = texts(rows, R.id.tv_recommend_book_name);
		// The seeded book and an existing book of the same user both appear in the list.
		assertTrue(names.toString(), names.contains("待改F5") && names.contains("深入理解计算机系统"));

		ReleaseRecommendationActivity edit = openRow(mine, "待改F5");
		awaitLoaded(edit);
		assertEquals(edit.getString(R.string.change_recommend), text(edit, R.id.hh_tv_top_title));
		assertEquals("待改F5", text(edit, R.id.et_book_name));
		// Releasing an unchanged form only shows changed_nothing, and the screen stays open.
		edit.findViewById(R.id.book_release).performClick();
		assertEquals(edit.getString(R.string.changed_nothing), ShadowToast.getTextOfLatestToast());

		// no new cover: a new name
		((EditText) edit.findViewById(R.id.et_book_name)).setText("已改F5");
		// With only the name changed, the release succeeds and finishes the screen. Delivering its
		// result lets the list show the new name.
		edit.findViewById(R.id.book_release).performClick();
		AppHost.await(edit::isFinishing);
		assertEquals(edit.getString(R.string.change_recommend_su), ShadowToast.getTextOfLatestToast());
		shadowOf(mine).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(texts(rows, R.id.tv_recommend_book_name).contains("已改F5"));
		// The server reading confirms the rename. The cover path is kept to prove later that a new
		// cover replaces it.
		JSONObject held = detail(id);
		assertEquals("已改F5", held.getString("recommend_book_name"));
		String oldCover = held.getString("source_img");

		// a new cover, cropped, and a new class
		ReleaseRecommendationActivity again = openRow(mine, "已改F5");
		awaitLoaded(again);
		// A cover is picked and cropped and the class is changed before releasing, so one request
		// carries both changes.
		pickCover(again);
		MarketJobsTest.choose(again, R.id.tv_book_type, "外语");
		again.findViewById(R.id.book_release).performClick();
		AppHost.await(again::isFinishing);
		assertEquals(again.getString(R.string.change_recommend_su), ShadowToast.getTextOfLatestToast());
		held = detail(id);
		assertEquals("外语", held.getString("book_class_name"));
		// The stored cover is a new .jpg path, not the earlier one.
		assertTrue(held.getString("source_img").endsWith(".jpg") && !held.getString("source_img").equals(oldCover));

		// a recommendation that is gone shows its empty page
		api(ZzlDataManager.getDeleteMyRecommendBookResult("1", id));
		ReleaseRecommendationActivity gone = openRow(mine, "已改F5");
		AppHost.await(() -> gone.getLoadViewManager().getLoadState() == HHLoadState.NODATA);
		assertNotNull(AppHost.findText(gone.getWindow().getDecorView(), gone.getString(R.string.recommend_has_been_cleared)));
	}

	@Test
	public void cancelledCropKeepsTheCover() throws Exception {
		String id = recommend("1", "1", "1", "裁剪F9");
		// The cover path before editing, compared at the end.
		String cover = detail(id).getString("source_img");
		ReleaseRecommendationActivity edit = openRow(openMine(AppHost.logIn()), "裁剪F9");
		awaitLoaded(edit);
		edit.findViewById(R.id.img_book).performClick();
		// The gallery request gets a picture. The crop request that follows is answered
		// RESULT_CANCELED with no data, which must leave the old cover in place.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(picture("gallery.jpg"))));
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		((EditText) edit.findViewById(R.id.et_book_name)).setText("已改F9");
		edit.findViewById(R.id.book_release).performClick();
		assertTrue(AppHost.await(edit::isFinishing));
		// The name change is saved, but source_img matches the path from before the edit.
		assertEquals(cover, detail(id).getString("source_img"));
	}

	@Test
	public void detailShowsFailureWhenTheServerIsUnreachable() {
		// The intent is built before the API base changes. Port 1 on the loopback address takes no
		// connection, so the detail load must end in FAILED.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RecommendationDetailActivity.class).putExtra("recommend_book_id", "1");
		System.setProperty("library.api.base", "http://127.0.0.1:1/");
		try {
			RecommendationDetailActivity detail = org.robolectric.Robolectric.buildActivity(RecommendationDetailActivity.class, intent).setup().get();
			assertTrue(AppHost.await(() -> detail.getLoadViewManager().getLoadState() == HHLoadState.FAILED));
		} finally {
			// Runs whether or not the await fails. recommend() makes the same call before each
			// request.
			AppHost.server();
		}
	}

	@Test
	public void deleteMineAfterConfirm() throws Exception {
		String id = recommend("1", "1", "2", "删除F6");
		MainActivity main = AppHost.logIn();
		MyRecommendBookListActivity mine = openMine(main);
		ListView rows = find(mine.getWindow().getDecorView(), ListView.class);
		// The swipe menu of the row named 删除F6 is opened and its del item is pressed, which raises
		// a confirm dialog.
		clickSwipeMenu(rows, texts(rows, R.id.tv_recommend_book_name).indexOf("删除F6"), mine.getString(R.string.del));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(mine.getString(R.string.tip_delete_account), ((TextView) confirm.findViewById(R.id.tv_dialog_msg)).getText().toString());
		// Only after confirming does the delete request go out. The toast, the missing row and the
		// server's code 101 for that id all follow from it.
		confirm.findViewById(R.id.tv_dialog_sure).performClick();
		AppHost.await(() -> mine.getString(R.string.del_su).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!texts(rows, R.id.tv_recommend_book_name).contains("删除F6"));
		assertEquals(101, api(ZzlDataManager.getRecommendationDetail("1", id)).getInt("code"));
	}

	@Test
	public void publishNewFromMyRecommendations() throws Exception {
		MainActivity main = AppHost.logIn();
		MyRecommendBookListActivity mine = openMine(main);
		mine.findViewById(R.id.hh_tv_top_more).performClick();
		ReleaseRecommendationActivity publish = AppHost.next();
		// Opened from the list's top button, the form gets type 0. A default of -1 shows that the
		// extra is actually present.
		assertEquals(0, publish.getIntent().getIntExtra("type", -1));
		assertEquals(publish.getString(R.string.releace_recommend), text(publish, R.id.hh_tv_top_title));
		// Validation runs in a fixed order: cover, then name, then class. Each empty field stops
		// the release with its own toast before the next field is checked.
		publish.findViewById(R.id.book_release).performClick();
		assertEquals(publish.getString(R.string.input_book_img), ShadowToast.getTextOfLatestToast());
		pickCover(publish);
		publish.findViewById(R.id.book_release).performClick();
		assertEquals(publish.getString(R.string.input_book_name), ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.et_book_name)).setText("百年孤独");
		publish.findViewById(R.id.book_release).performClick();
		assertEquals(publish.getString(R.string.input_book_type), ShadowToast.getTextOfLatestToast());
		MarketJobsTest.choose(publish, R.id.tv_book_type, "文学");
		((EditText) publish.findViewById(R.id.et_book_author)).setText("加西亚·马尔克斯");
		((EditText) publish.findViewById(R.id.et_book_concern)).setText("南海出版公司");
		((EditText) publish.findViewById(R.id.et_book_isbn)).setText("9787544253994");
		publish.findViewById(R.id.book_release).performClick();
		AppHost.await(publish::isFinishing);
		assertEquals(publish.getString(R.string.releace_recommend_su), ShadowToast.getTextOfLatestToast());
		// A finished publish returns RESULT_OK. Handing it back makes the list reload with the new
		// book in the first row.
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		// back on "My recommendations", the reloaded list shows it first
		shadowOf(mine).receiveResult(publish.getIntent(), shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		ListView rows = find(mine.getWindow().getDecorView(), ListView.class);
		assertTrue(AppHost.await(() -> "百年孤独".equals(texts(rows, R.id.tv_recommend_book_name).get(0))));
		// The first entry of the server's list is the new book. Its detail must carry the
		// publisher typed into the form.
		JSONArray held = api(ZzlDataManager.getMyRecommendBookListResult("1", "1")).getJSONArray("result");
		assertEquals("南海出版公司", detail(held.getJSONObject(0).getString("recommend_book_id")).getString("publish_house"));
	}

	// ---------------------------------------------------------------- helpers

	/** A recommendation made through the app's own data manager; returns its id. */
	static String recommend(String userId, String schoolId, String classId, String name) throws Exception {
		// AppHost.server() runs before every seeding request.
		AppHost.server();
		// The data manager takes the fields in its own order: cover path, an empty field,
		// publisher, introduction, name, author, user id, class id, school id.
		JSONObject json = api(ZzlDataManager.getReleaceRecommendBookInfo(picture("rec.jpg").getPath(), "", "出版社", "简介",
				name, "作者", userId, classId, schoolId));
		// Code 100 marks success; only then does the result hold recommend_book_id.
		assertEquals(100, json.getInt("code"));
		return json.getJSONObject("result").getString("recommend_book_id");
	}

	static JSONObject detail(String id) throws Exception {
		// Returns only the result object. A failed code with no result throws from getJSONObject.
		return api(ZzlDataManager.getRecommendationDetail("1", id)).getJSONObject("result");
	}

	/**
	 * Any failure to read the count becomes null, so assertEquals reports a mismatch instead of an
	 * exception.
	 */
	static String supportCount(String userId, String id) {
		try {
			return detail(id).getString("recommend_count");
		} catch (Exception e) {
			return null;
		}
	}

	static MyRecommendBookListActivity openMine(MainActivity main) {
		// Tab 3 holds the tv_center_tui entry that opens "My recommendations". The list is awaited
		// before it is returned.
		openTab(main, 3).getView().findViewById(R.id.tv_center_tui).performClick();
		MyRecommendBookListActivity mine = AppHost.next();
		awaitLoaded(mine);
		return mine;
	}

	static <T extends Activity> T openRow(MyRecommendBookListActivity mine, String name) {
		ListView rows = find(mine.getWindow().getDecorView(), ListView.class);
		// The name must be listed; it is the assertion message when it is not. The clicked
		// position adds getHeaderViewsCount() because list positions count header rows first.
		int at = texts(rows, R.id.tv_recommend_book_name).indexOf(name);
		assertTrue(name, at >= 0);
		rows.performItemClick(null, at + rows.getHeaderViewsCount(), 0);
		// The caller's variable type decides which activity type T is.
		return AppHost.next();
	}

	/** The class page of the recommendation tabs for a class id. */
	static MyTuiGouListFragment page(MyTuiGouListActivity list, String classId) {
		// Searches every fragment the manager holds and matches on the book_class_id argument. No
		// match fails the test rather than returning null.
		for (Fragment f : list.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyTuiGouListFragment && classId.equals(f.getArguments().getString("book_class_id"))) {
				return (MyTuiGouListFragment) f;
			}
		}
		throw new AssertionError("no page for class " + classId);
	}

	static List<String> gridNames(Fragment page) {
		// The first ListView inside the page holds its grid rows.
		return cells(find(page.getView(), ListView.class));
	}

	/** The book names the cells of a three-a-row grid list show. */
	static List<String> cells(ListView rows) {
		List<String> out = new ArrayList<>();
		// Each row view is built fresh from the adapter, so cells are read even when the row is
		// not on screen. Names come out row by row, left to right, as the tree walk meets them.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			collect(rows.getAdapter().getView(i, null, rows), out);
		}
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE is skipped along with its children. Hidden cells, such as
		// empty slots in a short last row, add no names.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Any of three name ids counts, so one walk serves the class pages, the search result and
		// the index cells.
		if (view.getId() == R.id.tv_recommend_book_name || view.getId() == R.id.tv_book_name || view.getId() == R.id.tv_zuo) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The cell (its count text) of a book in the sections of the recommendation index. */
	static TextView indexCell(HHBaseDataFragment index, String name) {
		// Walks each section's most_tui_gv grid, builds each cell from the adapter and matches the
		// book name in tv_zuo. It returns that cell's tv_you count text.
		ViewGroup sections = index.getView().findViewById(R.id.ll_add_tui);
		for (int s = 0; s < sections.getChildCount(); s++) {
			AdapterView<?> grid = sections.getChildAt(s).findViewById(R.id.most_tui_gv);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				if (name.equals(((TextView) cell.findViewById(R.id.tv_zuo)).getText().toString())) {
					return cell.findViewById(R.id.tv_you);
				}
			}
		}
		throw new AssertionError("no cell " + name);
	}

	static String popularity(TextView count) {
		return count.getText().toString();
	}

	/** Answers the gallery (3001) with a picture and the crop screen (request 4) with its crop. */
	static void pickCover(com.albetia.hhbaseutils.ui.HHBaseImageActivity page) throws Exception {
		// Clicking the cover must start a request with code 3001. It is answered with gallery.jpg,
		// which makes the screen start a crop intent next.
		page.findViewById(R.id.img_book).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(3001, pick.requestCode);
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(picture("gallery.jpg"))));
		org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop intent names its output file in EXTRA_OUTPUT. crop.jpg is copied there, after
		// creating missing folders and replacing any earlier file, before RESULT_OK is delivered
		// with an empty intent.
		android.net.Uri out = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		File target = new File(out.getPath());
		target.getParentFile().mkdirs();
		java.nio.file.Files.copy(picture("crop.jpg").toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}
}
