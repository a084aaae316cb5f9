/*
 * Lets the user pick a sex in the second registration step and stores it before moving to
 * ChoiceBirthActivity. A single image toggles between two states, keeping sex at "1" or "2" in
 * step with the picture, and the next button writes the current value under USER_SEX through the
 * inherited prefUtil. The progress image iv_count is widened to two ninths of the screen.
 */
package com.vallaria.beauty.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.mycenter.ChoiceBirthActivity;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.ActivityCollector;

/**
 * 注册选择性别
 */
public class RegeisterActivityStep2 extends BaseRegeiestActivity implements View.OnClickListener {
    private TextView tv_go_next;
    private FrameLayout fl_male, fl_remale;
    private ImageView iv_sex;
    private ImageView remale_isSelect, male_isSelect;
    /**
     * Starts as "1" and only switches between "1" and "2", matching isSelected false and true.
     */
    private String sex;
    boolean isSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        MyApplication.getInstance().remove(this);
        tv_title.setText("男生 or 女生？");
        ViewGroup.LayoutParams params = iv_count.getLayoutParams();
        // Integer arithmetic: on a 1080 px wide screen, 1080 * 2 / 9 = 240 px.
        params.width = AppGlobal.SCREEN_WIDTH * 2 / 9;
        iv_count.setLayoutParams(params);
        sex = "1";
        initContentView();

    }

    private void initContentView() {
        View contentView = inflater.inflate(R.layout.activity_regester_step2, null);
        tv_go_next = (TextView) contentView.findViewById(R.id.go_next);
        iv_sex = (ImageView) contentView.findViewById(R.id.iv_sex);
        // The starting image matches the default sex "1" set in onCreate.
        iv_sex.setImageResource(R.drawable.regester_remale);
        iv_sex.setOnClickListener(this);
        tv_go_next.setOnClickListener(this);
        containerView.removeAllViews();
        containerView.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getUMPageName() {
        return "选性别";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sex:
                // Each tap flips the state: the first tap gives "2" with the regester_male image,
                // the next returns to "1" with regester_remale.
                isSelected = !isSelected;
                if (isSelected) {
                    sex = "2";
                    iv_sex.setImageResource(R.drawable.regester_male);
                } else {
                    sex = "1";
                    iv_sex.setImageResource(R.drawable.regester_remale);
                }

                break;
            case R.id.go_next:
                saveSexToLocal();
                break;
            default:
                break;
        }
    }

    private void saveSexToLocal() {
        if (!TextUtils.isEmpty(sex)) {
            // Stored as the string code, then the birth-date screen opens on top; this step stays
            // on the back stack.
            prefUtil.addString("USER_SEX", sex);
            Intent intent = new Intent(this, ChoiceBirthActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, "请选择性别呦~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back only closes this step and returns true, so super.onKeyDown never sees the key.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
