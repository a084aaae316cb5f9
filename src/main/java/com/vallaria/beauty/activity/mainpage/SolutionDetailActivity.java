/*
 * Shows a hospital's detail page, with its doctors listed below a header. onCreate takes the
 * hospital id, name, level and address from the intent. The header is built from those extras,
 * while the request that loadListData sends with the id fills voList with doctors through addAll.
 * Each doctor row shows the doctor's visiting times in a grid backed by TimeAdapter and sets the
 * page's single store icon from that doctor's myopt1. Sharing uses the hospital name, level and
 * address together with the response's share URL, and onActivityResult forwards results to the
 * share util.
 */
package com.vallaria.beauty.activity.mainpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duke.shaking.utils.UMShareUtil;
import com.duke.shaking.utils.UMShareUtil.ShareUtilCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil.StatisticsCallBack;
import com.vallaria.beauty.vo.DoctorVo;
import com.vallaria.beauty.vo.listvo.DoctorListVo;
import com.vallaria.beauty.widget.CircleImageView;
import com.vallaria.beauty.widget.NoScrollGridView;
import com.vallaria.beauty.wxapi.ShareDialog;
import com.vallaria.beauty.wxapi.ShareDialog.ShareDialogWrapDelegate;
import com.vallaria.beauty.wxapi.ShareWXUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SolutionDetailActivity extends SolutionDetailBaseActivity
        implements OnClickListener,
        ShareDialogWrapDelegate,
        StatisticsCallBack,
        ShareUtilCallBack {
    /**
     * Built in shareType for the chosen channel; it is null until then, and onActivityResult skips
     * it while null.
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
     * Doctor rows, cleared and refilled in place by addAll and returned as-is by getViewListData.
     */
    private ArrayList<DoctorVo> voList = new ArrayList<DoctorVo>();
    /**
     * The doctor last bound by initCustomCovertView; statisticsSuccess writes the store state to
     * this object.
     */
    private DoctorVo vo;
    private DoctorListVo listVo;
    // 对应医院的id
    private String id;
    /**
     * These intent extras fill the header and the share text; the request itself sends only the
     * id.
     */
    private String hName;// 当前医院名称
    private String level;// 当前医院级别
    private String address;// 当前医院地址
    private ImageLoader imageLoader;

    private DisplayImageOptions photoOptions = ImageLoadingConfig
            .generateDisplayImageOptions(R.drawable.doctor_pic_default);

    private final int COLUMN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_bar.setVisibility(View.GONE);
        // 获得当前医院ID
        id = getIntent().getStringExtra("id");
        // 获得当前医院名称
        hName = getIntent().getStringExtra("hName");
        // 获得当前医院级别
        level = getIntent().getStringExtra("level");
        // 获得当前医院地址
        address = getIntent().getStringExtra("address");

        // Both buttons go to onClick below, which dispatches on the view id.
        share_btn.setOnClickListener(this);
        store_icon.setOnClickListener(this);

        staticUtil = new StaticShareAndStoreUtil(this, this);

        loadListData();
    }

    @Override
    public String getUMPageName() {
        return "医院详情";
    }

    @Override
    public void addCustomListViewToContainer(View listView) {
        // The header reads only the intent extras, not listVo.
        View headView = initHeadView();
        headView.setTag(this.getListHeaderViewTag());
        ((PullToRefreshListView) listView)
                .getRefreshableView().addHeaderView(headView);
        ((PullToRefreshListView) listView).getRefreshableView().setSelector(
                android.R.color.transparent);
        containerView.removeAllViews();
        containerView.addView(listView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    private View initHeadView() {
        View headView = inflater.inflate(
                R.layout.activity_solution_detail_head, null);

        TextView hosipital_name = (TextView) headView
                .findViewById(R.id.hosipital_name);
        TextView hosipital_type = (TextView) headView
                .findViewById(R.id.hosipital_type);
        TextView hosipital_address = (TextView) headView
                .findViewById(R.id.hosipital_address);

        hosipital_name.setText(hName);
        hosipital_type.setText(level);
        hosipital_address.setText(address);

        return headView;
    }

    @Override
    public View getCustomCovertView(int position) {
        View itemView = inflater.inflate(R.layout.activity_solution_detail,
                null);
        return itemView;
    }

    @Override
    public void initCustomCovertView(View convertView, int position) {
        vo = voList.get(position);

        CircleImageView user_photo = (CircleImageView) convertView
                .findViewById(R.id.user_photo);

        // The default picture is set as the background; the row loads no doctor photo.
        user_photo.setBackgroundResource(R.drawable.doctor_pic_default);

        TextView dr_name = (TextView) convertView.findViewById(R.id.dr_name);
        dr_name.setText(vo.getName());

        TextView dr_from = (TextView) convertView.findViewById(R.id.dr_from);
        // Joins job and hospital with "|": job "X" and hospital "Y" give "X|Y", and a null part
        // appears as "null".
        dr_from.setText(vo.getJob() + "|" + vo.getHospital());

        TextView tv_content = (TextView) convertView
                .findViewById(R.id.tv_content);
        tv_content.setText(vo.getExpert());

        ImageView icon_time = (ImageView) convertView
                .findViewById(R.id.icon_time);
        TextView textView_time = (TextView) convertView
                .findViewById(R.id.textView_time);
        NoScrollGridView gridView = (NoScrollGridView) convertView
                .findViewById(R.id.gv_time);

        // A null or empty visiting-time list hides the time icon, its label and the grid.
        if (vo.getVisittimes() != null && vo.getVisittimes().size() > 0) {
            // The outer field is pointed at this doctor's list just before the adapter is built,
            // because TimeAdapter copies the reference when it is constructed.
            vistimeList = vo.getVisittimes();
            TimeAdapter adapter = new TimeAdapter();

            // The column count follows the number of slots: 1 gives 1 column, 2 gives 2, and 3 or
            // more give 3.
            if (vistimeList.size() == 2) {
                gridView.setNumColumns(2);
            } else if (vistimeList.size() == 1) {
                gridView.setNumColumns(1);
            } else {
                gridView.setNumColumns(3);
            }

            gridView.setAdapter(adapter);
        } else {
            icon_time.setVisibility(View.GONE);
            textView_time.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }

        // 默认为未收藏
        if (vo.getMyopt1() != null && vo.getMyopt1().equals("0")) {
            store_icon.setScaleType(ScaleType.CENTER);
            store_icon.setBackgroundResource(R.drawable.weafre_store_icon);
        } else {
            store_icon.setScaleType(ScaleType.CENTER);
            store_icon.setBackgroundResource(R.drawable.weafre_storeed_icon);
        }
    }

    /**
     * Handoff slot for TimeAdapter, reassigned for each row in initCustomCovertView.
     */
    private ArrayList<String> vistimeList = new ArrayList<String>();

    private class TimeAdapter extends BaseAdapter {
        /**
         * Captured once when the adapter is created, so later rows reassigning the outer field do
         * not change what this grid shows.
         */
        private final ArrayList<String> vistimeList = SolutionDetailActivity.this.vistimeList;

        @Override
        public int getCount() {
            return vistimeList.size();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses the recycled view when the grid supplies one and inflates only when it does
            // not.
            if (view == null) {
                view = inflater.inflate(
                        R.layout.activity_hospital_doctor_vister_item, null);
            }
            // TextView时间
            TextView time = (TextView) view
                    .findViewById(R.id.serch_tv_item_name);
            // 改变尺寸
            LinearLayout.LayoutParams text_params = (LinearLayout.LayoutParams) time
                    .getLayoutParams();
            // Each time cell is a twelfth of the screen width tall, so 1080 px wide gives 90 px;
            // the cast above needs the text view's parent to be a LinearLayout.
            text_params.height = AppGlobal.SCREEN_WIDTH / 12;
            time.setLayoutParams(text_params);

            // 设置显示内容
            time.setText(vistimeList.get(position));
            return view;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    @Override
    public HashMap<String, String> getCustomRequestBodyMap() {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("id", id);
        return bodyMap;
    }

    @Override
    public String getCustomRequestType() {
        return "F01.74";
    }

    @Override
    public void addAll(ResponseBodyBase resultBody) {
        super.addAll(resultBody);
        // super.addAll runs first, then the body is cast to DoctorListVo and its doctor list
        // replaces voList; getDoctor must not return null, or ArrayList.addAll throws.
        listVo = (DoctorListVo) resultBody.getBody();
        if (voList != null && voList.size() > 0) {
            voList.clear();
        }
        voList.addAll(listVo.getDoctor());
    }

    @Override
    public List getViewListData() {
        return voList;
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
        // Status 0 sets myopt1 to "0" and any other status sets "1", so the next bind of that
        // doctor's row shows the matching icon.
        if (type == 1) {// 收藏
            // 将已收藏按钮设置为可点击
            store_icon.setEnabled(true);
            if (status == 0) {// 取消收藏成功
                store_icon.setBackgroundResource(R.drawable.weafre_store_icon);
                vo.setMyopt1("0");
            } else {// 收藏成功
                store_icon.setBackgroundResource(R.drawable.weafre_storeed_icon);
                vo.setMyopt1("1");
            }
        }
    }

    @Override
    public void shareType(int type) {
        // The same fixed image URL is shared for every hospital.
        String shareImgUrl = "http://files.example/getfile/Eg6SEgEs3tbrEg5lEV5-4g5LEV2=.jpg";
        String title = null;
        String content = null;

        // Sharing stops here until a response is loaded, since the share URL comes from listVo.
        if (listVo == null)
            return;
        String contentUrl = listVo.getSurl();

        // Channels 0 to 3 share the hospital name as title and the level and address joined by two
        // spaces as content; any other value puts the level, address, URL and app tag into title
        // and leaves content null.
        if (type == 0) {// 微信好友
            title = hName;
            content = level + "  " + address;
        } else if (type == 1) {// 微信朋友圈
            title = hName;
            content = level + "  " + address;
        } else if (type == 2) {// QQ
            title = hName;
            content = level + "  " + address;
        } else if (type == 3) {// 新浪微博
            title = hName;
            content = level + "  " + address;
        } else {// 短信
            title = level + "  " + address + contentUrl + "(分享自#美日美多app#)";
        }

        // Replaces any earlier share util, so onActivityResult forwards to the one for this share.
        util = new UMShareUtil(this, context, contentUrl, title, content,
                shareImgUrl);

        ShareWXUtil.shareToWX(context, this, contentUrl, title, content,
                shareImgUrl, type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share_btn:
            shareMethod();
            break;
        case R.id.store_icon:
            storeMethod();
            break;
        }
    }

    private void shareMethod() {
        if (shareDialog == null)
            shareDialog = new ShareDialog(SolutionDetailActivity.this,
                    SolutionDetailActivity.this);
        shareDialog.showSelectDialog();
    }

    /**
     * Swaps the store icon's listener for one that disables the icon, and statisticsSuccess
     * enables it again; after the swap, store clicks no longer reach onClick.
     */
    private void storeMethod() {
        store_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 禁止显示收藏结果时点击收藏按钮
                store_icon.setEnabled(false);

                vo.getMyopt1().equals("1");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only after a share has created util.
        if (util != null)
            util.initActivityResultSsoHandler(requestCode, resultCode, data);
    }

}
