package com.vallaria.beauty.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.vallaria.beauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatViewAcitivityTest {

	@Test
	public void blankKeywordIsRefusedAndAWordOpensTheResults() {
		FloatViewAcitivity activity = Robolectric.buildActivity(FloatViewAcitivity.class).setup().get();
		EditText box = (EditText) activity.findViewById(R.id.edit_text_serch);

		box.setText("   ");
		activity.findViewById(R.id.serch_text).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		box.setText(" 面膜 ");
		activity.findViewById(R.id.serch_text).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WordSearchResultActivty.class.getName(), next.getComponent().getClassName());
		assertEquals("面膜", next.getStringExtra("word"));
		assertTrue(activity.isFinishing());
	}
}
