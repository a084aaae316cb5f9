package com.vallaria.beauty.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

	private TopicDetailActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
				.putExtra("tid", 12).putExtra("cid", 3).putExtra("position", 4)
				.putExtra("opt1", 5).putExtra("myopt1", 0).putExtra("opt2", 6).putExtra("opt3", 7);
		return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
	}

	private Intent back(TopicDetailActivity activity, int expectedCode) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(expectedCode, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(4, data.getIntExtra("position", -1));
		return data;
	}

	@Test
	public void backReturnsCountsAndStoringReturnsTheNewState() {
		Intent data = back(open(), 997);
		assertEquals(7, data.getIntExtra("reNum", 0));
		assertEquals(6, data.getIntExtra("opt2", 0));

		TopicDetailActivity stored = open();
		stored.statisticsSuccess(1, 1);
		data = back(stored, 89);
		assertEquals(12, data.getIntExtra("topic_id", 0));
		assertEquals(1, data.getIntExtra("storestate", 0));
		assertEquals(1, data.getIntExtra("myopt1", 0));
		assertEquals(6, data.getIntExtra("opt1", 0));
	}
}
