/*
 * Shows one circle's topic list in a pull-to-refresh list, with a header carrying the circle's
 * name, topic count, description and image. onCreate reads the circle id, builds helpers and calls
 * loadListData; the overridden list hooks supply the request type and body, take each response in
 * addAll, and build rows by picture count through itemUtil. voList backs every row and is patched
 * in place when a topic detail screen returns a result or a favorite toggle succeeds. storeIndex
 * is shared between the row click, storeClick, statisticsSuccess and onActivityResult, and it
 * marks which row gets the update.
 */
package com.vallaria.beauty.activity.mainpage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.circle.CircleListFragment;
import com.vallaria.beauty.activity.circle.NewTopicsActivity;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.activity.mCircle.MyCircleListItemUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.TopicVo;
import com.vallaria.beauty.vo.listvo.TopicListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点击"我的"页面的时候打开的 精华贴列表
 */
public class CircleDetailActivity extends CircleDetailBaseActivity implements View.OnClickListener ,MyCircleListItemUtil.CircleItemCallBack,StaticShareAndStoreUtil.StatisticsCallBack{

	/**
	 * The three row types are 0, 1 and 2, so this count must stay one more than the largest value
	 * getCustomListViewItemType can return.
	 */
	private final int TYPE_COUNTS = 3;
	private final int TYPE_NO_PIC = 0;
	private final int TYPE_SINGLE_PIC = 1;
	private final int TYPE_MANY_PIC = 2;

	CircleListFragmentCallBack activityCallBack;
	private String cid, cName;
	private String cname;
	private MyCircleListItemUtil itemUtil;
	private StaticShareAndStoreUtil staticUtil;
	AnimationSet animationSet1;
	private AlphaAnimation alphaAnimation1;

	private PrefUtil prefUtil;

	private String memberTips1;
	private String memberTips2;
	private int members;
	private String content;

	private int currentFragmentPosition = -1;

	/**
	 * Positions in this list are the positions passed to the row hooks, and its last element
	 * supplies the paging cursor in getCustomRequestBodyMap.
	 */
	private ArrayList<TopicVo> voList = new ArrayList<TopicVo>();

	private final int REQUEST_CODE_TO_CIRCLE_DETAIL = 100;

	/**
	 * This returns a new CircleListFragment carrying args, not an instance of this activity, and
	 * it touches no state here.
	 */
	public static CircleListFragment newInstance(Bundle args) {
		CircleListFragment mFragment = new CircleListFragment();
		mFragment.setArguments(args);

		return mFragment;
	}

	private boolean scrollFlag = false;// 标记是否滑动
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置

	public interface CircleListFragmentCallBack {
		void RefreshCircleList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both helpers get this activity as context and as callback, so favorite and share clicks
		// arrive in storeClick and shareClick, and favorite results arrive in statisticsSuccess.
		itemUtil = new MyCircleListItemUtil(this,this);
		staticUtil = new StaticShareAndStoreUtil(this, this);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives "-1", and storeClick later parses that back to -1.
			cid = String.valueOf(intent.getIntExtra("cid", -1));
			cname = intent.getStringExtra("circleName");
			
		}

		prefUtil = PrefUtil.getInstance(this);

		// The set slides a view left by its own width over 2000 ms while fading it out over 2800
		// ms.
		animationSet1 = new AnimationSet(true);
		TranslateAnimation translateAnimation1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		translateAnimation1.setDuration(2000);

		alphaAnimation1 = new AlphaAnimation(1, 0);
		alphaAnimation1.setDuration(2800);

		animationSet1.addAnimation(translateAnimation1);
		animationSet1.addAnimation(alphaAnimation1);
		// The image loader is assigned before loadListData, and both initHeadView and
		// refreshHeadView call it.
		imagloder = ImageLoader.getInstance();
		loadListData();

	}
	
	@Override
	public void onStart() {
		super.onStart();
		this.memberTips1 = getString(R.string.already_have);
		this.memberTips2 = getString(R.string.people_join);
	}

	public ListView getCurrentListView() {
		return getListView();
	}
	/**
	 * Putting the pull-to-refresh view into its refreshing state is the same step onActivityResult
	 * takes after a publish type is chosen.
	 */
	public void scrollListToTopAndRefresh() {
		if (pullToRefreshListView != null && getListView() != null) {
			getListView().setSmoothScrollbarEnabled(true);
			pullToRefreshListView.setRefreshing();
		}
	}
	
	@Override
	public void addCustomListViewToContainer(View listView) {
		// The header is tagged with the base's header tag and added to the inner ListView. The
		// cast means listView must be a PullToRefreshListView. The container is cleared first so
		// it holds only this one list.
		View headView = initHeadView();
		headView.setTag(super.getListHeaderViewTag());
		this.pullToRefreshListView = (PullToRefreshListView) listView;
		((PullToRefreshListView) listView).getRefreshableView().addHeaderView(
				headView);
		((PullToRefreshListView) listView).getRefreshableView().setSelector(
				android.R.color.transparent);
		containerView.removeAllViews();
		containerView.addView(listView,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
	}
	private View headView;
	
	private TextView circle_name, circle_count, circle_content_name,
			circle_describle;

	private ImageView circle_img, cicle_back, cicle_bible_publish;

	private ImageLoader imagloder;

	private View initHeadView() {
		headView = inflater.inflate(R.layout.new_fragment_circle_head, null);
		// The header background arrives asynchronously from a drawable resource, so relativeLayout
		// is final for the listener to capture.
		final RelativeLayout relativeLayout = (RelativeLayout) headView
				.findViewById(R.id.rl_head);
		// 头部背景图加载完成后设为背景
		imagloder.loadImage("drawable://" + R.drawable.circle_detail_head_bg,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						relativeLayout.setBackgroundDrawable(new BitmapDrawable(
								loadedImage));
					}
				});
		refreshHeadView(headView);
		return headView;
	}

	/**
	 * Views are looked up again on each call, and the texts come from the fields that addAll
	 * fills. On the first build those fields are still unset, so the header shows no circle data
	 * until a response arrives.
	 */
	private void refreshHeadView(View headView) {
		if (headView != null) {

			circle_name = (TextView) headView.findViewById(R.id.circle_name);
			circle_count = (TextView) headView.findViewById(R.id.circle_count);
			circle_content_name = (TextView) headView
					.findViewById(R.id.circle_content_name);
			circle_describle = (TextView) headView
					.findViewById(R.id.tv_describle);

			circle_img = (ImageView) headView.findViewById(R.id.circle_img);
			cicle_back = (ImageView) headView.findViewById(R.id.cicle_back);
			cicle_bible_publish = (ImageView) headView
					.findViewById(R.id.cicle_bible_publish);

			circle_name.setText(circleName);
			circle_content_name.setText(circleName);
			circle_count.setText(topics);
			circle_describle.setText(title);

			imagloder.displayImage(url, circle_img, photoImgOptions);

			circle_name.setOnClickListener(this);
			cicle_back.setOnClickListener(this);
			cicle_bible_publish.setOnClickListener(this);
			// iv_publish is not part of headView, and its clicks go to the same onClick.
			iv_publish.setOnClickListener(this);

		}
	}

	private String circleName, topics, title, url;

	private View contentView;

	private PullToRefreshListView pullToRefreshListView;

	public void goNewTopicsActivity() {// 去发布贴子界面
		Intent intent = new Intent(this, NewTopicsActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("cname", cName);
		startActivity(intent);

	}

	/**
	 * A topic with no urls list or an empty one is TYPE_NO_PIC, one url gives TYPE_SINGLE_PIC, and
	 * three urls give TYPE_MANY_PIC.
	 */
	@Override
	public int getCustomListViewItemType(int position) {
		TopicVo vo = voList.get(position);

		int flag = TYPE_NO_PIC;
		if (vo.getUrls() == null || vo.getUrls().size() == 0) {// 无图
			flag = TYPE_NO_PIC;
		} else if (vo.getUrls().size() == 1) {// 单图
			flag = TYPE_SINGLE_PIC;
		} else {// 多图
			flag = TYPE_MANY_PIC;
		}
		return flag;
	}

	@Override
	public int getCustomListViewTypeCount() {
		return TYPE_COUNTS;
	}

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

		}
		return convertView;
	}

	private final int REQUEST_CODE_FOR_SELECTED_TYPE = 234;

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
				// 点击某个贴子去贴子详情

				Intent intent = new Intent(CircleDetailActivity.this,
						TopicDetailActivity.class);
				intent.putExtra("cid", vo.getCid());
				intent.putExtra("tid", vo.getTid());
				intent.putExtra("circleName", vo.getCname());
				intent.putExtra("opt2", vo.getOpt2());
				intent.putExtra("opt3", vo.getOpt3());
				// Recording the position lets a 997 result from the detail screen update this
				// exact row. Request code 33 is the one onActivityResult checks.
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
		bodyMap.put("cid", cid);
		if (!isListViewRefreshing()) {
			String lastid = "";
			if (voList != null && voList.size() > 0) {
				lastid = voList.get(voList.size() - 1).getId();
			}
			bodyMap.put("lastid", lastid);
		}
		bodyMap.put("selected", "0");// 是否是精华贴子

		return bodyMap;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List getViewListData() {
		return voList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addAll(ResponseBodyBase resultBody) {
		/* 圈子头部的数据 */
		TopicListVo focusedCircleListVo = (TopicListVo) resultBody.getBody();
		String circleName = focusedCircleListVo.getName();
		String topics = focusedCircleListVo.getTopics();
		String title = focusedCircleListVo.getTitle();
		String url = focusedCircleListVo.getUrl();
		System.out.println(circleName + ",,," + topics + "..." + title + "......" + url);

		if (circleName != null) {
			this.circleName = circleName;
			this.topics = topics;
			this.title = title;
			this.url = url;
			refreshHeadView(headView);
		}
		// 获取服务器数据成功后我们进行数据的核对然后提交刷新UI操作。
		ArrayList<TopicVo> newTopicList = ((TopicListVo) resultBody.getBody())
				.getTopic();
		// A null or empty page leaves voList unchanged, even during a refresh. A non-empty refresh
		// page replaces the rows, and a load-more page is appended.
		if (newTopicList != null && newTopicList.size() > 0) {
			if (isListViewRefreshing()) {
				voList.clear();
			}
			voList.addAll(newTopicList);
		}
	}

	private void sendBroadCastForLoginSuccess() {
		Intent serviceIntent = new Intent();
		serviceIntent.setAction("UPDATE_MESSAGE_ACTION");

		sendBroadcast(serviceIntent);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQUEST_CODE_TO_CIRCLE_DETAIL
				&& resultCode == 99) {
			activityCallBack.RefreshCircleList();
		} else if (requestCode == 33) {// 从贴子详情返回
			if (resultCode == 66 && data != null) {
				int deletedTid = data.getIntExtra("tid", -1);
				if (deletedTid != -1) {
					for (int i = 0; i < voList.size(); i++) {
						if(voList.get(i).getTid() == deletedTid){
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
					if (topicId != -1) {
						statisticsSuccess(1,storeState);
					}
				}
				return;
			}else if(resultCode ==997 && data !=null){
				if(voList != null && voList.size() >0){
				int reNum = data.getIntExtra("reNum", 0);
				 voList.get(storeIndex).setOpt3(reNum);
				 voList.get(storeIndex).setOpt2(data.getIntExtra("opt2", 0));
				 getListAdapter().notifyDataSetChanged();
				 return;
				}
			}
		}else if(requestCode == REQUEST_CODE_FOR_SELECTED_TYPE && resultCode == 346){
			if (pullToRefreshListView != null && getListView() != null) {
				getListView().setSmoothScrollbarEnabled(true);
				pullToRefreshListView.setRefreshing();
			}
		
		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private DisplayImageOptions photoImgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_pic_default);

	@Override
	public void onResume() {
		super.onResume();
		// onPause ends a page whose name is built from the same cid, so the start and end names
		// match.
		MobclickAgent.onPageStart("圈子精华话题列表页面 cid" + cid);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子精华话题列表页面 cid" + cid);
	}

	@Override
	public void storeClick(TopicVo vo,int index) {//收藏
		storeIndex = index;
		if(vo.getMyopt1() == 1){
			staticUtil.statistics(Integer.parseInt(cid), vo.getTid(), 1, 0);
		}else{
			staticUtil.statistics(Integer.parseInt(cid), vo.getTid(), 1, 1);
		}
		
	}

	@Override
	public void shareClick(TopicVo vo) {//分享
		
	}
	int storeIndex;//收藏标示

	@Override
	public void statisticsSuccess(int type, int status) {
		if(type == 1){
			if(voList !=null && voList.size() >0){
				if(status == 0){//取消收藏成功
					voList.get(storeIndex).setMyopt1(0);
					 int opt1 = voList.get(storeIndex).getOpt1() - 1;
					 if(opt1 >= 0){
						 voList.get(storeIndex).setOpt1(opt1);
					 }
					 getListAdapter().notifyDataSetChanged();
				}else{//收藏成功
					int opt1 = voList.get(storeIndex).getOpt1() + 1;
					 voList.get(storeIndex).setOpt1(opt1);
					 voList.get(storeIndex).setMyopt1(1);
					 getListAdapter().notifyDataSetChanged();
				}
				
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publish://顶部那个发布icon
			goPublishActivity();
			break;
		case R.id.cicle_back:
			finish();
			break;
		case R.id.cicle_bible_publish:
			goPublishActivity();
			break;

		default:
			break;
		}
		
	}
	/**
	 * Request code 234 lets a 346 result trigger the list refresh in onActivityResult.
	 */
	private void goPublishActivity() {
		Intent intent = new Intent();//选择发布类型
		intent.setClass(this, SelectPublishTypeActivity.class);
		intent.putExtra("cid", cid);
		startActivityForResult(intent, REQUEST_CODE_FOR_SELECTED_TYPE);
	}
}
