/*
 * Pull-to-refresh version of the paged list. The wrap view is a PullToRefreshListView, its inner
 * ListView becomes listView, and a pull asks the delegate to load unless a load is running. The
 * refresh methods forward to the widget and do nothing before the list exists.
 */
package com.garrilix.androidcommonpaginglibrary.listwrap.listview;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PagingRefreshingListViewWrap extends PagingListViewWrapBase {

	private PullToRefreshListView pullToRefreshListView;

	public PagingRefreshingListViewWrap(PagingListViewWrapDelegate pagingListViewWrapDelegate) {
		super(pagingListViewWrapDelegate);
	}

	/**
	 * 下拉刷新列表，下拉时重新加载第一页
	 */
	@Override
	protected View createListWrapView(Context context) {
		pullToRefreshListView = new PullToRefreshListView(context);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull while a load is running starts no second request.
				if (!pagingListViewWrapDelegate.isListDataLoading()) {
					pagingListViewWrapDelegate.loadListData();
				}
			}
		});
		// The base class needs the inner ListView for the footer and the adapter, while the outer
		// widget is what goes into the container.
		listView = pullToRefreshListView.getRefreshableView();
		return pullToRefreshListView;
	}

	public void setListViewRefreshing() {
		// Does nothing until createListWrapView has built the widget.
		if (pullToRefreshListView != null) {
			pullToRefreshListView.setRefreshing();
		}
	}

	@Override
	public boolean isListViewRefreshing() {
		return pullToRefreshListView != null && pullToRefreshListView.isRefreshing();
	}

	@Override
	public void refreshComplete() {
		if (pullToRefreshListView != null) {
			pullToRefreshListView.onRefreshComplete();
		}
	}
}
