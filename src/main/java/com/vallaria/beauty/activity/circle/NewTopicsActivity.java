/*
 * Shows the newest topics of one circle as a pull-to-refresh list and lets the user open, bookmark
 * or publish topics. The list is loaded by the base activity with request type "F01.09" and the
 * circle id as the only body entry; each row's layout is chosen by how many image URLs its topic
 * has. Row clicks and bookmark clicks both record the row index in storeIndex, which
 * statisticsSuccess later reads to update that row's counts. Results from the detail page (request
 * 33) remove a deleted topic or apply a changed bookmark state, and a result from the publish page
 * (request 998, result 887) triggers a refresh.
 */
package com.vallaria.beauty.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PublishTopicWindowUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.TopicVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own row callback, bookmark-statistics callback and publish-menu callback, so the
 * helpers created in onCreate report back here.
 */
public class NewTopicsActivity extends RefreshingListBaseActivity implements
		CircleListItemUtil.CircleItemCallBack,StaticShareAndStoreUtil.StatisticsCallBack,PublishTopicWindowUtil.PublishTopicMenuCallBack {
	private PullToRefreshListView pullToRefreshListView;
	
	/*圈子ID*/
	private int cid;
	/*圈子名*/
	private String cName;
	/**
	 * Builds and fills the three row layouts; created in onCreate with this activity as its
	 * callback.
	 */
	private CircleListItemUtil itemUtil;
	private StaticShareAndStoreUtil staticUtil;
	
	//帖子类型常量
	public final static int TOPIC_TYPE_QUESTION=1;//提问类型
	public final static int TOPIC_TYPE_NORMAL=2;//普通帖子类型
	
	/**
	 * Row types must stay in the range 0 to TYPE_COUNTS - 1, as list adapters require, so adding a
	 * layout means raising this count.
	 */
	private final int TYPE_COUNTS = 3;
	private final int TYPE_NO_PIC = 0;
	private final int TYPE_SINGLE_PIC = 1;
	private final int TYPE_MANY_PIC = 2;
	
	/**
	 * Backing data for the list, returned to the base activity by getViewListData; positions here
	 * match adapter positions.
	 */
	private ArrayList<TopicVo> voList = new ArrayList<TopicVo>();
	
	/*从登录页面发布话题的请求码*/
	private final int REQUEST_CODE_FOR_LOGIN_PUBLISH=999;
	/*从发布话题页面发布话题的请求码*/
	private final int REQUEST_CODE_FOR_PUBLISH=998;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// A missing extra leaves cid at -1, which is then sent as "-1" in the request body and the
		// detail and publish intents.
		cid = i.getIntExtra("cid", -1);
		cName = i.getStringExtra("cname");
		
		// Helpers are created before loadListData so they exist when the first rows are built.
		itemUtil = new CircleListItemUtil(context,this);
		staticUtil = new StaticShareAndStoreUtil(context, this);
		
		initTitle();
		loadListData();
	}
	
	private void initTitle() {
		title.setText(getString(R.string.newest_topics_title));
		topRightImg.setVisibility(View.VISIBLE);
		topRightImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Not logged in sends the user to the login page with request code 999 instead of
				// opening the publish menu.
				boolean isLogin=LoginUtil.ifLogin(context);
				if(isLogin){//如果已经登录了，显示发布话题的对话框，否则先进行登录动作
					showPublishTopicDialog();
				}else{//进入登录页面
					LoginUtil.goLoginPage(context, REQUEST_CODE_FOR_LOGIN_PUBLISH);
				}
			}
		});
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		pullToRefreshListView = (PullToRefreshListView) listView;
		// The transparent selector hides the default press highlight on rows.
		pullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public int getCustomListViewItemType(int position) {
		// Null or empty URL list gives TYPE_NO_PIC, exactly one gives TYPE_SINGLE_PIC, two or more
		// give TYPE_MANY_PIC; for example 3 URLs yields 2.
		int type = TYPE_NO_PIC;
		TopicVo vo = voList.get(position);
		if (vo.getUrls() == null || vo.getUrls().size() == 0) {
			type = TYPE_NO_PIC;
		} else {
			if (vo.getUrls().size() == 1) {
				type = TYPE_SINGLE_PIC;
			} else {
				type = TYPE_MANY_PIC;
			}
		}
		return type;
	}

	@Override
	public int getCustomListViewTypeCount() {
		return TYPE_COUNTS;
	}

	@Override
	public View getCustomCovertView(int position) {
		// Uses the same type rule as the adapter so the inflated layout matches the one
		// initCustomCovertView fills.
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
		default:
			break;
		}
		return convertView;
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		final TopicVo vo = voList.get(position);
		int type = getCustomListViewItemType(position);
		switch (type) {
		case TYPE_NO_PIC:
			itemUtil.initNoPicItemView(convertView, vo, position);
			break;
		case TYPE_SINGLE_PIC:
			itemUtil.initSinglePicItemView(convertView, vo, position);
			break;
		case TYPE_MANY_PIC:
			itemUtil.initManyPicItemView(convertView, vo, position);
			break;

		default:
			break;
		}
		
		// The listener is reset on every bind so a recycled view opens the topic now at this
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewTopicsActivity.this,
						TopicDetailActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("tid", vo.getTid());
				intent.putExtra("circleName", cName);

				// Remembers the row so a bookmark change reported back with result 89 updates the
				// right item.
				storeIndex = position;
				startActivityForResult(intent, 33);
			}
		});
		
	}
	
	@Override
	public String getCustomRequestType() {
		return "F01.09";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("cid", cid + "");
		return bodyMap;
	}

	@Override
	public List getViewListData() {
		return this.voList;
	}
	
	@Override
	public String getUMPageName() {
		return "新话题列表";
	}

	//收藏/取消
	int storeIndex;

	@Override
	public void shareClick(TopicVo vo) {
		
	}
	
	/**
	 * A topic already bookmarked (myopt1 == 1) is sent with status 0 to remove it, otherwise with
	 * status 1 to add it; storeIndex is set first because the success callback reads it.
	 */
	@Override
	public void storeClick(TopicVo vo, int index) {
		storeIndex = index;
		//收藏/取消收藏
		if (vo.getMyopt1() == 1) {
			staticUtil.statistics(cid, vo.getTid(),1,0);
		} else {
			staticUtil.statistics(cid, vo.getTid(),1,1);
		}
	}
	
	@Override
	public void statisticsSuccess(int type, int status) {
		// Only type 1 is handled. Status 0 clears the flag and lowers the count without going
		// below zero: a count of 0 would give -1, so it is left at 0. Any other status adds one
		// and sets the flag.
		if (type == 1) {
			if (status == 0) {
				voList.get(storeIndex).setMyopt1(0);
				// 收藏数-1
				int value = voList.get(storeIndex).getOpt1();
				value = value - 1;
				if (value >= 0) {
					voList.get(storeIndex).setOpt1(value);
				}
				getListAdapter().notifyDataSetChanged();
			} else {
				int value = voList.get(storeIndex).getOpt1();
				value = value + 1;
				voList.get(storeIndex).setOpt1(value);
				voList.get(storeIndex).setMyopt1(1);
				getListAdapter().notifyDataSetChanged();
			}
		} 
	}
	
	/**
	 * 在右上角按钮处弹出发布新话题的菜单
	 */
	protected void showPublishTopicDialog() {
		PublishTopicWindowUtil publishTopicWindowUtil=new PublishTopicWindowUtil(context, this);
		publishTopicWindowUtil.showMoreMenu(topRightImg);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 66 means the topic was deleted: the first row with that tid is removed, and the
		// method returns at once, so the cached size is never used after the list shrinks.
		if(requestCode==33){
			if(resultCode==66){
				int tid=data.getIntExtra("tid", -1);
				if(tid!=-1){
					int size = voList.size();
					for (int i = 0; i < size; i++) {
						if (voList.get(i).getTid() == tid) {
							voList.remove(i);
							getListAdapter().notifyDataSetChanged();
							return;
						}
					}
				}
			}else if (resultCode == 89) {
				if(data!=null){
					int topicId = data.getIntExtra("topic_id", -1);
					int storestate = data.getIntExtra("storestate", 0);
					if(topicId!=-1){
						statisticsSuccess(1, storestate);
						return;
					}
				}
				return;
			}
		}else if(REQUEST_CODE_FOR_PUBLISH==requestCode){
			if (887 == resultCode) {
				// setRefreshing starts a pull-to-refresh reload so the new topic appears.
				if (pullToRefreshListView != null) {
					pullToRefreshListView.setRefreshing();
				}
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void publishTopic(int type) {
		// The type chosen in the menu (question or normal) and the circle id go to the publish
		// page, and its result comes back under REQUEST_CODE_FOR_PUBLISH.
		Intent intent=new Intent();
		intent.setClass(context, PublishTopicActivity.class);//发布话题的页面
		intent.putExtra("topicType", type);//话题的类型：提问还是普通
		intent.putExtra("cid", cid);//圈子ID
		this.startActivityForResult(intent, REQUEST_CODE_FOR_PUBLISH);
	}
}
