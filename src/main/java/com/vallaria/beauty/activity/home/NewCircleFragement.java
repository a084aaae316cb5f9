/*
 * Sets up a list fragment that inflates the shared common_loading layout and, when given its list
 * view, puts a circle header above the rows before placing the list in the container. The header
 * comes from fragment_circle_list_head, passes through refreshHeadView and is tagged with
 * getListHeaderViewTag(). The row, request and data hooks return null.
 */
package com.vallaria.beauty.activity.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseFragment;

import java.util.List;

public class NewCircleFragement  extends RefreshingListBaseFragment{

	
	private View contentView;
	
	private PullToRefreshListView pullToRefreshListView;

	@Override
	public View getFragmentView() {
		// Detaches the earlier root from any parent still holding it before a fresh layout
		// replaces it.
		if(contentView != null){
			ViewGroup p = (ViewGroup) contentView.getParent();
			if (p != null) {
				p.removeView(contentView);
			}
		}
		contentView = (LinearLayout) inflater.inflate(R.layout.common_loading, null);
		containerView = (LinearLayout) contentView.findViewById(R.id.container);
		return contentView;
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		//首先加载头部的
		View headView = initHeadView();
		// The tag marks this view as the list header, using the value the base class supplies.
		headView.setTag(getListHeaderViewTag());
		pullToRefreshListView = (PullToRefreshListView)listView;
		((PullToRefreshListView)listView).getRefreshableView().addHeaderView(headView);
		
		((PullToRefreshListView)listView).getRefreshableView().setSelector(android.R.color.transparent);
		
		// The list with its header becomes the container's only child, filling it both ways.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
	}
	//初始化头部view
	private View initHeadView(){
		// Inflated with a null root, then handed to refreshHeadView before it is returned.
		View headView = inflater.inflate(R.layout.fragment_circle_list_head, null);
		refreshHeadView(headView);
		return headView;
	}
	//刷新头部view布局
	private void refreshHeadView(View headView){
		
	}
	@Override
	public View getCustomCovertView(int position) {
		return null;
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
			
	}

	@Override
	public String getCustomRequestType() {
		return null;
	}

	@Override
	public List getViewListData() {
		return null;
	}
	
	
	
}
