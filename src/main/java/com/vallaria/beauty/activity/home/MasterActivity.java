/*
 * Lists MasterVo entries loaded by request type F01.44, sent with an empty body. Each row's layout
 * is chosen from its rtype, and MasterListItmeUtil both builds and fills the matching view, so the
 * build and fill callbacks must agree on the type for each position.
 */
package com.vallaria.beauty.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.vo.MasterVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MasterActivity extends RefreshingListBaseActivity {

	/**
	 * Values equal the rtype codes, so for rtype 0 to 2 the item type is the rtype itself and
	 * stays below the 3 reported by getCustomListViewTypeCount.
	 */
	public final int TYPE_HOME_HEAD = 2;
	public final int TYPE_HOME_MEIBIAN = 1;
	public final int TYPE_HOME_MASTER = 0;
	
	private PullToRefreshListView pullToRefreshListView;

	private ArrayList<MasterVo> newList;

	private List<MasterVo> voList = new ArrayList<MasterVo>();

	private ImageLoader imageLoader;

	private View contentView;

	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_pic_default);

	private MasterListItmeUtil itemUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("达人");
		loadListData();
		imageLoader = ImageLoader.getInstance();
		itemUtil = new MasterListItmeUtil(context);
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		// The transparent selector removes the default highlight on row taps.
		pullToRefreshListView = (PullToRefreshListView) listView;
		((PullToRefreshListView) listView).getRefreshableView()
				.setSelector(android.R.color.transparent);
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public int getCustomListViewItemType(int position) {
		// Any rtype outside 0 to 2 yields -1, for which getCustomCovertView returns null and
		// initCustomCovertView leaves the view unfilled.
		MasterVo vo = voList.get(position);
		// rtype: 2 = head, 1 = meibian, 0 = master
		switch (vo.getRtype()) {
		case 2:
			return TYPE_HOME_HEAD;
		case 1:
			return TYPE_HOME_MEIBIAN;
		case 0:
			return TYPE_HOME_MASTER;
		default:
			break;
		}
		return -1;
	}

	@Override
	public int getCustomListViewTypeCount() {
		// Must cover the three TYPE_HOME_* values; the adapter expects each returned type to be
		// below this count.
		return 3;
	}

	@Override
	public View getCustomCovertView(int position) {
		View contentView = null;
		int type = getCustomListViewItemType(position);
		switch (type) {
		case TYPE_HOME_HEAD:
			contentView = itemUtil.getHeadView();

			break;
		case TYPE_HOME_MASTER:
			contentView = itemUtil.getMasterViww();
			break;
		case TYPE_HOME_MEIBIAN:
			contentView = itemUtil.getMeibianView();
			break;
		default:
			break;
		}
		return contentView;
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		// Uses the same type lookup as getCustomCovertView, so the view passed in has the layout
		// this branch fills.
		MasterVo vo = voList.get(position);
		int type = getCustomListViewItemType(position);
		switch (type) {
		case TYPE_HOME_HEAD:
			itemUtil.initHeadView(convertView, vo,position);

			break;
		case TYPE_HOME_MASTER:
			itemUtil.initMasterView(convertView, vo,position);
			break;
		case TYPE_HOME_MEIBIAN:
			itemUtil.initMeibianView(convertView, vo,position);

			break;
		default:
			break;
		}
	}

	@Override
	public String getCustomRequestType() {
		return "F01.44";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		// No paging fields are added, so every request carries the same empty body.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		return bodyMap;
	}

	@Override
	public List getViewListData() {
		return voList;
	}

}
