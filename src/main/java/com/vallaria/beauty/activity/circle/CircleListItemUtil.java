/*
 * Inflates and fills the row views for a circle list: text only, one picture, a grid of pictures,
 * and a magazine row. Each get method inflates a fresh layout, and the matching init method binds
 * a TopicVo into it; the three topic rows share initCommonView for author, text, counts and date.
 * A tap on the store count goes to CircleItemCallBack.storeClick when the user is logged in, or
 * else opens the login page; share taps always go to shareClick. Avatar and picture taps start
 * screens from the stored context.
 */
package com.vallaria.beauty.activity.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.adapter.TopicPicGridAdapter;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.TopicVo;
import com.vallaria.beauty.widget.CircleImageView;
import com.vallaria.beauty.widget.NoScrollGridView;

import java.util.ArrayList;

public class CircleListItemUtil {
	/**
	 * Used to inflate rows and load drawables, and to start screens on picture and avatar taps.
	 */
	private Context context;
	private LayoutInflater inflater;

	// 用于加载图片的imageloader
	private ImageLoader imgLoader;
	/**
	 * Placeholder options: imgOptions for topic pictures, photoOptions for avatars.
	 */
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.meikan_default);
	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_pic_default);
	/**
	 * Read once in the constructor, and -1 when no USER_ID is stored; avatar taps compare authors
	 * against it.
	 */
	private int userId;// 本人的id，如果是本人则不能进自己的明片

	private int gridPadding;// gridview间的间隔
	private android.widget.AbsListView.LayoutParams gridItemLp;// 单个grid的layoutparams
	private Html.ImageGetter imageGetter;

	private CircleItemCallBack callBack;

	public CircleListItemUtil(Context context, CircleItemCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		inflater = LayoutInflater.from(context);
		imgLoader = ImageLoader.getInstance();
		userId = PrefUtil.getInstance(context).getInt("USER_ID", -1);
		// Uses AppGlobal.SCREEN_WIDTH as it is at construction time; a later change does not
		// resize the cells.
		initGridItemSize();
	}

	/**
	 * 根据屏幕宽度计算grid的padding和 width
	 */
	private void initGridItemSize() {
		// Scales a 640-wide design: on a 1080 px screen the padding is 1080*10/640 = 16 and each
		// cell is 1080*154/640 = 259, as integer division drops the fraction. All grid cells share
		// the one LayoutParams.
		gridPadding = AppGlobal.SCREEN_WIDTH * 10 / 640;
		int itemWidth = AppGlobal.SCREEN_WIDTH * 154 / 640;
		gridItemLp = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}

	/**
	 * 圈子Item （纯文字）
	 * 
	 * @return
	 */
	public View getNoPicItemView() {
		// Inflated without a parent, so the list supplies the row's layout params.
		View noPicItemView = inflater
				.inflate(R.layout.fragment_mycicle_list_item_nopic, null);
		return noPicItemView;
	}

	public void initNoPicItemView(View convertView, TopicVo vo, int index) {
		initCommonView(convertView, vo, index);
	}

	/**
	 * 圈子Item （单个图片）
	 * 
	 * @return
	 */
	public View getSinglePicItemView() {
		View singlePicItemView = inflater.inflate(
				R.layout.fragment_mycircle_list_item_single_pic, null);
		return singlePicItemView;
	}

	/**
	 * Needs at least one url; only the first is shown and passed to the picture screen.
	 */
	public void initSinglePicItemView(View convertView, final TopicVo vo, int index) {
		initCommonView(convertView, vo, index);
		ImageView topicImg = (ImageView) convertView.findViewById(R.id.topic_img);

		imgLoader.displayImage(vo.getUrls().get(0), topicImg, imgOptions);
		topicImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DisplayPicActivity.class);
				ArrayList<String> urls = new ArrayList<String>();
				urls.add(vo.getUrls().get(0));
				intent.putStringArrayListExtra("pic_urls", urls);
				// 标记是从圈子列表点击进入的
				intent.putExtra("isCircle", true);
				// 记录点击的是第几张图片
				intent.putExtra("index", 0);
				context.startActivity(intent);

			}
		});
	}

	/**
	 * 圈子Item （多个图片）
	 * 
	 * @return
	 */
	public View getManyPicItemView() {
		View manyPicItemView = inflater.inflate(
				R.layout.fragment_mycicle_list_item_many, null);
		return manyPicItemView;
	}

	/**
	 * Spacing and top and bottom padding come from initGridItemSize; a new adapter is set on each
	 * bind, so a recycled grid shows this topic's urls.
	 */
	public void initManyPicItemView(View convertView, TopicVo vo, int index) {
		initCommonView(convertView, vo, index);

		NoScrollGridView gridView = (NoScrollGridView) convertView
				.findViewById(R.id.topic_girdview);
		gridView.setHorizontalSpacing(gridPadding);
		gridView.setVerticalSpacing(gridPadding);
		gridView.setPadding(0, gridPadding, 0, gridPadding);
		gridView.setAdapter(new TopicPicGridAdapter(context, vo.getUrls(),
				gridItemLp, imgOptions));
	}

	/**
	 * 初始化公用的View条目 1）用户头像根据utype设置是否有标签 2）用户头像的点击事件。 3）收藏事件 4）分享事件
	 */
	private void initCommonView(View convertView, final TopicVo vo, final int index) {
		CircleImageView userIcon = (CircleImageView) convertView
				.findViewById(R.id.user_photo);
		ImageView userSign = (ImageView) convertView.findViewById(R.id.user_sign);
		TextView userName = (TextView) convertView.findViewById(R.id.user_name);
		// 正文
		TextView content = (TextView) convertView.findViewById(R.id.content);
		// 收藏
		TextView storeCounts = (TextView) convertView
				.findViewById(R.id.store_counts);
		// 评论
		TextView commentCounts = (TextView) convertView
				.findViewById(R.id.comment_counts);
		// 分享
		TextView shareCounts = (TextView) convertView
				.findViewById(R.id.share_counts);
		TextView createTime = (TextView) convertView
				.findViewById(R.id.topic_date);

		// The listener is replaced on each bind, so a recycled row opens the author it now shows.
		imgLoader.displayImage(vo.getUrl(), userIcon, photoOptions);
		userIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap does nothing on the viewer's own topics.
				if (userId != vo.getUserid()) {
					Intent intent = new Intent();
					intent.setClass(context, UserInfoActivity.class);
					intent.putExtra("fname", vo.getNickname());
					intent.putExtra("furl", vo.getUrl());
					// 把用户的id也传过去
					intent.putExtra("fuid", vo.getUserid());
					context.startActivity(intent);
				}
			}
		});

		// Types 2 and 3 set a badge icon; type 1 and any unknown type hide the badge.
		switch (vo.getUtype()) {
		case 1:// 普通用户
			userSign.setVisibility(View.GONE);
			break;
		case 2:// 达人
			userSign.setImageResource(R.drawable.circle_details_icon_tarento);
			break;
		case 3:// V领队
			userSign.setImageResource(R.drawable.circle_details_icon_v);
			break;

		default:
			userSign.setVisibility(View.GONE);
			break;
		}

		userName.setText(vo.getNickname());
		SpannableString ss = getContentSpannableString(vo);
		if (ss != null) {
			content.setText(ss);
		} else {
			content.setText(vo.getContent());
		}

		storeCounts.setText(vo.getOpt1() + "");
		// A myopt1 of 1 shows the selected store icon and anything else the plain one, drawn to
		// the left of the count.
		if (vo.getMyopt1() == 1) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.home_icon_collection_selected);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			storeCounts.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.home_icon_collection);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			storeCounts.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}

		commentCounts.setText(vo.getOpt3() + "");
		shareCounts.setText(vo.getOpt2() + "");

		// The index is passed back with the topic so the callback knows which row to update.
		storeCounts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1-if-登陆
				if (LoginUtil.ifLogin(context)) {
					callBack.storeClick(vo, index);
				} else {
					LoginUtil.goLoginPage(context, 0);
				}
			}
		});
		shareCounts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.shareClick(vo);
			}
		});

		createTime.setText(vo.getCreatetime());
	}

	/**
	 * 获取带图标的Content 1）当类型是问题时。
	 * 
	 * @return
	 */
	private SpannableString getContentSpannableString(TopicVo vo) {
		SpannableString ss;
		if (vo.getType() == 1) {
			// Example: content "Why?" becomes "$q Why?", and the span over characters 0 and 1
			// draws the ask icon in place of "$q", keeping the space before the text.
			ss = new SpannableString("$q " + vo.getContent());
			ImageSpan questionSpan = new ImageSpan(context,
					R.drawable.content_details_icon_ask, ImageSpan.ALIGN_BASELINE);
			ss.setSpan(questionSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			ss = new SpannableString(vo.getContent());
		}
		return ss;
	}

	/**
	 * 杂志Item
	 * 
	 * @return
	 */
	public View getMagazineItemView() {
		View itemView = inflater.inflate(
				R.layout.activity_my_stored_item_magazine, null);
		return itemView;
	}

	/**
	 * Needs at least one url, since the single picture is the first url. Store and share work as
	 * in topic rows, but there is no author, badge or comment count.
	 */
	public void initMagazineItemView(View convertView, final TopicVo vo, final int index) {
		// 标题
		TextView content = (TextView) convertView.findViewById(R.id.content);
		content.setText(vo.getContent());
		// 收藏人数
		TextView storeCounts = (TextView) convertView
				.findViewById(R.id.store_counts);
		// 分享人数
		TextView shareCounts = (TextView) convertView
				.findViewById(R.id.share_counts);
		// 时间
		TextView createTime = (TextView) convertView
				.findViewById(R.id.topic_date);

		storeCounts.setText(vo.getOpt1() + "");

		if (vo.getMyopt1() == 1) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.home_icon_collection_selected);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			storeCounts.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.home_icon_collection);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			storeCounts.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}

		shareCounts.setText(vo.getOpt2() + "");

		storeCounts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1-if-登陆
				if (LoginUtil.ifLogin(context)) {
					callBack.storeClick(vo, index);
				} else {
					LoginUtil.goLoginPage(context, 0);
				}
			}
		});
		shareCounts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.shareClick(vo);
			}
		});

		createTime.setText(vo.getCreatetime());

		// 单个图片
		ImageView topicImg = (ImageView) convertView.findViewById(R.id.topic_img);
		imgLoader.displayImage(vo.getUrls().get(0), topicImg, imgOptions);
		topicImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DisplayPicActivity.class);
				ArrayList<String> urls = new ArrayList<String>();
				urls.add(vo.getUrls().get(0));
				intent.putStringArrayListExtra("pic_urls", urls);
				// 记录点击的是第几张图片
				intent.putExtra("index", 0);
				context.startActivity(intent);

			}
		});
	}

	/**
	 * Receives store and share taps; index is the row position given to the init method.
	 */
	public interface CircleItemCallBack {
		void storeClick(TopicVo vo, int index);

		void shareClick(TopicVo vo);
	}
}
