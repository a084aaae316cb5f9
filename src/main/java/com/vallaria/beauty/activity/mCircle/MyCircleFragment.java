/*
 * Shows the user's followed circles. loadData posts a request, and on success
 * CircleRequestWrapImpl stores the list in circleVoList, saves the ids to shared preferences and
 * calls initView to build the screen. A TabPageIndicator bound to mViewPager shows one tab per
 * circle. Selecting a tab sets id, the index of the chosen circle. A LazyViewPager with four fixed
 * pages per circle is driven by four text labels and a sliding underline. Any failure or empty
 * result swaps in a reload page that calls loadData again, and id is also read by getItem and
 * publishTopic.
 */
package com.vallaria.beauty.activity.mCircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseFragment;
import com.vallaria.beauty.activity.circle.ManageCircleActivity;
import com.vallaria.beauty.activity.circle.PublishTopicActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PublishTopicWindowUtil;
import com.vallaria.beauty.vo.CircleVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.FocusedCircleBody;
import com.vallaria.beauty.vo.listvo.FocusedCircleListVo;
import com.vallaria.beauty.widget.LazyViewPager;
import com.vallaria.beauty.widget.viewpageindicator.IconPagerAdapter;
import com.vallaria.beauty.widget.viewpageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCircleFragment extends BaseFragment implements PublishTopicWindowUtil.PublishTopicMenuCallBack, OnClickListener {
	/**
	 * Set in onAttach. If the host Activity does not implement the interface, the cast fails, the
	 * exception is printed and the field keeps its previous value, which is null on the first
	 * attach.
	 */
	MyCircleFragmentCallBack activityCallBack;// 该fragment对应的回调Activity

	/**
	 * The three request codes are matched in onActivityResult together with the result codes 11,
	 * 99 and 887.
	 */
	private final int REQUEST_CODE_FOR_CHOOSE_CIRCLE = 1000;
	private final int REQUEST_CODE_FOR_LOGIN_PUBLISH = 999;
	private final int REQUEST_CODE_FOR_PUBLISH = 998;

	/**
	 * Static, so it is shared by every instance and overwritten in each onCreate. It is one
	 * quarter of the screen width, one slot for each of the four labels.
	 */
	private static int tabWidth;// 当前Activity页卡的宽度
	private ImageView tabline;// 移动线图片
	private ViewPager mViewPager;// 页卡对象
	private LazyViewPager viewPager;
	private CircleViewpageAdapter adapter;
	private MyPageAdapter myPageAdapter;

	private TabPageIndicator indicator;
	/**
	 * These labels map to pager pages 0 to 3 in onClick and in PageListener.onPageSelected.
	 */
	private TextView hotTopic, question, nomal_topic, circleDetail;
	/**
	 * These values match the "type" extra returned by the publish screen: 1 opens page 1 and 2
	 * opens page 2.
	 */
	public final static int TOPIC_TYPE_QUESTION = 1;
	public final static int TOPIC_TYPE_NORMAL = 2;

	/**
	 * Replaced as a whole on every successful load. It is indexed by id, never by circle id.
	 */
	private ArrayList<CircleVo> circleVoList = new ArrayList<CircleVo>();
	/**
	 * Updated by CircleViewpageAdapter.getItem each time a page is created.
	 */
	private int currentCid;// 当前显示的页面对应的圈子的id

	@Override
	public void onAttach(Activity activity) {
		try {
			activityCallBack = (MyCircleFragmentCallBack) activity;
		}
		catch (ClassCastException e) {
			// The hosting Activity does not implement MyCircleFragmentCallBack.
			e.printStackTrace();
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取当前屏幕页卡的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080 px wide screen gives tabWidth = 270, so the underline is 270 px long and
		// page 2 starts at 540 px.
		tabWidth = dm.widthPixels / 4;
	}

	@Override
	public void setTitle(TextView title) {
		title.setText(getResources().getString(R.string.app_name));// 设置标题
		// When the user is logged in, the right-hand title image opens the publish menu. Otherwise
		// it goes to login with REQUEST_CODE_FOR_LOGIN_PUBLISH, and a result of 99 reloads the
		// circles.
		topRightImg.setVisibility(View.VISIBLE);// 设置标题右侧图像
		topRightImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isLogin = LoginUtil.ifLogin(getActivity());
				if (isLogin) {
					showPublishTopicDialog();
				}
				else {
					LoginUtil.goLoginPage(getActivity(), REQUEST_CODE_FOR_LOGIN_PUBLISH, MyCircleFragment.this);
				}

			}
		});
	}

	@Override
	public void loadData() {
		// Posts request "F01.03" with an empty body while showing the loading tip. Every outcome
		// is routed to CircleRequestWrapImpl.
		CircleRequestWrapImpl crwi = new CircleRequestWrapImpl();
		// 请求数据的参数
		final HashMap<String, String> bodyMap = new HashMap<String, String>();
		// 初始化wrap类
		CommonRequestWrap requestWrap = new CommonRequestWrap(getActivity(), "F01.03", bodyMap, R.string.loading_tips, crwi);
		// 发送post请求
		requestWrap.postCommonRequest();
	}

	/**
	 * Turns the request outcome into either the circle screen or the reload page. Each of the
	 * failure callbacks ends in netErro.
	 */
	class CircleRequestWrapImpl extends CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			FocusedCircleBody circleBody = (FocusedCircleBody) resultBody;
			FocusedCircleListVo listVo = circleBody.getBody();
			// The list may come back null. That case and the empty case are both handled below.
			circleVoList = listVo.getCircle();
			if (circleVoList != null && circleVoList.size() > 0) {
				// Ids are joined with a trailing comma, so circles 3 and 7 are stored as "3,7,".
				StringBuilder ids = new StringBuilder();// 发话题选圈子时据此判断是否已关注
				for (CircleVo vo : circleVoList) {
					ids.append(vo.getId()).append(",");
				}
				// Uses commit, which writes synchronously, so the stored ids are in place before
				// initView runs.
				getActivity().getSharedPreferences("foucesed_circle_id", Context.MODE_PRIVATE).edit().putString("foucesed_circle_id", ids.toString()).commit();
				initView();
			}
			else {
				// A successful response with no circles is shown the same way as a network
				// failure.
				netErro();
			}
		}

		@Override
		public void requestServerFailure() {
			netErro();
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			// The base class handling runs first, then the reload page replaces the content.
			super.requestNetWorkError(cxt);
			netErro();
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
			netErro();
		}
	}

	/**
	 * Replaces everything in containerView with the error layout. Its reload button puts loadview
	 * back and calls loadData again.
	 */
	private void netErro() {
		View netErroView = inflater.inflate(R.layout.common_net_erro_page, null);
		ImageView reloadBtn = (ImageView) netErroView.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				containerView.removeAllViews();
				containerView.addView(loadview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				loadData();
			}
		});
		containerView.removeAllViews();
		containerView.addView(netErroView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Handed to MyPageAdapter while still empty. The tab count comes from circleVoList, not from
	 * this list.
	 */
	private ArrayList<View> listViews = null;

	public void initView() {
		// Runs after every successful load and rebuilds the whole screen, including both adapters
		// and every listener.
		View contentView = inflater.inflate(R.layout.fragment_myciecle, null);
		hotTopic = (TextView) contentView.findViewById(R.id.text1);
		// The first label starts highlighted because the content pager opens on page 0.
		hotTopic.setTextColor(getActivity().getResources().getColor(R.color.table_line));
		question = (TextView) contentView.findViewById(R.id.text2);
		nomal_topic = (TextView) contentView.findViewById(R.id.text3);
		circleDetail = (TextView) contentView.findViewById(R.id.text4);
		hotTopic.setOnClickListener(this);
		question.setOnClickListener(this);
		nomal_topic.setOnClickListener(this);
		circleDetail.setOnClickListener(this);

		tabline = (ImageView) contentView.findViewById(R.id.tabLine);
		// The work is posted so it runs after the view is attached. tab_line is cropped from its
		// top-left corner to tabWidth by 8 px, so the drawable must be at least that large or
		// createBitmap rejects the region.
		tabline.post(new Runnable() {

			@Override
			public void run() {
				// 加载指示线图片
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line);
				// 剪成小线长度
				Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, 8);
				if (b != null) {
					tabline.setImageBitmap(b);
				}
			}
		});

		viewPager = (LazyViewPager) contentView.findViewById(R.id.pager);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		adapter = new CircleViewpageAdapter(getActivity().getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageListener());
		// initViewPager must run before initTab, because indicator.setViewPager needs mViewPager
		// with its adapter already set.
		initViewPager(contentView);
		initTab(contentView);
		containerView.removeAllViews();
		containerView.addView(contentView);
    }

	/* 创建ViewPager */
	private void initViewPager(View contentView) {
		mViewPager = (ViewPager) contentView.findViewById(R.id.circle_viewpager);
		listViews = new ArrayList<View>();
		myPageAdapter = new MyPageAdapter(listViews);
		mViewPager.setAdapter(myPageAdapter);

	}

	/* 创建TabBar */
	private void initTab(View contentView) {
		indicator = (TabPageIndicator) contentView.findViewById(R.id.indicator);
		indicator.setMoreItemClickListener(new TabPageIndicator.MoreItemClickListener() {

			@Override
			public void moreItemClick() {
				// The circle management screen answers with result code 11 when the circle set
				// changed. onActivityResult then resets id to 0 and reloads.
				Intent intent = new Intent(getActivity(), ManageCircleActivity.class);
				startActivityForResult(intent, REQUEST_CODE_FOR_CHOOSE_CIRCLE);
			}
		});
		indicator.setViewPager(mViewPager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Stores the tab index in id for later use by getItem and publishTopic.
				id = position;
				viewPager.setCurrentItem(0);
				// getRegisteredFragment(0) holds a fragment only after the content pager has
				// instantiated page 0. The cast relies on getItem creating a
				// MyTopCicleListFragment at position 0, which is then told the newly selected
				// circle id.
				if (adapter == null) {
					adapter = new CircleViewpageAdapter(getActivity().getSupportFragmentManager());
				}
				((MyTopCicleListFragment) adapter.getRegisteredFragment(0)).refreshFragment(circleVoList.get(id).getId());
				adapter.notifyDataSetChanged();
				viewPager.setAdapter(adapter);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position) {
				// Tapping the current tab again returns to page 0 and asks its list to scroll to
				// the top and refresh.
				viewPager.setCurrentItem(0);
				if (adapter == null) {
					adapter = new CircleViewpageAdapter(getActivity().getSupportFragmentManager());
				}
				((MyTopCicleListFragment) adapter.getRegisteredFragment(0)).scrollListToTopAndRefresh();
			}
		});
	}

	/**
	 * Index into circleVoList of the selected tab, not a circle id. It starts at 0 and is reset to
	 * 0 when the circle set changes.
	 */
	private int id = 0;

	/**
	 * Feeds the tab indicator. Its count and icon URLs are read from circleVoList, so there is one
	 * tab for each loaded circle.
	 */
	class MyPageAdapter extends PagerAdapter implements IconPagerAdapter {
		private ArrayList<View> listViews;// content
		private int size;// 页数

		public MyPageAdapter(ArrayList<View> listViews) {// 构造函数
			// 初始化viewpager的时候给的一个页面
			this.listViews = listViews;
			size = listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {// 自己写的一个方法用来添加数据
			this.listViews = listViews;
			size = listViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager treat every item as removed whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View view, int position) {
			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return circleVoList.size();
		}

		/* 圈子图标地址 */
		@Override
		public String getImgUrl(int index) {
			circleVoList.get(index).getNurl();
			return circleVoList.get(index).getNurl();
		}

		@Override
		public boolean isSelect() {
			return false;
		}
	}

	/**
	 * 滚动条滑动带动指示条移动
	 */
	public class PageListener implements LazyViewPager.OnLazyPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// All four labels are grayed first, then only the selected page's label is
			// highlighted. A position above 3 leaves all of them gray.
			hotTopic.setTextColor(getResources().getColor(R.color.gray));
			question.setTextColor(getResources().getColor(R.color.gray));
			nomal_topic.setTextColor(getResources().getColor(R.color.gray));
			circleDetail.setTextColor(getResources().getColor(R.color.gray));
			switch (position) {
			case 0:
				hotTopic.setTextColor(getResources().getColor(R.color.table_line));
				break;
			case 1:
				question.setTextColor(getResources().getColor(R.color.table_line));
				break;
			case 2:
				nomal_topic.setTextColor(getResources().getColor(R.color.table_line));
				break;
			case 3:
				circleDetail.setTextColor(getResources().getColor(R.color.table_line));
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			circleVoList.get(MyCircleFragment.this.id).getId();
			Bundle args = new Bundle();
			args.putInt("cid", currentCid);
			Matrix matrix = new Matrix();
			// The underline starts at position × tabWidth and then moves by the scroll fraction.
			switch (position) {
			case 0:
				matrix.setTranslate(0, 0f);
				break;
			case 1:
				matrix.setTranslate(tabWidth, 0f);
				args.putInt("type", 1);
				break;
			case 2:
				matrix.setTranslate(tabWidth * 2, 0f);
				break;
			case 3:
				matrix.setTranslate(tabWidth * 3, 0f);
				break;
			}
			// Example: with tabWidth 270, position 1 and arg1 0.5, the line is drawn at 270 + 135
			// = 405 px.
			float offsetX = arg1 * (float) tabWidth;
			matrix.postTranslate(offsetX, 0f);
			tabline.setImageMatrix(matrix);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/*
	 * 弹出发表话题Dialog
	 */
	protected void showPublishTopicDialog() {
		// The popup is anchored under the title image. The chosen topic type comes back through
		// publishTopic.
		PublishTopicWindowUtil publishTopicWindowUtil = new PublishTopicWindowUtil(getActivity(), this);
		publishTopicWindowUtil.showMoreMenu(topRightImg);
	}

	@Override
	public void publishTopic(int type) {
		// Publishing needs loaded circles, a valid id and a built tab pager. Before the first
		// successful load, mViewPager is null and only the toast is shown.
		if (circleVoList != null && id < circleVoList.size() && mViewPager != null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), PublishTopicActivity.class);
			intent.putExtra("topicType", type);
			// The cid is that of the circle whose tab is selected, looked up through id.
			int cid = circleVoList.get(id).getId();// 当前焦点的cid
			intent.putExtra("cid", cid);
			startActivityForResult(intent, REQUEST_CODE_FOR_PUBLISH);

		}
		else {
			Toast.makeText(getActivity(), "网络连接错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 11 from circle management means the circle list changed. Going back to the
		// first tab keeps id within the new list.
		if (requestCode == REQUEST_CODE_FOR_CHOOSE_CIRCLE && resultCode == 11) {
			id = 0;
			loadData();
		}
		else if (requestCode == REQUEST_CODE_FOR_LOGIN_PUBLISH && resultCode == 99) {

			// 登录成功后重新加载圈子数据
			loadData();
		}
		else if (requestCode == REQUEST_CODE_FOR_PUBLISH) {
			if (resultCode == 887) {
				// A missing extra gives -1, which falls through to the default case and does
				// nothing.
				int type = data.getIntExtra("type", -1);
				switch (type) {
				case TOPIC_TYPE_QUESTION:
					// The page is switched first and its registered fragment is then refreshed.
					// The casts rely on getItem placing QuestionAndExperiFragment at positions 1
					// and 2.
					viewPager.setCurrentItem(1);
					((QuestionAndExperiFragment) adapter.getRegisteredFragment(1)).scrollListToTopAndRefresh();
					break;
				case TOPIC_TYPE_NORMAL:
					viewPager.setCurrentItem(2);
					((QuestionAndExperiFragment) adapter.getRegisteredFragment(2)).scrollListToTopAndRefresh();
					break;
				default:
					break;
				}
			}
		}
		else {
			// Request codes this fragment does not own go to the base implementation.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/* 圈子Fragment：activity接口回调 */
	public interface MyCircleFragmentCallBack {
		void RefreshMyCircle();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start here and the page end in onPause use the same page name, so the analytics
		// library can pair them.
		MobclickAgent.onPageStart("圈子主页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子主页面");
	}

	@Override
	public void onClick(View v) {
		// Maps each label to its content page. The resulting page change then recolors the labels
		// through PageListener.
		switch (v.getId()) {
		case R.id.text1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.text2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.text3:
			viewPager.setCurrentItem(2);
			break;
		case R.id.text4:
			viewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Provides the four fixed pages for the selected circle. It records each fragment it
	 * instantiates so that the tab listeners and onActivityResult can call refresh methods on
	 * those fragments.
	 */
	class CircleViewpageAdapter extends FragmentStatePagerAdapter {
		SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

		public CircleViewpageAdapter(FragmentManager fm) {

			super(fm);
		}

		public SparseArray getSparseArray() {
			return registeredFragments;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// The fragment is recorded under its position, which lets getRegisteredFragment reach
			// it without searching the FragmentManager.
			registeredFragments.put(position, fragment);
			return fragment;
		}

		public Fragment getRegisteredFragment(int position) {
			return registeredFragments.get(position);
		}

		@Override
		public Fragment getItem(final int position) {
			Fragment fragment = null;
			final Bundle args = new Bundle();

			// id is read on every call, so a page created after a tab change carries the new
			// circle's id and name. currentCid is updated at the same time.
			currentCid = circleVoList.get(id).getId();

			args.putInt("cid", currentCid);
			args.putString("cName", circleVoList.get(id).getName());
			// Every page receives cid, cName and position. Pages 1 and 2 also get questType 1 or
			// 2, matching TOPIC_TYPE_QUESTION and TOPIC_TYPE_NORMAL. Any other position returns
			// null.
			args.putInt("position", position);
			switch (position) {
			case 0:
				fragment = MyTopCicleListFragment.newInstance(args);
				break;
			case 1:
				args.putInt("questType", 1);
				fragment = QuestionAndExperiFragment.newInstance(args);
				break;
			case 2:
				args.putInt("questType", 2);
				fragment = QuestionAndExperiFragment.newInstance(args);
				break;
			case 3:
				fragment = MyCircleDetailFragment.newInstance(args);
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Four pages, matching the four labels and the quarter-width underline.
			return 4;
		}
	}

}
