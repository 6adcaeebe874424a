package com.albetia.universitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.universitylibrary.frgment.MainFragment;
import com.albetia.universitylibrary.model.SchoolModel;
import com.albetia.universitylibrary.model.ScanModel;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The rules of the LitePal stand-in store as the app initializes it, and the scanner's own logic
 * on the paths the job tests do not take.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInRulesTest {

	@Test
	public void litePalSavesFindsUpdatesAndDeletesWithValuesAsParameters() {
		SchoolModel first = new SchoolModel();
		first.setSchool_name("O'Neil 学院");
		assertTrue(first.save());
		SchoolModel second = new SchoolModel();
		second.setSchool_name("河南大学");
		assertTrue(second.save());
		assertEquals(1, DataSupport.where("school_name = ?", "O'Neil 学院").find(SchoolModel.class).size());

		first.setSchool_name("郑州大学");
		assertTrue(first.save());
		List<SchoolModel> all = DataSupport.findAll(SchoolModel.class);
		assertEquals(2, all.size());
		assertEquals("郑州大学", all.get(0).getSchool_name());
		assertEquals("河南大学", all.get(1).getSchool_name());
		assertEquals(0, DataSupport.where("school_name = ?", "O'Neil 学院").find(SchoolModel.class).size());

		assertEquals(2, DataSupport.deleteAll(SchoolModel.class));
		assertTrue(DataSupport.findAll(SchoolModel.class).isEmpty());
	}

	@Test
	public void homeScanOfOtherTextShowsItOnTheBarcodeResultScreen() {
		MainActivity main = AppHost.logIn();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MainFragment) {
				fragment.getView().findViewById(R.id.hh_tv_top_back).performClick();
			}
		}
		CaptureActivity scanner = AppHost.next();
		scan(scanner, "http://example.org/book?id=5");
		BarCodeResultActivity result = AppHost.next();
		assertEquals("http://example.org/book?id=5", result.getIntent().getStringExtra("result"));
		assertTrue(((TextView) result.findViewById(R.id.tv_result)).getText().toString().endsWith("http://example.org/book?id=5"));
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void isbnScanForARecommendationReturnsTheBookAsScanModel() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
		intent.putExtra("isbn", true);
		intent.putExtra("scan_type", 1);
		CaptureActivity scanner = AppHost.start(intent);
		scan(scanner, "9787506365437");
		assertTrue(AppHost.await(scanner::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		ScanModel model = (ScanModel) shadowOf(scanner).getResultIntent().getSerializableExtra("scanmodel");
		assertEquals("活着", model.getRecommend_book_name());
		assertEquals("2", model.getRecommend_book_id());
	}

	/** Types the decoded text into the stand-in frame and presses its button. */
	private static void scan(CaptureActivity scanner, String text) {
		ViewGroup frame = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) frame.getChildAt(0)).setText(text);
		frame.getChildAt(1).performClick();
	}
}
