/*
 * Lists skin-care products in a two-column grid inside the pull-to-refresh list used by
 * SolutionDetailBaseActivity. Overrides of that base class's hooks supply the request type, the
 * request body, the row count and the row views. Each list row is a horizontal LinearLayout
 * holding COLUMN inflated cells, and row n shows the products at indices 2n and 2n+1 of voList.
 * Cell sizes are computed once from the screen width in initSize, before loadListData runs. A
 * header with a background image and a back button is added above the rows.
 */
package com.vallaria.beauty.activity.mainpage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.vo.ProductVo;
import com.vallaria.beauty.widget.roundimage.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 美肤护理
 */
public class SkinCareActivity extends SolutionDetailBaseActivity {
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * A flat product list that rows read in pairs. It is returned by getViewListData.
	 */
	private ArrayList<ProductVo> voList = new ArrayList<ProductVo>();
	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.meikan_default);
	private int recommendImgPadding;
	private int recommendImgWidth;
	private int recommendImgHeight;
	public int recommendImgBottomHeight;
	/**
	 * Number of cells per row. It controls the width split, the row count and which slice of
	 * voList each row shows.
	 */
	private final int COLUMN = 2;
	private ImageLoader imageLoader;
	private AbsListView.LayoutParams itemParams;
	private android.widget.RelativeLayout.LayoutParams imgLP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title_bar.setVisibility(View.GONE);
		share_btn.setVisibility(View.GONE);
		initSize();
		 imageLoader = ImageLoader.getInstance();
		this.loadListData();
	}

	private void initSize() {
		Resources re = getResources();
		int widths = DeviceInfoUtil.getScreenWidth(this);
		recommendImgPadding = re
				.getDimensionPixelSize(R.dimen.recommend_item_double_column_padding);
		// COLUMN cells share the screen with COLUMN+1 gaps: one to the left of each cell plus one
		// at the right edge. For example, a width of 720 and padding of 20 gives (720 - 60) / 2 =
		// 330 px per cell.
		recommendImgWidth = (widths - recommendImgPadding * (1 + COLUMN)) / COLUMN;
		// The image height keeps a 270:640 ratio to the screen width. For example, 720 * 270 / 640
		// = 303 after integer division.
		recommendImgHeight = widths * 270 / 640;
		recommendImgBottomHeight = re.getDimensionPixelSize(R.dimen.recommend_item_double_column_bottom_height);
		itemParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		imgLP = new RelativeLayout.LayoutParams(recommendImgWidth,
				recommendImgHeight);
	}

	@Override
	public String getUMPageName() {
		return "护肤品列表";
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		View headView=initHeadView();
		headView.setTag(getListHeaderViewTag());
		((PullToRefreshListView)listView).getRefreshableView().addHeaderView(headView);
		((PullToRefreshListView)listView).getRefreshableView().setSelector(
				android.R.color.transparent);
		((PullToRefreshListView)listView).getRefreshableView().setBackgroundResource(R.color.white);
		
		// The container is cleared first, so the list is its only child and fills it.
		containerView.removeAllViews();
		containerView.addView(listView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
	}
	
	

	private View initHeadView() {
		View headView=inflater.inflate(R.layout.activity_skin_care_head, null);
		((ImageView)headView.findViewById(R.id.solutiom_head_bg)).setBackgroundResource(R.drawable.skin_care_head_bg);
		
		ImageView go_back=(ImageView)headView.findViewById(R.id.go_back);
		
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
		LinearLayout itemLayout = new LinearLayout(context);
		itemLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));;
		// All cells in a row share one LayoutParams: recommendImgWidth wide, image height plus
		// bottom height tall, with padding as the left and top margin. That matches the gaps
		// assumed in initSize.
		LinearLayout.LayoutParams whisperLayoutParams = new LinearLayout.LayoutParams(
				recommendImgWidth, recommendImgHeight
						+ recommendImgBottomHeight);
		whisperLayoutParams.leftMargin = recommendImgPadding;
		whisperLayoutParams.topMargin = recommendImgPadding;

		for (int i = 0; i < COLUMN; i++) {
			View itemView = inflater.inflate(
					R.layout.activity_skin_detail_item, null);
			itemLayout.getLayoutParams();
			itemLayout.addView(itemView, whisperLayoutParams);
		}
		return itemLayout;
	}

	@Override
	public void initCustomCovertView(View convertView, int position) {
		LinearLayout itemLayout = (LinearLayout) convertView;
		// Every cell is hidden first because a recycled row may have shown more products than this
		// one needs. For example, the last row of an odd-sized list shows only its first cell.
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			final LinearLayout item = (LinearLayout) itemLayout.getChildAt(i);
			item.setVisibility(View.GONE);
		}
		// Row p covers indices p*COLUMN up to (p+1)*COLUMN, clamped to the list size. With 5
		// products, row 2 spans 4 to 6, clamped to 5, so only one cell is filled.
		int cstart = position * COLUMN;
		int cend = (position+1) * COLUMN;
		if(cend >voList.size())
			cend = voList.size();
		
		for (int i = cstart; i < cend; i++) {
			final ProductVo vo = voList.get(i);
			final LinearLayout item = (LinearLayout) itemLayout.getChildAt(i-cstart);
			item.setVisibility(View.VISIBLE);
			RoundedImageView img = (RoundedImageView)item.findViewById(R.id.iem_iv);
			TextView isTest = (TextView)item.findViewById(R.id.isTest);
			TextView desc = (TextView)item.findViewById(R.id.desc);
			if(vo.getImg() != null)
				imageLoader.displayImage(vo.getImg(), img, photoOptions);
			// jid must parse as an integer. A positive value shows the isTest view, and zero or
			// below hides it.
			if(Integer.parseInt(vo.getJid()) > 0)
				isTest.setVisibility(View.VISIBLE);
			else
				isTest.setVisibility(View.GONE);
			desc.setText(vo.getName());
			
			// vo is captured per cell, so each tap opens SkinCareDetailActivity with that cell's
			// own product id.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SkinCareActivity.this,SkinCareDetailActivity.class);
					intent.putExtra("id", vo.getId());
					startActivity(intent);
				}
			});
		}
		
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		return bodyMap;
	}

	@Override
	public String getCustomRequestType() {
		return "F01.71";
	}

	@Override
	public int getCustomListCount() {
		// Rows are the ceiling of size / COLUMN. For example, 5 products give 5/2 + 1 = 3 rows, 4
		// give 2 rows, and a null or empty list gives 0.
		return (voList != null && voList.size() > 0) ? ((voList.size()%COLUMN == 0)?(voList.size()/COLUMN):(voList.size()/COLUMN+1))
				: 0;
	}

	@Override
	public List getViewListData() {
		return voList;
	}

}
