/*
 * Shows a pull-to-refresh list screen with a fixed title and the right-hand title button made
 * visible. The base activity drives loading through loadListData and calls back into the overrides
 * below to build row views and to place the list view in the layout.
 */
package com.vallaria.beauty.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;

import java.util.List;

public class BibleActivity extends RefreshingListBaseActivity {

	private PullToRefreshListView pullToRefreshListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settitle();
		loadListData();
	}
	
	private void settitle() {
		bible_right.setVisibility(View.VISIBLE);
		title.setText("祛痘宝典");
	}

	@Override
	public List getViewListData() {
		return null;
	}
	@Override
	public View getCustomCovertView(int position) {
		// Inflates a new row view on each call without reusing an earlier one, and
		// initCustomCovertView leaves every row as laid out.
		View view = inflater.inflate(R.layout.activity_bible_list_item, null);
		return view;
	}

	@Override
	public void initCustomCovertView(View convertView, int position) {
	}

	@Override
	public String getCustomRequestType() {
		return null;
	}


	@Override
	public void addCustomListViewToContainer(View listView) {
		// The cast assumes the base class hands over a PullToRefreshListView. The transparent
		// selector hides the press highlight, and clearing the container first leaves the list as
		// its only child, filling it.
		pullToRefreshListView = (PullToRefreshListView) listView;
		pullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		containerView.removeAllViews();
		containerView.addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
