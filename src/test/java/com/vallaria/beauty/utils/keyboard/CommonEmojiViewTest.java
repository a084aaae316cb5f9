package com.vallaria.beauty.utils.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.vallaria.beauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonEmojiViewTest {

	/** a tapped emoji reaches the input bar by the drawable name StringUtil resolves; each page ends with the delete key */
	@Test
	public void tappedEmojiIsReportedByDrawableName() {
		Context ctx = RuntimeEnvironment.getApplication();
		final List<String> names = new ArrayList<String>();
		CommonEmojiView emojiView = new CommonEmojiView(ctx, LayoutInflater.from(ctx), new CommonEmojiView.CommonEmojiViewDelegate() {
			@Override
			public void inputBoxAddEmoji(String emojiName) {
				names.add(emojiName);
			}
		});
		emojiView.initEmojiView();
		ViewPager pager = (ViewPager) emojiView.getEmojiView();
		pager.getAdapter().instantiateItem(pager, 0);
		ListAdapter page = ((GridView) pager.getChildAt(0)).getAdapter();
		FrameLayout parent = new FrameLayout(ctx);
		page.getView(0, null, parent).findViewById(R.id.iv_emoji).performClick();
		page.getView(page.getCount() - 1, null, parent).findViewById(R.id.iv_emoji).performClick();

		assertEquals("common_chat_emoji_delete", names.get(1));
		assertNotEquals(0, ctx.getResources().getIdentifier(names.get(0), "drawable", "com.vallaria.beauty"));
		assertEquals(0, names.get(0).indexOf('e'));
	}
}
