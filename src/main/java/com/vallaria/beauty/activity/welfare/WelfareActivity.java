/*
 * Shows the exchangeable items loaded by the "F01.37" request, under a header with shortcut
 * buttons and the user's point balance. addAll takes each response, caches and displays the
 * balance, and appends the items or, during a refresh, replaces them. The base class then binds
 * rows through initCustomCovertView, whose click opens WelfareDetailActivity with the item's
 * fields and the balance from the last response. Row and empty-view heights are scaled from the
 * screen width, and refreshView lets other code start a pull-to-refresh.
 */
package com.vallaria.beauty.activity.welfare;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.vo.WelfareVo;
import com.vallaria.beauty.vo.listvo.WelfareListVo;
import com.vallaria.beauty.widget.roundimage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class WelfareActivity extends RefreshingListBaseActivity {
	private ArrayList<WelfareVo> welfareVoList = new ArrayList<WelfareVo>();
	private ImageLoader imgLoader;
	private AbsListView.LayoutParams itemLp;
	private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.big_pic_default);
	private PullToRefreshListView pullToRefreshListView;
	private WelfareListVo welfareListVo;
	private final int REQUEST_CODE_FOR_LOGIN_PUBLISH = 999;
	private TextView myMjTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgLoader = ImageLoader.getInstance();
		// itemLp has to exist before any row is built, since getCustomCovertView applies it to
		// every row view.
		initSize();
		updateListView();
		title.setText(getString(R.string.welfare_title));
		loadListData();
	}
	private void initSize() {
		// Height keeps a 328:640 ratio to the screen width; with integer division a 1080-pixel
		// width gives 354240 / 640 = 553 pixels.
		int height = AppGlobal.SCREEN_WIDTH * 328 / 640;
		itemLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		View headView = initHeadView();
		headView.setTag(getListHeaderViewTag());
		pullToRefreshListView = (PullToRefreshListView) listView;
		pullToRefreshListView.getRefreshableView().addHeaderView(headView);
		// 讲自定义的view，添加到基类中的容器中去
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private View initHeadView() {
		View headView = inflater.inflate(R.layout.fragment_welfare_head, null);
		LinearLayout signBtn = (LinearLayout) headView.findViewById(R.id.sign_in);
		LinearLayout aboutMjBtn = (LinearLayout) headView.findViewById(R.id.about_mj);
		LinearLayout customServiceBtn = (LinearLayout) headView.findViewById(R.id.custom_service);
		myMjTextView = (TextView) headView.findViewById(R.id.my_mj_counts);
		TextView myTreasureView = (TextView) headView.findViewById(R.id.my_treasure);
		signBtn.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				// The sign-in screen opens only when LoginUtil.ifLogin returns true; otherwise the
				// click does nothing more here.
				boolean isLogin = LoginUtil.ifLogin(context);
				if(isLogin){
					Intent intent = new Intent(context, WelfareSignActivity.class);
					startActivity(intent);
				}
			}

		});

		aboutMjBtn.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				boolean isLogin = LoginUtil.ifLogin(context);
				if(isLogin){
					Intent intent = new Intent(context, WelfareAboutMjActivity.class);
					startActivity(intent);
				}
			}

		});

		customServiceBtn.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WelfareMineActivity.class);
				startActivity(intent);
			}

		});
		myTreasureView.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				LoginUtil.ifLogin(context);
			}

		});
		// Placeholder balance until addAll receives an account value.
		myMjTextView.setText("0美金");
		return headView;
	}

	@Override
	public View getCustomCovertView(int position) {
		View itemView = inflater.inflate(R.layout.fragment_welfare_item, null);
		// Every row gets the same fixed height computed in initSize.
		itemView.setLayoutParams(itemLp);
		return itemView;
	}

	@Override
	public void initCustomCovertView(View convertView, int position) {
		final WelfareVo vo = welfareVoList.get(position);
		RoundedImageView welfareImg = (RoundedImageView) convertView.findViewById(R.id.welfare_img);
		ImageView welfareSign = (ImageView) convertView.findViewById(R.id.welfare_item_icon);
		TextView welfareTitle = (TextView) convertView.findViewById(R.id.welfare_title);
		TextView welfarePrice = (TextView) convertView.findViewById(R.id.welfare_price);
		TextView welfareOriginalPrice = (TextView) convertView.findViewById(R.id.welfare_original_price);
		TextView welfareLeftCount = (TextView) convertView.findViewById(R.id.welfare_next_text);

		TextView wealfe_title = (TextView) convertView.findViewById(R.id.wealfe_title);
		wealfe_title.setText(vo.getTitle());

		// The original price is drawn struck through so it reads as the price before the discount.
		welfareOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		imgLoader.displayImage(vo.getImg(), welfareImg, imgOptions);
		// Status 1 shows the replace icon and 2 the ended icon; a null status or any other number
		// leaves the icon image as it is.
		if(vo.getStatus() != null && Integer.parseInt(vo.getStatus())==1){
			welfareSign.setImageResource(R.drawable.welfare_replace);
		}else if(vo.getStatus() != null && Integer.parseInt(vo.getStatus())==2){
			welfareSign.setImageResource(R.drawable.welfare_end);
		}
		TextView mj_count = (TextView) convertView.findViewById(R.id.mj_count);
		TextView money = (TextView) convertView.findViewById(R.id.money);
		vo.getDiscount();
		vo.getPrice();

		mj_count.setText(vo.getDiscount());
		money.setText(vo.getPrice());
		welfarePrice.setText(vo.getDiscount() + "美金");
		welfareOriginalPrice.setText("原价：" + vo.getPrice());
		welfareTitle.setText(vo.getTitle()); 


		convertView.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WelfareDetailActivity.class);
				intent.putExtra("url", vo.getUrl());
				intent.putExtra("aid", vo.getId()+"");
				intent.putExtra("type", vo.getType());
				intent.putExtra("img", vo.getImg());
				intent.putExtra("lucky", vo.getLucky());
				intent.putExtra("myopt4", vo.getMyopt4());
				intent.putExtra("surl", vo.getSurl());
				intent.putExtra("content", vo.getDesc());
				intent.putExtra("title", vo.getTitle());
				intent.putExtra("opt3", vo.getOpt3());
				intent.putExtra("opt4", vo.getOpt4());
				intent.putExtra("price", vo.getPrice());
				intent.putExtra("discount", vo.getDiscount());
				// The balance comes from welfareListVo, which addAll sets from the latest response
				// before rows are bound.
				intent.putExtra("mjNum", welfareListVo.getAccount());
				intent.putExtra("status", vo.getStatus());
				startActivity(intent);
			}

		});

	}

	@Override
	public String getCustomRequestType() {
		return "F01.37";
	}

	@Override
	public List getViewListData() {
		return welfareVoList;
	}

	@Override
	public boolean ifNeedDataWhenListEmpty() {
		return true;
	}

	@Override
	public View getCustomEmptyFooterView() {
		// Requesting the empty footer also clears the item list.
		welfareVoList.clear();
		View emptyView = inflater.inflate(R.layout.fragment_welfare_empty_view, null);
		// Keeps a 670:640 ratio to the screen width; a 1080-pixel width gives 723600 / 640 = 1130
		// pixels.
		int height = AppGlobal.SCREEN_WIDTH * 670 / 640;
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		emptyView.setLayoutParams(lp);
		return emptyView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addAll(ResponseBodyBase resultBody) {
		welfareListVo = (WelfareListVo) resultBody.getBody();
		//首页美金值
		if(welfareListVo.getAccount() != null && myMjTextView != null){//缓存美金数量；
			prefUtil.addString("USER_MONEY_COUNTS", welfareListVo.getAccount());
			myMjTextView.setText(welfareListVo.getAccount()+"美金");
		}
		ArrayList<WelfareVo> newWelfareList = welfareListVo.getActive();
		// A null or empty item list leaves the current items untouched, even during a refresh; the
		// old items are cleared only when a refresh brings new ones.
		if (newWelfareList != null && newWelfareList.size() > 0) {
			if (isListViewRefreshing()) {
				welfareVoList.clear();
			}
			welfareVoList.addAll(newWelfareList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and is ended in onPause under the same page name.
		MobclickAgent.onPageStart("福利主页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("福利主页面");
	}

	/**
	 * 使用外部刷新自己
	 */
	public void refreshView (){
		// The list is only known after addCustomListViewToContainer has run; before that the call
		// does nothing.
		if(pullToRefreshListView != null){
			pullToRefreshListView.setRefreshing();
		}
	}

}
