/*
 * Runs a single-select question with four tiles. A tap stores the code "1" to "4" in people_type,
 * swaps the large illustration and moves the check image from the previously checked tile. preView
 * tracks that tile. On confirm, people_type is stored under "regester_people_type". Then either
 * RegeisterActivityStep9 opens, or, in config mode, the stored value is read back and sent through
 * UserInfoUpdateUtil.updateUserInfo. The callback finishes the screen once that request ends.
 */
package com.vallaria.beauty.activity.register;

import android.content.Context;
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

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.mycenter.UserInfoUpdateUtil;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.widget.CircleImageView;

public class RegeisterActivityStep8 extends BaseRegeiestActivity implements View.OnClickListener {

    private ImageView preView;
    private FrameLayout fl_type1;
    private FrameLayout fl_type2;
    private FrameLayout fl_type3;
    private FrameLayout fl_type4;
    private ImageView iv_type1;
    private ImageView iv_type2;
    private ImageView iv_type3;
    private ImageView iv_type4;
    private ImageView iv_people_type;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;

    private String people_type;
    private boolean isFromConfig = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with ActivityCollector, whose finishAll runs when the update succeeds.
        ActivityCollector.addActivity(this);
        tv_title.setText("哪个是你？");
        ViewGroup.LayoutParams layoutParams = iv_count.getLayoutParams();
        // Progress bar at 8/9 of the screen width, e.g. 1080 px gives 8640 / 9 = 960 px.
        layoutParams.width = AppGlobal.SCREEN_WIDTH * 8 / 9;
        iv_count.setLayoutParams(layoutParams);
        isFromConfig = getIntent().getBooleanExtra("isFromConfig", false);
        if (isFromConfig) {
            iv_count.setVisibility(View.GONE);
        }
        prefUtil.getString("regester_people_life_status", null);
        initContentView();
    }

    private void initContentView() {
        View contentView = inflater.inflate(R.layout.activity_regester_step8, null);

        fl_type1 = (FrameLayout) contentView.findViewById(R.id.fl_type1);
        fl_type2 = (FrameLayout) contentView.findViewById(R.id.fl_type2);
        fl_type3 = (FrameLayout) contentView.findViewById(R.id.fl_type3);
        fl_type4 = (FrameLayout) contentView.findViewById(R.id.fl_type4);
        iv_type1 = (ImageView) contentView.findViewById(R.id.iv_type1);
        iv_type2 = (ImageView) contentView.findViewById(R.id.iv_type2);
        iv_type3 = (ImageView) contentView.findViewById(R.id.iv_type3);
        iv_type4 = (ImageView) contentView.findViewById(R.id.iv_type4);
        tv_1 = (TextView) contentView.findViewById(R.id.tv_1);
        tv_2 = (TextView) contentView.findViewById(R.id.tv_2);
        tv_3 = (TextView) contentView.findViewById(R.id.tv_3);
        tv_4 = (TextView) contentView.findViewById(R.id.tv_4);
        tv_1.setText("学生党");
        tv_2.setText("居家族");
        tv_3.setText("时尚白领");
        tv_4.setText("购物达人");
        fl_type1.setOnClickListener(this);
        fl_type2.setOnClickListener(this);
        fl_type3.setOnClickListener(this);
        fl_type4.setOnClickListener(this);
        iv_people_type = (ImageView) contentView.findViewById(R.id.iv_people_type);
        CircleImageView type_1 = (CircleImageView) contentView.findViewById(R.id.type_1);
        CircleImageView type_2 = (CircleImageView) contentView.findViewById(R.id.type_2);
        CircleImageView type_3 = (CircleImageView) contentView.findViewById(R.id.type_3);
        CircleImageView type_4 = (CircleImageView) contentView.findViewById(R.id.type_4);
        // Runs before any tap, while people_type is still unset, so the placeholder illustration
        // is shown. It must follow the lookup of iv_people_type above.
        changeImage();
        type_1.setBackgroundResource(R.drawable.iv_student);
        type_2.setBackgroundResource(R.drawable.iv_jujia);
        type_3.setBackgroundResource(R.drawable.iv_bailing);
        type_4.setBackgroundResource(R.drawable.iv_gouwudaren);
        TextView tv_next = (TextView) contentView.findViewById(R.id.go_next);
        tv_next.setOnClickListener(this);
        // Starting from iv_type1 gives ChageViewVisbile a previous mark to hide on the first tap.
        preView = iv_type1;
        if (isFromConfig)
            tv_next.setText("完成");
        containerView.removeAllViews();
        containerView.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void changeImage() {
        if (TextUtils.isEmpty(people_type))
            iv_people_type.setBackgroundResource(R.drawable.regester_peopele);
    }

    /**
     * For a different tile, hides the old mark and shows the new one. For the same tile, toggles
     * its mark, and unchecking clears people_type to "" so confirm sees no selection.
     */
    public void ChageViewVisbile(View preView, View view) {
        if (preView != view) {
            preView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        } else {
            if (preView.getVisibility() == View.VISIBLE) {
                preView.setVisibility(View.GONE);
                people_type = "";
            } else
                preView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_next:
                // Outside config mode, confirm needs a non-empty people_type; a null or "" value
                // shows the toast.
                if (!isFromConfig && (TextUtils.isEmpty(people_type)))
                    Toast.makeText(this, "请选择类型", Toast.LENGTH_SHORT).show();
                else {
                    if (isFromConfig)
                        postRegester();
                    else
                        goNext();
                }
                break;
            case R.id.fl_type1:
                // The code is set before ChageViewVisbile because a second tap on the same tile
                // clears it. E.g. tapping tile 1 twice sets "1", then "" with the mark hidden,
                // while the student illustration stays.
                people_type = "1";
                iv_people_type.setBackgroundResource(R.drawable.regester_student);
                ChageViewVisbile(preView, iv_type1);
                // Updated after the call so ChageViewVisbile compares the tapped tile with the
                // previous one.
                preView = iv_type1;
                break;
            case R.id.fl_type2:
                people_type = "2";
                iv_people_type.setBackgroundResource(R.drawable.jujia);
                ChageViewVisbile(preView, iv_type2);
                preView = iv_type2;
                break;
            case R.id.fl_type3:
                people_type = "3";
                iv_people_type.setBackgroundResource(R.drawable.bailing);
                ChageViewVisbile(preView, iv_type3);
                preView = iv_type3;
                break;
            case R.id.fl_type4:
                people_type = "4";
                iv_people_type.setBackgroundResource(R.drawable.gouwudaren);
                ChageViewVisbile(preView, iv_type4);
                preView = iv_type4;
                break;
        }

    }

    /**
     * Saves people_type first so the preference read back holds the current choice. It is passed
     * as the only non-null field.
     */
    private void postRegester() {
        saveTypeToLoacl();
        String status = prefUtil.getString("regester_people_type", null);
        UserInfoUpdateUtil.updateUserInfo(
                getApplicationContext(),
                null, null,null, null, null,
                null, null,null,status,null,
                new UpdateUserInfoRequestImpl());
    }

    /**
     * Stores the choice and opens RegeisterActivityStep9 without finishing this screen.
     */
    private void goNext() {
        saveTypeToLoacl();
        Intent intent = new Intent();
        intent.setClass(this, RegeisterActivityStep9.class);
        startActivity(intent);

    }

    /**
     * Writes people_type unchecked. In config mode confirm skips the selection check, so the
     * stored value may be empty or unset.
     */
    private void saveTypeToLoacl() {
        prefUtil.addString("regester_people_type", people_type);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only this screen and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getUMPageName() {
        return "";
    }

    /**
     * Success closes every collected screen and then this one. Either failure shows a toast and
     * finishes only this screen.
     */
    class UpdateUserInfoRequestImpl extends CommonRequestWrapDelegateAbstractImpl {

        @Override
        public void requestSuccess(CommonResultBody results) {
            ActivityCollector.finishAll();
            RegeisterActivityStep8.this.finish();
        }

        @Override
        public void requestServerFailure() {
            Toast.makeText(getApplicationContext(), "提交资料失败", Toast.LENGTH_SHORT).show();
            RegeisterActivityStep8.this.finish();
        }

        @Override
        public void requestNetWorkError(Context paramContext) {
            Toast.makeText(getApplicationContext(), "提交资料失败", Toast.LENGTH_SHORT).show();
            RegeisterActivityStep8.this.finish();
        }

    }
}
