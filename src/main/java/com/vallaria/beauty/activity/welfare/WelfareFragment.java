/*
 * Shows a pull-to-refresh list of reward items under a header with the user's 美金 balance and
 * shortcut entries. These overrides give RefreshingListBaseFragment the request type "F01.37", the
 * backing list welfareVoList and the row views. onActivityCreated sizes the rows and then starts
 * the first load. Each response passes through addAll, which caches the balance under
 * "USER_MONEY_COUNTS", shows it in the header, and appends to welfareVoList or replaces it during
 * a refresh. Every header entry except customer service sends a logged-out user to the login page.
 */
package com.vallaria.beauty.activity.welfare;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseFragment;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.vo.WelfareVo;
import com.vallaria.beauty.vo.listvo.WelfareListVo;
import com.vallaria.beauty.widget.roundimage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动奖励界面
 */
public class WelfareFragment extends RefreshingListBaseFragment {

    /**
     * Universal Image Loader singleton, assigned in onCreate before any row is bound.
     */
    private ImageLoader imgLoader;

    /**
     * Row layout params built by initSize and applied in getCustomCovertView, so initSize must run
     * before rows are built; onActivityCreated calls it before updateListView.
     */
    private LayoutParams itemLp;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Header balance label, null until initHeadView runs; onHiddenChanged and addAll both check it
     * for null.
     */
    private TextView myMjTextView;

    /**
     * Backing data for the list, returned by getViewListData; row positions index straight into
     * it.
     */
    private ArrayList<WelfareVo> welfareVoList = new ArrayList<WelfareVo>();
    private DisplayImageOptions imgOptions = ImageLoadingConfig
            .generateDisplayImageOptions(R.drawable.big_pic_default);

    /**
     * Shared request code passed to the login page by the three login-gated header entries.
     */
    private final int REQUEST_CODE_FOR_LOGIN_PUBLISH = 999;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgLoader = ImageLoader.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSize();
        updateListView();
        loadListData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // On becoming visible again, reread the cached balance. WelfareSignActivity writes
            // this key after a sign-in. A missing value shows "0美金".
            String money = prefUtil.getString("USER_MONEY_COUNTS", null);
            if (myMjTextView != null) {
                if (money != null) {
                    myMjTextView.setText(money + "美金");
                } else {
                    myMjTextView.setText("0美金");
                }
            }
        }
    }

    /**
     * 设置子项图片大小（640*328）
     */
    private void initSize() {
        // Keeps the 640x328 image ratio at full screen width. For example, a 1080px screen gives
        // 1080*328/640 = 553, because integer division drops the .5.
        int height = AppGlobal.SCREEN_WIDTH * 328 / 640;
        itemLp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public View getFragmentView() {
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.common_loading_with_topbar, null);
        ImageButton backBtn = (ImageButton) view.findViewById(R.id.back_btn);
        backBtn.setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.welfare_title));
        // The list is later placed into this container by addCustomListViewToContainer.
        containerView = (LinearLayout) view.findViewById(R.id.container);
        return view;
    }

    @Override
    public void addCustomListViewToContainer(View listView) {
        View headView = initHeadView();
        headView.setTag(getListHeaderViewTag());
        pullToRefreshListView = (PullToRefreshListView) listView;
        // The header goes into the inner ListView, so it scrolls with the items.
        pullToRefreshListView.getRefreshableView().addHeaderView(headView);
        // Clears whatever the container held before, then adds the list at full size.
        containerView.removeAllViews();
        containerView.addView(listView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 初始化头view
     */
    private View initHeadView() {
        View headView = inflater.inflate(R.layout.fragment_welfare_head, null);
        LinearLayout signBtn = (LinearLayout) headView.findViewById(R.id.sign_in);
        LinearLayout aboutMjBtn = (LinearLayout) headView.findViewById(R.id.about_mj);
        LinearLayout customServiceBtn = (LinearLayout) headView.findViewById(R.id.custom_service);
        // myMjTextView becomes non-null only here, so balance updates before the list is attached
        // are skipped.
        myMjTextView = (TextView) headView.findViewById(R.id.my_mj_counts);
        TextView myTreasureView = (TextView) headView.findViewById(R.id.my_treasure);
        // Sign-in entry: a logged-in user opens WelfareSignActivity; otherwise the login page
        // opens with this fragment as the result target.
        signBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断是否登陆
                boolean isLogin = LoginUtil.ifLogin(getActivity());
                if (isLogin) {
                    Intent intent = new Intent(context, WelfareSignActivity.class);
                    startActivity(intent);
                } else {
                    LoginUtil.goLoginPage(getActivity(), REQUEST_CODE_FOR_LOGIN_PUBLISH,
                    		WelfareFragment.this);
                }
            }
        });
        aboutMjBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isLogin = LoginUtil.ifLogin(getActivity());
                if (isLogin) {
                    Intent intent = new Intent(context, WelfareAboutMjActivity.class);
                    startActivity(intent);
                } else {
                    LoginUtil.goLoginPage(getActivity(), REQUEST_CODE_FOR_LOGIN_PUBLISH,
                    		WelfareFragment.this);
                }
            }
        });
        // Customer service is the only header entry that needs no login.
        customServiceBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WelfareCustomServiceActivity.class);
                startActivity(intent);
            }
        });
        myTreasureView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 判断是否登陆
                boolean isLogin = LoginUtil.ifLogin(getActivity());
                if(!isLogin){
                    LoginUtil.goLoginPage(getActivity(), REQUEST_CODE_FOR_LOGIN_PUBLISH,
                    		WelfareFragment.this);
                } else {
                    startActivity(new Intent(context, WelfareMineActivity.class));
                }
            }
        });
        // Placeholder until addAll or onHiddenChanged writes the real balance.
        myMjTextView.setText("0美金");
        return headView;
    }

    @Override
    public View getCustomCovertView(int position) {
        // Each row is freshly inflated, so nothing from an earlier row carries over.
        View view = inflater.inflate(R.layout.fragment_welfare_item, null);
        view.setLayoutParams(itemLp);
        return view;
    }

    @Override
    public void initCustomCovertView(View convertView, int position) {
        // The position must be a valid index into welfareVoList.
        final WelfareVo vo = welfareVoList.get(position);
        RoundedImageView welfareImg = (RoundedImageView) convertView
                .findViewById(R.id.welfare_img);
        ImageView welfareSign = (ImageView) convertView.findViewById(R.id.welfare_item_icon);
        TextView welfareTitle = (TextView) convertView.findViewById(R.id.welfare_title);
        TextView welfarePrice = (TextView) convertView.findViewById(R.id.welfare_price);
        TextView welfareOriginalPrice = (TextView) convertView
                .findViewById(R.id.welfare_original_price);
        TextView welfareNextText = (TextView) convertView.findViewById(R.id.welfare_next_text);
        // setFlags replaces the paint's existing flags with strike-through only, rather than
        // adding to them.
        welfareOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        imgLoader.displayImage(vo.getImg(), welfareImg, imgOptions);
        // Only type 1 counts as a lottery ("试试手气"); every other type is shown as an exchange.
        if (vo.getType() == 1) {//抽奖
            welfareSign.setImageResource(R.drawable.welfare_lottery);
            welfareNextText.setText("试试手气");
        } else {//兑换
            welfareSign.setImageResource(R.drawable.welfare_exchange);
            welfareNextText.setText("我要兑换");
        }
        // The discount is shown as the 美金 price, and the price as the struck-through original.
        welfarePrice.setText(vo.getDiscount() + "美金");
        welfareOriginalPrice.setText("原价：" + vo.getPrice());
        welfareTitle.setText(vo.getTitle());
        convertView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The detail page gets the item url, the id as a string and the cached balance,
                // which defaults to "0".
                Intent intent = new Intent(context, WelfareDetailActivity.class);
                intent.putExtra("url", vo.getUrl());
                intent.putExtra("aid", vo.getId() + "");
                intent.putExtra("mjNum", prefUtil.getString("USER_MONEY_COUNTS", "0"));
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
        // Clears the backing list so no stale rows remain under the empty view. Its height is
        // 670/640 of the screen width; for example, 720px gives 720*670/640 = 753.
        welfareVoList.clear();
        View view = inflater.inflate(R.layout.fragment_welfare_empty_view, null);
        int height = AppGlobal.SCREEN_WIDTH * 670 / 640;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public void addAll(ResponseBodyBase resultBody) {
        // The cast assumes the response body for "F01.37" is a WelfareListVo.
        WelfareListVo welfareListVo = (WelfareListVo) resultBody.getBody();
        // The balance is cached and shown even when the page has no items, but only once the
        // header exists.
        if (welfareListVo.getAccount() != null && myMjTextView != null) {
            prefUtil.addString("USER_MONEY_COUNTS", welfareListVo.getAccount());
            myMjTextView.setText(welfareListVo.getAccount() + "美金");
        }
        // 数据处理
        ArrayList<WelfareVo> newWelfareList = welfareListVo.getActive();
        // Returning before the clear means a refresh that brings back nothing keeps the old rows.
        if (newWelfareList == null || newWelfareList.size() <= 0)
            return;
        // A refresh replaces the list; any other load appends the next page.
        if (isListViewRefreshing()) {
            welfareVoList.clear();
        }
        welfareVoList.addAll(newWelfareList);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Umeng page tracking; it is paired with onPageEnd in onPause.
    	MobclickAgent.onPageStart("福利主页面");
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("福利主页面");
    }
    
    public void refreshView(){
    	// Triggers a pull-to-refresh only once the list has been attached.
    	if(pullToRefreshListView != null){
    		pullToRefreshListView.setRefreshing();
    	}
    }
}
