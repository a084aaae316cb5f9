/*
 * Shows one circle's topics as a pull-to-refresh list with three row layouts, chosen by how many
 * pictures a topic has, and keeps rows in step with the screens opened from them. The base
 * fragment drives loading: it asks this class for the request type and body, the row type at each
 * position, and a new row view, which MyCircleListItemUtil inflates and fills from voList. Store
 * taps come back through storeClick and go to StaticShareAndStoreUtil, and the success callback
 * updates the row at storeIndex. Results from detail screens remove or recount rows, or ask the
 * host activity to reload the circle list.
 */
package com.vallaria.beauty.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseFragment;
import com.vallaria.beauty.activity.mCircle.MyCircleListItemUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.TopicVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleListFragment extends RefreshingListBaseFragment implements
		MyCircleListItemUtil.CircleItemCallBack, StaticShareAndStoreUtil.StatisticsCallBack {
	/**
	 * Set by the cast in onAttach; stays null when the activity does not implement
	 * CircleListFragmentCallBack.
	 */
	CircleListFragmentCallBack activityCallBack;

	private MyCircleListItemUtil itemUtil;
	private StaticShareAndStoreUtil staticUtil;

	// 当前界面的布局
	private View contentView;
	// 下拉刷新列表的容器
	private PullToRefreshListView pullToRefreshListView;
	// listview需要展示的数据集
	private ArrayList<TopicVo> voList = new ArrayList<TopicVo>();
	// 请求接口多传的区别参数
	private int cid;
	/**
	 * Circle name passed on to the new-topics and topic-detail screens.
	 */
	private String cName;
	// listView类型数
	private final int TYPE_COUNTS = 3;
	/**
	 * The switch statements below match these as literal 0, 1 and 2, so changing a value here
	 * means changing those cases too.
	 */
	private final int TYPE_NO_PIC = 0;
	private final int TYPE_SINGLE_PIC = 1;
	private final int TYPE_MANY_PIC = 2;
	// 当前Fragment属于第几页
	private int currentFragmentPosition = -1;
	// 进入圈子详情界面的requestcode
	private final int REQUEST_CODE_TO_CIRCLE_DETAIL = 100;
	// 被点击条目的位置
	int storeIndex;

	private boolean scrollFlag = false;// 标记是否滑动
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置
	private String memberTips1;
	private String memberTips2;
	private String content;
	private int members;
	private AlphaAnimation alphaAnimation1;

	AnimationSet animationSet1;

	/**
	 * onCreate reads the int cid, the String cName and the int position from these arguments;
	 * position 0 loads its data as soon as its view is built.
	 */
	public static CircleListFragment newInstance(Bundle args) {
		CircleListFragment mFragment = new CircleListFragment();
		mFragment.setArguments(args);
		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A failed cast is only logged, and the fragment keeps running.
		try {
			activityCallBack = (CircleListFragmentCallBack) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Both helpers get this fragment as their callback, so row taps and store results come
		// back to storeClick and statisticsSuccess.
		itemUtil = new MyCircleListItemUtil(getActivity(), this);
		staticUtil = new StaticShareAndStoreUtil(getActivity(), this);
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, cid stays 0 and the position stays -1, so getFragmentView does not
		// start a load.
		if (bundle != null) {
			cid = bundle.getInt("cid", 0);
			cName = bundle.getString("cName");
			currentFragmentPosition = bundle.getInt("position", 0);
		}
		// The set slides its target one own-width to the left over 2000 ms while fading it out
		// over 2800 ms; true makes both share one interpolator.
		animationSet1 = new AnimationSet(true);
		TranslateAnimation mytranslateAnimation1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mytranslateAnimation1.setDuration(2000);
		alphaAnimation1 = new AlphaAnimation(1.0f, 0f);
		alphaAnimation1.setDuration(2800);
		animationSet1.addAnimation(mytranslateAnimation1);
		animationSet1.addAnimation(alphaAnimation1);
	}

	@Override
	public void onStart() {
		super.onStart();
		// These are the prefix and suffix that refreshHeadView wraps around the member count.
		memberTips1 = getString(R.string.already_have);
		memberTips2 = getString(R.string.people_join);
	}

	public ListView getCurrentListView() {
		return this.getListView();
	}

	@Override
	public View getFragmentView() {
		// A view from an earlier call is detached from its old parent before a new layout replaces
		// it.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		}
		contentView = (LinearLayout) inflater.inflate(R.layout.common_loading,
				null);
		containerView = (LinearLayout) contentView.findViewById(R.id.container);
		// Only the first page loads right away; the other pages wait for refreshFragment.
		if (currentFragmentPosition == 0) {
			refreshFragment();
		}

		return contentView;
	}

	public void refreshFragment() {
		// Loads only while the list is empty, so calling this again on a page that already has
		// rows does nothing.
		if (voList.size() == 0) {
			loadListData();
		}
	}

	public void scrollListToTopAndRefresh() {
		// Does nothing until addCustomListViewToContainer has stored the list; setRefreshing shows
		// the refreshing header as if the user had pulled.
		if (pullToRefreshListView != null && getListView() != null) {
			getListView().setSmoothScrollbarEnabled(true);
			pullToRefreshListView.setRefreshing();
		}
	}

	/**
	 * 初始化设置一些属性
	 * 
	 * @param listView
	 */
	@Override
	public void addCustomListViewToContainer(View listView) {
		// Kept for scrollListToTopAndRefresh; the transparent selector hides the pressed
		// highlight, and removeAllViews clears whatever the container held.
		pullToRefreshListView = (PullToRefreshListView) listView;
		((PullToRefreshListView) listView).getRefreshableView().setSelector(
				android.R.color.transparent);
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

	// 初始化头布局
	private View initHeadView() {
		View headView = inflater.inflate(R.layout.fragment_circle_list_head,
				null);
		refreshHeadView(headView);
		return headView;
	}

	// 刷新HeadView
	private void refreshHeadView(View headView) {
		if (headView != null) {
			RelativeLayout circleDetailBtn = (RelativeLayout) headView
					.findViewById(R.id.circle_detail_rl);

			RelativeLayout newTopicBtn = (RelativeLayout) headView
					.findViewById(R.id.circle_newest_topic_rl);

			TextView memberCountsView = (TextView) headView
					.findViewById(R.id.join_member_counts);
			TextView topicContentView = (TextView) headView
					.findViewById(R.id.newest_topic_content);

			// Reads as memberTips1, then the count, then memberTips2, so onStart must have run
			// first.
			memberCountsView.setText(memberTips1 + members + memberTips2);
			topicContentView.setText(content);

			circleDetailBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							CircleDetailActivity.class);
					// If this screen returns result 99, onActivityResult asks the host activity to
					// reload the circle list.
					intent.putExtra("circleId", cid);
					startActivityForResult(intent,
							REQUEST_CODE_TO_CIRCLE_DETAIL);
				}
			});

			newTopicBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goNewTopicsActivity();
				}
			});
		}
	}

	public void goNewTopicsActivity() {
		Intent intent = new Intent(getActivity(), NewTopicsActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("cname", cName);
		startActivity(intent);

	}

	@Override
	public int getCustomListViewItemType(int position) {
		// Example: null or empty urls gives 0, one url gives 1, and three urls give 2.
		TopicVo vo = voList.get(position);
		int i;
		if (vo.getUrls() == null || vo.getUrls().size() == 0) {
			i = TYPE_NO_PIC;
		} else if (vo.getUrls().size() == 1) {
			i = TYPE_SINGLE_PIC;
		} else {
			i = TYPE_MANY_PIC;
		}
		return i;
	}

	@Override
	public int getCustomListViewTypeCount() {
		return TYPE_COUNTS;
	}

	@Override
	public View getCustomCovertView(int position) {
		// Only creates the view; initCustomCovertView binds it later and must get a view of the
		// same type.
		int type = getCustomListViewItemType(position);
		View convertView = null;
		switch (type) {
		case 0:
			convertView = itemUtil.getNoPicItemView();
			break;
		case 1:
			convertView = itemUtil.getSinglePicItemView();
			break;
		case 2:
			convertView = itemUtil.getManyPicItemView();
			break;

		default:
			break;
		}
		return convertView;
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		// The listener is reset on each bind, so a recycled row opens the topic it now shows.
		final TopicVo vo = voList.get(position);
		int type = getCustomListViewItemType(position);
		switch (type) {
		case 0:
			itemUtil.initNoPicItemView(convertView, vo, position, false);
			break;
		case 1:
			itemUtil.initSinglePicItemView(convertView, vo, position, false);
			break;
		case 2:
			itemUtil.initManyPicItemView(convertView, vo, position, false);
			break;

		default:
			break;
		}
		// 点击条目进入评论界面
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						TopicDetailActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("tid", vo.getTid());
				intent.putExtra("circleName", cName);
				intent.putExtra("opt2", vo.getOpt2());
				intent.putExtra("opt3", vo.getOpt3());
				// 记录点击的是第几个条目
				storeIndex = position;
				// onActivityResult matches request 33 and uses storeIndex to pick the row to
				// update.
				startActivityForResult(intent, 33);
			}
		});
	}

	@Override
	public String getCustomRequestType() {
		return "F01.09";
	}

	// 请求话题列表时调用的方法
	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// lastid is sent only when loading more, not on pull-to-refresh: it is the id of the last
		// topic loaded, or an empty string when none are loaded.
		bodyMap.put("cid", cid + "");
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
		// Returns voList itself, not a copy, so any change made through it shows up in the row
		// methods here.
		return voList;
	}

	/**
	 * 红点提示
	 */
	private void sendBroadCastForLoginSuccess() {
		Intent serviceIntent = new Intent();
		serviceIntent.setAction("UPDATE_MESSAGE_ACTION");
		getActivity().sendBroadcast(serviceIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handled results return early and skip super. Result 66 removes the topic whose tid
		// matches, 89 with a topic_id reruns the store update for storeIndex, and 997 copies new
		// opt3 and opt2 counts into the row at storeIndex.
		if (requestCode == REQUEST_CODE_TO_CIRCLE_DETAIL
				&& resultCode == 99) {
			activityCallBack.RefreshCircleList();
		} else if (requestCode == 33) {
			if (resultCode == 66 && data != null) {
				int deletedTid = data.getIntExtra("tid", -1);
				if (deletedTid != -1) {
					// Stops at the first match; returning right after remove keeps the loop from
					// running on shifted indices.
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
					// storestate defaults to 0, which statisticsSuccess treats as un-storing.
					int storestate = data.getIntExtra("storestate", 0);
					if (topicId != -1) {
						statisticsSuccess(1, storestate);
						return;
					}
				}
				// Result 89 always returns here, even without data, so super never sees it.
				return;
			} else if (resultCode == 997 && data != null && voList != null
					&& voList.size() > 0) {
				int reNum = data.getIntExtra("reNum", 0);
				voList.get(storeIndex).setOpt3(reNum);
				voList.get(storeIndex).setOpt2(data.getIntExtra("opt2", 0));
				getListAdapter().notifyDataSetChanged();
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 当前活跃关注的API
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The page name includes cid, so each circle is counted as its own page; onPause ends the
		// same name.
		MobclickAgent.onPageStart("圈子精华话题列表页面 cid" + cid);
	}

	/**
	 * 当前不活跃关注的API
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子精华话题列表页面 cid" + cid);
	}

	public interface CircleListFragmentCallBack {
		/**
		 * 从圈子详情页返回后刷新圈子列表
		 */
		void RefreshCircleList();
	}

	@Override
	public void storeClick(TopicVo vo, int index) {
		storeIndex = index;
		// myopt1 of 1 marks a topic this user has stored, so the request asks for the opposite
		// state; storeIndex is kept for statisticsSuccess.
		if (vo.getMyopt1() == 1) {
			staticUtil.statistics(cid, vo.getTid(), 1, 0);// 取消收藏
		} else {
			staticUtil.statistics(cid, vo.getTid(), 1, 1);// 加为收藏
		}
	}

	@Override
	public void shareClick(TopicVo vo) {
	}

	@Override
	public void statisticsSuccess(int type, int status) {
		// Only type 1 is handled. Status 0 clears the flag and lowers opt1 without going below 0,
		// so 5 becomes 4 and 0 stays 0; any other status raises opt1 by one and sets the flag.
		if (type == 1 && voList != null && voList.size() > 0) {// 收藏
			if (status == 0) {
				voList.get(storeIndex).setMyopt1(0);
				int opt = voList.get(storeIndex).getOpt1() - 1;
				if (opt >= 0) {
					voList.get(storeIndex).setOpt1(opt);
				}
				getListAdapter().notifyDataSetChanged();
			} else {
				int opt = voList.get(storeIndex).getOpt1() + 1;
				voList.get(storeIndex).setOpt1(opt);
				voList.get(storeIndex).setMyopt1(1);
				getListAdapter().notifyDataSetChanged();

			}
		}
	}

}
