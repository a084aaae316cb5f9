/*
 * Base for main-tab fragments. onCreateView inflates the shared title-bar layout, hides the back
 * button, and keeps the title bar, search widgets, container and loading view in fields. It then
 * calls setTitle and loadData before returning the view, so both hooks can use the fields but
 * getView() still returns null inside them.
 */
package com.vallaria.beauty.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallaria.beauty.R;

/**
 * 描述: 主页各标签页fragment的基类
 * 功能: 标题栏 + 内容容器(初始显示加载视图)，建好视图后调用setTitle和loadData
 */
public abstract class BaseFragment extends Fragment {

    protected LayoutInflater inflater;
    protected LinearLayout containerView;
    protected View loadview;
    protected RelativeLayout rl_title_bar;
    protected ImageButton topRightImg;
    protected EditText et_serch;
    protected TextView tv_serch;
    protected ImageView im_serch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with no parent, so the root's XML layout params are dropped and the fragment's
        // container supplies its own.
        View mainView = inflater.inflate(R.layout.common_loading_with_topbar, null);
        // The back button is hidden and, unlike in BaseActivity, gets no listener.
        mainView.findViewById(R.id.back_btn).setVisibility(View.GONE);
        rl_title_bar = (RelativeLayout) mainView.findViewById(R.id.title_bar);
        // The title view is only handed to setTitle and is not kept in a field.
        TextView title = (TextView) mainView.findViewById(R.id.title);
        topRightImg = (ImageButton) mainView.findViewById(R.id.top_right_img);
        et_serch = (EditText) mainView.findViewById(R.id.edit_text_serch);
        tv_serch = (TextView) mainView.findViewById(R.id.serch_text);
        im_serch = (ImageView) mainView.findViewById(R.id.serch_img);
        containerView = (LinearLayout) mainView.findViewById(R.id.container);
        loadview = mainView.findViewById(R.id.loadview);

        setTitle(title);
        // Runs on every onCreateView, so loadData is called again each time the fragment's view is
        // recreated.
        loadData();
        return mainView;
    }

    /**
     * 设置标题栏
     */
    public abstract void setTitle(TextView title);

    /**
     * 加载页面数据
     */
    public abstract void loadData();
}
