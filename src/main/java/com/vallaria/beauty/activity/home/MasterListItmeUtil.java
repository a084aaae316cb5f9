/*
 * Creates and fills the row views for MasterFragment's list. It inflates either a header layout or
 * a shared item layout, writes a MasterVo's nickname, remark and picture into them, and makes taps
 * open UserInfoActivity for that user through goUserHomePage. Master and meibian rows use one
 * layout and one binding, initCommonView, which differ only in the badge drawn from rtype.
 * Context, inflater and the shared ImageLoader are fixed at construction and reused for every row.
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
import com.vallaria.beauty.vo.MasterVo;

public class MasterListItmeUtil {

	private Context context;
	private ImageLoader imageLoader;
	private PrefUtil prefUtil;
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.big_pic_default);
	private LayoutInflater inflater;
	/**
	 * Used both for the header photo and for the row picture, with master_default shown as
	 * placeholder.
	 */
	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.master_default);

	/**=========================================
	 * 构造,初始化参数，初始化存储等=================== 
	 * =========================================
	 */
	public MasterListItmeUtil(Context context) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// ImageLoader.getInstance returns the process-wide loader, which must be initialised
		// before displayImage is called.
		this.imageLoader = ImageLoader.getInstance();
		this.prefUtil = PrefUtil.getInstance(context);
		

	}

	/**==========================
	 * 服务器头部标题布局====================
	 * === ======================
	 */
	public View getHeadView() {

		// Inflated with a null root, so the layout's root parameters only take effect once the
		// list attaches the view.
		View headView = inflater.inflate(
				R.layout.home_fragment_master_list_head, null);
		return headView;
	}

	/**
	 * ==========================
	 * 布局的加载==============产看服务器提供的字段是大咖(master)还是教程(meibian)============
	 * 
	 * @return==========================
	 */
	public View getMasterViww (){
		View masterView=inflater.inflate(R.layout.activity_home_master_list_item, null);
		return masterView;
	}
	public View getMeibianView(){
		// Uses the same layout as getMasterViww; the two row kinds differ only in the data bound
		// later.
		View MeibianView=inflater.inflate(R.layout.activity_home_master_list_item, null);
		return MeibianView;
	}
	
	// 每个item类型的布局

	/**
	 * ==============================
	 * 最上头的标题控件的初始化=================
	 * 
	 * @param convertView
	 * @param vo
	 * @param position
	 */
	public void initHeadView(View convertView, final MasterVo vo, int position) {
		ImageView photo = (ImageView) convertView.findViewById(R.id.home_master_list_head_user_photo);
		TextView tv_name = (TextView) convertView.findViewById(R.id.home_master_list_head_name);
		TextView content = (TextView)convertView.findViewById(R.id.home_master_list_head_content);
		TextView ask =(TextView)convertView.findViewById(R.id.home_master_head_txt);
		if(vo.getPhoto() != null)
		{
			 imageLoader.displayImage(vo.getUrl(), photo, photoOptions);
		}
		tv_name.setText(vo.getNickname());
		content.setText(vo.getRemark());
		// The ask text, the photo and the whole row all open the same user page; the listeners are
		// set again on every bind, so a recycled view always points to the current vo.
		ask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goUserHomePage(vo);
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goUserHomePage(vo);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goUserHomePage(vo);
			}
		});

	}
	/**=============================================
	 *   后台美编、大咖的特殊字段==================
	 * ============================================
	 */
	public void initCommonView(View convertView, final MasterVo vo, int position) {
		
		ImageView img = (ImageView) convertView.findViewById(R.id.iv_master);
		TextView tv_name = (TextView) convertView
				.findViewById(R.id.tv_master_name);
		ImageView user_type = (ImageView) convertView
				.findViewById(R.id.iv_list_type);
		TextView content = (TextView) convertView.findViewById(R.id.tv_content);
		// A null or empty URL shows the master_default background; otherwise the image is loaded
		// with photoOptions.
		if(TextUtils.isEmpty(vo.getUrl())){
			img.setBackgroundResource(R.drawable.master_default);
		}else {
			imageLoader.displayImage(vo.getUrl(), img, photoOptions);
		}
		tv_name.setText(vo.getNickname());
		// rtype 1 draws the meibian badge and 0 the master badge; any other value leaves the badge
		// as it was.
		if (vo.getRtype() == 1) {
			user_type.setBackgroundResource(R.drawable.meibian);
		} else if (vo.getRtype() == 0) {
			user_type.setBackgroundResource(R.drawable.master);
		}
		content.setText(vo.getRemark());
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goUserHomePage(vo);
				
			}
		});
		// Tapping anywhere on the row, like tapping the image, opens the author's page.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				goUserHomePage(vo);
			}
		});
		
	}
	

	public void goUserHomePage(MasterVo vo) {
		
		 // Carries the user as fuid (userid), fname (nickname) and furl (photo) for
		 // UserInfoActivity to read.
		 Intent intent = new Intent();
		 intent.setClass(context, UserInfoActivity.class);
		 intent.putExtra("fuid", vo.getUserid()); 
		 intent.putExtra("fname", vo.getNickname()); 
		 intent.putExtra("furl", vo.getPhoto()); 
		 context.startActivity(intent);
	}

	/**
	 * Meibian and master rows bind identically; the badge inside initCommonView is the only
	 * difference.
	 */
	public void initMeibianView(View convertView, MasterVo vo, int position) {
		initCommonView(convertView, vo, position);
		
	}

	/**
	 * Same binding as initMeibianView; rtype decides the badge.
	 */
	public void initMasterView(View convertView, MasterVo vo, int position) {
		initCommonView(convertView, vo, position);
	}

}
