/*
 * Drives the second-hand book market end to end under Robolectric, from the main screen's bottom
 * tab through the real screens it opens. Most tests first seed books, messages or collected
 * entries through UserDataManager calls and then log in with AppHost. They then tap real views and
 * check the shown texts, toasts, dialogs and the JSON the server answers. A screen started by a
 * tap is picked up with AppHost.next(), and a result going back to the screen below is delivered
 * by hand with shadowOf(...).receiveResult. Every asynchronous load is awaited before anything is
 * read. The helpers at the end read rows through list adapters, answer the picture and choice
 * screens, and resolve implicit intents.
 */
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
public class MarketJobsTest extends JobsTestBase {

	/**
	 * Every step reuses the same OldBookListFragment and the popup it owns, so the steps run in
	 * this order: each one starts from the filters the previous step left.
	 */
	@Test
	public void browseIndexClassListFiltersAndPages() throws Exception {
		// 31 books on sale, so that the whole list takes two pages of 30
		for (int i = 0; i < 31; i++) {
			// The loop index goes into each name, so the 31 rows stay distinct in the texts the
			// assertions collect.
			pushBook("3", "2", "3", "分页书" + i, "");
		}
		// This is a book of a different seller, school and class from the 31 above, and the index
		// list must show it.
		pushBook("2", "1", "1", "首页E1", "");
		MainActivity main = AppHost.logIn();
		// Position 2 is the third button of the bottom RadioGroup, and its label is checked just
		// below.
		HHBaseDataFragment index = openTab(main, 2);
		assertEquals("Second-hand", ((TextView) ((RadioGroup) main.findViewById(R.id.hh_rg_main_bottom)).getChildAt(2)).getText().toString());
		assertEquals(main.getString(R.string.old_book_list), ((TextView) index.getView().findViewById(R.id.hh_tv_top_title)).getText().toString());
		// texts() builds each row through the adapter, so this check does not depend on the list
		// having been laid out.
		List<String> names = texts((AdapterView<?>) index.getView().findViewById(R.id.most_old_lv), R.id.tv_book_name);
		assertTrue(names.toString(), names.contains("首页E1"));

		// a class cell (计算机) opens that class's list
		ViewGroup classes = index.getView().findViewById(R.id.vp_insurance_class);
		// The first child of the class pager is taken as the grid of its first page, and position
		// 1 is that grid's second cell.
		GridView grid = (GridView) classes.getChildAt(0);
		// With a null view, only the position and id (both 1) reach the grid's item listener.
		grid.performItemClick(null, 1, 1);
		OldBookListActivity list = AppHost.next();
		// The list activity hosts one fragment, at index 0 of its fragment manager, and every
		// later filter check goes through it.
		OldBookListFragment fragment = (OldBookListFragment) list.getSupportFragmentManager().getFragments().get(0);
		awaitLoaded(fragment);
		assertEquals("计算机", ((TextView) list.findViewById(R.id.tv_filter_two)).getText().toString());
		List<String> computing = texts(listOf(fragment), R.id.tv_book_name);
		// This test does not seed either title, so both must already be among the class's books on
		// the server.
		assertTrue(computing.toString(), computing.contains("Java编程思想") && !computing.contains("围城"));

		// oldest first: the sort menu relabels its tab and reloads the class's books in the other order
		list.findViewById(R.id.ll_filter_three).performClick();
		// Opening the sort tab fills the fragment's popup, and its first list holds the sort
		// choices.
		ListView menu = fragment.getPopupWindow().getContentView().findViewById(R.id.lv_filter_first);
		// The expected tab label is entry 1 of book_sort, the same position that is tapped next.
		String oldestFirst = main.getResources().getStringArray(R.array.book_sort)[1];
		menu.performItemClick(null, 1, 1);
		awaitLoaded(fragment);
		assertEquals(oldestFirst, ((TextView) list.findViewById(R.id.tv_filter_three)).getText().toString());
		// The earlier list is reversed in place, so the new order must be its exact mirror; this
		// holds only while the class's books fit on one page.
		java.util.Collections.reverse(computing);
		assertEquals(computing, texts(listOf(fragment), R.id.tv_book_name));

		// the class menu back to all: two pages
		list.findViewById(R.id.ll_filter_two).performClick();
		menu = fragment.getPopupWindow().getContentView().findViewById(R.id.lv_filter_first);
		// Position 0 of the class menu is "all", which brings back all 32 seeded books plus any
		// others.
		menu.performItemClick(null, 0, 0);
		awaitLoaded(fragment);
		ListView rows = listOf(fragment);
		// The adapter count includes header and footer views, so both are subtracted to count data
		// rows; the first page must hold exactly 30.
		assertEquals(30, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		scrollToEnd(rows);
		// After the list is scrolled to its end, the test polls until more than 30 data rows show,
		// which means the next page was fetched and appended.
		assertTrue(AppHost.await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() > 30));

		// region/school menu: my school, then only its books
		list.findViewById(R.id.ll_filter_one).performClick();
		// The region menu's list may not exist right after the tap, so the test waits until the
		// popup contains it.
		AppHost.await(() -> fragment.getPopupWindow().getContentView().findViewById(R.id.lv_filter_first) != null);
		menu = fragment.getPopupWindow().getContentView().findViewById(R.id.lv_filter_first);
		// Position 1 of the region menu is the user's own school, and the tab label must change to
		// my_school.
		menu.performItemClick(null, 1, 1);
		awaitLoaded(fragment);
		assertEquals(main.getString(R.string.my_school), ((TextView) list.findViewById(R.id.tv_filter_one)).getText().toString());
		List<String> schools = texts(listOf(fragment), R.id.tv_old_user_school);
		// The rows must be non-empty, so that the "not the other school" check cannot pass on an
		// empty list.
		assertTrue(schools.toString(), !schools.isEmpty() && !schools.contains("河南大学"));

		// a region, then one of its schools (after the region's "all"), while the regions reload on a resume
		list.findViewById(R.id.ll_filter_one).performClick();
		// The menu reference is taken before the pause and resume, and is clicked after them.
		menu = fragment.getPopupWindow().getContentView().findViewById(R.id.lv_filter_first);
		// Pausing and then resuming the list screen makes it reload its regions while the popup is
		// already open.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
		backTo(list);
		AppHost.settle();
		// Position 2 is a region; picking it must show the second list with that region's schools.
		menu.performItemClick(null, 2, 2);
		ListView second = fragment.getPopupWindow().getContentView().findViewById(R.id.lv_filter_second);
		assertEquals(View.VISIBLE, second.getVisibility());
		// In the school list, position 0 is the region's "all", so position 2 is the region's
		// second school.
		second.performItemClick(null, 2, 2);
		awaitLoaded(fragment);
		assertEquals("河南大学", ((TextView) list.findViewById(R.id.tv_filter_one)).getText().toString());
		schools = texts(listOf(fragment), R.id.tv_old_user_school);
		assertTrue(schools.toString(), !schools.isEmpty() && !schools.contains("郑州大学"));
	}

	@Test
	public void searchKeepsReusesAndClearsHistory() throws Exception {
		pushBook("2", "1", "1", "搜索E2", "");
		MainActivity main = AppHost.logIn();
		HHBaseDataFragment index = openTab(main, 2);
		// On the index, the top bar's back view opens the search screen instead of going back.
		index.getView().findViewById(R.id.hh_tv_top_back).performClick();
		BaseSearchActivity search = AppHost.next();
		EditText word = search.findViewById(R.id.et_search);
		// An empty word must only show the hint toast, with no result screen started.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(main.getString(R.string.hint_key_word), ShadowToast.getTextOfLatestToast());
		word.setText("搜索E2");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search with a word closes the search screen as it opens the result screen.
		assertTrue(search.isFinishing());
		OldBookSearchResultActivity result = AppHost.next();
		AppHost.await(() -> result.getLoadViewManager().getLoadState() == HHLoadState.SUCCESS);
		assertEquals("[搜索E2]", texts(AppHost.find(result.getWindow().getDecorView(), ListView.class), R.id.tv_book_name).toString());
		// After one search, exactly one keyword row is kept in the LitePal table.
		assertEquals(1, DataSupport.findAll(OldBookKeyWordModel.class).size());

		// the kept word is offered the next time and searches again
		index.getView().findViewById(R.id.hh_tv_top_back).performClick();
		BaseSearchActivity again = AppHost.next();
		GridView history = again.findViewById(R.id.gv_key_word);
		assertEquals(1, history.getAdapter().getCount());
		// Tapping the single history cell starts a new result screen that carries the word as its
		// key_word extra.
		history.performItemClick(null, 0, 0);
		OldBookSearchResultActivity reused = AppHost.next();
		assertEquals("搜索E2", reused.getIntent().getStringExtra("key_word"));

		// cleared
		index.getView().findViewById(R.id.hh_tv_top_back).performClick();
		BaseSearchActivity third = AppHost.next();
		// Clearing the history empties the grid, hides the clear button and removes every kept
		// keyword row.
		third.findViewById(R.id.tv_del_serach).performClick();
		assertEquals(0, ((GridView) third.findViewById(R.id.gv_key_word)).getAdapter().getCount());
		assertEquals(View.GONE, third.findViewById(R.id.tv_del_serach).getVisibility());
		assertEquals(0, DataSupport.findAll(OldBookKeyWordModel.class).size());
	}


	@Test
	public void viewBookWithPictureSellerAndMessages() throws Exception {
		String id = pushBook("2", "1", "1", "看书E3", "");
		// A message from user "3" is seeded on the new book before login, so the detail screen
		// loads it with the book.
		api(UserDataManager.addLiuYan("还在吗", id, "0", "3"));
		MainActivity main = AppHost.logIn();
		OldBookDescActivity desc = openFromIndex(main, "看书E3");
		assertEquals("看书E3", text(desc, R.id.tv_old_desc_title));
		assertEquals("小红", text(desc, R.id.tv_old_desc_nick));
		// The cover view holds a drawable once the picture has been loaded.
		assertTrue(((android.widget.ImageView) desc.findViewById(R.id.iv_old_desc)).getDrawable() != null);
		assertEquals("[还在吗]", texts((AdapterView<?>) desc.findViewById(R.id.lv_liuyan), R.id.tv_liuyan_msg).toString());
		assertEquals("[小刚]", texts((AdapterView<?>) desc.findViewById(R.id.lv_liuyan), R.id.tv_liuyan_name).toString());
		// the viewer is kept as a visitor
		assertEquals(View.VISIBLE, desc.findViewById(R.id.ll_fang_layout).getVisibility());
		assertEquals(1, ((GridView) desc.findViewById(R.id.gv_old_look)).getAdapter().getCount());
	}

	@Test
	public void collectUncollectAndDeleteFromMyCollection() throws Exception {
		String id = pushBook("2", "1", "1", "收藏E4", "");
		MainActivity main = AppHost.logIn();
		OldBookDescActivity desc = openFromIndex(main, "收藏E4");
		View star = desc.findViewById(R.id.hh_tv_top_more);
		// The same top-bar view toggles the state: the first tap collects, the second uncollects,
		// and the third collects again.
		star.performClick();
		// The toast comes only after the server answers, so the test polls for it before checking
		// the server's collection.
		AppHost.await(() -> desc.getString(R.string.collect_su).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(desc.getString(R.string.collect_su), ShadowToast.getTextOfLatestToast());
		assertTrue(collection("1").contains("收藏E4"));
		star.performClick();
		AppHost.await(() -> desc.getString(R.string.collect_qu_su).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!collection("1").contains("收藏E4"));
		star.performClick();
		// Collecting a third time leaves the book in the collection for the delete part below.
		AppHost.await(() -> collection("1").contains("收藏E4"));

		// E5: my collection, delete by the swipe menu after the confirm
		openTab(main, 3).getView().findViewById(R.id.tv_center_collect).performClick();
		ZsjMyCollectionActivity mine = AppHost.next();
		awaitLoaded(mine);
		ListView rows = AppHost.find(mine.getWindow().getDecorView(), ListView.class);
		List<String> names = texts(rows, R.id.tv_book_name);
		// This is a data index and not a list position; clickSwipeMenu adds the header count
		// itself.
		int at = names.indexOf("收藏E4");
		assertTrue(names.toString(), at >= 0);
		clickSwipeMenu(rows, at, mine.getString(R.string.del));
		// The swipe menu's delete item does not delete straight away: it opens a confirm dialog,
		// which must carry the collection wording.
		android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals(mine.getString(R.string.tip_delete_collection), ((TextView) confirm.findViewById(R.id.tv_dialog_msg)).getText().toString());
		confirm.findViewById(R.id.tv_dialog_sure).performClick();
		AppHost.await(() -> mine.getString(R.string.del_su).equals(ShadowToast.getTextOfLatestToast()));
		// After del_su the row is gone both from the shown list and from the server's collection.
		assertTrue(!texts(rows, R.id.tv_book_name).contains("收藏E4"));
		assertTrue(!collection("1").contains("收藏E4"));
	}

	@Test
	public void leaveReplyAndDeleteMessages() throws Exception {
		String id = pushBook("2", "1", "1", "留言E6", "");
		api(UserDataManager.addLiuYan("能便宜吗", id, "0", "3"));
		MainActivity main = AppHost.logIn();
		OldBookDescActivity desc = openFromIndex(main, "留言E6");
		desc.findViewById(R.id.tv_liuyan).performClick();
		LiuYanActivity leave = AppHost.next();
		// Sending with an empty field only shows the hint toast and keeps the screen open.
		leave.findViewById(R.id.tv_feedback_sure).performClick();
		assertEquals(leave.getString(R.string.hint_liuyan), ShadowToast.getTextOfLatestToast());
		((EditText) leave.findViewById(R.id.et_feedback)).setText("我想要");
		leave.findViewById(R.id.tv_feedback_sure).performClick();
		AppHost.await(leave::isFinishing);
		assertEquals(leave.getString(R.string.deal_su), ShadowToast.getTextOfLatestToast());
		// This first reference is replaced further down, because the resume reloads the messages.
		AdapterView<?> msgs = desc.findViewById(R.id.lv_liuyan);
		// The message screen closed, so the detail screen is resumed by hand, which makes it fetch
		// its messages again.
		backTo(desc);
		AppHost.await(() -> texts((AdapterView<?>) desc.findViewById(R.id.lv_liuyan), R.id.tv_liuyan_msg).contains("我想要"));
		msgs = desc.findViewById(R.id.lv_liuyan);
		// The newest message comes first, so the one just written comes before the seeded one.
		assertEquals("[我想要, 能便宜吗]", texts(msgs, R.id.tv_liuyan_msg).toString());

		// reply to someone else's message (row 1: the older one, by 小刚)
		moreOfRow(msgs, 1).performClick();
		LiuYanActivity reply = AppHost.next();
		assertEquals("Reply to 小刚", text(reply, R.id.hh_tv_top_title));
		((EditText) reply.findViewById(R.id.et_feedback)).setText("可以<b>吗</b>");
		reply.findViewById(R.id.tv_feedback_sure).performClick();
		AppHost.await(reply::isFinishing);
		JSONObject book = api(UserDataManager.getOldBookDesc("1", id)).getJSONObject("result");
		// The reply is the newest message on the server; its p_user_id must be "3", the author of
		// the seeded message it answers.
		assertEquals("3", lastMsg(book).getString("p_user_id"));

		// delete my own message (row 0 after the reply comes first)
		backTo(desc);
		AppHost.await(() -> texts((AdapterView<?>) desc.findViewById(R.id.lv_liuyan), R.id.tv_liuyan_msg).size() == 3);
		AdapterView<?> now = desc.findViewById(R.id.lv_liuyan);
		// the reply shows its text as written, markup and all
		assertEquals("@ 小刚: 可以<b>吗</b>", texts(now, R.id.tv_liuyan_msg).get(0));
		// The row view is built anew by the adapter, so the click reaches the row's listener
		// without the row being on screen.
		moreOfRow(now, 0).performClick();
		android.app.Dialog choice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// In this dialog the tv_dialog_cancel button is the choice that deletes the message, as
		// the del_su toast awaited next shows.
		choice.findViewById(R.id.tv_dialog_cancel).performClick();
		AppHost.await(() -> desc.getString(R.string.del_su).equals(ShadowToast.getTextOfLatestToast()));
		// `now` was read before the delete, and its adapter must now show only the two earlier
		// messages.
		assertEquals("[我想要, 能便宜吗]", texts(now, R.id.tv_liuyan_msg).toString());
		book = api(UserDataManager.getOldBookDesc("1", id)).getJSONObject("result");
		// The server holds two messages again, so the delete reached it as well.
		assertEquals(2, book.getJSONArray("old_book_msg_list").length());
	}


	@Test
	public void publishWithScanPictureClassAndCondition() throws Exception {
		MainActivity main = AppHost.logIn();
		HHBaseDataFragment index = openTab(main, 2);
		index.getView().findViewById(R.id.hh_ll_top_more).performClick();
		OldBookPushActivity push = AppHost.next();
		awaitLoaded(push);
		// Submitting a blank form stops at the first check, which asks for the cover, before any
		// other field is checked.
		push.findViewById(R.id.tv_push_old_sure).performClick();
		assertEquals(push.getString(R.string.input_book_face), ShadowToast.getTextOfLatestToast());

		// the ISBN scan fills the fields and fetches the cover
		push.findViewById(R.id.hh_ll_top_more).performClick();
		// The top bar's more button opens the scanner, and scan_type 0 is the value the push
		// screen passes.
		com.google.zxing.client.android.CaptureActivity scan = AppHost.next();
		assertEquals(0, scan.getIntent().getIntExtra("scan_type", -1));
		// handleDecode hands the scanner a decoded code as if a camera had read it; the scanner
		// then sets its result and finishes.
		scan.handleDecode("9787115279460");
		AppHost.await(scan::isFinishing);
		// Robolectric does not return results between activities, so the scanner's result is
		// delivered to the push screen here.
		shadowOf(push).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		// The fields are filled from a lookup of the scanned code, which answers later, so the
		// test polls for the title.
		AppHost.await(() -> "Python基础教程".equals(text(push, R.id.et_push_old_name)));
		assertEquals("人民邮电出版社", text(push, R.id.et_push_old_concern));
		assertEquals("79.00", text(push, R.id.et_push_old_yuanjia));

		// a picture from the gallery, cropped 4:5
		pickPicture(push);

		// missing fields
		push.findViewById(R.id.tv_push_old_sure).performClick();
		// With the cover and the scanned fields set, the next missing-field toast is
		// input_push_old_book_5.
		assertEquals(push.getString(R.string.input_push_old_book_5), ShadowToast.getTextOfLatestToast());
		((EditText) push.findViewById(R.id.et_push_old_chushoujia)).setText("30");
		((EditText) push.findViewById(R.id.et_push_old_shuliang)).setText("2");
		push.findViewById(R.id.tv_push_old_sure).performClick();
		// Once the sale price and quantity are filled in, the check moves on to
		// input_push_old_book_7.
		assertEquals(push.getString(R.string.input_push_old_book_7), ShadowToast.getTextOfLatestToast());

		choose(push, R.id.tv_push_old_fenlei, "计算机");
		// Entry 1 of book_xinjiu is the condition picked here, through the same choice screen as
		// the class.
		choose(push, R.id.tv_push_old_xinjiu, main.getResources().getStringArray(R.array.book_xinjiu)[1]);
		push.findViewById(R.id.tv_push_old_sure).performClick();
		AppHost.await(push::isFinishing);
		assertEquals(push.getString(R.string.push_su), ShadowToast.getTextOfLatestToast());
		// On success the push screen finishes with RESULT_OK, the result its caller gets.
		assertEquals(Activity.RESULT_OK, shadowOf(push).getResultCode());

		// the new book shows in the lists, with the uploaded picture
		index.getView().findViewById(R.id.tv_old_list).performClick();
		OldBookListActivity list = AppHost.next();
		OldBookListFragment fragment = (OldBookListFragment) list.getSupportFragmentManager().getFragments().get(0);
		awaitLoaded(fragment);
		// The new book must be the first row of the whole list.
		assertEquals("Python基础教程", texts(listOf(fragment), R.id.tv_book_name).get(0));
		// The server search by the scanned code must return the book, and the rest of the checks
		// read its fields.
		JSONObject found = api(UserDataManager.oldBookSearchResult("1", "9787115279460")).getJSONArray("result").getJSONObject(0);
		assertEquals("30", found.getString("sale_price"));
		assertEquals("计算机", api(UserDataManager.getOldBookDesc("1", found.getString("old_book_id"))).getJSONObject("result").getString("book_class_name"));
		// The stored thumbnail ends in .jpg, so the cropped picture reached the server.
		assertTrue(found.getString("thumb_img").endsWith(".jpg"));
	}

	@Test
	public void editAndTakeOffSaleMyBooks() throws Exception {
		// Both books belong to seller "1", the same id whose books getMySell reads below.
		String edited = pushBook("1", "1", "1", "改价E8", "");
		String removed = pushBook("1", "1", "1", "下架E9", "");
		MainActivity main = AppHost.logIn();
		openTab(main, 3).getView().findViewById(R.id.tv_center_chu).performClick();
		ZsjMySellActivity mine = AppHost.next();
		awaitLoaded(mine);
		assertEquals(mine.getString(R.string.center_chu), text(mine, R.id.hh_tv_top_title));
		ListView rows = AppHost.find(mine.getWindow().getDecorView(), ListView.class);
		int at = texts(rows, R.id.tv_book_name).indexOf("改价E8");
		// The click position adds the header count to the data index; the id passed is 0.
		rows.performItemClick(null, at + rows.getHeaderViewsCount(), 0);
		OldBookPushActivity edit = AppHost.next();
		awaitLoaded(edit);
		// When opened from the user's own list, the push screen works in edit mode: it takes the
		// update title and loads the book's fields.
		assertEquals(edit.getString(R.string.update_old_book), text(edit, R.id.hh_tv_top_title));
		assertEquals("改价E8", text(edit, R.id.et_push_old_name));
		((EditText) edit.findViewById(R.id.et_push_old_chushoujia)).setText("8");
		edit.findViewById(R.id.tv_push_old_sure).performClick();
		AppHost.await(edit::isFinishing);
		assertEquals(edit.getString(R.string.update_su), ShadowToast.getTextOfLatestToast());
		// The edit screen's result goes back to the list by hand, with no data intent, which makes
		// the list reload.
		shadowOf(mine).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		// The price shows as the rmb string followed by the number, and the test polls because the
		// reload answers later.
		AppHost.await(() -> texts(rows, R.id.tv_book_sale_price).contains(mine.getString(R.string.rmb) + "8"));
		assertEquals("8", api(UserDataManager.getOldBookDesc("1", edited)).getJSONObject("result").getString("sale_price"));

		// E9: off sale through the swipe menu
		ListView now = AppHost.find(mine.getWindow().getDecorView(), ListView.class);
		clickSwipeMenu(now, texts(now, R.id.tv_book_name).indexOf("下架E9"), mine.getString(R.string.del));
		android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The confirm dialog carries the on-sale wording, tip_delete_sell, not the collection one.
		assertEquals(mine.getString(R.string.tip_delete_sell), ((TextView) confirm.findViewById(R.id.tv_dialog_msg)).getText().toString());
		confirm.findViewById(R.id.tv_dialog_sure).performClick();
		AppHost.await(() -> mine.getString(R.string.del_su).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!texts(now, R.id.tv_book_name).contains("下架E9"));
		// The book is gone from the server's list of user "1"'s books on sale, not only from the
		// screen.
		assertTrue(!com.albetia.universitylibrary.data.ZsjDataManager.getMySell(1, "1").contains("下架E9"));
	}

	@Test
	public void anotherUsersPageBooksAndRecommendations() throws Exception {
		pushBook("2", "1", "1", "她的E10", "");
		MainActivity main = AppHost.logIn();
		OldBookDescActivity desc = openFromIndex(main, "她的E10");
		// Tapping the seller's head on the detail screen opens that user's page.
		desc.findViewById(R.id.iv_old_desc_head).performClick();
		UserIndexActicity user = AppHost.next();
		awaitLoaded(user);
		assertEquals("小红", text(user, R.id.tv_user_name));
		// The same ZsjMySellActivity used for the user's own books opens here for another user,
		// and shows the ta_chu title.
		user.findViewById(R.id.tv_index_chushou).performClick();
		ZsjMySellActivity books = AppHost.next();
		awaitLoaded(books);
		assertEquals(books.getString(R.string.ta_chu), text(books, R.id.hh_tv_top_title));
		assertTrue(texts(AppHost.find(books.getWindow().getDecorView(), ListView.class), R.id.tv_book_name).contains("她的E10"));
		// The click goes to the user page, which is still held here although the book list was
		// opened above it.
		user.findViewById(R.id.tv_index_jiangou).performClick();
		MyRecommendBookListActivity recommended = AppHost.next();
		awaitLoaded(recommended);
		assertEquals(recommended.getString(R.string.ta_recommend_book), text(recommended, R.id.hh_tv_top_title));
		// On someone else's recommendation list, the top bar's more view has no left drawable.
		assertEquals(null, ((TextView) recommended.findViewById(R.id.hh_tv_top_more)).getCompoundDrawables()[0]);
		ListView theirs = AppHost.find(recommended.getWindow().getDecorView(), ListView.class);
		// This recommendation is not seeded in this test, so it must already be on the server for
		// that user.
		int at = texts(theirs, R.id.tv_recommend_book_name).indexOf("活着");
		assertTrue(at >= 0);
		// someone else's recommendation opens its detail, not the edit page
		theirs.performItemClick(null, at + theirs.getHeaderViewsCount(), 0);
		// The screen started must be the recommendation's detail screen.
		assertTrue(AppHost.next() instanceof RecommendationDetailActivity);
	}

	@Test
	public void chatWithSellerAndOpenConversationList() throws Exception {
		pushBook("2", "1", "1", "私信E24", "");
		MainActivity main = AppHost.logIn();
		OldBookDescActivity desc = openFromIndex(main, "私信E24");
		// The send button starts its screen through an implicit intent, which startImplicit()
		// resolves and starts.
		desc.findViewById(R.id.tv_old_desc_send).performClick();
		android.app.Activity chat = startImplicit();
		assertTrue(chat instanceof com.albetia.universitylibrary.rongimkit.ConversationActivity);
		assertEquals("小红", text(chat, R.id.hh_tv_top_title));
		// The chat library fills in user info asynchronously, so the test polls until the seller's
		// entry exists.
		AppHost.await(() -> io.rong.imkit.RongIM.getInstance().getUserInfo("2") != null);
		assertEquals("小红", io.rong.imkit.RongIM.getInstance().getUserInfo("2").getName());
		assertEquals("小明", io.rong.imkit.RongIM.getInstance().getUserInfo("1").getName());
		// E24: connected at the main screen's start, the buyer's message shows at once
		assertEquals("1", io.rong.imkit.RongIM.getInstance().getCurrentUserId());
		// say() returns every line the conversation shows, so contains() allows for earlier lines
		// above the new one.
		assertTrue(say(chat, "这本书还在吗？").contains("小明: 这本书还在吗？"));

		chat.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
				android.net.Uri.parse("rong://" + chat.getPackageName() + "/conversationlist")));
		android.app.Activity list = startImplicit();
		assertTrue(list instanceof com.albetia.universitylibrary.rongimkit.ConversationListActivity);
		assertEquals(list.getString(R.string.center_letter), text(list, R.id.hh_tv_top_title));

		// the seller logs in and opens the conversation with the buyer, as the chat buttons do
		com.albetia.universitylibrary.utils.UserInfoUtils.resetUserInfo(main);
		MainActivity seller = AppHost.logIn("1", "郑州大学", "13800000002", "abc123");
		// This calls the same helper the chat buttons call, to open a conversation with user "1".
		com.albetia.universitylibrary.rongimkit.RongIMUtils.getInstance().startChatActivity(seller, "1", "小明", null);
		android.app.Activity sellerChat = startImplicit();
		// endsWith checks that the buyer's earlier message is still the line right before the
		// seller's reply.
		assertTrue(say(sellerChat, "在的").endsWith("小明: 这本书还在吗？\n小红: 在的"));
	}

	@Test
	public void conversationListShowsTheUsersConversations() throws Exception {
		// user 3 has no conversation yet
		assertEquals("No conversations yet", conversationRows(openConversationList(AppHost.logIn("2", "河南大学", "13800000003", "123456"))));
		com.albetia.universitylibrary.utils.UserInfoUtils.resetUserInfo(RuntimeEnvironment.getApplication());
		MainActivity buyer = AppHost.logIn();
		com.albetia.universitylibrary.rongimkit.RongIMUtils.getInstance().startChatActivity(buyer, "2", "小红", null);
		Activity toSeller = startImplicit();
		say(toSeller, "在吗？");
		com.albetia.universitylibrary.rongimkit.RongIMUtils.getInstance().startChatActivity(buyer, "3", "小刚", null);
		say(startImplicit(), "你好");
		// The third message goes back to the first conversation, which then holds the newest
		// message.
		say(toSeller, "这本书还在吗？");
		// Conversations are listed newest first, and each row shows the partner's name and that
		// conversation's last message.
		assertEquals("小红\n这本书还在吗？\n\n小刚\n你好", conversationRows(openConversationList(buyer)));

		com.albetia.universitylibrary.utils.UserInfoUtils.resetUserInfo(buyer);
		Activity list = openConversationList(AppHost.logIn("1", "郑州大学", "13800000002", "abc123"));
		assertEquals("小明\n这本书还在吗？", conversationRows(list));
		// findText finds the row by its full two-line text, and tapping it starts the conversation
		// through an implicit intent.
		AppHost.findText(list.getWindow().getDecorView(), "小明\n这本书还在吗？").performClick();
		Activity chat = startImplicit();
		assertTrue(chat instanceof com.albetia.universitylibrary.rongimkit.ConversationActivity);
		// The list is paused because the chat screen now covers it, so the later resume runs as it
		// would on a device.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
		assertTrue(say(chat, "在的").endsWith("小明: 这本书还在吗？\n小红: 在的"));
		// back on the list, the reply is its last message
		backTo(list);
		// On resume the row's last message becomes the reply just sent.
		assertEquals("小明\n在的", conversationRows(list));
	}

	/** Opens the conversation list as the chat service does. */
	private static Activity openConversationList(Activity from) {
		from.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
				android.net.Uri.parse("rong://" + from.getPackageName() + "/conversationlist")));
		Activity list = startImplicit();
		assertTrue(list instanceof com.albetia.universitylibrary.rongimkit.ConversationListActivity);
		return list;
	}

	/** The conversation list's rows, separated by a blank line. */
	private static String conversationRows(Activity list) {
		// Rows are separated by a blank line, so a row's own line break stays readable; for
		// example, rows "A\nx" and "B\ny" join as "A\nx\n\nB\ny".
		return scrolledLines(list.getWindow().getDecorView(), "\n\n");
	}

	/** Sends a text in the conversation screen's stand-in view; returns the messages it then shows, a line each. */
	private static String say(Activity chat, String message) {
		// The message field and the send button are the first EditText and the first Button under
		// the conversation view.
		io.rong.imkit.ConversationView conversation = AppHost.find(chat.getWindow().getDecorView(), io.rong.imkit.ConversationView.class);
		AppHost.find(conversation, EditText.class).setText(message);
		AppHost.find(conversation, android.widget.Button.class).performClick();
		return scrolledLines(conversation, "\n");
	}

	/** The texts that the first scroll view under root lists, joined by the separator. */
	private static String scrolledLines(View root, String separator) {
		// The lines are the children of the first child of the first ScrollView found; the cast
		// below fails if any child is not a TextView.
		ViewGroup lines = (ViewGroup) AppHost.find(root, android.widget.ScrollView.class).getChildAt(0);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < lines.getChildCount(); i++) {
			// The separator goes before every line except the first, so two lines "a" and "b" with
			// "\n" give "a\nb".
			shown.append(i == 0 ? "" : separator).append(((TextView) lines.getChildAt(i)).getText());
		}
		return shown.toString();
	}


	@Test
	public void publishRulesPriceAndIsbnOnSaleOnce() throws Exception {
		// Seller "1" already has a book on sale with this ISBN, and the form below tries to
		// publish the same ISBN again.
		pushBook("1", "1", "2", "已在售", "9787000000017");
		MainActivity main = AppHost.logIn();
		openTab(main, 2).getView().findViewById(R.id.hh_ll_top_more).performClick();
		OldBookPushActivity push = AppHost.next();
		awaitLoaded(push);
		pickPicture(push);
		((EditText) push.findViewById(R.id.et_push_old_isbn)).setText("9787000000017");
		((EditText) push.findViewById(R.id.et_push_old_name)).setText("已在售");
		((EditText) push.findViewById(R.id.et_push_old_author)).setText("作者");
		((EditText) push.findViewById(R.id.et_push_old_concern)).setText("出版社");
		((EditText) push.findViewById(R.id.et_push_old_yuanjia)).setText("20");
		((EditText) push.findViewById(R.id.et_push_old_chushoujia)).setText("25");
		((EditText) push.findViewById(R.id.et_push_old_shuliang)).setText("1");
		// not dearer than new
		push.findViewById(R.id.tv_push_old_sure).performClick();
		// The sale price of 25 is above the original price of 20, so the screen rejects it.
		assertEquals(push.getString(R.string.yuanjia_chushou), ShadowToast.getTextOfLatestToast());
		((EditText) push.findViewById(R.id.et_push_old_chushoujia)).setText("20");
		choose(push, R.id.tv_push_old_fenlei, "计算机");
		choose(push, R.id.tv_push_old_xinjiu, main.getResources().getStringArray(R.array.book_xinjiu)[0]);
		// one book of an ISBN on sale per seller
		push.findViewById(R.id.tv_push_old_sure).performClick();
		AppHost.await(() -> push.getString(R.string.old_have_ed).equals(ShadowToast.getTextOfLatestToast()));
		// This time the server refuses the publish, so the screen shows old_have_ed and stays
		// open.
		assertEquals(push.getString(R.string.old_have_ed), ShadowToast.getTextOfLatestToast());
		assertTrue(!push.isFinishing());
	}

	@Test
	public void ownBookCannotBeBoughtAndUncollectingLeavesTheCollection() throws Exception {
		pushBook("1", "1", "1", "自己的书", "");
		String other = pushBook("2", "1", "1", "取消收藏", "");
		// The other seller's book is collected for user "1" directly on the server.
		api(UserDataManager.collect("1", other, "1"));
		MainActivity main = AppHost.logIn();
		OldBookDescActivity mineDesc = openFromIndex(main, "自己的书");
		mineDesc.findViewById(R.id.tv_old_desc_into_shop_car).performClick();
		mineDesc.findViewById(R.id.tv_old_desc_liji_buy).performClick();
		// On the user's own book, neither the cart button nor the buy button opens a popup window.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// un-collected in its detail, a book leaves my collection when I come back
		openTab(main, 3).getView().findViewById(R.id.tv_center_collect).performClick();
		ZsjMyCollectionActivity collection = AppHost.next();
		awaitLoaded(collection);
		ListView rows = AppHost.find(collection.getWindow().getDecorView(), ListView.class);
		int at = texts(rows, R.id.tv_book_name).indexOf("取消收藏");
		rows.performItemClick(null, at + rows.getHeaderViewsCount(), 0);
		OldBookDescActivity desc = AppHost.next();
		awaitLoaded(desc);
		desc.findViewById(R.id.hh_tv_top_more).performClick();
		AppHost.await(() -> desc.getString(R.string.collect_qu_su).equals(ShadowToast.getTextOfLatestToast()));
		// The back button only finishes the detail screen; its result is delivered to the
		// collection screen by hand below.
		desc.findViewById(R.id.hh_tv_top_back).performClick();
		assertTrue(desc.isFinishing());
		// The detail screen's result, with its code and data, makes the collection drop the
		// uncollected row.
		shadowOf(collection).receiveResult(desc.getIntent(), shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
		assertTrue(!texts(rows, R.id.tv_book_name).contains("取消收藏"));
	}

	@Test
	public void deleteTwoCollectedBooksOneAfterTheOther() throws Exception {
		for (String name : new String[] {"连删A", "连删B", "连删C"}) {
			// Each book is put on sale by seller "2" and collected for user "1" at once.
			api(UserDataManager.collect("1", pushBook("2", "1", "1", name, ""), "1"));
		}
		openTab(AppHost.logIn(), 3).getView().findViewById(R.id.tv_center_collect).performClick();
		ZsjMyCollectionActivity mine = AppHost.next();
		awaitLoaded(mine);
		ListView rows = AppHost.find(mine.getWindow().getDecorView(), ListView.class);
		// the second delete is confirmed before the first one's answer comes
		for (String name : new String[] {"连删B", "连删A"}) {
			clickSwipeMenu(rows, texts(rows, R.id.tv_book_name).indexOf(name), mine.getString(R.string.del));
			org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		}
		// settle() lets both answers land before the rows are read.
		AppHost.settle();
		List<String> left = texts(rows, R.id.tv_book_name);
		// Only the third book remains, so neither delete's answer undid the other's row.
		assertTrue(left.toString(), left.contains("连删C") && !left.contains("连删B") && !left.contains("连删A"));
	}

	@Test
	public void messageAnsweringNobodyShowsItsContent() {
		// The message has only its sex and content set, so it answers nobody, unlike the reply
		// shown earlier.
		com.albetia.universitylibrary.model.OldBookMsgModel msg = new com.albetia.universitylibrary.model.OldBookMsgModel();
		msg.setMsg_sex("0");
		msg.setMsg_content("还有吗");
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new com.albetia.universitylibrary.adapter.OldBookLiuYanAdapter(RuntimeEnvironment.getApplication(), java.util.Collections.singletonList(msg)));
		// With no one to answer, the row shows the content alone, without an "@ name:" prefix.
		assertEquals("[还有吗]", texts(list, R.id.tv_liuyan_msg).toString());
	}

	// ---------------------------------------------------------------- helpers

	/** Taps a bottom tab of the main screen and waits for its fragment to load. */
	static HHBaseDataFragment openTab(MainActivity main, int position) {
		RadioGroup tabs = main.findViewById(R.id.hh_rg_main_bottom);
		// The click alone does not show the fragment; idle() runs the main looper so the switch
		// happens.
		tabs.getChildAt(position).performClick();
		AppHost.idle();
		HHBaseDataFragment shown = null;
		// If more than one HHBaseDataFragment is visible, the last one in the fragment manager's
		// list is taken.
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
		// await returns a result rather than failing, so the assertion below reports a load that
		// never reached SUCCESS.
		AppHost.await(() -> fragment.getLoadViewManager().getLoadState() == HHLoadState.SUCCESS);
		assertEquals(HHLoadState.SUCCESS, fragment.getLoadViewManager().getLoadState());
	}

	static ListView listOf(Fragment fragment) {
		// The first ListView in the fragment's view tree is taken, the way AppHost.find searches.
		return AppHost.find(fragment.getView(), ListView.class);
	}

	/** The first view of a type in a view tree. */

	/** The texts a list's rows show in the given view, rows drawn by the list's adapter. */
	static List<String> texts(AdapterView<?> list, int textId) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// A missing adapter gives an empty list rather than an error.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A fresh row is built for each position (no convert view), so the result does not
			// depend on which rows are on screen.
			View row = adapter.getView(i, null, (ViewGroup) list);
			// Rows without the text view, such as header views in a wrapped adapter, are skipped,
			// so the indexes returned count only rows that have it.
			TextView text = row == null ? null : row.findViewById(textId);
			if (text != null) {
				out.add(text.getText().toString());
			}
		}
		return out;
	}


	/** Opens a book from the second-hand index list by its name. */
	static OldBookDescActivity openFromIndex(MainActivity main, String name) {
		HHBaseDataFragment index = openTab(main, 2);
		AdapterView<?> list = index.getView().findViewById(R.id.most_old_lv);
		int at = texts(list, R.id.tv_book_name).indexOf(name);
		assertTrue(name, at >= 0);
		// The index found is used directly as the click position, which matches only while the
		// index list has no header views.
		list.performItemClick(null, at, at);
		OldBookDescActivity desc = AppHost.next();
		awaitLoaded(desc);
		return desc;
	}

	static void awaitLoaded(com.albetia.hhbaseutils.ui.HHBaseDataActivity activity) {
		AppHost.await(() -> activity.getLoadViewManager().getLoadState() == HHLoadState.SUCCESS);
		assertEquals(HHLoadState.SUCCESS, activity.getLoadViewManager().getLoadState());
	}

	static String text(Activity activity, int id) {
		// AppHost.shown fetches the view by id from the activity, and its current text is returned
		// as a String.
		return AppHost.<TextView>shown(activity, id).getText().toString();
	}

	/** The platform brings a screen back to the front after the one above it closed. */
	static void backTo(Activity activity) {
		// Only onResume is called, not onRestart or onStart, and idle() then runs whatever the
		// resume posted.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		AppHost.idle();
	}

	/** The "more" button of a message row. */
	static View moreOfRow(AdapterView<?> list, int row) {
		// The row is built anew by the adapter, and its more button is found by id in that fresh
		// view.
		return ((ListAdapter) list.getAdapter()).getView(row, null, (ViewGroup) list).findViewById(R.id.iv_liuyan_more);
	}

	/** Swipes a row open and taps its menu item with the given title. */
	static void clickSwipeMenu(ListView list, int dataIndex, String title) {
		// The header count is added here, so callers pass the index that texts() returned; an
		// index of -1 would pick the wrong row.
		View row = list.getAdapter().getView(dataIndex + list.getHeaderViewsCount(), null, list);
		// The menu item is found by its title text inside the built row, and the assertion names
		// the title if it is missing.
		View item = AppHost.findText(row, title);
		assertNotNull(title, item);
		item.performClick();
	}


	static JSONObject lastMsg(JSONObject book) throws Exception {
		org.json.JSONArray msgs = book.getJSONArray("old_book_msg_list");
		// The last element is taken, so an empty message list makes getJSONObject throw.
		return msgs.getJSONObject(msgs.length() - 1);
	}

	/** What the stand-in answered, as JSON. */
	static JSONObject api(String answer) throws Exception {
		// The answer string is parsed as is, so a non-JSON answer fails the test with a
		// JSONException.
		return new JSONObject(answer);
	}

	/** The names of the books in a user's collection, as the stand-in holds them. */
	static String collection(String userId) {
		// The first argument 1 is passed as is, and the string returned is searched for book names
		// by the callers.
		return com.albetia.universitylibrary.data.ZsjDataManager.getMyCollection(1, userId);
	}


	/** Starts the activity the next (implicit) intent resolves to, as the platform would. */
	static Activity startImplicit() {
		// Taking the next started intent removes it from Robolectric's queue, so each started
		// activity can be taken only once.
		android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		// The intent resolves against the app's manifest, and a null result fails with the intent
		// in the message.
		android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull(intent.toString(), info);
		// Setting the class makes the intent explicit, so AppHost.start can build that exact
		// activity.
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return AppHost.start(intent);
	}

	/** Answers the gallery (3001) with a picture file and the crop screen (1002) with its crop. */
	static void pickPicture(com.albetia.hhbaseutils.ui.HHBaseImageActivity page) throws Exception {
		page.findViewById(R.id.iv_push_old_img).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		// The tap on the picture must ask the gallery with request code 3001.
		assertEquals(3001, pick.requestCode);
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(picture("gallery.jpg"))));
		org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(1002, crop.requestCode);
		// The crop request names its output file in EXTRA_OUTPUT, and the copy below writes there.
		android.net.Uri out = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// The cropped picture is written to that file before success is reported, so the page
		// finds the file when it reads it.
		java.nio.file.Files.copy(picture("crop.jpg").toPath(), new File(out.getPath()).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The crop's success carries an empty intent, so the page learns of the crop only from the
		// file named in the request.
		shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new android.content.Intent());
	}

	/** Opens an OldBookPushSetActivity choice from a field and picks the row with the given name. */
	static void choose(Activity page, int field, String name) {
		page.findViewById(field).performClick();
		OldBookPushSetActivity set = AppHost.next();
		awaitLoaded(set);
		AdapterView<?> rows = set.findViewById(R.id.listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each row's label is its first TextView; the names collected here are what the target
			// name is matched against.
			names.add(AppHost.find(((ListAdapter) rows.getAdapter()).getView(i, null, (ViewGroup) rows), TextView.class).getText().toString());
		}
		int at = names.indexOf(name);
		assertTrue(names.toString(), at >= 0);
		rows.performItemClick(null, at, at);
		// A tap on a row closes the choice screen at once, with the choice set as its result.
		assertTrue(set.isFinishing());
		shadowOf(page).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		// After the result is delivered, the field on the calling page must show the chosen name.
		assertEquals(name, text(page, field));
	}

	/** Scrolls a list to its end as a user's fling would, and lets it come to rest. */
	static void scrollToEnd(ListView list) {
		int count = list.getAdapter().getCount();
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		// With first visible 0 and visible count equal to the total count, the list reports its
		// last item as visible; for 31 items, items 0 to 30.
		listener.onScroll(list, 0, count, count);
		// The idle state after that scroll is what the list's own listener needs before it asks
		// for the next page.
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A small real picture in the app's files directory, as the gallery would hand back. */
	static File picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// The bitmap is 40 by 50, a 4:5 shape, and compressed as a JPEG at quality 90.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 50, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		// Each call rewrites the file of that name, so repeated seeds share one file.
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
		// A sale price of 10 below the market price of 20 keeps the seeded book within the rule
		// that a book may not cost more than new.
		model.setMarket_price("20");
		model.setSale_price("10");
		model.setStock_num("1");
		model.setAging_degree("1");
		model.setMemo("");
		model.setOld_book_img(picture("seed.jpg").getPath());
		// AppHost.server() is called before the data manager's publish call.
		AppHost.server();
		JSONObject json = new JSONObject(UserDataManager.pushOldBook(model));
		// The answer must carry code 100; any other code fails here, before an id is read.
		assertEquals(100, json.getInt("code"));
		return json.getJSONObject("result").getString("old_book_id");
	}
}
