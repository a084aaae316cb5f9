/*
 * Shows the user's blacklist as a list, supplying row layout, data list and request type "F01.55"
 * to RefreshingListBaseActivity through its overridden hooks. Each row shows photo, nickname, sex,
 * age, city and how long ago the user was blacklisted. Tapping a row opens that user's profile,
 * and tapping its remove button sends an unblack request through BlackUserWrap. The remove click
 * stores the row in needRemoveVo, and the success callback later removes that row and redraws the
 * list.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.activity.chat.BlackUserWrap;
import com.vallaria.beauty.activity.circle.UserInfoActivity;
import com.vallaria.beauty.utils.UserInfoTrasformUtil;
import com.vallaria.beauty.vo.MyBlackVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的黑名单
 */
public class MyBlackListActivity extends RefreshingListBaseActivity {
	/**
	 * Rows are read from this list by position in initCustomCovertView, and the success callback
	 * removes entries from it.
	 */
	private ArrayList<MyBlackVo> myBlackList = new ArrayList<MyBlackVo>();
	private DisplayImageOptions userPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);
	
	/**
	 * Created lazily on the first removal and reused for later ones.
	 */
	private  BlackUserWrap blackUserWrap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadListData();
		title.setText(context.getResources().getString(R.string.black_user));
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		// Clearing first leaves the list view as the container's only child, filling it in both
		// directions.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View getCustomCovertView(final int position) {
		// A fresh view is inflated for every call with no parent, so no state from another row
		// carries over.
		final View convertView = inflater.inflate(R.layout.activity_my_black_list_listview_item, null);
		return convertView;
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		final MyBlackVo vo = myBlackList.get(position);
		ImageView userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
		String url = vo.getPhoto();
		ImageLoader.getInstance().displayImage(url, userPhoto, userPhotoOptions);
		TextView nickname = (TextView) convertView.findViewById(R.id.my_black_list_person_nickname);
		LinearLayout userSexIndicator = (LinearLayout) convertView.findViewById(R.id.user_sex_indicator);
		TextView userAge = (TextView) convertView.findViewById(R.id.user_age);
		TextView userLocation = (TextView) convertView.findViewById(R.id.user_location);
		TextView registTime = (TextView) convertView.findViewById(R.id.my_black_list_person_regist_time);
		nickname.setText(vo.getNickname());
		// "2" picks the man background and "1" the woman one; any other value keeps the layout's
		// default background.
		if("2".equals(vo.getSex())) {
			userSexIndicator.setBackgroundResource(R.drawable.common_man_indicator_bg);
		} else if("1".equals(vo.getSex())) {
			userSexIndicator.setBackgroundResource(R.drawable.common_woman_indicator_bg);
		}
		userAge.setText(vo.getAge());
		userLocation.setText(UserInfoTrasformUtil.getTrasformCity(vo.getCity1(), vo.getCity2(), getApplicationContext()));
		// The time must match this pattern exactly; on a ParseException the stack trace is printed
		// and the time text is left as inflated.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = simpleDateFormat.parse(vo.getTime());
			String registTip = getString(R.string.activity_my_black_list_black_time) + UserInfoTrasformUtil.duration(date);
			registTime.setText(registTip);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		TextView removeMyBlackUser = (TextView) convertView.findViewById(R.id.remove_my_black_user);
		removeMyBlackUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeMyBlackUser(vo);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MyBlackListActivity.this, UserInfoActivity.class);
				// Integer.parseInt throws NumberFormatException if the user id is not a plain
				// integer.
				intent.putExtra("fuid", Integer.parseInt(vo.getUserid()));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Holds the row awaiting removal between the unblack request and its success callback; only
	 * one slot exists, so the last row clicked is the one removed.
	 */
	private MyBlackVo needRemoveVo;
	
	private void removeMyBlackUser(MyBlackVo vo) {
		if(blackUserWrap == null) {
			blackUserWrap = new BlackUserWrap(this, blackUserCallBack);
		}
		// Stored before the request so the callback can find the row when it answers.
		setNeedRemoveVo(vo);
		blackUserWrap.unblackUser(vo.getUserid());
	}
	
	private void setNeedRemoveVo (MyBlackVo vo) {
		needRemoveVo = vo;
	}

	/**
	 * 获取自定义请求类型
	 */
	@Override
	public String getCustomRequestType() {
		return "F01.55";
	}
	
	@Override
	public List getViewListData() {
		return myBlackList;
	}
	
	/**
	 * 删除黑名单回调
	 */
     BlackUserWrap.BlackUserWrapDelegate blackUserCallBack = new BlackUserWrap.BlackUserWrapDelegate() {
		
		@Override
		public void sueecess() {
			Toast.makeText(getApplicationContext(), 
					R.string.activity_my_black_list_remove_success, Toast.LENGTH_SHORT).show();
			// List.remove matches the stored vo with equals, and the list is redrawn even when
			// nothing was removed.
			if(myBlackList != null && needRemoveVo != null) {
				myBlackList.remove(needRemoveVo);
			}
			updateListView();
		}
		
		@Override
		public void failed() {
			
		}
	};
	
}
