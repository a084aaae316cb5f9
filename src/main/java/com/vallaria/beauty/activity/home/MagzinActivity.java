/*
 * Shows a pull-to-refresh list of magazine entries on top of RefreshingListBaseActivity, supplying
 * it with the row layout, row binding, the request type code and body, and the backing list
 * voList. onCreate sets up the image loader and a LoadWatchCountUtil that reports back through
 * loadSuccess and loadFail, then starts loading. Tapping a row calls getWatchCount for that entry
 * and opens MagazineDetailActivity for a result. When that screen returns, onActivityResult writes
 * the new count, opt1 and myopt1 into the matching voList entry and refreshes the adapter, and
 * tapping an avatar opens the author's profile.
 */
package com.vallaria.beauty.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.activity.circle.UserInfoActivity;
import com.vallaria.beauty.activity.magazine.MagazineDetailActivity;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.vo.MagazineVo;
import com.vallaria.beauty.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MagzinActivity extends RefreshingListBaseActivity implements
		LoadWatchCountUtil.LoadWatchSucessDel {
	/**
	 * The same instance is returned by getViewListData, and every row binder and result handler
	 * indexes it by position.
	 */
	private ArrayList<MagazineVo> voList = new ArrayList<MagazineVo>();
	/**
	 * REQUEST_TYPE goes into the request body as "type", and REQUEST_WATCH is the last argument to
	 * getWatchCount.
	 */
	private static int REQUEST_TYPE = 4;
	private static int REQUEST_WATCH = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("美刊");
		imageLoader = ImageLoader.getInstance();
		// This activity is passed as the LoadWatchSucessDel listener, and the helper is created
		// before loadListData along with the image loader.
		lwUtil = new LoadWatchCountUtil(this, this);
		loadListData();
	}

	private PullToRefreshListView pullToRefreshListView;
	private ImageLoader imageLoader;
	private LoadWatchCountUtil lwUtil;
	/**
	 * Used as placeholder for both the cover and the avatar.
	 */
	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.meikan_default);

	@Override
	public void addCustomListViewToContainer(View listView) {
		// The cast assumes the view handed in is a PullToRefreshListView, and the transparent
		// selector removes the press highlight on rows.
		pullToRefreshListView = (PullToRefreshListView) listView;
		pullToRefreshListView.getRefreshableView().setSelector(
				android.R.color.transparent);
		containerView.removeAllViews();
		containerView.addView(listView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	@Override
	public View getCustomCovertView(int position) {
		// Each call inflates a fresh row with no parent.
		View view = inflater.inflate(R.layout.activity_home_magzin_list_item,
				null);
		return view;
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		TextView magzin_content = (TextView) convertView
				.findViewById(R.id.home_magzin_content);
		TextView time = (TextView) convertView
				.findViewById(R.id.magzin_item_time);
		TextView count = (TextView) convertView
				.findViewById(R.id.home_magzin_watch);
		ImageView welfare_img = (ImageView) convertView
				.findViewById(R.id.welfare_img);
		CircleImageView user_photo = (CircleImageView) convertView
				.findViewById(R.id.home_magzin_user_photo);
		TextView user_name = (TextView) convertView
				.findViewById(R.id.home_magzin_user_name);
		TextView welfare_item_icon=(TextView) convertView.findViewById(R.id.welfare_item_icon);
			// Type 1 and type 3 set both the badge background and its text, and other types keep
			// whatever the row already showed.
			if (voList.get(position).getType()==1) {
				welfare_item_icon.setBackgroundResource(R.drawable.home_meikan);
				welfare_item_icon.setText("精选美刊");
				
			}else if(voList.get(position).getType()==3){
				welfare_item_icon.setBackgroundResource(R.drawable.home_master);
				welfare_item_icon.setText("达原创");
			}
		voList.get(position).getContent();
		magzin_content.setText(voList.get(position).getTitle());
		time.setText(voList.get(position).getIssuetime());
		// Appending "" makes setText take the count as text rather than as a resource id.
		count.setText(voList.get(position).getOpt4() + "");
		imageLoader.displayImage(voList.get(position).getUrl(), welfare_img,
				photoOptions);
		imageLoader.displayImage(voList.get(position).getPhoto(), user_photo,
				photoOptions);
		user_name.setText(voList.get(position).getNickname());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MagzinActivity.this,
						MagazineDetailActivity.class);
				intent.putExtra("url", voList.get(position).getCurl());
				// The position extra lets the detail screen hand it back so onActivityResult can
				// find the row.
				intent.putExtra("position", position);
				intent.putExtra("surl", voList.get(position).getSurl());
				intent.putExtra("tid", voList.get(position).getId());
				intent.putExtra("opt1", voList.get(position).getOpt1());
				intent.putExtra("myopt1", voList.get(position).getMyopt1());
				intent.putExtra("content", voList.get(position).getContent());
				intent.putExtra("img", voList.get(position).getUrl());
				intent.putExtra("title", voList.get(position).getTitle());
				// Runs before the detail screen opens, so its loadSuccess or loadFail callback can
				// set isLoadSuccess before the result comes back.
				lwUtil.getWatchCount(0, voList.get(position).getId(),
						REQUEST_WATCH);
				startActivityForResult(intent, REQUEST_MAGZIN_DETAIL);
			}
		});
		user_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MagzinActivity.this,
						UserInfoActivity.class);
				intent.putExtra("fname", voList.get(position).getNickname());
				intent.putExtra("furl", voList.get(position).getPhoto());
				// Here the user id is a String, and Integer.parseInt throws NumberFormatException
				// if it is not a plain integer.
				intent.putExtra("fuid",
						Integer.parseInt(voList.get(position).getUserid()));
				MagzinActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public List getViewListData() {
		return voList;
	}

	@Override
	public String getUMPageName() {
		return "美刊";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("type", REQUEST_TYPE + "");
		return bodyMap;
	}

	@Override
	public String getCustomRequestType() {
		// Paired with the "type" body from getCustomRequestBodyMap to form the list request.
		return "F01.15";
	}

	/**
	 * Request code that marks results coming from the detail screen.
	 */
	private final int REQUEST_MAGZIN_DETAIL = 998;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_MAGZIN_DETAIL && data != null) {
			// The row index comes back in the result extras, with -1 as the default when it is
			// absent.
			int position = data.getExtras().getInt("position", -1);
			if (voList != null && voList.size() > 0) {
				// The count is raised only if the last watch-count call succeeded, so an opt4 of
				// 12 becomes 13, while opt1 and myopt1 are overwritten either way, as 0 if the
				// extras lack them.
				if (isLoadSuccess)
					voList.get(position).setOpt4(
							voList.get(position).getOpt4() + 1);
				voList.get(position).setOpt1(data.getExtras().getInt("opt1"));
				voList.get(position).setMyopt1(
						data.getExtras().getInt("myopt1"));
				getListAdapter().notifyDataSetChanged();
			}
		}
		// The base class sees every result, including the ones handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Keeps the outcome of the most recent watch-count call until the next callback.
	 */
	private boolean isLoadSuccess = false;

	@Override
	public void loadSuccess() {
		isLoadSuccess = true;
	}

	@Override
	public void loadFail() {
		isLoadSuccess = false;
	}
}
