/*
 * Builds and fills the two kinds of home list rows from a ListVo: a normal row with a post image,
 * content, author avatar, name and view count, and a chosen row with a type label, title, author
 * and cover. A caller inflates a row with getNomalItemView and binds it with initNoMaleView, or
 * inflates with getChoosenItemView and binds with initChosenView, because each binder looks up the
 * ids of its own layout. The ImageLoader and PrefUtil singletons are taken once in the
 * constructor, and tapping a normal row's avatar opens that author's profile through goUserInfo.
 */
package com.vallaria.beauty.activity.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.circle.UserInfoActivity;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.ListVo;
import com.vallaria.beauty.widget.CircleImageView;

public class HomeListItemUtl {
	private Context context;
	private LayoutInflater inflater;

	private ImageLoader imageLoader;
	private PrefUtil prefUtil;

	public HomeListItemUtl(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader=ImageLoader.getInstance();
		this.prefUtil=PrefUtil.getInstance(context);
	}

	public View getNomalItemView() {
		// Inflating with a null parent leaves attaching the row to the caller.
		View view = inflater.inflate(R.layout.fragment_home_list_item, null);
		return view;
	}

	public View getChoosenItemView() {
		View view = inflater.inflate(R.layout.home_fragment_magzin_list_item,
				null);
		return view;
	}

	/**
	 * Only initChosenView uses this field, because initNoMaleView shadows it with a local built
	 * from home_default.
	 */
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.meikan_default);

	public void initNoMaleView(View convertView, final ListVo vo, int position) {
		ImageView top_img = (ImageView) convertView
				.findViewById(R.id.home_fragemnt_list_item_img);
		TextView content = (TextView) convertView
				.findViewById(R.id.home_fragment_list_item_content);
		CircleImageView user_photo = (CircleImageView) convertView
				.findViewById(R.id.home_list_item_user_photo);
		TextView user_name = (TextView) convertView
				.findViewById(R.id.home_list_item_name);
		TextView watch = (TextView) convertView
				.findViewById(R.id.home_list_item_watch);
		DisplayImageOptions imgOptions = ImageLoadingConfig
				.generateDisplayImageOptions(R.drawable.home_default);
		// The top image falls back from img to the author's photo and then to the bundled default,
		// so a post with no img but photo "p.jpg" shows the avatar as its top image.
		if (TextUtils.isEmpty(vo.getImg())) {
			if (TextUtils.isEmpty(vo.getPhoto())) {
				top_img.setBackgroundResource(R.drawable.home_default);
			}else{
				imageLoader.displayImage(vo.getPhoto(), top_img, imgOptions);
			}
		} else {
			imageLoader.displayImage(vo.getImg(), top_img, imgOptions);
		}
		content.setText(vo.getContent());
	
		// photoOptions is declared further down, but field initializers run at construction, so it
		// is ready before any bind call.
		imageLoader.displayImage(vo.getPhoto(), user_photo, photoOptions);
	
	
		user_name.setText(vo.getNickname());
		// Appending "" makes setText take text, not treat the number as a resource id.
		watch.setText(vo.getOpt4()+"");
		user_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The profile opens only for someone other than the stored USER_ID, and the
				// default of -1 lets a user with no stored id open every profile.
				if (vo.getUserid()!=prefUtil.getInt("USER_ID",-1)) {
					goUserInfo(vo);
				}
			}
		});
	}
	private DisplayImageOptions photoOptions =ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_pic_default);

	/**
	 * Hands the user id, nickname and avatar url to UserInfoActivity as the fuid, fname and furl
	 * extras.
	 */
	public void goUserInfo(ListVo vo) {
		Intent intent = new Intent(context, UserInfoActivity.class);// 带开个人主页
		intent.putExtra("fuid", vo.getUserid());
		intent.putExtra("fname", vo.getNickname());
		intent.putExtra("furl", vo.getPhoto());
		context.startActivity(intent);
	}
	public void initChosenView(View convertView, ListVo vo, int position) {
		TextView content = (TextView) convertView
				.findViewById(R.id.home_magzin_content);
		TextView watch = (TextView) convertView
				.findViewById(R.id.home_magzin_watch);
		TextView user_name = (TextView) convertView
				.findViewById(R.id.home_magzin_user_name);
		ImageView bg_img = (ImageView) convertView
				.findViewById(R.id.welfare_img);
		TextView welfare_item_icon=(TextView) convertView.findViewById(R.id.welfare_item_icon);
		// Types 2 and 4 share one label and type 3 gets another, while any other type leaves the
		// label's text untouched.
		switch (vo.getType()) {
		case 2:
			welfare_item_icon.setText("美刊");
			break;
		case 3:
			welfare_item_icon.setText("测评");
			break;

		case 4:
			welfare_item_icon.setText("美刊");
			break;
		default:
			break;
		}
		content.setText(vo.getTitle());
		
		watch.setText(vo.getOpt4()+"");
		user_name.setText("FROM :" + vo.getNickname());
		// An empty img sets the default as a background directly, and anything else loads through
		// the loader with meikan_default as placeholder.
		if (TextUtils.isEmpty(vo.getImg())) {
			bg_img.setBackgroundResource(R.drawable.meikan_default);
		} else {
			imageLoader.displayImage(vo.getImg(), bg_img, imgOptions);
		}
	}

}
