/*
 * Runs Robolectric checks on three base-library rules. The JSON test feeds envelopes with a code
 * and a result to JsonParse and HHModelUtils, then checks mapped fields, dropped null items,
 * ignored fields and null returns. The handler test sends a message from a worker thread and
 * checks that it arrives on the main looper only after the queue runs. The paged-list tests drive
 * PagedActivity through load, load-more, refresh, empty and failed fetches, waiting with
 * AppHost.await because pages are fetched off the main thread.
 */
package com.albetia.hhbaseutils.ui;

import com.albetia.hhbaseutils.HHModelUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.universitylibrary.AppHost;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.model.OrderDetailModel;
import com.albetia.universitylibrary.model.SeatModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The base library's rules that every screen rests on: the JSON envelope to model mapping and its
 * codes, the handler delivery on the main thread, and the paged list's load states.
 */
@RunWith(RobolectricTestRunner.class)
public class HHLibraryRulesTest {

	@Test
	public void jsonEnvelopeMapsOntoModels() {
		// The book list holds one object and a null. The null entry is expected to be dropped, and
		// the numeric buy_num 2 to come back as the string "2".
		String order = "{\"code\":\"100\",\"result\":{\"order_id\":\"7\",\"order_address_info\":{\"consignee\":\"Li\"},"
				+ "\"order_book_list\":[{\"old_book_id\":\"3\",\"buy_num\":2},null]}}";
		assertEquals(100, JsonParse.getResponceCode(order));
		OrderDetailModel model = HHModelUtils.getModel("code", "result", OrderDetailModel.class, order, true);
		assertEquals("7", model.getOrder_id());
		assertEquals("Li", model.getOrder_address_info().getConsignee());
		assertEquals(1, model.getOrder_book_list().size());
		assertEquals("2", model.getOrder_book_list().get(0).getBuy_num());

		List<SeatModel> seats = HHModelUtils.getModelList("code", "result", SeatModel.class,
				"{\"code\":100,\"result\":[{\"seat_id\":\"1\",\"isSelect\":true}]}", true);
		assertEquals("1", seats.get(0).getSeat_id());
		// The JSON sets isSelect to true, yet the model keeps its default.
		assertFalse("@Ignore fields are not mapped", seats.get(0).isSelect());

		String noData = "{\"code\":101,\"result\":[]}";
		assertEquals(101, JsonParse.getResponceCode(noData));
		assertTrue(HHModelUtils.getModelList("code", "result", SeatModel.class, noData, true).isEmpty());
		// A null body gives code -1 and a null list. A truncated object, missing its closing
		// brace, gives a null model.
		assertEquals(-1, JsonParse.getResponceCode(null));
		assertNull(HHModelUtils.getModelList("code", "result", SeatModel.class, null, true));
		assertNull(HHModelUtils.getModel("code", "result", OrderDetailModel.class, "{\"code\":102,\"result\":{}", true));
	}

	public static class PlainActivity extends HHBaseActivity {
		final List<Integer> received = new ArrayList<>();
		Thread receivedOn;

		@Override
		public View initView() {
			return new TextView(this);
		}

		@Override
		public void initValues() {
		}

		@Override
		public void initListeners() {
		}

		@Override
		public void processHandlerMsg(Message msg) {
			received.add(msg.what);
			receivedOn = Thread.currentThread();
		}
	}

	@Test
	public void handlerMessagesFromWorkerThreadsReachTheMainThread() throws Exception {
		PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
		Thread worker = new Thread(() -> {
			Message msg = activity.getNewHandlerMessage();
			msg.what = 7;
			activity.sendHandlerMessage(msg);
		});
		worker.start();
		worker.join();
		// Nothing is handled on the worker itself; the message waits in the main queue until
		// AppHost.idle runs it.
		assertTrue(activity.received.isEmpty());
		AppHost.idle();
		assertEquals(Collections.singletonList(7), activity.received);
		assertEquals(Looper.getMainLooper().getThread(), activity.receivedOn);
	}

	/** Pages of a list whose sizes the test sets; null is a failed fetch. */
	public static class PagedActivity extends HHBaseListViewActivity<String> {
		static List<Integer> pageSizes;
		final List<Integer> fetched = new ArrayList<>();
		Thread fetchedOn;

		@Override
		protected void loadActivityInfo() {
		}

		@Override
		protected List<String> getListDataInThread(int pageIndex) {
			fetchedOn = Thread.currentThread();
			// Synchronized because fetches run on a background thread while the test reads the
			// count.
			synchronized (fetched) {
				fetched.add(pageIndex);
			}
			// Page indexes start at 1, and past the end of pageSizes the last entry repeats. For
			// example, sizes [30, 5] give page 3 five items.
			Integer size = pageSizes.get(Math.min(pageIndex, pageSizes.size()) - 1);
			if (size == null) {
				return null;
			}
			List<String> page = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				page.add(pageIndex + ":" + i);
			}
			return page;
		}

		@Override
		protected int getPageSize() {
			// Matches the 30-item first page in the paged test, so that page counts as full and
			// keeps the load-more footer.
			return 30;
		}

		@Override
		protected BaseAdapter instanceAdapter(List<String> list) {
			return new HHBaseAdapter<String>(this, list) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					return new TextView(getContext());
				}
			};
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}

		int fetchCount() {
			synchronized (fetched) {
				return fetched.size();
			}
		}
	}

	@Test
	public void pagedListLoadsFullPagesThenStopsAndRefreshesFromPageOne() {
		PagedActivity.pageSizes = Arrays.asList(30, 5);
		PagedActivity page = Robolectric.buildActivity(PagedActivity.class).setup().get();
		// Waits for the first page to arrive, since the fetch runs off the main thread, as the
		// next check confirms.
		assertTrue(AppHost.await(() -> page.getPageDataList().size() == 30));
		assertNotSame(Looper.getMainLooper().getThread(), page.fetchedOn);
		assertEquals(HHLoadState.SUCCESS, page.getLoadViewManager().getLoadState());
		assertEquals("a full page shows the load-more footer", 1, page.getPageListView().getFooterViewsCount());

		// Loads page 2, whose 5 items are appended to the 30 already shown, giving 35.
		page.setPageIndex(2);
		page.onPageLoad();
		assertTrue(AppHost.await(() -> page.getPageDataList().size() == 35));
		assertEquals("a short page ends the list", 0, page.getPageListView().getFooterViewsCount());

		// Refresh starts again from page 1, so the fetch log ends 1, 2, 1 and the list is replaced
		// by 30 items rather than grown.
		page.onRefresh();
		assertTrue(AppHost.await(() -> page.fetchCount() == 3));
		assertTrue(AppHost.await(() -> page.getPageDataList().size() == 30));
		assertEquals(Arrays.asList(1, 2, 1), page.fetched);
	}

	@Test
	public void pagedListShowsNoDataAndFailedStates() {
		// An empty first page must show the no-data state, and a null page must show the failed
		// state with no rows.
		PagedActivity.pageSizes = Collections.singletonList(0);
		PagedActivity empty = Robolectric.buildActivity(PagedActivity.class).setup().get();
		assertTrue(AppHost.await(() -> empty.getLoadViewManager().getLoadState() == HHLoadState.NODATA));

		PagedActivity.pageSizes = Collections.singletonList((Integer) null);
		PagedActivity failed = Robolectric.buildActivity(PagedActivity.class).setup().get();
		assertTrue(AppHost.await(() -> failed.getLoadViewManager().getLoadState() == HHLoadState.FAILED));
		assertTrue(failed.getPageDataList().isEmpty());
	}
}
