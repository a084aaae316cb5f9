/*
 * Swipe version of the paged list: a SwipeListView is both the wrap view and listView, so there is
 * no outer wrapper layer.
 */
package com.garrilix.androidcommonpaginglibrary.listwrap.listview;

import android.content.Context;
import android.view.View;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.garrilix.androidcommonpaginglibrary.R;

public class PagingSwipeListViewWrap extends PagingListViewWrapBase {

	/**
	 * Passed unchanged to setOffsetLeft when the list is built.
	 */
	private int offsetLeft;

	public PagingSwipeListViewWrap(PagingListViewWrapDelegate pagingListViewWrapDelegate, int offsetLeft) {
		super(pagingListViewWrapDelegate);
		this.offsetLeft = offsetLeft;
	}

	/**
	 * 左滑显示列表项后面视图（R.id.main_item为前面视图）的列表
	 */
	@Override
	protected View createListWrapView(Context context) {
		// R.id.main_item is the id SwipeListView is given for each row's front view.
		SwipeListView swipeListView = new SwipeListView(context, R.id.main_item);
		swipeListView.setOffsetLeft(offsetLeft);
		listView = swipeListView;
		return swipeListView;
	}
}
