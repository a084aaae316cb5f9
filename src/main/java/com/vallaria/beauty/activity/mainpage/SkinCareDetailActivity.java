/*
 * Shows a skin-care product's detail page. onCreate reads the product id from the intent, wires
 * the store and share buttons inherited from SolutionDetailBaseActivity and calls loadListData,
 * whose request is built from getCustomRequestBodyMap and getCustomRequestType. addAll keeps the
 * response body in listVo and copies its journal entries into voList, which getViewListData hands
 * out as the row data. initHeadView builds the list header from listVo, so a response must be
 * stored before addCustomListViewToContainer runs. Tapping a row opens a magazine detail and asks
 * LoadWatchCountUtil for the watch count, and on return that row's count is raised only if the
 * count load succeeded.
 */
package com.vallaria.beauty.activity.mainpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duke.shaking.utils.UMShareUtil;
import com.duke.shaking.utils.UMShareUtil.ShareUtilCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.magazine.MagazineDetailFromPushActivity;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.utils.LoadWatchCountUtil.LoadWatchSucessDel;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil.StatisticsCallBack;
import com.vallaria.beauty.vo.HufuVo;
import com.vallaria.beauty.vo.listvo.HufuListVo;
import com.vallaria.beauty.widget.CircleImageView;
import com.vallaria.beauty.wxapi.ShareDialog;
import com.vallaria.beauty.wxapi.ShareDialog.ShareDialogWrapDelegate;
import com.vallaria.beauty.wxapi.ShareWXUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 护肤品详情
 * 
 */
public class SkinCareDetailActivity extends SolutionDetailBaseActivity
        implements OnClickListener,
        ShareDialogWrapDelegate,
        StatisticsCallBack,
        ShareUtilCallBack {

    /**
     * Created anew on each shareType call and used in onActivityResult to pass results to its SSO
     * handler; it stays null until the user picks a share channel.
     */
    private UMShareUtil util;
    private LinearLayout.LayoutParams imgLp;
    // 收藏、分享管理
    private StaticShareAndStoreUtil staticUtil;
    private RelativeLayout.LayoutParams rlLp;
    // 分享dialog
    private ShareDialog shareDialog;
    // listview
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Row data for the list; getViewListData returns this same instance, so addAll clears and
     * refills it in place rather than replacing it.
     */
    private ArrayList<HufuVo> voList = new ArrayList<HufuVo>();
    /**
     * The item last assigned, either by row binding or by a row click; onActivityResult raises the
     * watch count on whichever item it holds when the magazine detail returns.
     */
    private HufuVo vo;
    /**
     * Whole response body stored by addAll; the header, the store icon state and every share field
     * are read from it.
     */
    private HufuListVo listVo;
    // 对应护肤品的id
    private String id;
    private ImageLoader imageLoader;

    /**
     * Request code passed to LoadWatchCountUtil.getWatchCount together with the journal id.
     */
    private static int REQUEST_WATCH = 2;
    private LoadWatchCountUtil lwUtil;
    private DisplayImageOptions photoOptions = ImageLoadingConfig
            .generateDisplayImageOptions(R.drawable.meikan_default);

    /**
     * Written by the LoadWatchCountUtil callbacks and read in onActivityResult, so a row's visible
     * watch count goes up only after a successful load.
     */
    private boolean isLoadSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_bar.setVisibility(View.GONE);
        staticUtil = new StaticShareAndStoreUtil(this, this);
        // 获得当前护肤品详情ID
        id = getIntent().getStringExtra("id");

        imageLoader = ImageLoader.getInstance();
        // The callbacks only record the outcome; the visible count changes later, in
        // onActivityResult.
        lwUtil = new LoadWatchCountUtil(context, new LoadWatchSucessDel() {
            @Override
            public void loadSuccess() {
                isLoadSuccess = true;
            }

            @Override
            public void loadFail() {
                isLoadSuccess = false;
            }
        });

        // Both buttons go through onClick below, which dispatches on the view id.
        store_icon.setOnClickListener(this);
        share_btn.setOnClickListener(this);

        // Starts the request; listVo and voList stay empty until addAll receives the response.
        loadListData();
    }

    @Override
    public String getUMPageName() {
        return "护肤品详情";
    }

    @Override
    public void addCustomListViewToContainer(View listView) {
        // initHeadView dereferences listVo, so addAll must already have stored a response when
        // this runs.
        View headView = initHeadView();
        headView.setTag(getListHeaderViewTag());
        ((PullToRefreshListView) listView)
                .getRefreshableView().addHeaderView(headView);
        ((PullToRefreshListView) listView).getRefreshableView().setSelector(
                android.R.color.transparent);
        containerView.removeAllViews();
        // 去掉下拉刷新
        ((PullToRefreshListView) listView).setMode(Mode.DISABLED);
        containerView.addView(listView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    private View initHeadView() {
        View headView = inflater.inflate(
                R.layout.activity_skin_care_detail_head, null);

        TextView skin_care_name = (TextView) headView
                .findViewById(R.id.skin_care_name);
        TextView name = (TextView) headView.findViewById(R.id.name);
        // 规格
        TextView norms = (TextView) headView.findViewById(R.id.norms);
        TextView price = (TextView) headView.findViewById(R.id.price);
        TextView efficacy = (TextView) headView.findViewById(R.id.efficacy);
        TextView type = (TextView) headView.findViewById(R.id.type);

        skin_care_name.setText(listVo.getName());
        name.setText(listVo.getBrand());
        norms.setText(listVo.getNorms());
        price.setText(listVo.getPrice());

        // Joins the features with single spaces: ["moist", "firm"] builds "moist firm " and the
        // trailing space is then deleted, giving "moist firm"; a null or empty list leaves feature
        // as "".
        ArrayList<String> efficacyList = listVo.getFeatures();
        String feature = "";
        if (efficacyList != null && efficacyList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < efficacyList.size(); i++) {
                sb.append(efficacyList.get(i) + " ");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            feature = sb.toString();
        }

        ImageView skin_care_bg = (ImageView) headView
                .findViewById(R.id.skin_care_bg);
        // A null or empty image URL skips loading and leaves the view as laid out.
        if (!TextUtils.isEmpty(listVo.getImg())) {
            imageLoader
                    .displayImage(listVo.getImg(), skin_care_bg, photoOptions);
        }
        efficacy.setText(feature);
        type.setText(listVo.getClassify());

        // 默认为未收藏
        if (listVo.getMyopt1() != null && listVo.getMyopt1().equals("0")) {
            store_icon.setScaleType(ScaleType.CENTER);
            store_icon.setBackgroundResource(R.drawable.weafre_store_icon);
        } else {
            store_icon.setScaleType(ScaleType.CENTER);
            store_icon.setBackgroundResource(R.drawable.weafre_storeed_icon);
        }

        TextView tv_content = (TextView) headView.findViewById(R.id.tv_content);
        // With no journal rows the description gets 40dp of bottom padding, converted to pixels by
        // dip2px.
        if (voList.size() == 0 || voList == null) {
            tv_content.setPadding(0, 0, 0,
                    SkinCareDetailActivity.dip2px(SkinCareDetailActivity.this, 40));
        }
        tv_content.setText(listVo.getDesc());

        return headView;
    }

    /**
     * Converts dp to pixels with the screen density and rounds to nearest by adding 0.5 before
     * truncation: 40dp at density 1.5 gives 60 + 0.5, so 60; 13dp at 1.5 gives 19.5 + 0.5 = 20.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public View getCustomCovertView(int position) {
        View itemView = inflater.inflate(
                R.layout.activity_skin_care_detail_item, null);
        return itemView;
    }

    @SuppressLint("InflateParams")
    @Override
    public void initCustomCovertView(View convertView, final int position) {
        vo = voList.get(position);
        ImageView icon_time = (ImageView) convertView
                .findViewById(R.id.icon_time);
        TextView textView_time = (TextView) convertView
                .findViewById(R.id.textView_time);
        LinearLayout ll_test = (LinearLayout) convertView
                .findViewById(R.id.ll_test);

        // Rows without a curl hide the time icon, its label and ll_test, the view that carries the
        // click handler, so such rows cannot open the magazine detail.
        if (TextUtils.isEmpty(voList.get(position).getCurl())) {
            icon_time.setVisibility(View.GONE);
            textView_time.setVisibility(View.GONE);
            ll_test.setVisibility(View.GONE);
        }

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

        magzin_content.setText(voList.get(position).getTitle());
        time.setText(voList.get(position).getCreatetime());
        // Appending "" turns the watch count into the text shown.
        count.setText(voList.get(position).getOpt4() + "");
        imageLoader
                .displayImage(voList.get(position).getImg(), welfare_img, photoOptions);
        imageLoader
                .displayImage(voList.get(position).getPhoto(), user_photo, photoOptions);
        user_name.setText(voList.get(position).getNickname());

        ll_test.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the row again at click time so vo points at the tapped item when
                // onActivityResult later updates its count.
                vo = voList.get(position);
                Intent intent = new Intent();
                intent.setClass(context, MagazineDetailFromPushActivity.class);
                // jid must be a decimal integer string; otherwise Integer.parseInt throws
                // NumberFormatException before the detail is started.
                intent.putExtra("jid",
                        Integer.parseInt(vo.getJid()));

                // The watch-count request is sent before the detail activity starts; its result
                // only sets isLoadSuccess.
                lwUtil.getWatchCount(0,
                        Integer.parseInt(vo.getJid()),
                        REQUEST_WATCH);
                startActivityForResult(intent, REQUEST_MAGZIN_DETAIL);
            }
        });
    }

    @Override
    public HashMap<String, String> getCustomRequestBodyMap() {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("id", id);
        return bodyMap;
    }

    @Override
    public String getCustomRequestType() {
        return "F01.72";
    }

    @Override
    public void addAll(ResponseBodyBase resultBody) {
        // The cast needs the response body to be a HufuListVo; any other type throws
        // ClassCastException.
        listVo = (HufuListVo) resultBody.getBody();

        // Clears the old rows so a reload replaces them instead of appending; a null journal list
        // leaves voList empty.
        if (voList != null && voList.size() > 0) {
            voList.clear();
        }

        if (listVo.getJoumal() != null) {
            voList.addAll(listVo.getJoumal());
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List getViewListData() {
        return voList;
    }

    @Override
    public void onClick(View v) {
        // Only the share and store buttons use this listener; other ids match no case and do
        // nothing.
        switch (v.getId()) {
        case R.id.share_btn:
            shareMethod();
            break;
        case R.id.store_icon:
            storeMethod();
            break;
        }
    }

    @Override
    public boolean ifNeedDataWhenListEmpty() {
        return true;
    }

    private final int REQUEST_MAGZIN_DETAIL = 998;

    private void shareMethod() {
        if (shareDialog == null)
            shareDialog = new ShareDialog(SkinCareDetailActivity.this,
                    SkinCareDetailActivity.this);
        shareDialog.showSelectDialog();
    }

    /**
     * Replaces store_icon's listener with one that disables the icon, and statisticsSuccess turns
     * it back on; after the swap, store clicks no longer reach onClick.
     */
    private void storeMethod() {
        store_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 禁止显示收藏结果时点击收藏按钮
                store_icon.setEnabled(false);

                listVo.getMyopt1().equals("1");
            }
        });
    }

    @Override
    public void shareSuccess() {
    }

    @Override
    public void shareFailed() {
    }

    @Override
    public void shareCancel() {
    }

    @Override
    public void shareStart() {
    }

    @Override
    public void statisticsSuccess(int type, int status) {

        // Status 0 sets myopt1 to "0" and any other status sets "1", keeping the value in step
        // with the icon rule used in initHeadView.
        if (type == 1) {// 收藏
            // 将已收藏按钮设置为可点击
            store_icon.setEnabled(true);
            if (status == 0) {// 取消收藏成功
                store_icon.setBackgroundResource(R.drawable.weafre_store_icon);
                listVo.setMyopt1("0");
            } else {// 收藏成功
                store_icon.setBackgroundResource(R.drawable.weafre_storeed_icon);
                listVo.setMyopt1("1");
            }
        }
    }

    @Override
    public void shareType(int type) {
        // Nothing is shared until a response has been loaded.
        if (listVo != null) {
            String shareImgUrl = listVo.getImg();
            String title = null;
            String content = null;
            String contentUrl = listVo.getSurl();

            // Channels 0 to 3 all use the product name as title and its description as content;
            // any other type takes the text-message branch below.
            if (type == 0) {// 微信好友
                title = listVo.getName();
                content = listVo.getDesc();
            } else if (type == 1) {// 微信朋友圈
                title = listVo.getName();
                content = listVo.getDesc();
            } else if (type == 2) {// QQ
                title = listVo.getName();
                content = listVo.getDesc();
            } else if (type == 3) {// 新浪微博
                title = listVo.getName();
                content = listVo.getDesc();
            } else {// 短信
                // Text-message shares put everything in title and leave content null; a
                // description over 100 chars is cut to its first 100, so a 150-char one becomes
                // 100 chars + "……" + the URL + the app tag.
                if (listVo.getDesc().length() > 100) {
                    String subcontent = listVo.getDesc().substring(0, 100);
                    title = subcontent + "……" + contentUrl + "(分享自#美日美多app#)";
                } else {
                    title = listVo.getDesc() + contentUrl + "(分享自#美日美多app#)";
                }
            }

            // A new UMShareUtil is built for each share and replaces the one onActivityResult
            // forwards to.
            util = new UMShareUtil(this, context, contentUrl, title, content,
                    shareImgUrl);
            ShareWXUtil.shareToWX(context, this, contentUrl, title, content,
                    shareImgUrl, type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results from the magazine detail that a row click started, and only when
        // that detail returned an Intent.
        if (requestCode == REQUEST_MAGZIN_DETAIL && data != null) {
            data.getExtras().getInt("position", -1);

            // vo is the item the click handler set; its count goes up only when the watch-count
            // request succeeded, and notifyDataSetChanged then redraws the rows.
            if (isLoadSuccess) {
                vo.setOpt4(vo.getOpt4() + 1 + "");
            }
            
            // 刷新适配器
            getListAdapter().notifyDataSetChanged();
        }

        // Every result, the magazine one included, also goes to the share util once a share has
        // been started.
        if (util != null)
            util.initActivityResultSsoHandler(requestCode, resultCode, data);
    }
}
