/*
 * Base for screens with the shared title bar. onCreate inflates the title-bar-plus-loading layout,
 * stores its widgets in fields for subclasses, and makes both back buttons finish the activity.
 * setContentView(View) is overridden so that containerView follows the container of whichever
 * layout is set last, as long as that layout has one.
 */
package com.vallaria.beauty.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallaria.beauty.R;

/**
 * 描述: 带标题栏的activity基类
 * 功能: 标题栏 + 内容容器(初始显示加载视图)，子类把页面放进containerView
 */
public abstract class BaseActivity extends UMActivity {

    protected Context context;
    protected LayoutInflater inflater = null;
    protected TextView title, topRightText, bible_right;
    public ImageView title_icon;
    protected ImageView right_back;
    public RelativeLayout title_bar;
    protected EditText et_serch;
    protected TextView tv_serch;
    protected LinearLayout containerView, baseLayout;
    protected ImageButton backBtn;
    protected ImageButton topRightImg;
    protected ImageButton back_btn_other;
    protected View loadview;
    /**
     * Created while the activity is constructed on the main thread, so work posted to it runs on
     * the UI thread.
     */
    protected Handler handler = new Handler();
    protected ImageView im_serch_delete, im_serch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself, kept as a field for subclasses and inner classes.
        context = this;
        inflater = LayoutInflater.from(context);

        baseLayout = (LinearLayout) inflater.inflate(R.layout.common_loading_with_topbar, null);
        // This call goes through the overridden setContentView, which is what assigns
        // containerView from the base layout.
        setContentView(baseLayout);

        // A lookup gives null when its id is missing from the layout. Only the two back buttons
        // are used here, so those two ids must exist.
        loadview = findViewById(R.id.loadview);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);
        topRightText = (TextView) findViewById(R.id.top_right_btn);
        title_icon = (ImageView) findViewById(R.id.title_icon);
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        topRightImg = (ImageButton) findViewById(R.id.top_right_img);
        back_btn_other = (ImageButton) findViewById(R.id.back_btn_other);
        im_serch = (ImageView) findViewById(R.id.serch_img);
        im_serch_delete = (ImageView) findViewById(R.id.serch_text_delete);
        et_serch = (EditText) findViewById(R.id.edit_text_serch);
        tv_serch = (TextView) findViewById(R.id.serch_text);
        right_back = (ImageView) findViewById(R.id.top_right_back);
        bible_right = (TextView) findViewById(R.id.bible_right);

        // One listener serves both back buttons.
        View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        backBtn.setOnClickListener(finishListener);
        back_btn_other.setOnClickListener(finishListener);
    }

    /**
     * 子类(CircleDetailBaseActivity、SolutionDetailBaseActivity)换用自己的布局时，
     * 容器也换成新布局里的container，列表的加载、出错和空页面才显示在页面上
     */
    @Override
    public void setContentView(View view) {
        // Only this View overload is overridden; setting a layout by resource id leaves
        // containerView unchanged.
        super.setContentView(view);
        // The search covers only the new view. A layout without a container keeps the previous
        // containerView.
        View container = view.findViewById(R.id.container);
        if (container != null) {
            // The container must be a LinearLayout, or this cast throws.
            containerView = (LinearLayout) container;
        }
    }
}
