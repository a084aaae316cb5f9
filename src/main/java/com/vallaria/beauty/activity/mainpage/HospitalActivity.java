/*
 * Lists hospitals in a pull-to-refresh list on top of SolutionDetailBaseActivity, which drives
 * loading. Here the activity supplies request type F01.73 with an empty body, exposes voList, and
 * builds the header and rows. The header carries fixed title and description text, a background
 * and a back button. Each row shows a 1-based rank, the name, doctor count, level and address. A
 * tap opens SolutionDetailActivity with the hospital's id, name, level and address.
 */
package com.vallaria.beauty.activity.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.vo.HospitalVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HospitalActivity extends SolutionDetailBaseActivity {

	/**
	 * Returned by getViewListData. initCustomCovertView reads each row from it by position.
	 */
	private ArrayList<HospitalVo> voList = new ArrayList<HospitalVo>();

	private ImageLoader imageLoader;

	private LinearLayout.LayoutParams imgLp;

	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.meikan_default);;

	private RelativeLayout.LayoutParams rlLp;

	private PullToRefreshListView pullToRefreshListView;
	
	private final int COLUMN = 2;

	/**
	 * title_bar and share_btn are hidden before loading starts, since the header draws its own
	 * title and back button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title_bar.setVisibility(View.GONE);
		share_btn.setVisibility(View.GONE);
		loadListData();
	}

	@Override
	public String getUMPageName() {
		return "医院列表";
	}

	/**
	 * The header is tagged with getListHeaderViewTag, and the container is emptied so the list
	 * fills it.
	 */
	@Override
	public void addCustomListViewToContainer(View listView) {
		View headView = initHeadView();
		headView.setTag(getListHeaderViewTag());
		 ((PullToRefreshListView) listView).getRefreshableView().addHeaderView(
		 headView);
		((PullToRefreshListView) listView).getRefreshableView().setSelector(
				android.R.color.transparent);
		containerView.removeAllViews();
		containerView.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	private View initHeadView() {
		View headView = inflater.inflate(R.layout.activity_skin_care_head, null);
		TextView skin_name = (TextView) headView.findViewById(R.id.skin_name);
		skin_name.setText("医院皮科");
		ImageView solutiom_head_bg = (ImageView) headView
				.findViewById(R.id.solutiom_head_bg);
		solutiom_head_bg.setBackgroundResource(R.drawable.hospital_head_bg);
		
		TextView skin_desc = (TextView) headView.findViewById(R.id.skin_desc);
		skin_desc.setText("根据您的需要，我们为您筛选出了当前所在城市的医院及医生信息");

		// The header's back button closes the activity.
		ImageView go_back = (ImageView) headView.findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return headView;
	}

	@Override
	public View getCustomCovertView(int position) {
		// A new row view is inflated on each call, and all rows share one layout.
		View itemView = inflater.inflate(R.layout.schema_hospital_list_item, null);
		return itemView;
	}

	@Override
	public void initCustomCovertView(View convertView, int position) {
		final HospitalVo vo = voList.get(position);
		
		TextView tv_position = (TextView) convertView.findViewById(R.id.position);
		// Shows the position as a 1-based rank: position 0 displays "1".
		tv_position.setText((position + 1) + "");
		
		TextView hosipital_name = (TextView) convertView.findViewById(R.id.hosipital_name);
		hosipital_name.setText(vo.getName());
		TextView doctor_nums  = (TextView) convertView.findViewById(R.id.doctor_nums);
		doctor_nums.setText(vo.getDnums() + "位医生");

		TextView hosipital_type = (TextView) convertView.findViewById(R.id.hosipital_type);
		hosipital_type.setText(vo.getLevel());
		TextView hosipital_address = (TextView) convertView.findViewById(R.id.hosipital_address);
		hosipital_address.setText(vo.getAddress());
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HospitalActivity.this,
						SolutionDetailActivity.class);
				intent.putExtra("id", vo.getId());
				intent.putExtra("hName", vo.getName());
				intent.putExtra("level", vo.getLevel());
				intent.putExtra("address", vo.getAddress());
				startActivity(intent);
			}
		});

	}

	/**
	 * The request carries no parameters.
	 */
	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		return bodyMap;
	}

	@Override
	public String getCustomRequestType() {
		return "F01.73";
	}

	@Override
	public List getViewListData() {
		return voList;
	}
}
