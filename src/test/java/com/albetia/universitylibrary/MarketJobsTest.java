package com.albetia.universitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.frgment.OldBookIndexFragment;
import com.albetia.universitylibrary.frgment.OldBookListFragment;
import com.albetia.universitylibrary.model.OldBookKeyWordModel;
import com.albetia.universitylibrary.model.OldBookPushModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The second-hand book market (tab 2), each job from the main screen through the real screens
 * against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

	@Test
	public void browseIndexClassListFiltersAndPages() throws Exception {
		// 31 books on sale, so that the whole list takes two pages of 30
		for (int i = 0; i < 31; i++) {
			pushBook("3", "2", "3", "分页书" + i, "");
		}
		MainActivity main = AppHost.logIn();
		HHBaseDataFragment index = openTab(main, 2);
		assertEquals(main.getString(R.string.old_book_list), ((TextView) index.getView().findViewById(R.id.hh_tv_top_title)).getText().toString());
		List<String> names = texts((AdapterView<?>) index.getView().findViewById(R.id.most_old_lv), R.id.tv_book_name);
		assertTrue(names.toString(), names.contains("围城"));

		// a class cell (计算机) opens that class's list
		ViewGroup classes = index.getView().findViewById(R.id.vp_insurance_class);
		GridView grid = (GridView) classes.getChildAt(0);
		grid.performItemClick(null, 1, 1);
		OldBookListActivity list = AppHost.next();
		OldBookListFragment fragment = (OldBookListFragment) list.getSupportFragmentManager().getFragments().get(0);
		awaitLoaded(fragment);
		assertEquals("计算机", ((TextView) list.findViewById(R.id.tv_filter_two)).getText().toString());
		assertEquals("[Java编程思想]", texts(listOf(fragment), R.id.tv_book_name).toString());

		// sort by price: the sort menu relabels its tab and reloads
		list.findViewById(R.id.ll_filter_three).performClick();
		ListView menu = fragment.getPopupWindow().getContentView().findViewById(R.id.lv_filter_first);
		String byPrice = main.getResources().getStringArray(R.array.book_sort)[1];
		menu.performItemClick(null, 1, 1);
		awaitLoaded(fragment);
		assertEquals(byPrice, ((TextView) list.findViewById(R.id.tv_filter_three)).getText().toString());

		// the class menu back to all: two pages
		list.findViewById(R.id.ll_filter_two).performClick();
		menu = fragment.getPopupWindow().getContentView().findViewById(R.id.lv_filter_first);
		menu.performItemClick(null, 0, 0);
		awaitLoaded(fragment);
		ListView rows = listOf(fragment);
		assertEquals(30, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		scrollToEnd(rows);
		assertTrue(AppHost.await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() > 30));

		// region/school menu: my school, then only its books
		list.findViewById(R.id.ll_filter_one).performClick();
		AppHost.await(() -> fragment.getPopupWindow().getContentView().findViewById(R.id.lv_filter_first) != null);
		menu = fragment.getPopupWindow().getContentView().findViewById(R.id.lv_filter_first);
		menu.performItemClick(null, 1, 1);
		awaitLoaded(fragment);
		assertEquals(main.getString(R.string.my_school), ((TextView) list.findViewById(R.id.tv_filter_one)).getText().toString());
		List<String> schools = texts(listOf(fragment), R.id.tv_old_user_school);
		assertTrue(schools.toString(), !schools.isEmpty() && !schools.contains("河南大学"));
	}

	@Test
	public void searchKeepsReusesAndClearsHistory() throws Exception {
		MainActivity main = AppHost.logIn();
		HHBaseDataFragment index = openTab(main, 2);
		index.getView().findViewById(R.id.hh_tv_top_back).performClick();
		BaseSearchActivity search = AppHost.next();
		EditText word = search.findViewById(R.id.et_search);
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(main.getString(R.string.hint_key_word), ShadowToast.getTextOfLatestToast());
		word.setText("围城");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(search.isFinishing());
		OldBookSearchResultActivity result = AppHost.next();
		AppHost.await(() -> result.getLoadViewManager().getLoadState() == HHLoadState.SUCCESS);
		assertEquals("[围城]", texts(find(result.getWindow().getDecorView(), ListView.class), R.id.tv_book_name).toString());
		assertEquals(1, DataSupport.findAll(OldBookKeyWordModel.class).size());

		// the kept word is offered the next time and searches again
		index.getView().findViewById(R.id.hh_tv_top_back).performClick();
		BaseSearchActivity again = AppHost.next();
		GridView history = again.findViewById(R.id.gv_key_word);
		assertEquals(1, history.getAdapter().getCount());
		history.performItemClick(null, 0, 0);
		OldBookSearchResultActivity reused = AppHost.next();
		assertEquals("围城", reused.getIntent().getStringExtra("key_word"));

		// cleared
		index.getView().findViewById(R.id.hh_tv_top_back).performClick();
		BaseSearchActivity third = AppHost.next();
		third.findViewById(R.id.tv_del_serach).performClick();
		assertEquals(0, ((GridView) third.findViewById(R.id.gv_key_word)).getAdapter().getCount());
		assertEquals(View.GONE, third.findViewById(R.id.tv_del_serach).getVisibility());
		assertEquals(0, DataSupport.findAll(OldBookKeyWordModel.class).size());
	}

	// ---------------------------------------------------------------- helpers

	/** Taps a bottom tab of the main screen and waits for its fragment to load. */
	static HHBaseDataFragment openTab(MainActivity main, int position) {
		RadioGroup tabs = main.findViewById(R.id.hh_rg_main_bottom);
		tabs.getChildAt(position).performClick();
		AppHost.idle();
		HHBaseDataFragment shown = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible() && f instanceof HHBaseDataFragment) {
				shown = (HHBaseDataFragment) f;
			}
		}
		assertNotNull(shown);
		awaitLoaded(shown);
		return shown;
	}

	static void awaitLoaded(HHBaseDataFragment fragment) {
		AppHost.await(() -> fragment.getLoadViewManager().getLoadState() == HHLoadState.SUCCESS);
		assertEquals(HHLoadState.SUCCESS, fragment.getLoadViewManager().getLoadState());
	}

	static ListView listOf(Fragment fragment) {
		return find(fragment.getView(), ListView.class);
	}

	/** The first view of a type in a view tree. */
	static <T extends View> T find(View root, Class<T> type) {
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

	/** The texts a list's rows show in the given view, rows drawn by the list's adapter. */
	static List<String> texts(AdapterView<?> list, int textId) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, (ViewGroup) list);
			TextView text = row == null ? null : row.findViewById(textId);
			if (text != null) {
				out.add(text.getText().toString());
			}
		}
		return out;
	}

	/** Scrolls a list to its end as a user's fling would, and lets it come to rest. */
	static void scrollToEnd(ListView list) {
		int count = list.getAdapter().getCount();
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		listener.onScroll(list, 0, count, count);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A small real picture in the app's files directory, as the gallery would hand back. */
	static File picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 50, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Puts a book on sale for a seller through the app's own data manager; returns its id. */
	static String pushBook(String userId, String schoolId, String classId, String name, String isbn) throws Exception {
		OldBookPushModel model = new OldBookPushModel();
		model.setUser_id(userId);
		model.setSchool_id(schoolId);
		model.setBook_class_id(classId);
		model.setOld_book_name(name);
		model.setIsbn(isbn);
		model.setAuthor("作者");
		model.setPublish_house("出版社");
		model.setMarket_price("20");
		model.setSale_price("10");
		model.setStock_num("1");
		model.setAging_degree("1");
		model.setMemo("");
		model.setOld_book_img(picture("seed.jpg").getPath());
		AppHost.server();
		JSONObject json = new JSONObject(UserDataManager.pushOldBook(model));
		assertEquals(100, json.getInt("code"));
		return json.getJSONObject("result").getString("old_book_id");
	}
}
