/*
 * Shows a pull-to-refresh list of circles that pages through results with a last-id cursor.
 * getFragmentView builds the layout whose container later receives the list view in
 * addCustomListViewToContainer, and onActivityCreated starts the first load. getViewListData hands
 * circleVoList over as the row data. That same list drives row binding in initCustomCovertView and
 * supplies the lastid cursor in getCustomRequestBodyMap when more rows are requested.
 */
package com.vallaria.beauty.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseFragment;
import com.vallaria.beauty.activity.mainpage.CircleDetailActivity;
import com.vallaria.beauty.vo.CircleVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 贴吧列表Fragment
 */
public class HistoryFragment extends RefreshingListBaseFragment {
    private LinearLayout contentView;
    private PullToRefreshListView pullToRefreshListView;
    private ImageLoader imagloder;
    private ArrayList<CircleVo> circleVoList = new ArrayList<CircleVo>();
    /**
     * Image options whose placeholder is the user_pic_default drawable, used for every circle
     * image.
     */
    private DisplayImageOptions photoImgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_pic_default);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagloder = ImageLoader.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the host activity exists, since row binding and clicks rely on
        // getActivity and context.
        loadListData();
    }

    @Override
    public View getFragmentView() {
        // A previous content view still attached to a parent is detached first. A fresh layout is
        // then inflated, and containerView is re-pointed at its container child, which
        // addCustomListViewToContainer fills.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        contentView = (LinearLayout) inflater.inflate(R.layout.common_loading, null);
        containerView = (LinearLayout) contentView.findViewById(R.id.container);
        return contentView;
    }

    @Override
    public void addCustomListViewToContainer(View listView) {
        pullToRefreshListView = (PullToRefreshListView) listView;
        pullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
        // The container is emptied before adding, so only one list view is ever inside it.
        containerView.removeAllViews();
        containerView.addView(listView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    @Override
    public View getCustomCovertView(int position) {
        View convertView = inflater.inflate(R.layout.fragment_history_circle_item, null);
        return convertView;
    }

    @Override
    public void initCustomCovertView(View convertView, int position) {
        // The row's item is captured as final so the click listener opens the circle this row was
        // bound to.
        final CircleVo vo = circleVoList.get(position);
        TextView circleName = (TextView) convertView.findViewById(R.id.circle_name);
        circleName.setText(vo.getName());

        TextView topicNums = (TextView) convertView.findViewById(R.id.circle_meber_count);
        topicNums.setText(vo.getTopics() + "");

        TextView content = (TextView) convertView.findViewById(R.id.circle_content);
        content.setText(vo.getTitle());

        ImageView circle_img = (ImageView) convertView.findViewById(R.id.circle_img);
        imagloder.displayImage(vo.getUrl(), circle_img, photoImgOptions);

        // Backgrounds cycle through four colors by position; for example, position 5 gives 5 % 4 =
        // 1 and uses circle_history_bg1. For non-negative positions the default branch is never
        // reached.
        switch (position % 4) {
            case 0:
                convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.circle_history_bg0));
                break;
            case 1:
                convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.circle_history_bg1));
                break;
            case 2:
                convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.circle_history_bg2));
                break;
            case 3:
                convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.circle_history_bg3));
                break;
            default:
                break;
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the circle's id as "cid" and its name as "circleName" to
                // CircleDetailActivity.
                Intent intent = new Intent();
                intent.setClass(context, CircleDetailActivity.class);
                intent.putExtra("cid", vo.getId());
                intent.putExtra("circleName",vo.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public String getCustomRequestType() {
        return "F01.03";
    }

    @Override
    public HashMap<String, String> getCustomRequestBodyMap() {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        // Every request carries selected=1.
        bodyMap.put("selected", "1");
        // When loading more rather than refreshing, lastid is the id of the last loaded circle,
        // for example "42" if the final item has id 42. It is "0" when nothing is loaded yet. A
        // refresh sends no lastid.
        if (!isListViewRefreshing()) {//上拉加载更多
            int lastid = 0;
            if (circleVoList != null && circleVoList.size() > 0) {
                lastid = circleVoList.get(circleVoList.size() - 1).getId();
            }
            bodyMap.put("lastid", lastid + "");
        }
        return bodyMap;
    }

    @Override
    public List getViewListData() {
        // Returns the same list that binding and the lastid cursor read, so all three see the same
        // rows.
        return circleVoList;
    }
}
