/*
 * Runs the skin-type step of registration. Tapping one of five type circles sets pifu_type 1 to 5,
 * moves the check marker from the previous choice to the new one, swaps the large illustration and
 * stores a description under regester_skin_result; the sixth circle clears the choice and opens
 * RegeisterActivityStep5 for a result. The next button stores pifu_type under USER_SKIN and opens
 * RegeisterActivityStep6, but only when pifu_type is not -1. A pifu_type passed in the intent
 * restores an earlier choice, and the isOldUser value is written into AppGlobal.
 */
package com.vallaria.beauty.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.R;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.utils.ClickUtil;
import com.vallaria.beauty.widget.CircleImageView;

/**
 * 注册选择肤质
 */
public class RegeisterActivityStep4 extends BaseRegeiestActivity implements View.OnClickListener {
    private TextView tv_go_next, tv_go_next2;
    /**
     * Request code used when goTest opens the test screen.
     */
    public final int REQUEST_FOR_TEST = 99;
    private CircleImageView iv_type1, iv_type2, iv_type3, iv_type4, iv_type5, iv_type6;
    private ImageView iv_pifu_type;
    /**
     * Check markers over the six circles; the marker left visible shows the current choice.
     */
    private ImageView type1, type2, type3, type4, type5, type6;
    /**
     * Marker of the current choice, which ChageViewVisbile hides when a different type is tapped.
     */
    private ImageView preView;
    /**
     * 1 to 5 for a chosen type, -1 when none is chosen or the test was picked; the next button
     * refuses -1.
     */
    private int pifu_type;
    private String sex;
    private boolean isOldUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        ActivityCollector.addQActivity(this);
        MyApplication.getInstance().remove(this);

        tv_title.setText("什么肤质？");
        ViewGroup.LayoutParams params = iv_count.getLayoutParams();
        // 4 / 9 of the screen width, e.g. 1080 * 4 / 9 = 480 px, wider than the 2 / 9 of the sex
        // step.
        params.width = AppGlobal.SCREEN_WIDTH * 4 / 9;
        iv_count.setLayoutParams(params);

        Intent intent = getIntent();
        if (intent != null) {
            // -1 when the extra is absent, which sends changImage to its default branch.
            pifu_type = intent.getIntExtra("pifu_type", -1);
            // Without an explicit extra the flag is true only when a type was passed and
            // AppGlobal.isOldUser is already true; e.g. pifu_type 3 with the global true stays
            // true, while -1 gives false. The result is then written back to AppGlobal.isOldUser.
            isOldUser = intent.getBooleanExtra("isOldUser", pifu_type != -1 && AppGlobal.isOldUser);
            if (isOldUser) {
                AppGlobal.isOldUser = true;
            } else {
                AppGlobal.isOldUser = false;
            }
        }
        initContentView();

    }

    private void initContentView() {
        View contentView = inflater.inflate(R.layout.activity_regester_step4, null);

        iv_type1 = (CircleImageView) contentView.findViewById(R.id.type_1);
        iv_type2 = (CircleImageView) contentView.findViewById(R.id.type_2);
        iv_type3 = (CircleImageView) contentView.findViewById(R.id.type_3);
        iv_type4 = (CircleImageView) contentView.findViewById(R.id.type_4);
        iv_type5 = (CircleImageView) contentView.findViewById(R.id.type_5);
        iv_type6 = (CircleImageView) contentView.findViewById(R.id.type_6);

        iv_pifu_type = (ImageView) contentView.findViewById(R.id.iv_pifu_type);

        tv_go_next2 = (TextView) contentView.findViewById(R.id.go_next);
        tv_go_next2.setOnClickListener(this);

        iv_type1.setOnClickListener(this);
        iv_type2.setOnClickListener(this);
        iv_type3.setOnClickListener(this);
        iv_type4.setOnClickListener(this);
        iv_type5.setOnClickListener(this);
        iv_type6.setOnClickListener(this);


        type1 = (ImageView) contentView.findViewById(R.id.iv_type1);
        type2 = (ImageView) contentView.findViewById(R.id.iv_type2);
        type3 = (ImageView) contentView.findViewById(R.id.iv_type3);
        type4 = (ImageView) contentView.findViewById(R.id.iv_type4);
        type5 = (ImageView) contentView.findViewById(R.id.iv_type5);
        type6 = (ImageView) contentView.findViewById(R.id.iv_type6);

        // preView starts at type1 so the first tap always has a previous marker; changImage's
        // default branch leaves it there.
        preView = type1;
        // Restores marker and illustration for the incoming pifu_type before the view is attached.
        changImage();

        containerView.removeAllViews();
        containerView.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void ChageViewVisbile(View view1, View view2) {
        // Different views: the old marker is hidden and the new one shown. Same view, as on a
        // second tap of the current type: the marker toggles, and hiding it resets pifu_type to
        // -1.
        if (!(view1 == view2)) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
        } else {
            if (view1.getVisibility() == View.VISIBLE) {
                view1.setVisibility(View.GONE);
                // onClick sets pifu_type before calling here, so this reset turns a repeated tap
                // into a deselection; e.g. tapping type_2 twice leaves pifu_type at -1.
                pifu_type = -1;
            } else {
                view1.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * 根据传入的肤质恢复选择状态
     */
    private void changImage() {
        // Cases 1 to 5 show only the matching marker and point preView at it; type6 is not
        // touched. Any other value, including -1, shows regester_peopele and leaves the markers as
        // the layout set them.
        switch (pifu_type) {
            case 1:
                iv_pifu_type.setBackgroundResource(R.drawable.type_gan);
                type1.setVisibility(View.VISIBLE);
                type2.setVisibility(View.GONE);
                type3.setVisibility(View.GONE);
                type4.setVisibility(View.GONE);
                type5.setVisibility(View.GONE);
                preView = type1;
                break;
            case 2:
                iv_pifu_type.setBackgroundResource(R.drawable.type_you);
                type1.setVisibility(View.GONE);
                type2.setVisibility(View.VISIBLE);
                type3.setVisibility(View.GONE);
                type4.setVisibility(View.GONE);
                type5.setVisibility(View.GONE);
                preView = type2;
                break;
            case 3:
                iv_pifu_type.setBackgroundResource(R.drawable.type_zhong);
                type1.setVisibility(View.GONE);
                type2.setVisibility(View.GONE);
                type3.setVisibility(View.VISIBLE);
                type4.setVisibility(View.GONE);
                type5.setVisibility(View.GONE);
                preView = type3;
                break;
            case 4:
                iv_pifu_type.setBackgroundResource(R.drawable.type_mingan);
                type1.setVisibility(View.GONE);
                type2.setVisibility(View.GONE);
                type3.setVisibility(View.GONE);
                type4.setVisibility(View.VISIBLE);
                type5.setVisibility(View.GONE);
                preView = type4;
                break;
            case 5:
                iv_pifu_type.setBackgroundResource(R.drawable.type_hunhe);
                type1.setVisibility(View.GONE);
                type2.setVisibility(View.GONE);
                type3.setVisibility(View.GONE);
                type4.setVisibility(View.GONE);
                type5.setVisibility(View.VISIBLE);
                preView = type5;
                break;
            default:
                iv_pifu_type.setBackgroundResource(R.drawable.regester_peopele);
                break;

        }
    }


    @Override
    public String getUMPageName() {
        return "选肤质";
    }

    @Override
    public void onClick(View v) {
        String result;
        switch (v.getId()) {
            case R.id.type_1:
                pifu_type = 1;
                // Each of the five type branches runs the same order: set the code, move the
                // marker, remember it in preView, swap the illustration, store the description.
                ChageViewVisbile(preView, type1);
                preView = type1;
                iv_pifu_type.setBackgroundResource(R.drawable.type_gan);
                result = "您是干性肌肤。皮肤的优点是细腻，缺点是因为缺水容易老化。所以特别需要给皮肤由内至外的补水保湿，而且需要尽早缓解肌肤老化。";
                // The text is written even when this tap deselected the type, so
                // regester_skin_result keeps the last tapped description.
                prefUtil.addString("regester_skin_result", result);
                break;
            case R.id.type_2:
                pifu_type = 2;
                ChageViewVisbile(preView, type2);
                preView = type2;
                iv_pifu_type.setBackgroundResource(R.drawable.type_you);
                result = "您是油性肌肤。优点是您的皮肤不易老化，缺点是容易出油、脱妆和长痘。";
                prefUtil.addString("regester_skin_result", result);
                break;
            case R.id.type_3:
                pifu_type = 3;
                ChageViewVisbile(preView, type3);
                preView = type3;
                iv_pifu_type.setBackgroundResource(R.drawable.type_zhong);
                result = "非常幸运，您是百里挑一的中性肌肤，如婴儿般不油不干。但要注意哦，不加呵护，皮肤会变干，建议您极早保养，留住完美肌肤。";
                prefUtil.addString("regester_skin_result", result);
                break;
            case R.id.type_4:
                pifu_type = 4;
                ChageViewVisbile(preView, type4);
                preView = type4;
                iv_pifu_type.setBackgroundResource(R.drawable.type_mingan);
                result = "您是敏感肤质，在护理方面建议简化护肤步骤，尽量选择成分简单的产品或敏感肌专用的品牌。";
                prefUtil.addString("regester_skin_result", result);
                break;
            case R.id.type_5:
                pifu_type = 5;
                ChageViewVisbile(preView, type5);
                preView = type5;
                iv_pifu_type.setBackgroundResource(R.drawable.type_hunhe);
                result = "您是混合性肌肤。亚洲人中70%-80%的人都是混合性肌肤，皮肤的需求不同，所以，对于T区和两颊建议采取“区别对待”。";
                prefUtil.addString("regester_skin_result", result);
                break;
            case R.id.type_6:
                // Unknown skin type: no code is kept, and the answer is left to the test screen
                // opened by goTest.
                pifu_type = -1;
                ChageViewVisbile(preView, type6);
                preView = type6;
                iv_pifu_type.setBackgroundResource(R.drawable.type_unkonw);
                goTest();
                break;

            case R.id.go_next:
                // The press is ignored when ClickUtil.isFastDoubleClick returns true.
                if (!ClickUtil.isFastDoubleClick()) {
                    if (pifu_type != -1) {
                        goNext();
                    } else {
                        Toast.makeText(this, "请选择肤质", Toast.LENGTH_SHORT).show();
                    }
                }
                break;


            default:
                break;
        }
    }

    private void goTest() {
        Intent intent = new Intent();
        intent.setClass(this, RegeisterActivityStep5.class);
        // The answer arrives under REQUEST_FOR_TEST (99).
        startActivityForResult(intent, REQUEST_FOR_TEST);
    }

    /**
     * 保存肤质并进入下一步
     */
    private void goNext() {
        // saveSexToLocal writes pifu_type under USER_SKIN before step 6 starts.
        saveSexToLocal();
        Intent intent = new Intent();
        intent.setClass(this, RegeisterActivityStep6.class);
        startActivity(intent);
    }

    private void saveSexToLocal() {
        if (!TextUtils.isEmpty(String.valueOf(pifu_type))) {
            // Saved as text, e.g. pifu_type 4 becomes "4".
            prefUtil.addString("USER_SKIN", String.valueOf(pifu_type));
        } else {
            Toast.makeText(this, "请选择肤质哦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back only finishes this step and returns true, skipping the base class handling.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
