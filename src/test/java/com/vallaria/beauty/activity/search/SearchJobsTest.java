/*
 * Robolectric test for the search tab. It opens the tab from a logged-in main page, rejects a
 * blank keyword, runs a keyword search and checks that its response was cached, then opens a hot
 * word and a label from the tab. Each result screen is built from the intent the previous screen
 * started.
 */
package com.vallaria.beauty.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.StandIn;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.Md5Encode;
import com.vallaria.beauty.widget.NoScrollGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	private ActivityController<MainPageActivity> controller;

	@After
	public void closeMainPage() {
		// The controller stays null if the test fails before building the page, so the teardown is
		// skipped.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	private static ListView list(Activity a) {
		// The result screens are found by the android.R.id.list id rather than by a layout id of
		// their own.
		return (ListView) a.findViewById(android.R.id.list);
	}

	@Test
	public void hotWordsKeywordAndLabelOpenTheirResults() throws Exception {
		StandIn.login(RuntimeEnvironment.getApplication(), "13914000001", "pw1", "搜索者");
		controller = Robolectric.buildActivity(MainPageActivity.class).setup();
		MainPageActivity main = controller.get();
		main.findViewById(R.id.main_tab_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final SearchFragment tab = (SearchFragment) main.getSupportFragmentManager().findFragmentByTag("search");
		// The tab's layout appears after the fragment loads, so the test waits before reading the
		// hot-word grid.
		StandIn.await(() -> tab.getView().findViewById(R.id.serch_hot_word) != null);
		NoScrollGridView words = (NoScrollGridView) tab.getView().findViewById(R.id.serch_hot_word);
		// The StandIn server is expected to return exactly five hot words.
		assertEquals(5, words.getAdapter().getCount());

		tab.getView().findViewById(R.id.edit_text_serch).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		FloatViewAcitivity input = Robolectric.buildActivity(FloatViewAcitivity.class, next).setup().get();
		EditText box = (EditText) input.findViewById(R.id.edit_text_serch);
		box.setText("   ");
		input.findViewById(R.id.serch_text).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// A keyword of only spaces must show a toast and start nothing.
		assertNull(shadowOf(input).getNextStartedActivity());
		box.setText(" 面膜 ");
		input.findViewById(R.id.serch_text).performClick();
		// A valid keyword closes the input screen as it starts the result screen.
		assertTrue(input.isFinishing());
		final WordSearchResultActivty result = Robolectric
				.buildActivity(WordSearchResultActivty.class, shadowOf(input).getNextStartedActivity()).setup().get();
		StandIn.await(() -> list(result) != null && list(result).getAdapter() != null && list(result).getAdapter().getCount() > 0);
		// The result's response is cached in AppGlobal.CACHE_DIR under a file named by
		// Md5Encode.getMD5 of that key. A non-empty file shows the response was written.
		assertTrue(new File(AppGlobal.CACHE_DIR, Md5Encode.getMD5("F01.471")).length() > 0);

		((TextView) words.getAdapter().getView(1, null, words).findViewById(R.id.serch_tv_item_name)).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(WordSearchResultActivty.class.getName(), next.getComponent().getClassName());
		// The hot word at index 1 is expected to be 面膜, and clicking it opens the word results
		// straight from the main page.
		assertEquals("面膜", next.getStringExtra("word"));

		tab.getView().findViewById(R.id.serch_head_item8).performClick();
		next = shadowOf(main).getNextStartedActivity();
		// The label cell with id serch_head_item8 must pass lid 8.
		assertEquals(8, next.getIntExtra("lid", 0));
		final LableSearchResultActivty lable = Robolectric.buildActivity(LableSearchResultActivty.class, next).setup().get();
		StandIn.await(() -> list(lable) != null && list(lable).getAdapter() != null && list(lable).getAdapter().getCount() > 0);
	}
}
