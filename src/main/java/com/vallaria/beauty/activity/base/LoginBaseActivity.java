/*
 * Base activity for login screens that inflates the shared activity_loginbase layout as its
 * content view and hands subclasses its loading view and content container. All view fields are
 * null until this onCreate has run, so subclasses call super.onCreate before touching them.
 */
package com.vallaria.beauty.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallaria.beauty.R;

public abstract class LoginBaseActivity extends UMActivity {

    protected Context context;
    /** 加载视图 */
    protected View loadview;
    /**
     * Created with the activity instance, so it posts to the thread that constructs the activity.
     */
    protected Handler handler = new Handler();
    protected TextView backBtn;
    protected TextView title;
    /* 自定义标题栏 */

    protected ImageButton topRightImg;
    protected TextView topRightText;
    protected LinearLayout containerView;
    protected LayoutInflater inflater;
    protected LinearLayout baseLayout;
    protected LinearLayout ll_master;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        inflater = LayoutInflater.from(context);
        baseLayout = (LinearLayout) inflater.inflate(R.layout.activity_loginbase, null);
        setContentView(baseLayout);

        // Both lookups search the layout just set, so they must follow setContentView.
        loadview = this.findViewById(R.id.loadview);
        containerView =(LinearLayout)this.findViewById(R.id.container);
    }


}
