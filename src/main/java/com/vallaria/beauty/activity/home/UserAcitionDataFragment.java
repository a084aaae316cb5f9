/*
 * Shows a paged, pull-to-refresh list of the current user's topic and magazine items, filtered by
 * the actionType argument. The base fragment drives loading and the adapter, and this class
 * supplies the request type and body, the four row layouts and their binding. Taps open detail
 * activities through the parent fragment. Their results come back through setDate, which patches
 * entries of voList in place and refreshes the adapter. storeIndex is shared state: row clicks and
 * store toggles write it, and later callbacks read it to find the affected row.
 */
package com.vallaria.beauty.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.PagerVo;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseFragment;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.activity.mCircle.MyCircleListItemUtil;
import com.vallaria.beauty.activity.magazine.MagazineDetailActivity;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.TopicVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserAcitionDataFragment  extends RefreshingListBaseFragment implements
MyCircleListItemUtil.CircleItemCallBack, StaticShareAndStoreUtil.StatisticsCallBack, LoadWatchCountUtil.LoadWatchSucessDel {
	
	/**
	 * Must equal the number of distinct values getCustomListViewItemType returns (0 to 3), because
	 * adapter view types have to fall inside [0, count).
	 */
	private final int TYPE_COUNTS = 4;
	
	private final int TYPE_NO_PIC = 0;
	private final int TYPE_SINGLE_PIC = 1;
	private final int TYPE_MANY_PIC = 2;
	private final int TYPE_MAGAZINE_ITEM = 3;

	
	private MyCircleListItemUtil itemUtil;
	private StaticShareAndStoreUtil staticUtil;
	private LoadWatchCountUtil lwUtil;
	
	private ArrayList<TopicVo> voList = new ArrayList<TopicVo>();
	
	private int actionType;
	private int userid;
	private PagerVo pageVo;
	
	private View contentView;
	
	private int requestCode;
	private int resultCode;
	private Intent data;
	
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Request code for the magazine detail screen; the topic detail screen uses the literal 33
	 * instead.
	 */
	private final int VIEW_DETAIL = 999;
	/**
	 * Set by topic row clicks and by storeClick; read by statisticsSuccess and by the 89 and 997
	 * branches of reflshListData.
	 */
	private int storeIndex;//点击收藏位置
	
	public static UserAcitionDataFragment newInstance(Bundle bundle) {
		UserAcitionDataFragment mFragment = new UserAcitionDataFragment();
		mFragment.setArguments(bundle);
	    return mFragment;
	  }
	
	/**
	 * With an empty list this just loads. Otherwise it drops the rows, re-reads actionType,
	 * rewinds the pager to page "0" and reloads. It then notifies the adapter so the cleared list
	 * is shown.
	 */
	public void refreshFragment() {
		if(voList.size() == 0){
			loadListData();
		}else{
			voList.clear();
			Bundle bundle = getArguments();
			if (bundle != null) {
				actionType = bundle.getInt("actionType");
			}
			pageVo.setCurrentPage("0");
			loadListData();
			getListAdapter().notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Defaults to -1 when no user id has been stored.
		userid = prefUtil.getInt("USER_ID", -1);
		itemUtil = new MyCircleListItemUtil(getActivity(), this);
		staticUtil = new StaticShareAndStoreUtil(context, this);
		lwUtil = new LoadWatchCountUtil(getActivity(), this);
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			actionType = bundle.getInt("actionType");
		}
		// The first page request is started here, before any view exists.
		loadListData();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("当前fragment被销毁。。。。。。。。。。。。。。。。。。。。");
	}
	
	
	
	
	/**
	 * Any earlier contentView is detached from its parent before a new common_loading layout is
	 * inflated. containerView is then rebound so that addCustomListViewToContainer targets the
	 * current layout.
	 */
	@Override
	public View getFragmentView() {
		if(contentView != null){
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		}
		contentView = (LinearLayout) inflater.inflate(R.layout.common_loading, null);
		containerView = (LinearLayout)contentView.findViewById(R.id.container);
		return contentView;
	}


	@Override
	public void addCustomListViewToContainer(View listView) {
		pullToRefreshListView = (PullToRefreshListView)listView;
		// A transparent selector removes the pressed highlight on rows.
		pullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		// Clears whatever the container held, such as the loading content, before adding the list.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Item type 3 is always a magazine row, whatever its urls. Other items depend on the url
	 * count: none or null gives 0, one gives 1, more gives 2. For example, a type 1 item with
	 * three urls returns TYPE_MANY_PIC.
	 */
	@Override
	public int getCustomListViewItemType(int position) {
		TopicVo vo = voList.get(position);
		if(vo.getType() == 3){
			return TYPE_MAGAZINE_ITEM;
		}else{
			if(vo.getUrls() == null || vo.getUrls().size() == 0){
				return TYPE_NO_PIC;
			}else{
				if(vo.getUrls().size() == 1){
					return TYPE_SINGLE_PIC;
				}else{
					return TYPE_MANY_PIC;
				}
			}
		}
	}

	@Override
	public int getCustomListViewTypeCount() {
		return TYPE_COUNTS;
	}

	/**
	 * Builds a fresh view for the row's type; the switch covers every value
	 * getCustomListViewItemType can return.
	 */
	@Override
	public View getCustomCovertView(int position) {
		int type = getCustomListViewItemType(position);
		View convertView = null;
		switch (type) {
		case TYPE_NO_PIC:
			convertView = itemUtil.getNoPicItemView();
			break;
		case TYPE_SINGLE_PIC:
			convertView = itemUtil.getSinglePicItemView();
			break;
		case TYPE_MANY_PIC:
			convertView = itemUtil.getManyPicItemView();
			break;
		case TYPE_MAGAZINE_ITEM:
			convertView = itemUtil.getMagazineItemView();
			break;
		}
		return convertView;
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		final TopicVo vo = voList.get(position);
		final int type = getCustomListViewItemType(position);
		switch (type) {
		case TYPE_NO_PIC:
			itemUtil.initNoPicItemView(convertView, vo, position, true);
			break;
		case TYPE_SINGLE_PIC:
			itemUtil.initSinglePicItemView(convertView, vo, position, true);
			break;
		case TYPE_MANY_PIC:
			itemUtil.initManyPicItemView(convertView, vo, position, true);
			break;
		case TYPE_MAGAZINE_ITEM:
			itemUtil.initMagazineItemView(convertView, vo, position);
			break;
		}
		
		// type == 3 is the TYPE_MAGAZINE_ITEM case. Activities are started from the parent
		// fragment, so their results arrive there and reach this list only through setDate. The
		// magazine branch reads the row from voList at click time and passes cid 0 to the
		// watch-count call. The topic branch uses the captured vo and records storeIndex.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type == 3){
					Intent intent = new Intent(getActivity(), MagazineDetailActivity.class);
					intent.putExtra("url", voList.get(position).getCurl());
					intent.putExtra("surl", voList.get(position).getSurl());
					intent.putExtra("tid", voList.get(position).getTid());
					intent.putExtra("opt1", voList.get(position).getOpt1());
					intent.putExtra("opt2", voList.get(position).getOpt2());
					intent.putExtra("myopt1", voList.get(position).getMyopt1());
					intent.putExtra("content", voList.get(position).getContent());
					intent.putExtra("position", position);
					intent.putExtra("img", voList.get(position).getUrl());
					getParentFragment().startActivityForResult(intent, VIEW_DETAIL);
					lwUtil.getWatchCount(0, vo.getTid(), vo.getType());
				}else{
					Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
					intent.putExtra("cid", vo.getCid());
					intent.putExtra("tid", vo.getTid());
					intent.putExtra("circleName", vo.getCname());
					intent.putExtra("position", position);
					intent.putExtra("opt2", vo.getOpt2());
					storeIndex = position;
					getParentFragment().startActivityForResult(intent, 33);
					lwUtil.getWatchCount(vo.getCid(), vo.getTid(), vo.getType());
				}
			}
		});
		
	}

	
	/**
	 * actionType 4 selects the second request type; every other value uses the first.
	 */
	@Override
	public String getCustomRequestType() {
		return (actionType != 4) ? "F01.28"
				: "F01.29";
	}
	
	
	/**
	 * Only actionTypes 1, 3 and 4 have text; any other value returns null.
	 */
	@Override
	public String getEmptyString() {
		String str = null;
		switch (actionType) {
		case 1:
			str = "出来收藏的\n迟早是有用的！~";
			break;
		case 3:
			str = "你发的问题和经验\n将显示在这里";
			break;
		case 4:
			str = "你的评论万众期待\n快去评论吧！~";
			break;
		}
		return str;
	}

	@Override
	public List getViewListData() {
		return voList;
	}
	
	
	@Override
	public void storeClick(TopicVo vo, int index) {
		// Remembered so that statisticsSuccess updates the same row when the reply arrives.
		storeIndex = index;
		// 表示已经收藏相反则相反
		if (vo.getMyopt1() == 1) {
			// The third argument 1 is the type that statisticsSuccess checks. The last argument is
			// 0 to remove the store and 1 to add it.
			staticUtil.statistics(vo.getCid(), vo.getTid(), 1, 0);
		} else {
			staticUtil.statistics(vo.getCid(), vo.getTid(), 1, 1);
		}
	}

	@Override
	public void shareClick(TopicVo vo) {
		
	}

	/**
	 * Status 0 clears the stored flag and lowers opt1, never below zero: opt1 0 stays 0. Any other
	 * status sets the flag and raises opt1, so 5 becomes 6.
	 */
	@Override
	public void statisticsSuccess(int type, int status) {
		if (type == 1) {
			if (status == 0) {
				voList.get(storeIndex).setMyopt1(0);
				int recount = voList.get(storeIndex).getOpt1() - 1;
				if (recount >= 0) {
					voList.get(storeIndex).setOpt1(recount);
				}
				getListAdapter().notifyDataSetChanged();
			} else {
				int recount = voList.get(storeIndex).getOpt1() + 1;
				voList.get(storeIndex).setOpt1(recount);
				voList.get(storeIndex).setMyopt1(1);
				getListAdapter().notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * Records whether the last lwUtil watch-count request succeeded.
	 */
	private boolean isLoadWatchSuccess = false;

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// The type key is left out for actionType 4, which also switches to the other request
		// type.
		if(actionType != 4){
			bodyMap.put("type", actionType + "");
		}
		return bodyMap;
	}
	
	
	@Override
	public void loadSuccess() {
		isLoadWatchSuccess = true;
	}

	@Override
	public void loadFail() {
		isLoadWatchSuccess = false;
	}
	
	
	/**
	 * Keeps the last activity result, then applies it to the list right away.
	 */
	public void setDate(int requestCode, int resultCode, Intent data){
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
		reflshListData(requestCode, resultCode, data);
	}
	
	/**
	 * Result 66 removes rows whose tid matches the returned tid. Result 89 sets the stored flag
	 * and count at the returned position, which defaults to 0. Result 997 copies reNum into opt3
	 * and opt2 into the storeIndex row. VIEW_DETAIL results overwrite opt1, opt2 and myopt1 at the
	 * returned position.
	 */
	public void reflshListData(int requestCode, int resultCode, Intent data){
		if(requestCode == 33){
			if(resultCode == 66){
				// 话题详情页返回删除
				int tid = data.getIntExtra("tid", -1);
				if (tid != -1) {
					for(int i = 0; i < voList.size(); i++){
						if(voList.get(i).getTid() == tid){
							voList.remove(i);
							getListAdapter().notifyDataSetChanged();
						}
					}
				}
			}else if(resultCode == 89){
				if (data != null) {
					int topic_id = data.getIntExtra("topic_id", -1);
					int storestate = data.getIntExtra("storestate", 0);
					int position = data.getIntExtra("position", 0);
					if (topic_id != -1) {
						if (storestate == 0) {
							voList.get(position).setMyopt1(0);
							int recount = voList.get(storeIndex).getOpt1() - 1;
							if (recount >= 0) {
								voList.get(position).setOpt1(recount);
							}
							getListAdapter().notifyDataSetChanged();
						} else {
							int recount = voList.get(position).getOpt1() + 1;
							voList.get(position).setOpt1(recount);
							voList.get(position).setMyopt1(1);
							getListAdapter().notifyDataSetChanged();
						}
					}
				}
			}else if(resultCode == 997){
				if(data != null){
					int reNum = data.getIntExtra("reNum", 0);
					voList.get(storeIndex).setOpt3(reNum);
					voList.get(storeIndex).setOpt2(
							data.getIntExtra("opt2", 0));
					getListAdapter().notifyDataSetChanged();
				}
			}
		}else if(requestCode == VIEW_DETAIL){
			if(data != null){
				int position = data.getIntExtra("position", 0);
				int reopt1 = data.getIntExtra("opt1", 0);
				int reopt2 = data.getIntExtra("opt2", 0);
				int remyopt1 = data.getIntExtra("myopt1", 0);
				voList.get(position).setOpt1(reopt1);
				voList.get(position).setOpt2(reopt2);
				voList.get(position).setMyopt1(remyopt1);
				getListAdapter().notifyDataSetChanged();
			}
		}
	}
	
	
	@Override
	public void addAll(ResponseBodyBase resultBody){
		// The pager from the latest response is kept so that refreshFragment can rewind its
		// current page.
		super.addAll(resultBody);
		pageVo = resultBody.getPager();
	}

	
	
}
