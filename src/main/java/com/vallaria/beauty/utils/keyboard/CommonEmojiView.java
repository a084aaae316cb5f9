/*
 * Builds a paged emoji keyboard. Drawable ids are resolved from the names in a string-array
 * resource and split into pages of 20, with a delete key appended to each page. Each page is a
 * 7-column grid inside a ViewPager. Item taps from any page go through one shared listener to the
 * delegate. getEmojiView returns null until initEmojiView has run.
 */
package com.vallaria.beauty.utils.keyboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.vallaria.beauty.R;

import java.util.ArrayList;

/**
 * 表情面板：分页显示表情，每页最后一格是删除键，点击后把表情名交给delegate
 */
public class CommonEmojiView {
	private static final int COLUMNS = 7;
	/**
	 * One cell per page is reserved for the delete key, so 20 emojis plus it fill exactly 3 rows
	 * of 7.
	 */
	private static final int PAGE_SIZE = COLUMNS * 3 - 1;
	private final Context context;
	private final CommonEmojiViewDelegate delegate;
	private View emojiView;

	public interface CommonEmojiViewDelegate {
		void inputBoxAddEmoji(String emojiName);
	}

	public CommonEmojiView(Context ctx, LayoutInflater inflater, CommonEmojiViewDelegate delegate) {
		this.context = ctx;
		this.delegate = delegate;
	}

	public void initEmojiView() {
		String[] names = context.getResources().getStringArray(R.array.common_emoji_names);
		int[] emojis = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			// getIdentifier returns 0 for a name with no matching drawable.
			emojis[i] = context.getResources().getIdentifier(names[i], "drawable", context.getPackageName());
		}
		EmojiAdapter.OnItemImageViewCheckedListener listener = new EmojiAdapter.OnItemImageViewCheckedListener() {
			@Override
			public void OnItemImageViewChecked(String imgResId) {
				// Whatever string EmojiAdapter reports is passed to the delegate unchanged.
				delegate.inputBoxAddEmoji(imgResId);
			}
		};
		final ArrayList<View> pages = new ArrayList<View>();
		// For example, 45 names give pages of 20, 20 and 5 emojis, which with the delete key hold
		// 21, 21 and 6 cells. An empty array yields no pages and an empty pager.
		for (int start = 0; start < emojis.length; start += PAGE_SIZE) {
			int count = Math.min(PAGE_SIZE, emojis.length - start);
			int[] page = new int[count + 1];
			System.arraycopy(emojis, start, page, 0, count);
			page[count] = R.drawable.common_chat_emoji_delete;
			EmojiAdapter adapter = new EmojiAdapter(context, page);
			adapter.setOnItemImageViewCheckedListener(listener);
			GridView grid = new GridView(context);
			grid.setNumColumns(COLUMNS);
			grid.setAdapter(adapter);
			pages.add(grid);
		}
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removed pages stay in the list and are re-added when the pager needs them again.
				container.removeView((View) object);
			}
		});
		emojiView = pager;
	}

	public View getEmojiView() {
		return emojiView;
	}
}
