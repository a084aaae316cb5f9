/*
 * Shows one circle's details and its members as a grid. A detail request ("F01.07") runs first. On
 * success it stores circleVo and calls the base class's updateListView and loadListData. The
 * member list request ("F01.08") is paged, and its users fill userVoList, shown five avatars to a
 * row under a header built from circleVo. Any failure of the detail request replaces the container
 * with an error page whose reload button restarts the chain. refreshFragment switches to another
 * circle by resetting the list and paging before requesting details again.
 */
package com.vallaria.beauty.activity.mCircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.PagerVo;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.garrilix.androidnetwork.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseFragment;
import com.vallaria.beauty.activity.circle.UserInfoActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.vo.CircleVo;
import com.vallaria.beauty.vo.UserVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.CircleDetailBody;
import com.vallaria.beauty.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 圈子详情页
 * 
 */
public class MyCircleDetailFragment extends RefreshingListBaseFragment {
	/**
	 * Stays -1 only when no arguments are given. It is sent as "id" in the detail request and
	 * "cid" in the list request, and refreshFragment compares against it.
	 */
	private int cid = -1;

	private String circleName;
	private View contentView;
	private CircleVo circleVo;

	/**
	 * Pager from the most recent list response, kept so refreshFragment can reset its current page
	 * to "0" when the circle changes.
	 */
	private PagerVo pageVo;

	/** 参与用户每行显示的列数 */
	private final int COLUMN = 5;
	/**
	 * Flat member list; grid row p displays indices p*5 through p*5+4.
	 */
	private ArrayList<UserVo> userVoList = new ArrayList<UserVo>();

	/**
	 * Built once around the default avatar drawable and used for every member photo load.
	 */
	private DisplayImageOptions photoImgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_pic_default);
	/**
	 * Both are sized by initSize from the screen width; every cell and photo shares these two
	 * instances.
	 */
	private FrameLayout.LayoutParams imgLp;
	private LinearLayout.LayoutParams itemLp;

	public static MyCircleDetailFragment newInstance(Bundle args) {
		MyCircleDetailFragment mFragment = new MyCircleDetailFragment();

		mFragment.setArguments(args);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initSize();
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// Bundle.getInt returns 0 for a missing key, so a bundle without "cid" sets cid to 0,
			// not -1.
			cid = bundle.getInt("cid");
			circleName = bundle.getString("cName");
		}
		// Without a network nothing is requested here, so the page stays as first inflated.
		if (DeviceInfoUtil.isNetworkAvailable(context)) {
			// 获取圈子详情数据
			getCircleDetailData();
		}
	}

	/**
	 * Scales a 30px gap from a 640px-wide design, for example width 1080 gives padding 50 and cell
	 * (1080-300)/5 = 156. Six gaps are subtracted: one left margin per cell plus one spare at the
	 * row end.
	 */
	private void initSize() {
		int imgPadding = AppGlobal.SCREEN_WIDTH * 30 / 640;
		int picWitdh = (AppGlobal.SCREEN_WIDTH - imgPadding * 6) / 5;
		imgLp = new FrameLayout.LayoutParams(picWitdh, picWitdh);

		itemLp = new LinearLayout.LayoutParams(picWitdh, picWitdh);
		itemLp.topMargin = imgPadding;
		itemLp.leftMargin = imgPadding;
	}

	/**
	 * 刷新列表数据
	 * 
	 * @param i
	 */
	public void refreshFragment(int i) {
		// Calling with the current cid does nothing. Otherwise old members are dropped and paging
		// is rewound, but the member list is only requested again after the new details arrive.
		if (cid != i) {
			cid = i;
			userVoList.clear();
			if (pageVo != null) {
				pageVo.setCurrentPage("0");
			}
			// 重新获取圈子详情，成功后再请求用户列表
			getCircleDetailData();
		}
	}

	@Override
	public View getFragmentView() {
		// The previous content view is detached from its parent before a fresh one is inflated.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		}
		contentView = (LinearLayout) inflater.inflate(
				R.layout.common_loading, null);
		// Padding is in raw pixels, not dp.
		contentView.setPadding(15, 0, 15, 0);
		containerView = (LinearLayout) contentView.findViewById(R.id.container);
		containerView.setBackgroundColor(context.getResources().getColor(
				R.color.white));
		return contentView;
	}

	/**
	 * Reads circleVo without a null check, so it must only run after a successful detail response.
	 * Counts are concatenated with "" so setText gets a string rather than an int taken as a
	 * resource id.
	 */
	private View initHeadView() {
		View headView = inflater.inflate(R.layout.fragment_circle_detail_head,
				null);
		headView.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView members = (TextView) headView.findViewById(R.id.member_counts);
		TextView topicCounts = (TextView) headView
				.findViewById(R.id.topic_counts);
		TextView circle_create_time = (TextView) headView
				.findViewById(R.id.circle_create_time);
		TextView circle_info = (TextView) headView
				.findViewById(R.id.circle_info);

		members.setText(circleVo.getMembers() + "");
		topicCounts.setText(circleVo.getTopics() + "");
		circle_create_time.setText(circleVo.getCreatetime());
		circle_info.setText(circleVo.getTitle());
		return headView;
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		View headView = initHeadView();
		headView.setTag(getListHeaderViewTag());
		((PullToRefreshListView) listView).getRefreshableView().addHeaderView(
				headView);
		((PullToRefreshListView) listView).getRefreshableView().setSelector(
				android.R.color.transparent);
		// Clears anything the container held, such as the error page from netErro, before the list
		// goes in.
		containerView.removeAllViews();
		containerView.addView(listView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	@Override
	public View getCustomCovertView(int position) {
		// The position is not used: every row gets the full five cells, and initCustomCovertView
		// decides which are shown.
		LinearLayout itemLayout = new LinearLayout(context);
		itemLayout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < COLUMN; i++) {
			View itemView = inflater.inflate(
					R.layout.activity_circle_detail_item, null);
			CircleImageView userPhoto = (CircleImageView) itemView
					.findViewById(R.id.user_photo);
			userPhoto.setLayoutParams(imgLp);

			itemLayout.addView(itemView, itemLp);
		}
		return itemLayout;
	}

	@Override
	public void initCustomCovertView(View convertView, int position) {
		// All cells are hidden first because a reused row may have held more users than the
		// current one.
		LinearLayout itemLayout = (LinearLayout) convertView;
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			// Assumes the root of activity_circle_detail_item is a FrameLayout.
			FrameLayout item = (FrameLayout) itemLayout.getChildAt(i);
			item.setVisibility(View.GONE);
		}

		// Example: 12 users, row 2 gives cstart 10 and cend 15 clamped to 12, so only two cells
		// become visible.
		int cstart = position * COLUMN;
		int cend = (position + 1) * COLUMN;
		if (cend > userVoList.size()) {
			cend = userVoList.size();
		}
		for (int i = cstart; i < cend; i++) {
			final UserVo vo = userVoList.get(i);
			FrameLayout item = (FrameLayout) itemLayout.getChildAt(i - cstart);
			item.setVisibility(View.VISIBLE);
			CircleImageView userPhoto = (CircleImageView) item
					.findViewById(R.id.user_photo);

			ImageView userSign = (ImageView) item.findViewById(R.id.user_sign);

			if (!StringUtil.isEmpty(vo.getUrl())) {
				ImageLoader.getInstance().displayImage(vo.getUrl(), userPhoto,
						photoImgOptions);
				// 用户类型（1：普通用户；2：达人；3：平台）
				switch (vo.getUtype()) {
				case 1:
					userSign.setVisibility(View.GONE);
					break;
				case 2:
					userSign.setVisibility(View.VISIBLE);
					userSign.setImageResource(R.drawable.circle_details_icon_tarento);
					break;
				case 3:
					userSign.setVisibility(View.VISIBLE);
					userSign.setImageResource(R.drawable.circle_details_icon_v);
					break;
				}
			} else {
				// Cancels any pending load for this reused view so an earlier user's photo cannot
				// arrive later and overwrite the default.
				ImageLoader.getInstance().cancelDisplayTask(userPhoto);
				userPhoto.setImageResource(R.drawable.user_pic_default);
				userSign.setVisibility(View.GONE);
			}
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到个人资料页面
					if (vo.getUserid() != prefUtil.getInt("USER_ID", -1)) {
						Intent intent = new Intent();
						intent.setClass(context, UserInfoActivity.class);
						intent.putExtra("fuid", vo.getUserid());
						intent.putExtra("fname", vo.getNickname());
						intent.putExtra("furl", vo.getUrl());
						context.startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public int getCustomListCount() {
		// Ceiling division into rows of five: 12 users give 3 rows, 10 give 2, 0 give 0.
		return userVoList.size() == 0 ? 0 : (userVoList.size() % COLUMN == 0 ? userVoList
				.size() / COLUMN : (userVoList.size() / COLUMN + 1));
	}

	@Override
	public String getCustomRequestType() {
		// Paged member-list request, distinct from the "F01.07" detail request.
		return "F01.08";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("cid", cid + "");
		// Always sent as "1" alongside the circle id.
		bodyMap.put("type", "1");

		return bodyMap;
	}

	@Override
	public List getViewListData() {
		return userVoList;
	}

	@Override
	public void addAll(ResponseBodyBase resultBody) {
		// Pager is captured before the base class merges the page, so refreshFragment can later
		// reset it.
		pageVo = resultBody.getPager();
		super.addAll(resultBody);
	};

	/**
	 * 获取圈子详情数据
	 */
	private void getCircleDetailData() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// The detail request keys the circle as "id", whereas the member list uses "cid".
		bodyMap.put("id", cid + "");
		CommonRequestWrapDelegateAbstractImpl commonRequestWrapDelegate = new CircleDetailRequestWrapDelegateImpl();
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(
				getActivity(), "F01.07", bodyMap, commonRequestWrapDelegate);
		commonRequestWrap.postCommonRequest();
	}

	/**
	 * 圈子详情接口请求结果业务实现类
	 * 
	 */
	class CircleDetailRequestWrapDelegateImpl extends
			CommonRequestWrapDelegateAbstractImpl {
		/**
		 * Every failure callback runs the base handling first and then swaps in the error page.
		 */
		@Override
		public void requestServerFailure() {
			super.requestServerFailure();
			netErro();
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
			netErro();
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			super.requestNetWorkError(cxt);
			netErro();
		}

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			CircleDetailBody body = (CircleDetailBody) resultBody;
			// A response without a body is treated like a failure.
			if (body != null && body.getBody() != null) {
				circleVo = body.getBody();
				// circleVo is assigned before updateListView and loadListData so the header built
				// from it has data.
				updateListView();
				// 圈子详情数据请求成功，请求圈子用户列表
				loadListData();
			} else {
				netErro();
			}
		}

		/**
		 * Reload clears the container and repeats the detail request, which on success again
		 * triggers the member list load.
		 */
		private void netErro() {
			View netErroView = inflater.inflate(R.layout.common_net_erro_page,
					null);
			ImageView reloadBtn = (ImageView) netErroView
					.findViewById(R.id.reload_btn);
			reloadBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					containerView.removeAllViews();
					getCircleDetailData();
				}
			});
			containerView.removeAllViews();
			containerView.addView(netErroView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
}
