/*
 * Builds and fills the list rows for topic feeds: rows with no picture, one picture or a grid of
 * pictures, plus a magazine-style row. A caller, typically a list adapter, inflates a row with one
 * of the get…ItemView methods and then binds a TopicVo to it with the matching init… method. All
 * topic rows share initCommonView for the avatar, name, skin type, age, badge, counts, date and
 * content; initMagazineItemView binds its own subset. Store clicks check login first and then pass
 * the topic and its list position to the CircleItemCallBack. Share clicks go to the same callback,
 * but only from magazine rows.
 */
package com.vallaria.beauty.activity.mCircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.circle.DisplayPicActivity;
import com.vallaria.beauty.adapter.TopicPicGridAdapter;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.TopicVo;
import com.vallaria.beauty.widget.CircleImageView;
import com.vallaria.beauty.widget.NoScrollGridView;

import java.util.ArrayList;

public class MyCircleListItemUtil {

	private Context context;
	private CircleItemCallBack callBack;

	private LayoutInflater inflater;

	/**
	 * Display options for topic pictures, with meikan_default as the placeholder drawable;
	 * photoOptions uses user_pic_default for avatars instead.
	 */
	private DisplayImageOptions imgOptions;

	private DisplayImageOptions photoOptions;

	private ImageLoader imgLoader;

	private LoadWatchCountUtil lwUtil;

	/**
	 * One LayoutParams instance, sized once in initGridItemSize, is handed to every
	 * TopicPicGridAdapter so all grid cells share the same square size.
	 */
	private AbsListView.LayoutParams gridItemLp;

	private int gridPadding;

	private Html.ImageGetter imageGetter;

	/**
	 * The callback is only called from click listeners, so it must stay usable for as long as the
	 * rows it bound are on screen.
	 */
	public MyCircleListItemUtil(Context context, CircleItemCallBack callBack) {
		imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.meikan_default);
		photoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_pic_default);
		this.context = context;
		this.callBack = callBack;
		inflater = LayoutInflater.from(context);
		imgLoader = ImageLoader.getInstance();
		PrefUtil prefUtil = PrefUtil.getInstance(context);
		lwUtil = new LoadWatchCountUtil(context);
		userId = prefUtil.getInt("USER_ID", -1);

		initGridItemSize();
	}

	private void initGridItemSize() {
		// Sizes are scaled from a 640-pixel-wide design. Multiplying before dividing keeps
		// precision: on a 1080-wide screen the padding is 10*1080/640 = 16 and the cell is
		// 154*1080/640 = 259 pixels square, after integer truncation.
		gridPadding = 10 * AppGlobal.SCREEN_WIDTH / 640;
		int itemWidth = 154 * AppGlobal.SCREEN_WIDTH / 640;
		gridItemLp = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}

	// ================================================================================================无图
	public View getNoPicItemView() {
		// Inflated with no parent, so the row root's layout_ attributes are not applied until the
		// list attaches the view.
		View noPicItemView = inflater.inflate(R.layout.fragment_mycicle_list_item_nopic, null);
		return noPicItemView;
	}

	/**
	 * "我的话题" 无图类型item的视图，各个控件赋值
	 * 
	 * @param convertView
	 * @param vo
	 * @param index
	 */
	public void initNoPicItemView(View convertView, TopicVo vo, int index, boolean isUserInfo) {
		// No-picture rows need only the shared fields.
		initCommonView(convertView, vo, index, isUserInfo);
	}

	// ================================================================================================单图
	public View getSinglePicItemView() {
		View singlePicItemView = inflater.inflate(R.layout.fragment_mycircle_list_item_single_pic, null);
		return singlePicItemView;
	}

	/**
	 * 有一张图类型的item的视图，各个控件赋值
	 * 
	 * @param convertView
	 * @param vo
	 * @param index
	 * @param isUserInfo
	 */
	public void initSinglePicItemView(View convertView, final TopicVo vo, final int index, boolean isUserInfo) {
		initCommonView(convertView, vo, index, isUserInfo);

		// The topic must have a non-empty url list, because only its first entry is read here and
		// in the click handler.
		ImageView topicImg = (ImageView) convertView.findViewById(R.id.topic_img);
		imgLoader.displayImage(vo.getUrls().get(0), topicImg, imgOptions);
		topicImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the viewer with a one-picture list starting at position 0 and marks it as
				// coming from the circle feed.
				Intent intent = new Intent();
				intent.setClass(context, DisplayPicActivity.class);
				ArrayList<String> urls = new ArrayList<String>();
				urls.add(vo.getUrls().get(0));
				intent.putExtra("isCircle", true);
				intent.putStringArrayListExtra("pic_urls", urls);
				intent.putExtra("index", 0);
				context.startActivity(intent);
			}
		});
	}

	// ================================================================================================多图
	public View getManyPicItemView() {
		View manyPicItemView = inflater.inflate(R.layout.fragment_mycicle_list_item_many, null);
		return manyPicItemView;
	}

	/**
	 * "我的话题" 多图类型item的视图，各个控件赋值
	 * 
	 * @param convertView
	 * @param vo
	 * @param index
	 * @param isUserInfo
	 */
	public void initManyPicItemView(View convertView, TopicVo vo, int index, boolean isUserInfo) {
		initCommonView(convertView, vo, index, isUserInfo);
		NoScrollGridView gridView = (NoScrollGridView) convertView.findViewById(R.id.topic_girdview);
		// The same scaled gap is used between columns and rows and above and below the grid, so
		// the spacing stays even on any screen width.
		gridView.setHorizontalSpacing(gridPadding);
		gridView.setVerticalSpacing(gridPadding);
		gridView.setPadding(0, gridPadding, 0, gridPadding);
		// A new adapter is built on every bind, so a recycled row always shows the current topic's
		// urls.
		gridView
				.setAdapter(new TopicPicGridAdapter(context, vo.getUrls(), gridItemLp, imgOptions));
	}

	/**
	 * 更新有无图item的共同view，包括用户信息相关的
	 * 
	 * @param convertView
	 * @param vo
	 * @param index
	 */
	private void initCommonView(View convertView, final TopicVo vo, final int index, boolean isUserInfo) {
		// Viewing a user's own profile hides the header block, because the user is already known
		// there.
		if (isUserInfo) {// isUserInfo==true时为查看个人信息，隐藏头部个人信息部分
			RelativeLayout ll_circle_item_head = (RelativeLayout) convertView
					.findViewById(R.id.ll_circle_item_head);
			ll_circle_item_head.setVisibility(View.GONE);
		}

		CircleImageView userIcon = (CircleImageView) convertView.findViewById(R.id.user_photo);
		TextView userName = (TextView) convertView.findViewById(R.id.user_name);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		TextView storeCounts = (TextView) convertView.findViewById(R.id.store_counts);
		TextView commentCounts = (TextView) convertView.findViewById(R.id.comment_counts);
		TextView shareCounts = (TextView) convertView.findViewById(R.id.share_counts);
		TextView createTime = (TextView) convertView.findViewById(R.id.topic_date);
		TextView skinType = (TextView) convertView.findViewById(R.id.skin_type);

		// 0-全部 1-干性 2-油性 3-中性 4 敏感 5 混合
		switch (vo.getSkin()) {
			// Codes 0 (all skin types) and anything outside 1 to 5 clear the label, so a recycled
			// row never keeps a stale skin type.
			case 0:
				skinType.setText("");
				break;
			case 1:
				skinType.setText("干性");
				break;
			case 2:
				skinType.setText("油性");
				break;
			case 3:
				skinType.setText("中性");
				break;
			case 4:
				skinType.setText("敏感");
				break;
			case 5:
				skinType.setText("混合");
				break;

			default:
				skinType.setText("");
				break;
		}
		if (index == 3) {
			System.out.println(".....................type=" + vo.getType());
		}
		TextView userAge = (TextView) convertView.findViewById(R.id.user_age);
		// The age is shown with the 岁 suffix, for example 25 becomes "25岁".
		userAge.setText(vo.getAge() + "岁");
		imgLoader.displayImage(vo.getUrl(), userIcon, photoOptions);
		ImageView userSign = (ImageView) convertView.findViewById(R.id.user_sign);
		// The badge is shown only for utype 2 (代言人 icon) and 3 (kol icon). It is hidden in every
		// other case, and always in user-info mode, so a recycled row is reset.
		if (isUserInfo) {
			userSign.setVisibility(View.GONE);
		} else {
			int temp = vo.getUtype();// 1.普通用户 2.代言人 3.kol
			switch (temp) {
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
				default:
					userSign.setVisibility(View.GONE);
					break;
			}
		}
		userName.setText(vo.getNickname());

		// 内容
		SpannableString ss = getContentSpannableString(content, vo);
		if (ss != null) {
			content.setText(ss);
		} else {
			content.setText(vo.getContent());
		}

		// The store count's left icon shows whether the current user has already stored the topic
		// (myopt1 == 1) or not.
		storeCounts.setText(vo.getOpt1() + "");
		if (vo.getMyopt1() == 1) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.circle_selected);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			storeCounts.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null); // 设置左图标
		} else {
			Drawable drawable = context.getResources().getDrawable(R.drawable.store);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			storeCounts.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null); // 设置左图标
		}

		commentCounts.setText(vo.getOpt3() + "");
		shareCounts.setText(vo.getOpt2() + "");
		// Storing needs a login. Logged-out users are sent to the login page, and the callback
		// gets the row index so it can update that item.
		storeCounts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginUtil.ifLogin(context)) {
					callBack.storeClick(vo, index);
				} else {
					LoginUtil.goLoginPage(context, 0);
				}
			}
		});

		createTime.setText(vo.getCreatetime());
	}

	/**
	 * 处理文案的优先级顺序
	 * 
	 * @param content
	 * @param vo
	 * @return
	 */
	private SpannableString getContentSpannableString(TextView content, final TopicVo vo) {
		SpannableString ss;
		// The "$q" placeholder is swapped for an icon by an ImageSpan that covers characters 0 to
		// 2. The flag 1 aligns the icon to the text baseline. For a question topic with content
		// "abc" the text is "$q abc", and the ask icon replaces "$q".
		if (vo.getType() == 1 && vo.getHot() != 1) {// 问题话题
			ss = new SpannableString("$q " + vo.getContent());
			ImageSpan questionSpan = new ImageSpan(context, R.drawable.content_details_icon_ask, 1);
			ss.setSpan(questionSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else if (vo.getType() == 1 && vo.getHot() == 1) {// 问题加精华话题| 格式
			// For a question topic that is also marked hot, the string "$q    abc" gets the ask
			// icon over indexes 0 to 1 and the hot icon over the spaces at indexes 3 to 4. Spaces
			// remain at indexes 2 and 5, so the content starts at index 6.
			ss = new SpannableString("$q    " + vo.getContent());
			ImageSpan questionSpan = new ImageSpan(context, R.drawable.content_details_icon_ask, 1);
			ss.setSpan(questionSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ImageSpan hotSpan = new ImageSpan(context, R.drawable.content_details_icon_select, 1);
			ss.setSpan(hotSpan, 3, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else if (vo.getHot() == 1 && vo.getType() != 1) {// 精华话题时话题内容前面
			// For a hot topic that is not a question, the same "$q " prefix is used but the hot
			// icon replaces it.
			ss = new SpannableString("$q " + vo.getContent());
			ImageSpan hotSpan = new ImageSpan(context, R.drawable.content_details_icon_select, 1);
			ss.setSpan(hotSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			// Any other type and hot combination shows the plain content with no icons.
			ss = new SpannableString(vo.getContent());
		}
		return ss;
	}

	// ===============================================================================杂志的
	public View getMagazineItemView() {
		View itemView = inflater.inflate(R.layout.activity_my_stored_item_magazine, null);
		return itemView;
	}

	/**
	 * Magazine rows do not go through initCommonView. Skin, age and header hiding are not bound
	 * here, but share is clickable.
	 */
	public void initMagazineItemView(View convertView, final TopicVo vo, final int index) {
		TextView content = (TextView) convertView.findViewById(R.id.content);
		content.setText(vo.getContent());

		TextView storeCounts = (TextView) convertView.findViewById(R.id.store_counts);

		TextView shareCounts = (TextView) convertView.findViewById(R.id.share_counts);

		TextView createTime = (TextView) convertView.findViewById(R.id.topic_date);

		ImageView user_sign = (ImageView) convertView.findViewById(R.id.user_sign);
		TextView reply_count = (TextView) convertView.findViewById(R.id.comment_counts);
		reply_count.setText(vo.getOpt3() + "");
		CircleImageView user_photo = (CircleImageView) convertView.findViewById(R.id.user_photo);
		imgLoader.displayImage(vo.getUrl(), user_photo, photoOptions);

		TextView user_name = (TextView) convertView.findViewById(R.id.user_name);
		user_name.setText(vo.getNickname());

		// Same badge rule as topic rows: only utype 2 and 3 show an icon.
		switch (vo.getUtype()) {
			case 1:
				user_sign.setVisibility(View.GONE);
				break;
			case 2:
				user_sign.setVisibility(View.VISIBLE);
				user_sign.setImageResource(R.drawable.circle_details_icon_tarento);
				break;
			case 3:
				user_sign.setVisibility(View.VISIBLE);
				user_sign.setImageResource(R.drawable.circle_details_icon_v);
				break;
			default:
				user_sign.setVisibility(View.GONE);
				break;
		}

		storeCounts.setText(vo.getOpt1() + "");

		if (vo.getMyopt1() == 1) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.circle_selected);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			storeCounts.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null); // 设置左图标
		} else {
			Drawable drawable = context.getResources().getDrawable(R.drawable.store);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			storeCounts.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null); // 设置左图标
		}
		shareCounts.setText(vo.getOpt2() + "");
		storeCounts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginUtil.ifLogin(context)) {
					callBack.storeClick(vo, index);
				} else {

					LoginUtil.goLoginPage(context, 0);
				}
			}
		});
		// Sharing is passed straight to the callback with no login check, unlike storing.
		shareCounts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.shareClick(vo);
			}
		});

		createTime.setText(vo.getCreatetime());
		ImageView topicImg = (ImageView) convertView.findViewById(R.id.topic_img);
		// When there is no url list, an empty URI is still passed, so a recycled row's old picture
		// is replaced. A non-null list must have at least one entry.
		if (vo.getUrls() != null) {
			imgLoader.displayImage(vo.getUrls().get(0), topicImg, imgOptions);
		} else {
			imgLoader.displayImage("", topicImg, imgOptions);
		}

		topicImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DisplayPicActivity.class);
				ArrayList<String> urls = new ArrayList<String>();
				// With no urls the viewer is still opened, but with an empty list.
				if (vo.getUrls() != null) {
					urls.add(vo.getUrls().get(0));
				}
				intent.putStringArrayListExtra("pic_urls", urls);
				intent.putExtra("index", 0);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Implemented by the screen hosting the list: storeClick gets the topic and its row index, and
	 * shareClick gets only the topic.
	 */
	public interface CircleItemCallBack {
		/**
		 * 分享
		 * 
		 * @param vo
		 */
		void shareClick(TopicVo vo);

		/**
		 * 收藏
		 * 
		 * @param vo
		 */
		void storeClick(TopicVo vo, int index);

	}

	/**
	 * Read once in the constructor from the USER_ID preference, with -1 when the key is absent.
	 */
	private int userId;

}
