/*
 * Base for screens whose whole layout comes from getLayoutId. onCreate sets that layout, finds the
 * title, back and next views, and makes back finish the activity. The layout must contain btn_back
 * because its listener is set without a check; title and next are null if their ids are missing.
 */
package com.vallaria.beauty.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vallaria.beauty.R;

/**
 * 描述: 子类提供整个布局的activity基类
 * 功能: 布局里的标题栏(返回、标题、右侧按钮)
 */
public abstract class TopBarBaseActivity extends UMActivity {

    protected TextView title;
    protected View back;
    protected ImageButton next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called inside onCreate, so it must not depend on fields the subclass sets
        // later.
        setContentView(getLayoutId());

        title = (TextView) findViewById(R.id.title);
        back = findViewById(R.id.btn_back);
        next = (ImageButton) findViewById(R.id.btn_next);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected abstract int getLayoutId();
}
