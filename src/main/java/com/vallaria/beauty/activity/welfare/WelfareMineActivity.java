/*
 * Lists the user's own exchange and lottery records, loaded with request type "F01.70" into a
 * pull-to-refresh list backed by voList. Binding a row with a non-empty date stores that date in
 * the date field. When the list is not refreshing, getCustomRequestBodyMap sends that stored date
 * as the "date" parameter for the next request. Rows show either a validity period or courier
 * details, depending on type. Tapping a row opens WelfareDetailActivity.
 */
package com.vallaria.beauty.activity.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.vo.ExchangeVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WelfareMineActivity extends RefreshingListBaseActivity {

    private PullToRefreshListView pullToRefreshListView;
    /**
     * Image loader singleton, assigned in onCreate before loading starts.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions imgOptions = ImageLoadingConfig
            .generateDisplayImageOptions(R.drawable.user_pic_default);
    /**
     * Rows index directly into this list, which is also returned by getViewListData.
     */
    private ArrayList<ExchangeVo> voList = new ArrayList<ExchangeVo>();
    /**
     * Date of the most recently bound row that had one. It is not necessarily the last item in
     * voList, because binding order follows scrolling.
     */
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("我的兑换");
        imageLoader = ImageLoader.getInstance();
        // The first load starts once the title and image loader are ready.
        loadListData();
    }

    @Override
    public void addCustomListViewToContainer(View listView) {
        pullToRefreshListView = (PullToRefreshListView) listView;
        // 去除listview的selcetor效果（android自带的：android:listSelector="@android:color/transparent"）
        pullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
        containerView.removeAllViews();
        containerView.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View getCustomCovertView(final int postion) {
        // Rows are inflated fresh each time, so fields left unset below keep the layout's
        // defaults.
        View convertView = inflater.inflate(R.layout.activity_welfare_mine_list_item, null);
        return convertView;
    }

    @Override
    public void initCustomCovertView(View convertView, int position) {
        final ExchangeVo vo = voList.get(position);
        // 日期
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        LinearLayout ll_time = (LinearLayout) convertView.findViewById(R.id.time);
        // The date header appears only for rows that carry a date; its value also feeds the next
        // page request.
        if (!TextUtils.isEmpty(vo.getDate())) {
            date = vo.getDate();
            ll_time.setVisibility(View.VISIBLE);
            tv_date.setText(vo.getDate());
        } else {
            ll_time.setVisibility(View.GONE);
        }
        // 订单号
        TextView order_num = (TextView) convertView.findViewById(R.id.order_num);
        // Each field below is set only when non-empty; otherwise the inflated default text
        // remains.
        if (!TextUtils.isEmpty(vo.getOrderno())) {
            order_num.setText(vo.getOrderno());
        }
        // 图片
        ImageView mine_img = (ImageView) convertView.findViewById(R.id.mine_img);
        if (!TextUtils.isEmpty(vo.getImg())) {
            imageLoader.displayImage(vo.getImg(), mine_img, imgOptions);
        }
        // 标题
        TextView title = (TextView) convertView.findViewById(R.id.title);
        if (!TextUtils.isEmpty(vo.getTitle())) {
            title.setText(vo.getTitle());
        }
        // 美金
        TextView order_price = (TextView) convertView.findViewById(R.id.order_price);
        if (!TextUtils.isEmpty(vo.getDollar())) {
            order_price.setText(vo.getDollar());
        }
        // 份数
        TextView numbers = (TextView) convertView.findViewById(R.id.numbers);
        if (!TextUtils.isEmpty(vo.getNums())) {
            numbers.setText(vo.getNums() + "份");
        }
        // 快递
        TextView courier_text = (TextView) convertView.findViewById(R.id.courier_text);
        TextView courier_company = (TextView) convertView.findViewById(R.id.courier_company);
        TextView courier_num = (TextView) convertView.findViewById(R.id.courier_num);
        TextView status = (TextView) convertView.findViewById(R.id.status);
        // Rows of type "1" show a validity range from psdate to pedate in place of courier
        // details. Their status is used or unused.
        if ("1".equals(vo.getType())) {
            courier_text.setText("有效期:");
            courier_company.setVisibility(View.GONE);
            // With the company label gone, a 10px left padding spaces the range from its caption.
            courier_num.setPadding(10, 0, 0, 0);
            courier_num.setText(vo.getPsdate() + "-" + vo.getPedate());
            if ("1".equals(vo.getUsed())) {
                status.setText("已使用");
                status.setTextColor(getResources().getColor(R.color.my_exchage_default));
            } else {
                status.setText("未使用");
                status.setTextColor(getResources().getColor(R.color.my_exchage_select));
            }
            // A non-empty timeout overrides the used/unused status with "已过期" in the default
            // colour.
            if(!TextUtils.isEmpty(vo.getTimeout())){
            		status.setText("已过期");
            		 status.setTextColor(getResources().getColor(R.color.my_exchage_default));
            }
        } else {
            // Other types show courier details, but the company and number are set only when an
            // express company is present.
            courier_text.setText("快递单号:");
            if (!TextUtils.isEmpty(vo.getExpress())) {
                courier_company.setText(vo.getExpress());
                courier_num.setText(vo.getExpressno());
            }
            // "1" means sent; sent and unsent both use the select colour.
            if ("1".equals(vo.getUsed())) {
                status.setText("已发件");
                status.setTextColor(getResources().getColor(R.color.my_exchage_select));
            } else {
                status.setText("未发件");
                status.setTextColor(getResources().getColor(R.color.my_exchage_select));
            }
        }
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail page receives the record's aid plus a flag marking that it was opened
                // from this list.
                Intent intent = new Intent();
                intent.setClass(WelfareMineActivity.this, WelfareDetailActivity.class);
                intent.putExtra("aid", vo.getAid());
                intent.putExtra("isFromMineWeafare", true);
                startActivity(intent);
            }
        });

    }

    @Override
    public HashMap<String, String> getCustomRequestBodyMap() {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        // A refresh sends an empty body; loading more sends the stored date, if any.
        if (!isListViewRefreshing()) {
            if (!TextUtils.isEmpty(date)) {
                bodyMap.put("date", date);
            }
        }
        return bodyMap;
    }

    @Override
    public String getCustomRequestType() {
        return "F01.70";
    }

    @Override
    public List getViewListData() {
        return voList;
    }

}
