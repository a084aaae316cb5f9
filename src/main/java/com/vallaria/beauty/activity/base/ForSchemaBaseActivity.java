/*
 * Sets up the shared screen frame for its subclasses. It inflates a layout holding a top bar, a
 * loading view and a container, makes that layout the content view, and binds its child views to
 * protected and public fields. Both back buttons end the activity. Subclasses must call
 * super.onCreate before touching any of these fields, because the fields stay null until then.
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

public abstract class ForSchemaBaseActivity extends UMActivity {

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
     * Created when the activity object is built, so this Handler binds to that thread's Looper,
     * which for an activity is the main thread.
     */
    protected Handler handler = new Handler();
    protected View top_view;
    protected ImageView im_serch_delete, im_serch;
    protected LinearLayout ll_master;
    protected RelativeLayout rl_other_user_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because the inflater below, and every subclass, reads context.
        context = this;
        inflater = LayoutInflater.from(context);


        // The cast requires the layout's root to be a LinearLayout. Inflating with a null parent
        // means the root's own layout_ attributes are not applied.
        baseLayout = (LinearLayout) inflater.inflate(R.layout.four_sherma_common_loading_with_topbar, null);
        setContentView(baseLayout);

        // These lookups work only after setContentView. An id absent from the layout leaves its
        // field null.
        loadview = findViewById(R.id.loadview);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);
        topRightText = (TextView) findViewById(R.id.top_right_btn);
        title_icon = (ImageView) findViewById(R.id.title_icon);
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        containerView = (LinearLayout) findViewById(R.id.container);
        topRightImg = (ImageButton) findViewById(R.id.top_right_img);
        rl_other_user_title = (RelativeLayout) findViewById(R.id.rl_other_uer_title);
        top_view = findViewById(R.id.top_view);
        back_btn_other = (ImageButton) findViewById(R.id.back_btn_other);
        im_serch = (ImageView) findViewById(R.id.serch_img);
        im_serch_delete = (ImageView) findViewById(R.id.serch_text_delete);
        et_serch = (EditText) findViewById(R.id.edit_text_serch);
        tv_serch = (TextView) findViewById(R.id.serch_text);
        ll_master = (LinearLayout) findViewById(R.id.ll_master);
        right_back = (ImageView) findViewById(R.id.top_right_back);
        bible_right = (TextView) findViewById(R.id.bible_right);

        // Both back buttons close the screen. The layout must contain back_btn and back_btn_other,
        // or these calls throw NullPointerException.
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        back_btn_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }
}
