/*
 * Wraps a ListView for paged loading. A subclass builds the concrete list and assigns listView;
 * the base adds a footer container, hosts the wrap view through the delegate, and serves rows from
 * an adapter that forwards count, view types and row views to the delegate. The footer holds one
 * of four views: loading, tap to reload, empty, or no more. While the loading footer is shown,
 * binding the last row posts a runnable that asks the delegate for the next page unless a load is
 * already running. setFooterView does nothing until updateListView has created the footer
 * container, so the text-footer helpers create the list first.
 */
package com.garrilix.androidcommonpaginglibrary.listwrap.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.androidcommonpaginglibrary.R;

public abstract class PagingListViewWrapBase {

	/**
	 * A caller sets this tag on its header view so that getListHeaderView can pick it out among
	 * the list headers.
	 */
	private static final String LIST_HEADER_VIEW_TAG = "common_paging_list_header_view";

	protected PagingListViewWrapDelegate pagingListViewWrapDelegate;
	protected ListView listView;
	private View listWrapView;
	private LinearLayout footerContainer;
	/**
	 * True only while the loading footer is shown; getView and loadMoreRunnable use it to decide
	 * whether to request the next page.
	 */
	private boolean isFooterLoading = false;
	/**
	 * One adapter for the wrapper's whole life, so getListAdapter and every notifyDataSetChanged
	 * refer to the adapter the list holds.
	 */
	private final BaseAdapter listAdapter = new PagingListAdapter();

	public PagingListViewWrapBase(PagingListViewWrapDelegate pagingListViewWrapDelegate) {
		this.pagingListViewWrapDelegate = pagingListViewWrapDelegate;
	}

	/**
	 * 创建加入容器的列表视图，并给listView赋值
	 */
	protected abstract View createListWrapView(Context context);

	/**
	 * 第一次调用时创建列表并加入容器，之后刷新列表
	 */
	public void updateListView(LayoutInflater inflater) {
		// On the first call createListWrapView must assign listView, or the following lines throw
		// a NullPointerException.
		if (listView == null) {
			Context context = inflater.getContext();
			listWrapView = createListWrapView(context);
			footerContainer = new LinearLayout(context);
			footerContainer.setOrientation(LinearLayout.VERTICAL);
			// The footer is added before setAdapter, so the ListView wraps the adapter in a
			// HeaderViewListAdapter, which getListHeaderView relies on. The container stays in the
			// list for good and only its child changes; false makes the footer row not selectable.
			listView.addFooterView(footerContainer, null, false);
			pagingListViewWrapDelegate.addListViewToContainer(listWrapView);
			listView.setAdapter(listAdapter);
		} else {
			// If the wrap view has been removed from its container, it is added back before the
			// data refresh.
			if (listWrapView.getParent() == null) {
				pagingListViewWrapDelegate.addListViewToContainer(listWrapView);
			}
			listAdapter.notifyDataSetChanged();
		}
	}

	public ListView getListView() {
		return listView;
	}

	public BaseAdapter getListAdapter() {
		return listAdapter;
	}

	/**
	 * The base list has no pull-to-refresh, so this always reports false;
	 * PagingRefreshingListViewWrap overrides it.
	 */
	public boolean isListViewRefreshing() {
		return false;
	}

	/**
	 * Does nothing here for the same reason; the refreshing subclass overrides it.
	 */
	public void refreshComplete() {
	}

	public String getListHeaderViewTag() {
		return LIST_HEADER_VIEW_TAG;
	}

	/**
	 * 返回带有列表头标记的HeaderView，没有时返回null
	 */
	public View getListHeaderView() {
		// Header views are reachable only through a HeaderViewListAdapter, which the list uses
		// once headers or footers exist.
		if (listView == null || !(listView.getAdapter() instanceof HeaderViewListAdapter)) {
			return null;
		}
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
		for (int i = 0; i < adapter.getHeadersCount(); i++) {
			// For header positions HeaderViewListAdapter returns the header view itself, so its
			// tag can be compared directly.
			View headerView = adapter.getView(i, null, listView);
			if (LIST_HEADER_VIEW_TAG.equals(headerView.getTag())) {
				return headerView;
			}
		}
		return null;
	}

	/**
	 * 加载失败，显示点击重新加载当前页
	 */
	public void setFooterLoadCurPageView(LayoutInflater inflater, String tip) {
		// createFooterTextView creates the list if needed, so this can be called before the first
		// updateListView.
		TextView reloadView = createFooterTextView(inflater, tip);
		reloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer switches to loading first, so the tap shows feedback, and reaching
				// the last row can then also trigger the load.
				setFooterLoadingView(true);
				// If a load is already running, the tap starts no second request.
				if (!pagingListViewWrapDelegate.isListDataLoading()) {
					pagingListViewWrapDelegate.loadListData();
				}
			}
		});
		setFooterView(reloadView, false);
	}

	public void setFooterEmptyView(LayoutInflater inflater) {
		// A view supplied by the delegate wins; null falls back to the default empty tip text.
		View emptyView = pagingListViewWrapDelegate.getEmptyFooterView();
		if (emptyView == null) {
			emptyView = createFooterTextView(inflater, inflater.getContext().getString(
					R.string.common_paging_list_load_empty_tip));
		}
		setFooterView(emptyView, false);
		listAdapter.notifyDataSetChanged();
	}

	public void setFooterNoMoreView(LayoutInflater inflater) {
		setFooterView(createFooterTextView(inflater, "没有更多了"), false);
	}

	/**
	 * 显示或隐藏"正在加载"，显示时列表滑到底部自动加载下一页
	 */
	public void setFooterLoadingView(boolean isShowFooterView) {
		// Hiding, or having no list yet, clears the footer. In both cases isFooterLoading becomes
		// false, which stops automatic loading.
		if (!isShowFooterView || listView == null) {
			setFooterView(null, false);
			return;
		}
		Context context = listView.getContext();
		LinearLayout loadingView = new LinearLayout(context);
		loadingView.setGravity(Gravity.CENTER);
		// 12dp converted to pixels; at density 2.0 this is 24px, used both as vertical padding and
		// as the gap before the text.
		int padding = dip(context, 12);
		loadingView.setPadding(0, padding, 0, padding);
		loadingView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView tipView = new TextView(context);
		tipView.setText("正在加载…");
		tipView.setPadding(padding, 0, 0, 0);
		loadingView.addView(tipView);
		// Passing true marks the footer as loading, which enables the next-page trigger in
		// getView.
		setFooterView(loadingView, true);
	}

	private TextView createFooterTextView(LayoutInflater inflater, String text) {
		// A text footer is only visible inside the footer container, so the list is created on
		// demand.
		if (listView == null) {
			updateListView(inflater);
		}
		Context context = inflater.getContext();
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		int padding = dip(context, 12);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(text);
		return textView;
	}

	private void setFooterView(View view, boolean isLoading) {
		// The flag is set before the null check, so it follows the request even when no container
		// exists yet.
		isFooterLoading = isLoading;
		if (footerContainer == null) {
			return;
		}
		// The footer holds at most one child at a time.
		footerContainer.removeAllViews();
		if (view != null) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// The width always fills the footer. The height comes from the view's own layout
			// params if it has any, otherwise it wraps content, which is the case for the views
			// built in this class.
			footerContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					lp == null ? LinearLayout.LayoutParams.WRAP_CONTENT : lp.height));
		}
	}

	private static int dip(Context context, int dp) {
		// Rounds to the nearest pixel; 12dp at density 1.5 gives 18px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Runs after getView has returned, not during the bind. It checks the flag again because the
	 * footer may have changed before it runs.
	 */
	private final Runnable loadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			if (isFooterLoading && !pagingListViewWrapDelegate.isListDataLoading()) {
				pagingListViewWrapDelegate.loadListData();
			}
		}
	};

	/**
	 * Holds no data of its own: every query goes to the delegate, so notifyDataSetChanged re-reads
	 * whatever the delegate currently holds.
	 */
	private class PagingListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pagingListViewWrapDelegate.getListCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return pagingListViewWrapDelegate.getListViewItemType(position);
		}

		@Override
		public int getViewTypeCount() {
			return pagingListViewWrapDelegate.getListViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes ListView ask isEnabled for each row, so the delegate can
			// disable single rows.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return pagingListViewWrapDelegate.isAdapterItemEnable(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only rows with no recycled view come from getCovertView; every row, new or reused,
			// is then bound by initCovertView.
			if (convertView == null) {
				convertView = pagingListViewWrapDelegate.getCovertView(position);
			}
			pagingListViewWrapDelegate.initCovertView(convertView, position);
			// Binding the last data row while loading is shown means the list has reached its end.
			// With 20 rows, binding position 19 posts loadMoreRunnable.
			if (isFooterLoading && position == getCount() - 1) {
				listView.post(loadMoreRunnable);
			}
			return convertView;
		}
	}

	/**
	 * Callbacks the host supplies: loading state and trigger, a container for the list, row count,
	 * views and types, row enabling, and the empty footer view.
	 */
	public interface PagingListViewWrapDelegate {
		public boolean isListDataLoading();

		public void loadListData();

		public void addListViewToContainer(View listView);

		public int getListCount();

		public View getCovertView(int position);

		public void initCovertView(View convertView, int position);

		public int getListViewItemType(int position);

		public int getListViewTypeCount();

		public boolean isAdapterItemEnable(int position);

		public boolean ifShowNoMoreView();

		public View getEmptyFooterView();
	}
}
