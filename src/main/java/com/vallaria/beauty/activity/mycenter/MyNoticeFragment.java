/*
 * Shows the user's notices as a pull-to-refresh list on top of RefreshingListBaseFragment. The
 * base class receives noticeList through getViewListData and builds rows with getCustomCovertView
 * followed by initCustomCovertView. onCreate starts the first load and zeroes a stored counter.
 * Tapping a row opens the topic detail for a result, and if the topic was deleted, the matching
 * notice is removed. Tapping the avatar opens that user's profile.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseFragment;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.activity.circle.UserInfoActivity;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.NoticeVo;

import java.util.ArrayList;
import java.util.List;

/*****************************************
 * 基本功能：我的通知 Fragment
 ****************************************/
public class MyNoticeFragment extends RefreshingListBaseFragment {

	/**
	 * Backs the rows, which are indexed into it by position, so every removal must be followed by
	 * notifyDataSetChanged on the list adapter.
	 */
	private ArrayList<NoticeVo> noticeList = new ArrayList<NoticeVo>();

	private ImageLoader imgLoader;
	/**
	 * Built once per fragment instance from the default user picture drawable and reused for every
	 * avatar load.
	 */
	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_pic_default);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// prefUtil is not declared here, so it is a field inherited from the base class, and it
		// must be assigned before the counter reset below uses it.
		prefUtil = PrefUtil.getInstance(context);
		imgLoader = ImageLoader.getInstance();
		loadListData();
		// 重置新消息小红点计数
		prefUtil.addInt("CHAT_UNDEAD_COUNTS", 0);
	}

	private View contentView;

	@Override
	public View getFragmentView() {
		// Detaches any earlier view from its old parent before a new layout is inflated, so the
		// old view is not left attached.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		}
		contentView = (LinearLayout) inflater.inflate(R.layout.common_loading,
				null);
		// containerView is inherited and must be set here before addCustomListViewToContainer
		// runs, because that method clears and fills it.
		containerView = (LinearLayout) contentView
				.findViewById(R.id.container);
		return contentView;
	}

	/**
	 * The cast throws if the base class ever passes something other than a PullToRefreshListView.
	 * The transparent selector removes the row press highlight.
	 */
	@Override
	public void addCustomListViewToContainer(View listView) {
		((com.handmark.pulltorefresh.library.PullToRefreshListView) listView)
				.getRefreshableView().setSelector(android.R.color.transparent);
		// Clearing first keeps exactly one list in the container if this method runs again.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View getCustomCovertView(int position) {
		View convertView = null;
		// Inflates a fresh row each time. Every notice uses the same item layout.
		convertView = inflater.inflate(R.layout.activity_my_notice_item, null);

		return convertView;
	}

	@Override
	public void initCustomCovertView(View convertView, int position) {
		// position must be a valid index into noticeList.
		final NoticeVo vo = noticeList.get(position);

		FrameLayout userPhotoFl = (FrameLayout) convertView
				.findViewById(R.id.user_icon_fl);

		ImageView userIcon = (ImageView) convertView
				.findViewById(R.id.user_photo);
		ImageView userSign = (ImageView) convertView
				.findViewById(R.id.user_sign);
		TextView userName = (TextView) convertView.findViewById(R.id.user_name);
		TextView createTime = (TextView) convertView
				.findViewById(R.id.create_time);
		TextView content = (TextView) convertView
				.findViewById(R.id.notice_content);
		TextView topicContent = (TextView) convertView
				.findViewById(R.id.notice_my_topic);
		TextView userAction = (TextView) convertView
				.findViewById(R.id.user_action);

		userName.setText(vo.getNickname());
		createTime.setText(vo.getCreatetime());
		content.setText(vo.getRcontent());
		topicContent.setText("我的美说：" + vo.getContent());

		// Types 4 and 5 give empty text, which clears the label. Types outside 1–7 give null, and
		// the label then keeps its current text.
		String action = getActionString(vo.getType());

		if (action != null) {
			userAction.setText(action);
		}

		// Uses request code 33, which is the only code onActivityResult acts on.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TopicDetailActivity.class);
				intent.putExtra("cid", vo.getCid());
				intent.putExtra("tid", vo.getTid());
				intent.putExtra("circleName", vo.getCname());
				startActivityForResult(intent, 33);
			}
		});

		// Only user id 100000 gets system_user_name_color. Because both branches set a color, a
		// row never keeps the color from an earlier notice.
		if (vo.getUserid() == 100000) {
			userName.setTextColor(getResources().getColor(
					R.color.system_user_name_color));
		} else {
			userName.setTextColor(getResources().getColor(
					R.color.theme_common_text_color));
		}

		// A disabled view does not deliver clicks, so type 4 notices do not open the topic detail.
		if (vo.getType() == 4) {
			convertView.setEnabled(false);
		} else {
			convertView.setEnabled(true);
		}

		// utype 1 hides the badge, while 2 and 3 pick a badge image. Any other value leaves the
		// badge as it was inflated.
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

		// Opened with plain startActivity, so no result comes back from the profile screen.
		userPhotoFl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, UserInfoActivity.class);
				intent.putExtra("fuid", vo.getUserid());
				intent.putExtra("fname", vo.getNickname());
				intent.putExtra("furl", vo.getPhoto());
				context.startActivity(intent);
			}
		});

		// Universal Image Loader fetches the avatar URL in the background and uses photoOptions
		// for the placeholder.
		imgLoader.displayImage(vo.getPhoto(), userIcon, photoOptions);

	}

	/**
	 * 动作类型 1 回复 2 收藏 3 采纳 6 分享 7 评论
	 * 
	 * @param type
	 * @return
	 */
	private String getActionString(int type) {
		// Maps a notice type to its action label. For example, type 7 returns "评论了你的美说" and type 9
		// falls through every case, returning null.
		String actionString = null;
		switch (type) {
		case 1:
			actionString = "回复了你的评论";
			break;
		case 2:
			actionString = "收藏了你的美说";
			break;
		case 3:
			actionString = "采纳了你的美说";
			break;
		case 4:
			actionString = "";
			break;
		case 5:
			actionString = "";
			break;
		case 6:
			actionString = "分享了你的美说";
			break;
		case 7:
			actionString = "评论了你的美说";
			break;
		}
		return actionString;
	}

	@Override
	public String getCustomRequestType() {
		// Sent as the request type when the base class loads this list.
		return "F01.34";
	}

	@Override
	public List getViewListData() {
		return noticeList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 33, set by the row click, is acted on here.
		switch (requestCode) {
		case 33:
			// Result 66 carries the deleted topic's tid. Only the first matching notice is
			// removed: with tids 5, 8, 8 and tid 8, index 1 goes and index 2 stays. The return
			// then skips super. If nothing matches, control falls through to super.
			if (resultCode == 66) {
				int deletedTid = data.getIntExtra("tid", -1);
				if (deletedTid != -1) {
					for (int i = 0; i < noticeList.size(); i++) {
						if (noticeList.get(i).getTid() == deletedTid) {
							noticeList.remove(i);
							getListAdapter().notifyDataSetChanged();
							return;
						}
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
