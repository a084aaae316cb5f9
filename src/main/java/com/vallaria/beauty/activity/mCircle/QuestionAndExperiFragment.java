/*
 * Shows a pull-to-refresh list of topics for one circle id (cid) and question type, loaded page by
 * page with request type "F01.09". Each row gets one of three layouts according to how many image
 * URLs its TopicVo has, and MyCircleListItemUtil builds and fills it. Tapping a row opens
 * TopicDetailActivity for a result and posts a view-count request "F01.42". The tapped or
 * favorited row index is kept in storeIndex, so favorite callbacks from StaticShareAndStoreUtil
 * and results from the detail screen change the same TopicVo in voList and then notify the
 * adapter.
 */
package com.vallaria.beauty.activity.mCircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.PagerVo;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.umeng.analytics.MobclickAgent;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseFragment;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.TopicVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionAndExperiFragment extends RefreshingListBaseFragment implements MyCircleListItemUtil.CircleItemCallBack, StaticShareAndStoreUtil.StatisticsCallBack{
	private View contentView;
	private MyCircleListItemUtil itemUtil;
	/**
	 * Must match the number of values getCustomListViewItemType can return (0, 1 and 2), because
	 * list view type ids have to fall in the range 0 to count minus one.
	 */
	private final int TYPE_COUNTS = 3;
	private final int TYPE_NO_PIC = 0;
	private final int TYPE_SINGLE_PIC = 1;
	private final int TYPE_MANY_PIC = 2;
	private PullToRefreshListView pullToRefreshListView;
	private StaticShareAndStoreUtil staticUtil;
	/**
	 * onActivityResult treats this request code with result 887 as a finished publish and starts a
	 * refresh.
	 */
	private final int REQUEST_CODE_FOR_PUBLISH = 998; // 跳转到发布页的请求码
	private LoadWatchCountUtil lwUtil;
	
	private int questType;
	
	private String lastid;
	
	private PagerVo pageVo;
	
	/**
	 * Row position of the last tapped or favorite-toggled topic; statisticsSuccess and detail
	 * results 89 and 997 read it.
	 */
	int storeIndex;
	
	/**
	 * The same instance is returned by getViewListData, so edits here show in the list once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<TopicVo> voList = new ArrayList<TopicVo>();
	
	/**
	 * 快速创建QuestionAndExperiFragment
	 * @param args 包含 cid 与 questType
	 * @return
	 */
	public static QuestionAndExperiFragment newInstance(Bundle args){
		QuestionAndExperiFragment mFragment = new QuestionAndExperiFragment();
		mFragment.setArguments(args);
		return mFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both helpers get this fragment as their callback, so favorite and share taps come back
		// to storeClick and shareClick, and favorite results come back to statisticsSuccess.
		itemUtil = new MyCircleListItemUtil(getActivity(), this);
		staticUtil = new StaticShareAndStoreUtil(getActivity(), this);
		lwUtil = new LoadWatchCountUtil(context);
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, cid and questType stay 0 and the first load is still sent with those
		// values.
		if(bundle != null ){
			cid = bundle.getInt("cid");
			questType = bundle.getInt("questType");
		}
		loadListData();
	}
	
	@Override
	public View getFragmentView() {
		// An earlier contentView is detached from its parent before a freshly inflated layout
		// replaces it.
		if (contentView != null) {
			 ViewGroup parent = (ViewGroup) contentView.getParent(); 
			 if (parent != null) {
				 parent.removeView(contentView);
			 }
       }
		contentView = (LinearLayout) inflater.inflate(R.layout.common_loading, null);
		// The list view is placed into this container later, in addCustomListViewToContainer.
		containerView = (LinearLayout) contentView.findViewById(R.id.container);
		return contentView;
	}
	
	public int cid;
	
	/**
	 * 改变cid；列表有数据时先清空，再重新加载这一页
	 * 
	 * @param cid
	 */
	public void refreshFragment(int cid){
		// The same cid does nothing. A new cid empties the list and sets the pager back to page
		// "0", so the reload starts from the first page.
		if(this.cid != cid){
			this.cid = cid;
			if(voList != null && voList.size() > 0){
				voList.clear();
				pageVo.setCurrentPage("0");
			}
			loadListData();

		}
	}
	
	public void scrollListToTopAndRefresh(){
		if(pullToRefreshListView != null && this.getListView() != null){
			this.getListView().setSmoothScrollbarEnabled(true);
			pullToRefreshListView.setRefreshing();
		}
	}
	
	
	
	@Override
	public void addCustomListViewToContainer(View listView) {
		pullToRefreshListView = (PullToRefreshListView) listView;
		((PullToRefreshListView)listView).getRefreshableView().setSelector(android.R.color.transparent);
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public int getCustomListViewItemType(int position) {
		// For example, null or empty urls gives 0, one URL gives 1, and two or more give 2.
		int type = this.TYPE_SINGLE_PIC;
		TopicVo vo = voList.get(position);
		if(vo.getUrls() == null || vo.getUrls().size() == 0){
			type = this.TYPE_NO_PIC;
		}else if(vo.getUrls().size() != 1){
			type = this.TYPE_MANY_PIC;
		}
		return type;
	}

	@Override
	public int getCustomListViewTypeCount() {
		return TYPE_COUNTS;
	}

	@Override
	public View getCustomCovertView(int position) {
		// Uses the same type rule as getCustomListViewItemType, so recycled views always match
		// their row's layout.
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
		int type = getCustomListViewItemType(position);
		// vo and position are final so the click listener below captures this row's values.
		final TopicVo vo = voList.get(position);
		switch (type) {
		case TYPE_NO_PIC:
			itemUtil.initNoPicItemView(convertView, vo, position,false);
			break;
		case TYPE_SINGLE_PIC:
			itemUtil.initSinglePicItemView(convertView, vo, position,false);
			break;
		case TYPE_MANY_PIC:
			itemUtil.initManyPicItemView(convertView, vo, position,false);
			break;
		default:
			break;
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("tid", vo.getTid());
				intent.putExtra("circleName", vo.getCname());
				intent.putExtra("position", position);
				intent.putExtra("opt2", vo.getOpt2());
				intent.putExtra("opt3", vo.getOpt3());
				// storeIndex is set before the detail screen opens, so a 997 result later updates
				// this row. Request code 33 selects the matching branch in onActivityResult.
				storeIndex=position;
				startActivityForResult(intent, 33);
				LoadWatchCount(position);
			}
		});
	}
	
	/**
	 * Sends type "1" with the row topic's cid and its tid as "mid"; WatchRequestWrapImpl ignores
	 * the reply.
	 */
	protected void LoadWatchCount(int position){
		QuestionAndExperiFragment.WatchRequestWrapImpl wrwi = new QuestionAndExperiFragment.WatchRequestWrapImpl();
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("type", "1");
		bodyMap.put("cid", voList.get(position).getCid()+"");
		bodyMap.put("mid", voList.get(position).getTid()+"");
		CommonRequestWrap requestWrap = new CommonRequestWrap(context,"F01.42",bodyMap, R.string.loading_tips, wrwi);
		requestWrap.postCommonRequest();
	}
	
	/**
	 * Success is ignored, and server failure falls back to the base class's default handling.
	 */
	class WatchRequestWrapImpl extends CommonRequestWrapDelegateAbstractImpl{
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			
		}
		@Override
		public void requestServerFailure() {
			super.requestServerFailure();
		}
	}
	
	
	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("cid", cid + "");
		bodyMap.put("type", questType + "");
		// During a pull refresh lastid is left out, so the newest page is fetched. Otherwise it is
		// the id of the last item, for example "120", or an empty string when the list is empty.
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
	public String getCustomRequestType() {
		return "F01.09";
	}

	@Override
	public List getViewListData() {
		return voList;
	}

	@Override
	public void statisticsSuccess(int type, int status) {
		// Only type 1, the favorite action, is handled here.
		if(type != 1){
			return;
		}
		if(voList == null || voList.size() <= 0){
			return;
		}
		// Status 0 means the favorite was removed: myopt1 is cleared and opt1 is decremented but
		// never below 0, so opt1 0 stays 0. Any other status adds 1 and sets myopt1 to 1.
		if(status == 0){
			voList.get(storeIndex).setMyopt1(0);
			int opt1 = voList.get(storeIndex).getOpt1();
			opt1 = opt1 - 1;
			if(opt1 >= 0){
				voList.get(storeIndex).setOpt1(opt1);
			}
			this.getListAdapter().notifyDataSetChanged();
		}else{
			int opt1 = voList.get(storeIndex).getOpt1();
			opt1 = opt1 + 1;
			voList.get(storeIndex).setOpt1(opt1);
			voList.get(storeIndex).setMyopt1(1);
			this.getListAdapter().notifyDataSetChanged();
		}
	}
	
	@Override
	public void storeClick(TopicVo vo, int index) {
		// A topic already favorited (myopt1 == 1) sends status 0 to remove the favorite; any other
		// value sends 1 to add it.
		storeIndex = index;
		if(vo.getMyopt1() == 1){
			staticUtil.statistics(cid, vo.getTid(), 1, 0);
		}else{
			staticUtil.statistics(cid, vo.getTid(), 1, 1);
		}
	}
	
	@Override
	public void addAll(ResponseBodyBase resultBody) {
		// The pager is kept so refreshFragment can reset its current page when the circle changes.
		pageVo = resultBody.getPager();
		super.addAll(resultBody);
	}

	@Override
	public void shareClick(TopicVo vo) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name carries cid so each circle is tracked separately; it pairs with the
		// onPageEnd call in onPause.
		MobclickAgent.onPageStart("圈子问题经验页面 cid" + cid);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子问题经验页面 cid" + cid);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Detail results: 66 removes the deleted topic, 89 updates favorite state at the returned
		// position, and 997 updates opt3 and opt2 at storeIndex.
		if(requestCode == 33){ //可能在话题详情中删除了话题
			if(resultCode == 66 ){ //删除话题
				int deletedTid = data.getIntExtra("tid", -1);
				if(deletedTid != -1){
					// Only the first topic with a matching tid is removed, and the method returns
					// without calling super.
					for (int i = 0; i < voList.size(); i++) {
						if(voList.get(i).getTid() == deletedTid){
							voList.remove(i);
							getListAdapter().notifyDataSetChanged();
							return;
						}
					}
				}
			} else if(resultCode == 89){ // 为了处理赞数在话题详情中改变的情况
				if(data != null ){
					int topicId = data.getIntExtra("topic_id", -1);
					int storeState = data.getIntExtra("storestate", 0);
					int position = data.getIntExtra("position", 0);
					// Nothing changes unless topic_id is present. The row index comes from the
					// "position" extra and defaults to 0.
					if(topicId != -1){
						if(storeState== 0){
							voList.get(position).setMyopt1(0);
							int opt1 = voList.get(storeIndex).getOpt1();
							opt1 = opt1 - 1;
							if(opt1 >= 0){
								voList.get(position).setOpt1(opt1);
							}
							this.getListAdapter().notifyDataSetChanged();
						}else{
							int opt1 = voList.get(position).getOpt1();
							opt1 = opt1 + 1;
							voList.get(position).setOpt1(opt1);
							voList.get(position).setMyopt1(1);
							this.getListAdapter().notifyDataSetChanged();
						}
					}
				}
				return;
			}else if(resultCode == 997){
				if(data != null ){
					if(voList != null && voList.size() > 0){
						// reNum is stored as opt3 and opt2 is copied directly; both default to 0
						// when the extra is absent.
						int reNum = data.getIntExtra("reNum", 0);
						voList.get(storeIndex).setOpt3(reNum);
						int opt2 = data.getIntExtra("opt2", 0);
						voList.get(storeIndex).setOpt2(opt2);
						getListAdapter().notifyDataSetChanged();
						return;
					}
				}
			}
		} else if(REQUEST_CODE_FOR_PUBLISH == requestCode && resultCode == 887 ){ //发布之后刷新页面
			// The refresh is skipped if the list view has not been attached yet.
			if(pullToRefreshListView != null){
				pullToRefreshListView.setRefreshing();
			}
			return;
		}

		// Results not consumed above reach the base class, including a 66 with no matching tid and
		// a 997 with no data or an empty list.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
