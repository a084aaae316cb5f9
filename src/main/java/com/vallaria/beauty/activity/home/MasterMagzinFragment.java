/*
 * Shows a pull-to-refresh list of MagazineVo entries, requested with type F01.15 and a body of
 * type=4. Each row shows the title, issue time, view count (opt4), cover and author photo. Tapping
 * a row sends a view-count request through lwUtil and opens MagazineDetailActivity for a result;
 * tapping the photo opens UserInfoActivity. LoadWatchCountUtil callbacks set isLoadSuccess, and
 * onActivityResult reads it when the detail returns: it adds one to opt4 only when the flag is
 * true, copies opt1 and myopt1 back, then refreshes the adapter.
 */
package com.vallaria.beauty.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseFragment;
import com.vallaria.beauty.activity.circle.UserInfoActivity;
import com.vallaria.beauty.activity.magazine.MagazineDetailActivity;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.vo.MagazineVo;
import com.vallaria.beauty.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MasterMagzinFragment extends RefreshingListBaseFragment implements LoadWatchCountUtil.LoadWatchSucessDel{

	/**
	 * The root from common_loading, rebuilt on each getFragmentView call.
	 */
	private View contentView;
	
	//杂志列表
	private ArrayList<MagazineVo> voList = new ArrayList<MagazineVo>();
	
	//判断是否加载成功
	private boolean isLoadSuccess = false;
	
	//imgloader
	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.meikan_default);
	
	private ImageLoader imageLoader;
	
	private PullToRefreshListView pullToRefreshListView;
	
	//请求类型
	private static int REQUEST_TYPE = 4;
	
	//浏览请求类型
	private static int REQUEST_WATCH = 2;
	
	/**
	 * Its callbacks write isLoadSuccess, which onActivityResult reads to decide whether to count a
	 * view.
	 */
	private LoadWatchCountUtil lwUtil;
	
	//详细
	private final int REQUEST_MAGZIN_DETAIL = 998;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
		// Success and failure only flip the flag; nothing is redrawn until the detail screen
		// returns.
		lwUtil = new LoadWatchCountUtil(context, new LoadWatchCountUtil.LoadWatchSucessDel() {
			
			@Override
			public void loadSuccess() {
				// 以接口方式直接通知详细成功
				isLoadSuccess = true;
				
			}
			
			@Override
			public void loadFail() {
				isLoadSuccess = false;
			}
		});
		
		// Called last, once imageLoader and lwUtil, which are used when binding and tapping rows,
		// exist.
		loadListData();
	}
	
	@Override
	public View getFragmentView() {
		
		// Detaches the earlier root from any parent still holding it before a fresh layout
		// replaces it.
		if(contentView != null){
			ViewGroup p = (ViewGroup) contentView.getParent();
			if (p != null) {
				p.removeView(contentView);
			}
		}
		contentView = (LinearLayout) inflater.inflate(R.layout.common_loading, null);
		containerView = (LinearLayout) contentView.findViewById(R.id.container);
		return contentView;
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		
		pullToRefreshListView = (PullToRefreshListView)listView;
		// A transparent selector removes the default highlight drawn on a pressed row.
		pullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		containerView.removeAllViews();
		// Clearing the container first makes the list its only child, filling it both ways.
		containerView.addView(listView, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		
	}
	/*
	 *获得每个convertView (非 Javadoc)
	 * @see com.vallaria.beauty.activity.base.RefreshingListBaseFragment#getCustomCovertView(int)
	 */
	@Override
	public View getCustomCovertView(int position) {
		// Every position uses the same row layout.
		View itemView = inflater.inflate(R.layout.activity_magzin_list_item, null);
		return itemView;
	}

	/*
	 * 每个初始化(非 Javadoc)
	 * @see com.vallaria.beauty.activity.base.RefreshingListBaseFragment#initCustomCovertView(android.view.View, int)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void initCustomCovertView(View convertView, final int position) {
		// Each bind looks the views up and overwrites all shown fields, so a recycled view carries
		// nothing from its previous item.
		TextView magzin_content = (TextView) convertView.findViewById(R.id.home_magzin_content);
		TextView time = (TextView)convertView.findViewById(R.id.magzin_item_time);
		TextView count = (TextView)convertView.findViewById(R.id.home_magzin_watch);
		ImageView welfare_img = (ImageView)convertView.findViewById(R.id.welfare_img);
		CircleImageView user_photo = (CircleImageView)convertView.findViewById(R.id.home_magzin_user_photo);
		TextView user_name = (TextView)convertView.findViewById(R.id.home_magzin_user_name);
		//item内容
		String content = voList.get(position).getContent();
		magzin_content.setText(voList.get(position).getTitle());
		//磁力时间
		time.setText(voList.get(position).getIssuetime());
		//浏览数量
		count.setText(voList.get(position).getOpt4() +"");
		//福利杂志图片
		imageLoader.displayImage(voList.get(position).getUrl(), welfare_img, photoOptions);
		// The author photo uses the same meikan_default placeholder options as the cover.
		imageLoader.displayImage(voList.get(position).getPhoto(), user_photo, photoOptions);
		user_name.setText(voList.get(position).getNickname());
		//跳转
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position goes into the extras so the detail can return it; onActivityResult
				// reads it back to find which item to update.
				Intent intent = new Intent();
				intent.setClass(context, MagazineDetailActivity.class);
				intent.putExtra("url", voList.get(position).getCurl());
				intent.putExtra("position", position);
				intent.putExtra("recnums", voList.get(position).getRecnums());
				intent.putExtra("surl", voList.get(position).getSurl());
				intent.putExtra("tid", voList.get(position).getId());
				intent.putExtra("opt1", voList.get(position).getOpt1());
				intent.putExtra("myopt1", voList.get(position).getMyopt1());
				intent.putExtra("content", voList.get(position).getContent());
				intent.putExtra("img", voList.get(position).getUrl());
				intent.putExtra("title", voList.get(position).getTitle());
				//浏览数量加1
				lwUtil.getWatchCount(0, voList.get(position).getId(), REQUEST_WATCH);
				// The view-count request is fired just before the detail opens; if its callback
				// has not arrived by the time the result comes back, isLoadSuccess still holds the
				// outcome of the previous request.
				startActivityForResult(intent, REQUEST_MAGZIN_DETAIL);
			}
		});
		user_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        	Intent intent = new Intent(context, UserInfoActivity.class);
		            intent.putExtra("fname", voList.get(position).getNickname());
		            intent.putExtra("furl", voList.get(position).getPhoto());
		            // userid is kept as a string and parsed here; a non-numeric value throws
		            // NumberFormatException.
		            intent.putExtra("fuid", Integer.parseInt(voList.get(position).getUserid()));
		            startActivity(intent);
			}
		});
		
	}

	@Override
	public List getViewListData() {
		return voList;
	}

	/**
	 * 提供请求参数
	 */
	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// REQUEST_TYPE 4 is sent as the string "4" under the key type.
		bodyMap.put("type", REQUEST_TYPE +"");
		return bodyMap;
	}
	/**
	 * 提供请求类型
	 */
	@Override
	public String getCustomRequestType() {
		
		return "F01.15";
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the detail screen, request code 998, are handled; a null data intent
		// is ignored.
		if (requestCode == REQUEST_MAGZIN_DETAIL) {
			if (data != null) {
				// Falls back to -1 when the detail returns no position.
				int position = data.getExtras().getInt("position", -1);
				// 如果浏览加载成功的话 就add
				if(isLoadSuccess){
					// Worked example: with isLoadSuccess true, an opt4 of 12 becomes 13; with it
					// false the count stays at 12.
					voList.get(position).setOpt4(voList.get(position).getOpt4()+1);
					
				}
				voList.get(position).setOpt1(
						data.getExtras().getInt("opt1"));
				voList.get(position).setMyopt1(
						data.getExtras().getInt("myopt1"));
				// Redraws the rows so the new count and opt1 values show.
				getListAdapter().notifyDataSetChanged();
			}
		}
		// super runs for every request code, whether handled above or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void loadSuccess() {
		// Has the same effect on the flag as the anonymous callback given to lwUtil.
		isLoadSuccess = true;
		
	}

	@Override
	public void loadFail() {
		isLoadSuccess = false;
		
	}

}
