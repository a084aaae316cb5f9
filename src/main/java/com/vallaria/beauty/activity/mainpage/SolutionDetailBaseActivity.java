/*
 * Builds the shared frame for the care-plan detail screens. onCreate inflates one base layout,
 * makes it the content view, and then looks up the share, store and back buttons, the loading view
 * and the content container inside it. Subclasses call super.onCreate first and then put their own
 * views into containerView. The store icon starts hidden, and the back button closes the screen.
 */
package com.vallaria.beauty.activity.mainpage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;

/**
 * 保养方案详情的基类
 */
public abstract class SolutionDetailBaseActivity extends RefreshingListBaseActivity {

    protected LinearLayout baseLayout;
    protected Context context;
    protected LayoutInflater inflater;
    protected View loadview;// 数据加载
    protected TextView title;
    protected LinearLayout containerView;
    protected ImageButton back_btn;
    protected TextView backBtn;
    protected ImageButton topRightImg;
    protected TextView topRightText;
    protected LinearLayout ll_master;
    protected ImageButton share_btn;

    protected ImageButton store_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the inflater because LayoutInflater.from takes this context.
        context = this;

        inflater = LayoutInflater.from(context);
        baseLayout = (LinearLayout) inflater.inflate(R.layout.activity_solution_detail_base, null);
        setContentView(baseLayout);

        // These lookups run after setContentView, so they search the inflated base layout; earlier
        // they would return null.
        store_icon = (ImageButton) findViewById(R.id.store_icon);

        store_icon.setVisibility(View.GONE);

        share_btn = (ImageButton) findViewById(R.id.share_btn);

        back_btn = (ImageButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 返回事件
                finish();
            }
        });

        loadview = findViewById(R.id.loadview);
        // Holds subclass content; it stays null until this onCreate has run.
        containerView = (LinearLayout) findViewById(R.id.container);
    }

}
