/*
 * Lists topics that the logged-in user published, loaded by RefreshingListBaseActivity with a
 * request type and a body of userid and actionType. Each row uses one of three layouts chosen by
 * picture count, created and filled by MyCircleListItemUtil. Row taps record storeIndex, open the
 * topic detail for a result and request a watch count. Store clicks go through
 * StaticShareAndStoreUtil, whose success callback edits the row at storeIndex. onActivityResult
 * applies deletions, store state and counter changes that detail screens report back.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.activity.mCircle.MyCircleListItemUtil;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.TopicVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*****************************************
 * 基本功能：我发布的帖子 Activity
 ****************************************/
public class MyPublishListActivity extends RefreshingListBaseActivity
		implements MyCircleListItemUtil.CircleItemCallBack,
		StaticShareAndStoreUtil.StatisticsCallBack {

	/**
	 * Row data. Positions, storeIndex and position extras from results all index it directly, so
	 * each must be in range.
	 */
	private ArrayList<TopicVo> voList = new ArrayList<TopicVo>();
	private MyCircleListItemUtil itemUtil;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Request code whose result carries opt1, opt2 and myopt1 for one position.
	 */
	private final int VIEW_DETAIL = 999;

	/**
	 * Equals the number of distinct values getCustomListViewItemType returns, 0 through 2.
	 */
	private static final int TYPE_COUNTS = 3;
	private final int TYPE_NO_PIC = 0;
	private final int TYPE_SINGLE_PIC = 1;
	private final int TYPE_MANY_PIC = 2;

	private StaticShareAndStoreUtil staticUtil;
	private PrefUtil prefUtil;
	private LoadWatchCountUtil lwUtil;

	/**
	 * -1 means no stored user id, and onCreate then finishes the activity.
	 */
	private int userid = -1;
	private int actionType = 1;
	/**
	 * Row of the most recent tap or store click. Only one is tracked, so a later click overwrites
	 * it before an earlier callback arrives.
	 */
	int storeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemUtil = new MyCircleListItemUtil(this, this);
		staticUtil = new StaticShareAndStoreUtil(context, this);
		prefUtil = PrefUtil.getInstance(context);
		lwUtil = new LoadWatchCountUtil(this);

		userid = prefUtil.getInt("USER_ID", -1);
		// Defaults to 1 when the launching intent has no extra. It is sent as "type" in the
		// request body.
		actionType = getIntent().getIntExtra("actionType", 1);

		// Runs before the user id check, so the title is set even when the activity finishes at
		// once.
		initTitle();

		if (userid == -1) {
			finish();
		} else {
			loadListData();
		}
	}

	private void initTitle() {
		// title and title_icon are inherited. The text title is hidden and an image title is shown
		// instead.
		title.setVisibility(View.GONE);
		title_icon.setVisibility(View.VISIBLE);
		title_icon.setBackgroundResource(R.drawable.my_publish);
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		pullToRefreshListView = (PullToRefreshListView) listView;
		pullToRefreshListView.getRefreshableView().setSelector(
				android.R.color.transparent);
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public int getCustomListViewItemType(int position) {
		TopicVo vo = voList.get(position);
		// For example, null or empty urls give 0, one url gives 1, and three urls give 2.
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

	@Override
	public int getCustomListViewTypeCount() {
		return TYPE_COUNTS;
	}

	@Override
	public View getCustomCovertView(int position) {
		// Uses the same type as initCustomCovertView, so each view is later filled by the init
		// method that matches its layout.
		int type = getCustomListViewItemType(position);
		View view = null;
		switch (type) {
		case TYPE_NO_PIC:
			view = itemUtil.getNoPicItemView();
			break;
		case TYPE_SINGLE_PIC:
			view = itemUtil.getSinglePicItemView();
			break;
		case TYPE_MANY_PIC:
			view = itemUtil.getManyPicItemView();
			break;
		}
		return view;
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		final TopicVo vo = voList.get(position);
		int type = getCustomListViewItemType(position);
		switch (type) {
		case TYPE_NO_PIC:
			itemUtil.initNoPicItemView(convertView, vo, position, false);
			break;
		case TYPE_SINGLE_PIC:
			itemUtil.initSinglePicItemView(convertView, vo, position, false);
			break;
		case TYPE_MANY_PIC:
			itemUtil.initManyPicItemView(convertView, vo, position, false);
			break;
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPublishListActivity.this,
						TopicDetailActivity.class);
				intent.putExtra("cid", vo.getCid());
				intent.putExtra("tid", vo.getTid());
				intent.putExtra("circleName", vo.getCname());
				intent.putExtra("position", position);
				intent.putExtra("opt2", vo.getOpt2());
				// Records the opened row before launching the detail screen.
				storeIndex = position;
				startActivityForResult(intent, 33);
				// Sent right after the detail screen is launched, with the topic's cid, tid and
				// type.
				lwUtil.getWatchCount(vo.getCid(), vo.getTid(), vo.getType());
			}
		});

	}

	@Override
	public String getCustomRequestType() {
		return "F01.28";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// Both values are sent as decimal strings.
		bodyMap.put("userid", userid + "");
		bodyMap.put("type", actionType + "");
		return bodyMap;
	}

	@Override
	public List getViewListData() {
		return voList;
	}

	@Override
	public String getEmptyString() {
		return "你发的问题和经验\n将显示在这里";
	}

	@Override
	public View getCustomEmptyFooterView() {
		return super.getCustomEmptyFooterView();
	}

	@Override
	public void shareClick(TopicVo vo) {

	}

	@Override
	public void statisticsSuccess(int type, int status) {
		// Type 1 is the store action. Status 0 clears myopt1 and lowers opt1 but never below zero,
		// so a count of 0 stays 0. Any other status raises opt1 and sets myopt1 to 1.
		if (type == 1) { // 收藏
			if (status == 0) { // 取消收藏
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

	@Override
	public void storeClick(TopicVo vo, int index) {
		// storeIndex is set first so the success callback edits this row. myopt1 equal to 1 means
		// the topic is already stored, so status 0 is requested; otherwise status 1 is requested.
		storeIndex = index;
		if (vo.getMyopt1() == 1) { // 已收藏，则取消收藏
			staticUtil.statistics(vo.getCid(), vo.getTid(), 1, 0);
		} else {
			staticUtil.statistics(vo.getCid(), vo.getTid(), 1, 1);
		}
	}

	@Override
	public String getUMPageName() {
		return "我发布的";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 33:
			// Removes the first row with the returned tid and returns without calling super.
			if (resultCode == 66) {
				int deletedTid = data.getIntExtra("tid", -1);
				if (deletedTid != -1) {
					for (int i = 0; i < voList.size(); i++) {
						if (voList.get(i).getTid() == deletedTid) {
							voList.remove(i);
							getListAdapter().notifyDataSetChanged();
							return;
						}
					}
				}
			} else if (resultCode == 89) {
				if (data != null) {
					int topicId = data.getIntExtra("topic_id", -1);
					int storeState = data.getIntExtra("storestate", 0);
					int position = data.getIntExtra("position", 0);
					if (topicId != -1) {
						if (storeState == 0) { // 取消收藏
							voList.get(position).setMyopt1(0);
							int opt1 = voList.get(storeIndex).getOpt1() - 1;
							if (opt1 >= 0) {
								voList.get(position).setOpt1(opt1);
							}
							getListAdapter().notifyDataSetChanged();
						} else {
							int opt1 = voList.get(position).getOpt1() + 1;
							voList.get(position).setOpt1(opt1);
							voList.get(position).setMyopt1(1);
							getListAdapter().notifyDataSetChanged();
						}
					}
					return;
				}
			} else if (resultCode == 997) {
				// Copies opt2 onto the row at the returned position, which defaults to 0.
				if (data != null) {
					int opt2 = data.getIntExtra("opt2", 0);
					int position = data.getIntExtra("position", 0);
					voList.get(position).setOpt2(opt2);
					getListAdapter().notifyDataSetChanged();
					return;
				}
			}
			// Reached when data is null or no row matched, and leads on to super.
			break;
		case VIEW_DETAIL:
			// Overwrites all three counters of the row at the returned position.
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
			break;
		}
		// Reached for unmatched request codes and for any case above that did not return.
		super.onActivityResult(requestCode, resultCode, data);

	}

}
