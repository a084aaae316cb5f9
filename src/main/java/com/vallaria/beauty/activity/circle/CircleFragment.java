/*
 * Hosts one tab per circle returned by the server, each tab a CircleListFragment inside a
 * ViewPager. loadData posts request F01.03. On success the returned list replaces circleVoList and
 * its ids are saved comma-separated in SharedPreferences. Then either the pager and tab indicator
 * are built, or, after a publish, the existing pager jumps to the circle that was posted to and
 * refreshes it. Empty results and failures show an error page with a reload button. Results from
 * the manage-circles, login and publish screens trigger a reload, and the top-right image opens
 * the publish menu or the login page.
 */
package com.vallaria.beauty.activity.circle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseFragment;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PublishTopicWindowUtil;
import com.vallaria.beauty.vo.CircleVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.FocusedCircleBody;
import com.vallaria.beauty.vo.listvo.FocusedCircleListVo;
import com.vallaria.beauty.widget.viewpageindicator.IconPagerAdapter;
import com.vallaria.beauty.widget.viewpageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CircleFragment extends BaseFragment implements
		PublishTopicWindowUtil.PublishTopicMenuCallBack {
	/**
	 * Used both as the SharedPreferences file name and as the key of the saved id string.
	 */
	public static final String FOUCESED_CIRCLE_ID = "foucesed_circle_id";
	private ViewPager mViewPager;
	private CirclePageAdapter pageAdapter;
	public TabPageIndicator indicator;
	private String[] tmpHistories;
	private ArrayList<CircleVo> circleVoList = new ArrayList<CircleVo>();
	private final int REQUEST_CODE_FOR_CHOOSE_CIRCLE = 1000;
	private final int REQUEST_CODE_FOR_LOGIN_PUBLISH = 999;
	private final int REQUEST_CODE_FOR_PUBLISH = 998;
	/**
	 * Index of the selected tab; getImgUrl compares against it to pick each tab's image. Reset to
	 * 0 when the circle list is changed from the manage screen.
	 */
	private int currentPosition = 0;
	public static final int TOPIC_TYPE_QUESTION = 1;
	public static final int TOPIC_TYPE_NORMAL = 2;
	/**
	 * Set by a publish result with code 887 so the next successful load jumps to selectCid instead
	 * of rebuilding the view; cleared after the jump.
	 */
	private boolean isFromPublish = false;
	private int selectCid;
	/**
	 * Pager index of selectCid as found by getCidAtPosition; keeps its last value when the id is
	 * not found.
	 */
	private int selectPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public static CircleFragment newInstance() {
		CircleFragment mFragment = new CircleFragment();
		return mFragment;
	}

	@Override
	public void loadData() {
		CircleRequestWrapImpl crwi = new CircleRequestWrapImpl();
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// Empty body; the response goes to CircleRequestWrapImpl, and the loading_tips string is
		// passed along with the request.
		CommonRequestWrap requestWrap = new CommonRequestWrap(getActivity(),
				"F01.03", bodyMap, R.string.loading_tips,
				crwi);
		requestWrap.postCommonRequest();
	}

	/**
	 * Finds cid's index in the saved id string. E.g. "12,7,30," splits to [12, 7, 30] because
	 * split drops trailing empty strings, so cid 7 gives selectPosition 1. The string is saved
	 * from circleVoList just before this runs, so the index is also the pager index.
	 */
	private void getCidAtPosition(int cid) {
		String[] tmpHistory = getActivity()
				.getSharedPreferences(FOUCESED_CIRCLE_ID, Context.MODE_PRIVATE)
				.getString(FOUCESED_CIRCLE_ID, "").split(",");
		ArrayList<String> history = new ArrayList<String>(
		Arrays.asList(tmpHistory));
		if (history.size() > 0) {
			String selectCid = String.valueOf(cid);
			for (int i = 0; i < history.size(); i++) {
				if (selectCid.equals(history.get(i))) {
					selectPosition = i;
					break;
				}
			}
		}
	}

	public void clearFoucsedCircleId() {
		SharedPreferences sp = getActivity().getSharedPreferences(
				FOUCESED_CIRCLE_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(FOUCESED_CIRCLE_ID);
		editor.commit();
	}

	/**
	 * Writes every id followed by a comma, e.g. "12,7,30,"; the old value is removed first, so an
	 * empty list leaves no key. The stored value is then read back and printed.
	 */
	public void saveFoucsedCircleId() {
		clearFoucsedCircleId();
		SharedPreferences sp = getActivity().getSharedPreferences(
				FOUCESED_CIRCLE_ID, Context.MODE_PRIVATE);
		if (circleVoList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < circleVoList.size(); i++) {
				sb.append(circleVoList.get(i).getId() + ",");
			}
			sp.edit().putString(FOUCESED_CIRCLE_ID, sb.toString()).commit();
		}
		String ss = sp.getString(FOUCESED_CIRCLE_ID, "");
		System.out.println("ss......." + ss);
	}

	class CircleRequestWrapImpl extends CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestServerFailure() {
			netErro();
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			super.requestNetWorkError(cxt);
			netErro();
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
			netErro();
		}

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			FocusedCircleListVo listVo = ((FocusedCircleBody) resultBody)
					.getBody();
			// The new list replaces circleVoList outright; the pager adapter reads this field for
			// its count, titles and fragment arguments.
			circleVoList = listVo.getCircle();
			if (circleVoList != null && circleVoList.size() > 0) {
				saveFoucsedCircleId();
				// After a publish the existing pager is kept: the adapter is told the data
				// changed, the pager moves to the posted circle, and that page's fragment, looked
				// up among those the adapter has instantiated, scrolls to top and refreshes.
				if (isFromPublish) {
					pageAdapter.notifyDataSetChanged();
					getCidAtPosition(selectCid);
					mViewPager.setCurrentItem(selectPosition);
					((CircleListFragment) pageAdapter
							.getRegisteredFragment(selectPosition))
							.scrollListToTopAndRefresh();
					isFromPublish = false;
				} else {
					// The first load, and every reload not caused by a publish, inflates a fresh
					// pager and indicator with a new adapter.
					initView();
				}
			} else {
				netErro();
			}
		}
	}

	/**
	 * Error page replacing the whole container; its reload button shows the loading view and calls
	 * loadData again.
	 */
	private void netErro() {
		View netErroView = inflater
				.inflate(R.layout.common_net_erro_page, null);
		ImageView reloadBtn = (ImageView) netErroView
				.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				containerView.removeAllViews();
				containerView.addView(loadview,new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				loadData();
			}
		});

		containerView.removeAllViews();
		containerView.addView(netErroView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setTitle(TextView title) {
		// Logged-in users get the publish menu anchored to the top-right image; others go to login
		// with code 999, and a result of 99 reloads the circles.
		topRightImg.setVisibility(View.VISIBLE);
		topRightImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isLogin = LoginUtil.ifLogin(getActivity());
				if (isLogin) {
					showPublishTopicDialog();
				} else {
					LoginUtil.goLoginPage(getActivity(),
							REQUEST_CODE_FOR_LOGIN_PUBLISH,
							CircleFragment.this);
				}
			}
		});
	}

	protected void showPublishTopicDialog() {
		PublishTopicWindowUtil publishTopicWindowUtil = new PublishTopicWindowUtil(
				getActivity(), this);
		publishTopicWindowUtil.showMoreMenu(topRightImg);
	}

	private void initView() {
		View contentView = inflater.inflate(R.layout.fragment_circle, null);
		// The pager must exist before initTab, since the indicator attaches to it.
		initViewPager(contentView);
		initTab(contentView);
		containerView.removeAllViews();
		containerView.addView(contentView);
	}

	private void initViewPager(View contentView) {
		mViewPager = (ViewPager) contentView.findViewById(R.id.circle_viewpager);
		pageAdapter = new CirclePageAdapter(getActivity()
				.getSupportFragmentManager());
		mViewPager.setAdapter(pageAdapter);
	}

	/**
	 * Creates one CircleListFragment per circle and remembers each instantiated fragment by
	 * position so the page-change, reselect and publish handlers can reach the live fragment.
	 */
	class CirclePageAdapter extends FragmentStatePagerAdapter implements
			IconPagerAdapter {
		SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
		private boolean isSelect = false;

		@Override
		public boolean isSelect() {
			return isSelect;
		}

		public CirclePageAdapter(FragmentManager fm) {
			super(fm);
		}

		private int currentId = 0;

		@Override
		public Fragment getItem(int position) {
			// isSelect turns true at the first fragment creation and stays true; currentId records
			// the last position built.
			isSelect = true;
			currentId = position;
			Bundle args = new Bundle();
			args.putInt("cid", circleVoList.get(position).getId());
			args.putString("cName", circleVoList.get(position).getName());
			args.putInt("position", position);
			CircleListFragment circleListFragment = CircleListFragment
					.newInstance(args);
			return circleListFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return circleVoList.get(position).getName();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			// Records the fragment, whether newly created or restored by the base class, under its
			// position.
			registeredFragments.put(position, fragment);
			return fragment;
		}

		public Fragment getRegisteredFragment(int position) {
			return registeredFragments.get(position);
		}

		@Override
		public int getCount() {
			return circleVoList.size();
		}

		@Override
		public String getImgUrl(int index) {
			// The selected tab uses the getNurl image and every other tab getNurlnc.
			return currentPosition == index ? circleVoList.get(index).getNurl()
					: circleVoList.get(index).getNurlnc();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("..............circleFragment销毁");
	}

	private void initTab(View contentView) {
		indicator = (TabPageIndicator) contentView.findViewById(R.id.indicator);
		indicator
				.setMoreItemClickListener(new TabPageIndicator.MoreItemClickListener() {
					@Override
					public void moreItemClick() {
						// Opens the manage-circles screen; a result of 11 for code 1000 resets to
						// the first tab and reloads.
						Intent intent = new Intent(getActivity(),
								ManageCircleActivity.class);
						startActivityForResult(intent,
								REQUEST_CODE_FOR_CHOOSE_CIRCLE);
					}
				});
		indicator.setViewPager(mViewPager);
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// currentPosition is updated before notifySelectedChanged so the indicator
						// chooses each tab's image against the new selection; the shown page then
						// refreshes.
						currentPosition = position;
						indicator.notifySelectedChanged();
						((CircleListFragment) pageAdapter
								.getRegisteredFragment(position))
								.refreshFragment();
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
		indicator
				.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
					@Override
					public void onTabReselected(int position) {
						((CircleListFragment) pageAdapter
								.getRegisteredFragment(position))
								.scrollListToTopAndRefresh();
					}
				});
	}

	@Override
	public void publishTopic(int type) {
		// Menu callback with the chosen topic type; only acts when the pager exists and its
		// current item is within circleVoList, then starts the publish screen for that circle with
		// code 998.
		if (circleVoList != null && mViewPager != null
				&& mViewPager.getCurrentItem() < circleVoList.size()) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), PublishTopicActivity.class);
			intent.putExtra("topicType", type);
			int cid = circleVoList.get(mViewPager.getCurrentItem()).getId();
			String cName = circleVoList.get(mViewPager.getCurrentItem())
					.getName();
			intent.putExtra("cid", cid);
			intent.putExtra("cName", cName);
			startActivityForResult(intent, REQUEST_CODE_FOR_PUBLISH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the last branch passes the result to super. A publish result of 887 sets
		// isFromPublish, and selectCid from the returned "cid" (left unchanged when no intent
		// comes back), before reloading.
		if (requestCode == REQUEST_CODE_FOR_CHOOSE_CIRCLE && resultCode == 11) {
			currentPosition = 0;
			loadData();
		} else if (requestCode == REQUEST_CODE_FOR_LOGIN_PUBLISH
				&& resultCode == 99) {
			loadData();
		} else {
			if (requestCode == REQUEST_CODE_FOR_PUBLISH
					&& resultCode == 887) {
				isFromPublish = true;
				if(data != null){
					selectCid = data.getIntExtra("cid", 0);
				}
				loadData();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause so analytics count the time this page is shown.
		MobclickAgent.onPageStart("圈子主页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子主页面");
	}

}
