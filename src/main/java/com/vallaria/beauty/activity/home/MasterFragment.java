/*
 * Shows a pull-to-refresh list of MasterVo rows of three kinds: a top header row, a meibian row
 * and a master row, chosen from each item's rtype. It overrides hooks of
 * RefreshingListBaseFragment. getCustomListViewItemType maps a position to a kind,
 * getCustomCovertView inflates a view for that kind, and initCustomCovertView binds the item into
 * it; building and binding are both handed to MasterListItmeUtil. voList is the list those hooks
 * read by position and the one returned by getViewListData. The request is sent with type F01.44
 * and an empty body.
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
import com.vallaria.beauty.activity.base.RefreshingListBaseFragment;
import com.vallaria.beauty.vo.MasterVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MasterFragment extends RefreshingListBaseFragment{

	/**
	 * Read by position in the type and binding hooks; a position outside it makes get throw
	 * IndexOutOfBoundsException.
	 */
	private List<MasterVo> voList = new ArrayList<MasterVo>();
	
	private View contentView;
	
	/**
	 * These three values are what getCustomListViewItemType returns and what the switch cases
	 * match, and getCustomListViewTypeCount reports exactly three of them.
	 */
	public final int TYPE_HOME_HEAD = 2; //整个列表的顶部标题的类型 type
	public final int TYPE_HOME_MEIBIAN = 1; //整个列表的美编的类型 type
	public final int TYPE_HOME_MASTER = 0; //整个列表的大咖的类型 type
	
	private ArrayList<MasterVo> newList;
	
	private MasterListItmeUtil itemUtil;
	
	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_pic_default);
	private ImageLoader imageLoader;
	
	private PullToRefreshListView pullToRefreshListView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadListData();
		this.imageLoader = ImageLoader.getInstance();
		// itemUtil is only created here, so row creation and binding depend on onCreate having
		// already run.
		itemUtil=new MasterListItmeUtil(context);
	}
	
	@Override
	public View getFragmentView() {
		// Before a new common_loading layout is inflated, the earlier root is detached from any
		// parent that still holds it.
		if(contentView != null){
			ViewGroup p = (ViewGroup) contentView.getParent();
			if (p != null) {
				p.removeView(contentView);
			}
		}
		contentView = (LinearLayout) inflater.inflate(R.layout.common_loading, null);
		// containerView is the slot that addCustomListViewToContainer later fills with the list.
		containerView = (LinearLayout) contentView.findViewById(R.id.container);
		return contentView;
	}
	/**
	 * 将PullToRefreshLisView添加到view中
	 */
	@Override
	public void addCustomListViewToContainer(View listView) {
		pullToRefreshListView = (PullToRefreshListView)listView;
		((PullToRefreshListView)listView).getRefreshableView().setSelector(android.R.color.transparent);
		// Clearing the container first makes the list its only child, filling it in both
		// directions.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
	}
	/*
	 * 设置每个item的类型(非 Javadoc) 
	 * @see com.vallaria.beauty.activity.base.RefreshingListBaseFragment#getCustomListViewItemType(int)
	 */
	@Override
	public int getCustomListViewItemType(int position) {
		MasterVo vo=voList.get(position);
		
		// Worked mapping: rtype 2 gives 2 (head), 1 gives 1 (meibian), 0 gives 0 (master), and any
		// other value, such as 5, gives -1.
		return vo.getRtype() == TYPE_HOME_HEAD ? TYPE_HOME_HEAD : ((1==vo.getRtype()) ? 1:(vo.getRtype() == 0?0:-1));
			
	}
	/**
	 * 根据包含的类型，返回具体的个数
	 */
	@Override
	public int getCustomListViewTypeCount() {
		
        //类型分别是 美编， 大咖、顶部标题内容
		return 3;
	}
	/***
	 * 重写自定义list的convertView
	 */
	@Override
	public View getCustomCovertView(int position) {
		int type = getCustomListViewItemType(position);
		
		View contentView = null;
		// The type -1 matches no case, so null is returned for that position.
		switch (type) {
		case 2:
			contentView = itemUtil.getHeadView();
			break;
		case 1:
			contentView = itemUtil.getMeibianView();
			break;
		case 0:
			contentView = itemUtil.getMasterViww();
			break;
		}
		return contentView;
	}
	/**
	 * 对convertView中的每个控件进行初始化
	 */
	@Override
	public void initCustomCovertView(View convertView, int position) {
		MasterVo vo = voList.get(position);
		int type = getCustomListViewItemType(position);
		// The cases route like getCustomCovertView; the master and meibian cases both end in
		// MasterListItmeUtil.initCommonView.
		switch (type) {
		case 2:
			itemUtil.initHeadView(convertView,vo,position);
			break;
		case 0:
			itemUtil.initMasterView(convertView,vo,position);
			break;
		case 1:
			itemUtil.initMeibianView(convertView,vo,position);
			break;
		}
	}
	/**
	 * 提供获取请求类型
	 */
	@Override
	public String getCustomRequestType() {
		
		return "F01.44";
	}
	/**
	 * 提供获取请求参数
	 */
	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		// No parameters are added, so the request body is an empty map.
		HashMap<String, String> bodyMap=new HashMap<String,String>();
		
		return bodyMap;
	}
	
	

	@Override
	public List getViewListData() {
		return voList;
	}
		
}
