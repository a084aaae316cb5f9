/*
 * Shows one circle: a header with the circle's icon, name, counts, creation time and description,
 * followed by its members laid out five to a row. onCreate reads the circle id from the intent and
 * posts request F01.07. Only when that returns a circle body does the delegate store circleVo and
 * then call updateListView and loadListData, so initHeadView has data to read. Member rows come
 * from the base class's list handling through the overrides here, which request F01.08 and read
 * userVoList. The top-right text quits the circle and finishes with result code 99.
 */
package com.vallaria.beauty.activity.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.garrilix.androidnetwork.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.JoinOrQuitCircleUtil;
import com.vallaria.beauty.vo.CircleVo;
import com.vallaria.beauty.vo.UserVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.CircleDetailBody;
import com.vallaria.beauty.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleDetailActivity extends RefreshingListBaseActivity {
	/**
	 * Stays -1 when the launching intent has no "circleId" extra; the value is sent as-is in both
	 * request bodies.
	 */
	private int circleId = -1;
	/**
	 * Cells per list row; it sets the cell width, the row count and the slice of members each row
	 * shows.
	 */
	private final int COLUMN = 5;
	private ArrayList<UserVo> userVoList = new ArrayList<UserVo>();
	private DisplayImageOptions photoImgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_pic_default);
	private FrameLayout.LayoutParams imgLp;
	private LinearLayout.LayoutParams itemLp;
	/**
	 * Set only by a successful F01.07 response; initHeadView reads it without a null check, so the
	 * header must not be built before then.
	 */
	private CircleVo circleVo;
	private DisplayImageOptions circlePhotoOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle();
		initSize();
		// Circle icon options: a placeholder while loading, memory and disk caching, and corners
		// rounded with radius 40.
		circlePhotoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.data_icon_avatar)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(40))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		circleId = getIntent().getIntExtra("circleId", -1);
		getCircleDetailData();
	}

	/**
	 * Sizes one square member cell so that five cells and six gaps fill the screen width. The gap
	 * is 30/640 of the width; e.g. width 720 gives gap 33 and cell (720 - 33*6) / 5 = 104, so five
	 * left margins plus five cells use 685 pixels. The image and the cell in its row get the same
	 * size.
	 */
	private void initSize() {
		int imgPadding = AppGlobal.SCREEN_WIDTH * 30 / 640;
		int picWitdh = (AppGlobal.SCREEN_WIDTH - imgPadding * (COLUMN + 1))
				/ COLUMN;
		imgLp = new FrameLayout.LayoutParams(picWitdh, picWitdh);
		itemLp = new LinearLayout.LayoutParams(picWitdh, picWitdh);
		itemLp.topMargin = imgPadding;
		itemLp.leftMargin = imgPadding;
	}

	private void setTitle() {
		this.topRightText.setVisibility(View.VISIBLE);
		this.title.setText(this.getString(R.string.circle_detail));
		this.topRightText.setText(getString(R.string.quit_circle));
		this.topRightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quitCircle();
			}
		});
	}

	private View initHeadView() {
		View headView = inflater.inflate(R.layout.activity_circle_detail_head,
				null);
		// AbsListView parameters are needed because this view goes into the ListView as a header.
		headView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ImageView userPhoto = (ImageView) headView
				.findViewById(R.id.circle_icon);
		TextView circleName = (TextView) headView
				.findViewById(R.id.circle_name);
		TextView members = (TextView) headView.findViewById(R.id.member_counts);
		TextView topicCounts = (TextView) headView
				.findViewById(R.id.topic_counts);
		TextView circle_create_time = (TextView) headView
				.findViewById(R.id.circle_create_time);
		TextView circle_info = (TextView) headView
				.findViewById(R.id.circle_info);

		ImageLoader.getInstance().displayImage(circleVo.getUrl(), userPhoto,
				circlePhotoOptions);
		circleName.setText(circleVo.getName());
		members.setText(circleVo.getMembers() + "");
		topicCounts.setText(circleVo.getTopics() + "");
		circle_create_time.setText(circleVo.getCreatetime());
		circle_info.setText(circleVo.getTitle());
		return headView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void addCustomListViewToContainer(View listView) {
		View headView = initHeadView();
		headView.setTag(getListHeaderViewTag());
		((PullToRefreshListView) listView).getRefreshableView().addHeaderView(
				headView);
		((PullToRefreshListView) listView).getRefreshableView().setSelector(
				android.R.color.transparent);

		// Clears whatever the container held, e.g. the loading view put back by the reload button,
		// so only the list remains.
		containerView.removeAllViews();
		containerView
				.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public View getCustomCovertView(int position) {
		// Builds a row of COLUMN inflated cells with no data; initCustomCovertView fills them and
		// decides which ones show.
		LinearLayout itemLayout = new LinearLayout(context);
		itemLayout.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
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
		// Hides every cell first so a reused row shows nothing left over from its earlier
		// position.
		LinearLayout itemLayout = (LinearLayout) convertView;
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			FrameLayout item = (FrameLayout) itemLayout.getChildAt(i);
			item.setVisibility(View.GONE);
		}

		// Row position maps to member indices from position*COLUMN up to (position+1)*COLUMN,
		// clipped to the list size. E.g. 12 members, row 2: cstart 10, cend 15 cut to 12, so the
		// first two cells show and the other three stay hidden.
		int cstart = position * COLUMN;

		int cend = (position + 1) * COLUMN;
		if (cend > userVoList.size()) {
			cend = userVoList.size();
		}

		for (int i = cstart; i < cend; i++) {
			final UserVo vo = userVoList.get(i);

			// Cells are cast to FrameLayout, so the item layout's root must be one.
			FrameLayout item = (FrameLayout) itemLayout.getChildAt(i - cstart);
			item.setVisibility(View.VISIBLE);

			CircleImageView userPhoto = (CircleImageView) item
					.findViewById(R.id.user_photo);
			ImageView userSign = (ImageView) item.findViewById(R.id.user_sign);
			// Photo and badge are only set when the member has a URL; utype 1 hides the badge, 2
			// and 3 pick a badge image, and other values leave it as it was.
			if (!StringUtil.isEmpty(vo.getUrl())) {
				ImageLoader.getInstance().displayImage(vo.getUrl(), userPhoto,
						photoImgOptions);
				switch (vo.getUtype()) {
				case 1:
					userSign.setVisibility(View.GONE);
					break;
				case 2:
					userSign.setImageResource(R.drawable.circle_details_icon_tarento);
					break;
				case 3:
					userSign.setImageResource(R.drawable.circle_details_icon_v);
					break;
				default:
					break;
				}
			}
			// Opens the member's profile with their id, nickname and photo URL as extras.
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, UserInfoActivity.class);
					intent.putExtra("fuid", vo.getUserid());
					intent.putExtra("fname", vo.getNickname());
					intent.putExtra("furl", vo.getUrl());
					context.startActivity(intent);
				}
			});
		}
	}

	@Override
	public int getCustomListCount() {
		// Rows needed for all members, rounding up: 12 members give 12/5 + 1 = 3 rows, 10 give
		// exactly 2, and none give 0.
		return userVoList.size() == 0 ? 0
				: userVoList.size() % COLUMN == 0 ? userVoList.size() / COLUMN
						: userVoList.size() / COLUMN + 1;
	}

	@Override
	public String getCustomRequestType() {
		return "F01.08";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		// Member-list request body: the circle id and a fixed type of "1".
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("cid", circleId + "");
		bodyMap.put("type", "1");
		return bodyMap;
	}

	@Override
	public List getViewListData() {
		return this.userVoList;
	}

	/**
	 * Posts F01.07 for the circle's details, with results going to
	 * CircleDetailRequestWrapDelegateImpl; the error page's reload button calls it again.
	 */
	private void getCircleDetailData() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("id", circleId + "");
		CircleDetailRequestWrapDelegateImpl commonRequestWrapDelegate = new CircleDetailRequestWrapDelegateImpl();
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(this,
				"F01.07", bodyMap, commonRequestWrapDelegate);
		commonRequestWrap.postCommonRequest();
	}

	/**
	 * Each failure path runs the base handling first and then swaps in the error page.
	 */
	class CircleDetailRequestWrapDelegateImpl extends
			CommonRequestWrapDelegateAbstractImpl {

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
			// A missing body counts as a failure, so the list is never built without circleVo.
			if (body != null && body.getBody() != null) {
				circleVo = body.getBody();
				updateListView();
				loadListData();
			} else {
				netErro();
			}
		}

		/**
		 * Replaces the container with an error page whose reload button puts the loading view back
		 * and repeats the details request.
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
					containerView.addView(loadview,new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					getCircleDetailData();
				}
			});

			containerView.removeAllViews();
			containerView
					.addView(netErroView, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Only success is overridden: a toast, result code 99 for the caller, then the screen
	 * finishes; failures keep the delegate's default handling.
	 */
	private void quitCircle() {
		JoinOrQuitCircleUtil.quitCircle(context, circleId,
				new CommonRequestWrapDelegateAbstractImpl() {
					@Override
					public void requestSuccess(CommonResultBody resultBody) {
						Toast.makeText(context, R.string.quit_circle_success,
								Toast.LENGTH_SHORT).show();
						setResult(99);
						finish();
					}
				});
	}

	@Override
	public String getUMPageName() {
		return "圈子详情";
	}

}
