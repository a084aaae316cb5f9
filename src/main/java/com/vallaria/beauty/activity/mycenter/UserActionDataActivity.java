/*
 * Lists the signed-in user's favourited, published or commented topics and magazine items,
 * choosing the list from the "actionType" intent extra. RefreshingListBaseActivity calls back here
 * for the request type, the request body, view types and row views. MyCircleListItemUtil builds
 * rows in four layouts, chosen by item type and picture count. Tapping a row opens a detail screen
 * for a result and requests a watch count through LoadWatchCountUtil. storeIndex holds the last
 * row tapped or starred; the favourite callback and the detail results update counts and flags in
 * voList in place and refresh the adapter. Leaving through either the back button or the back key
 * returns isChanged under result code VIEW_MY_PUBLISH.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.activity.mCircle.MyCircleListItemUtil;
import com.vallaria.beauty.activity.magazine.MagazineDetailActivity;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.TopicVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我发布的、收藏的、评论的界面
 */
public class UserActionDataActivity extends RefreshingListBaseActivity
		implements MyCircleListItemUtil.CircleItemCallBack, StaticShareAndStoreUtil.StatisticsCallBack,LoadWatchCountUtil.LoadWatchSucessDel{
	private MyCircleListItemUtil itemUtil;
	
	private PullToRefreshListView pullToRefreshListView;

	/**
	 * 对于当前体验，显示的列表类型分为四种：
	 * 
	 * 1.没有图片的帖子
	 * 
	 * 2.一张图片的图文帖子
	 * 
	 * 3.多张图片的图文帖子
	 * 
	 * 4.杂志
	 */
	private final int TYPE_COUNTS = 4;
	/**
	 * View type values must stay in the range 0 to TYPE_COUNTS - 1, because the adapter is told
	 * there are TYPE_COUNTS types.
	 */
	private final int TYPE_NO_PIC = 0;
	private final int TYPE_SINGLE_PIC = 1;
	private final int TYPE_MANY_PIC = 2;
	private final int TYPE_MAGAZINE_ITEM = 3;
	
	private ArrayList<TopicVo> voList = new ArrayList<TopicVo>();
	
	/**
	 * Request code for the magazine detail screen, checked first in onActivityResult.
	 */
	private final int VIEW_DETAIL = 999;

	private int userid = -1;
	
	/**
	 * Set to true only when a deleted post is removed from voList, and reported to the caller on
	 * exit.
	 */
	private boolean isChanged=false;
	
	/**
	 * 操作类型：1, 收藏 。2，分享。3，发布。4，评论
	 */
	private int actionType = 1;

	/**
	 * Serves both as the result code this screen returns and as a result code it accepts from the
	 * topic detail screen.
	 */
	private final int VIEW_MY_PUBLISH = 89;

	/**
	 * 收藏操作的统计工具
	 */
	private StaticShareAndStoreUtil staticUtil;

	private PrefUtil prefUtil;
	
	private LoadWatchCountUtil lwUtil;
	
	private boolean isLoadWatchSuccess = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemUtil = new MyCircleListItemUtil(this, this);
		staticUtil = new StaticShareAndStoreUtil(context, this);
		prefUtil = PrefUtil.getInstance(context);
		lwUtil = new LoadWatchCountUtil(this, this);
		userid = prefUtil.getInt("USER_ID", -1);
		// Defaults to 1, the favourites list, when the extra is absent.
		actionType = this.getIntent().getIntExtra("actionType", 1);
		initTitle();
		loadListData();
	}

	private void initTitle() {
		// Type 2 has no case here, so the title keeps whatever the base class set.
		switch (actionType) {
		case 1:
			this.title.setText("我收藏的");
			break;
		case 3:
			this.title.setText("我发布的");
			break;
		case 4:
			this.title.setText("我评论的");
			break;
		default:
			break;
		}
		this.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The caller must read the extra under this exact key, "isChanded".
				intent.putExtra("isChanded", isChanged);
				setResult(VIEW_MY_PUBLISH, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back-button handler so both ways out return the same result and extra.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isChanded", isChanged);
			setResult(VIEW_MY_PUBLISH, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		pullToRefreshListView = (PullToRefreshListView) listView;
		pullToRefreshListView.getRefreshableView().setSelector(
				android.R.color.transparent);
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public int getCustomListViewItemType(int position) {
		// Type 3 always maps to the magazine layout, whatever its urls are; otherwise null or
		// empty urls map to no picture, one url to the single-picture layout, and two or more to
		// the many-picture layout.
		TopicVo vo = voList.get(position);
		if (vo.getType() == 3) {
			return TYPE_MAGAZINE_ITEM;
		} else {
			if (vo.getUrls() == null || vo.getUrls().size() == 0) {
				return TYPE_NO_PIC;
			} else {
				if (vo.getUrls().size() == 1) {
					return TYPE_SINGLE_PIC;
				} else {
					return TYPE_MANY_PIC;
				}
			}
		}
	}

	@Override
	public int getCustomListViewTypeCount() {
		return TYPE_COUNTS;
	}

	@Override
	public View getCustomCovertView(int position) {
		// The layouts returned here must match the switch in initCustomCovertView, which fills
		// each one by the same type.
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
		default:
			break;
		}
		return convertView;
	}

	@Override
	public void initCustomCovertView(View convertView,final int position) {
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
		default:
			break;
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type is the view type; TYPE_MAGAZINE_ITEM equals 3, so this branch handles
				// magazine rows.
				if (type == 3) {
					Intent intent = new Intent(UserActionDataActivity.this,
							MagazineDetailActivity.class);
					intent.putExtra("url", voList.get(position).getCurl());
					intent.putExtra("surl", voList.get(position).getSurl());
					intent.putExtra("tid", voList.get(position).getTid());
					intent.putExtra("opt1", voList.get(position).getOpt1());
					intent.putExtra("opt2", voList.get(position).getOpt2());
					intent.putExtra("myopt1", voList.get(position).getMyopt1());
					intent.putExtra("content", voList.get(position).getContent());
					intent.putExtra("position", position);
					intent.putExtra("img", voList.get(position).getUrl());
					startActivityForResult(intent, VIEW_DETAIL);
					// Magazine rows pass 0 as the first argument of the watch-count request, where
					// topic rows pass their cid.
					lwUtil.getWatchCount(0, vo.getTid(), vo.getType());
				} else {
					Intent intent = new Intent(UserActionDataActivity.this, TopicDetailActivity.class);
					intent.putExtra("cid", vo.getCid());
					intent.putExtra("tid", vo.getTid());
					intent.putExtra("circleName", vo.getCname());
					intent.putExtra("position", position);
					intent.putExtra("opt2", vo.getOpt2());
					// Recording the tapped row lets a result with code 997 update that same row
					// later.
					storeIndex = position;
					// 33: 查看帖子详情
					UserActionDataActivity.this.startActivityForResult(intent, 33);
					lwUtil.getWatchCount(vo.getCid(), vo.getTid(), vo.getType());
				}
			}
		});
	}

	@Override
	public String getCustomRequestType() {
		// The comments list (type 4) uses its own request type and sends no "type" field; the
		// other lists send actionType as "type".
		return (actionType == 4) ? "F01.29" : "F01.28";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("userid", userid + "");
		if (actionType != 4) {
			bodyMap.put("type", actionType + "");
		}
		// During a pull-to-refresh no lastid is sent. When loading more, lastid is the id of the
		// last loaded item, or "" if the list is empty.
		if (!isListViewRefreshing()) {
			String lastid = "";
			if (voList != null && voList.size() > 0) {
				lastid = voList.get(voList.size() - 1).getId();
			}
			bodyMap.put("lastid", lastid);
		}
		return bodyMap;
	}

	@Override
	public List getViewListData() {
		return voList;
	}

	@Override
	public String getEmptyString() {
		// Types other than 1, 3 and 4 return null.
		String s = null;
		switch (actionType) {
		case 1:
			s = "出来收藏的\n迟早是有用的！~";
			break;
		case 3:
			s = "你发的问题和经验\n将显示在这里";
			break;
		case 4:
			s = "你的评论万众期待\n快去评论吧！~";
			break;
		default:
			break;
		}
		return s;
	}

	@Override
	public String getUMPageName() {
		String s = "";
		switch (actionType) {
		case 1:
			s = "我收藏的";
			break;
		case 2:
			s = "我分享的";
			break;
		case 3:
			s = "我发布的";
			break;
		case 4:
			s = "我评论的";
			break;
		default:
			// Unknown types fall back to the favourites page name.
			s = "我收藏的";
		}
		return s;
	}

	@Override
	public void storeClick(TopicVo vo, int index) {
		// statisticsSuccess reads storeIndex to know which row to update, so it must be set before
		// the request goes out.
		storeIndex = index;
		// An item already favourited (myopt1 == 1) is sent with status 0, otherwise with 1;
		// statisticsSuccess then clears or sets the flag to match.
		if(vo.getMyopt1()==1){
			staticUtil.statistics(vo.getCid(), vo.getTid(), 1, 0);
		}else{
			staticUtil.statistics(vo.getCid(), vo.getTid(), 1, 1);
		}
	}

	@Override
	public void shareClick(TopicVo vo) {
		// do nothing
	}

	@Override
	public void statisticsSuccess(int type, int status) {
		// Status 0 clears the flag and lowers the count without going below zero (1 becomes 0, 0
		// stays 0); any other status raises the count by one and sets the flag.
		if (type == 1) {
			if (status == 0) {
				voList.get(storeIndex).setMyopt1(0);
				int opt1 = voList.get(storeIndex).getOpt1() - 1;
				if (opt1 >= 0) {
					voList.get(storeIndex).setOpt1(opt1);
				}
				getListAdapter().notifyDataSetChanged();
			} else {
				int opt1 = voList.get(storeIndex).getOpt1() + 1;
				voList.get(storeIndex).setOpt1(opt1);
				voList.get(storeIndex).setMyopt1(1);
				getListAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * 该页面如有收藏操作，返回时需更新列表中收藏项的收藏数和是否被自己收藏的显示状态
	 */
	int storeIndex;

	@Override
	public View getCustomEmptyFooterView() {
		return super.getCustomEmptyFooterView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Writes the three values from the magazine detail screen into the row at the returned
		// position; any missing extra defaults to 0.
		if (requestCode == VIEW_DETAIL) {
			if (data != null) {
				int position = data.getIntExtra("position", 0);
				int opt1 = data.getIntExtra("opt1", 0);
				int opt2 = data.getIntExtra("opt2", 0);
				int myopt1 = data.getIntExtra("myopt1", 0);
				voList.get(position).setOpt1(opt1);
				voList.get(position).setOpt2(opt2);
				voList.get(position).setMyopt1(myopt1);
				getListAdapter().notifyDataSetChanged();
				return;
			}
		}
		if(requestCode == 33){
			// 66: 帖子已删除
			if(resultCode == 66){
				int deletedTid = data.getIntExtra("tid", -1);
				if(deletedTid != -1){
					for(int i=0;i<voList.size();i++){
						if(voList.get(i).getTid() == deletedTid){
							voList.remove(i);
							isChanged=true;
							getListAdapter().notifyDataSetChanged();
							return;
						}
					}
				}
			}else if(resultCode==VIEW_MY_PUBLISH){
				// A topic_id of -1 leaves the list unchanged. Otherwise storestate 0 clears the
				// favourite flag and lowers the count, and any other value sets the flag and
				// raises the count by one.
				if(data!=null){
					int topicId = data.getIntExtra("topic_id", -1);
					int storeState = data.getIntExtra("storestate", 0);
					int position = data.getIntExtra("position", 0);
					if(topicId != -1){
						if(storeState == 0){
							voList.get(position).setMyopt1(0);
							int opt1 = voList.get(storeIndex).getOpt1() - 1;
							if (opt1 >= 0) {
								voList.get(position).setOpt1(opt1);
							}
							getListAdapter().notifyDataSetChanged();
							return;
						}else{
							int opt1 = voList.get(position).getOpt1() + 1;
							voList.get(position).setOpt1(opt1);
							voList.get(position).setMyopt1(1);
							getListAdapter().notifyDataSetChanged();
						}
					}
					return;
				}
			}else if(resultCode==997){
				// 997: 帖子有新回复
				if(data!=null){
					// Writes the reply count into opt3 and the returned opt2 into the row at
					// storeIndex, which was set when the detail screen was opened.
					int reNum = data.getIntExtra("reNum", 0);
					voList.get(storeIndex).setOpt3(reNum);
					voList.get(storeIndex).setOpt2(data.getIntExtra("opt2", 0));
					getListAdapter().notifyDataSetChanged();
					return;
				}
			}
		}
		// Results not handled above, including those with null data, go to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void loadSuccess() {
		// Records the outcome of the latest watch-count request; loadFail resets it.
		isLoadWatchSuccess = true;
	}
	@Override
	public void loadFail() {
		isLoadWatchSuccess = false;
	}

}
