/*
 * Runs a multi-select question with four tiles. Each tap shows or hides that tile's check image.
 * It adds or removes a numeric code and a label in two parallel lists, keeping them in step with
 * the check images. On confirm, both lists are joined into comma-separated strings and stored in
 * preferences. Then either RegeisterActivityStep8 opens, or, when the "isFromConfig" extra is
 * true, the stored code string is read back and sent through UserInfoUpdateUtil.updateUserInfo.
 * The inner callback class finishes the screen once that request ends.
 */
package com.vallaria.beauty.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;

public class RegeisterActivityStep7 extends BaseRegeiestActivity implements View.OnClickListener {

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



    private String people_type;
    private ArrayList<String> selectList;
    private ArrayList<String> selectStringList;
    private boolean isFromConfig = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with ActivityCollector, whose finishAll is called when the update
        // request succeeds.
        ActivityCollector.addActivity(this);
        tv_title.setText("你最近经常？(多选)");
        ViewGroup.LayoutParams layoutParams = iv_count.getLayoutParams();
        // Integer arithmetic sets the progress bar to 7/9 of the screen width, e.g. 1080 px gives
        // 7560 / 9 = 840 px.
        layoutParams.width = AppGlobal.SCREEN_WIDTH * 7 / 9;
        iv_count.setLayoutParams(layoutParams);
        selectList = new ArrayList<>();
        selectStringList=new ArrayList<>();
        // The flag defaults to false when the extra is absent. When true, it hides the progress
        // bar, relabels the button and makes confirm post to the server instead of advancing.
        isFromConfig = getIntent().getBooleanExtra("isFromConfig", false);
        if (isFromConfig) {
            iv_count.setVisibility(View.GONE);
        }
        // Must run after isFromConfig is read, because initContentView uses it to choose the
        // button text.
        initContentView();
    }

    private void initContentView() {
        // Inflated without a parent, so its layout params come from the addView call below.
        View contentView = (View) inflater.inflate(R.layout.activity_regester_step8, null);

        fl_type1 = (FrameLayout) contentView.findViewById(R.id.fl_type1);
        fl_type2 = (FrameLayout) contentView.findViewById(R.id.fl_type2);
        fl_type3 = (FrameLayout) contentView.findViewById(R.id.fl_type3);
        fl_type4 = (FrameLayout) contentView.findViewById(R.id.fl_type4);
        iv_type1 = (ImageView) contentView.findViewById(R.id.iv_type1);
        iv_type2 = (ImageView) contentView.findViewById(R.id.iv_type2);
        iv_type3 = (ImageView) contentView.findViewById(R.id.iv_type3);
        iv_type4 = (ImageView) contentView.findViewById(R.id.iv_type4);
        fl_type1.setOnClickListener(this);
        fl_type2.setOnClickListener(this);
        fl_type3.setOnClickListener(this);
        fl_type4.setOnClickListener(this);
        iv_people_type = (ImageView) contentView.findViewById(R.id.iv_people_type);
        iv_people_type.setBackgroundResource(R.drawable.regester_peopele);
        CircleImageView type_1 = (CircleImageView) contentView.findViewById(R.id.type_1);
        CircleImageView type_2 = (CircleImageView) contentView.findViewById(R.id.type_2);
        CircleImageView type_3 = (CircleImageView) contentView.findViewById(R.id.type_3);
        CircleImageView type_4 = (CircleImageView) contentView.findViewById(R.id.type_4);
        type_1.setBackgroundResource(R.drawable.regester_aoye);
        type_2.setBackgroundResource(R.drawable.regester_pingmu);
        type_3.setBackgroundResource(R.drawable.huwai);
        type_4.setBackgroundResource(R.drawable.zhai);

        TextView tv_next = (TextView) contentView.findViewById(R.id.go_next);
        tv_next.setOnClickListener(this);
        if (isFromConfig)
            tv_next.setText("完成");
        TextView tv_1 = (TextView) contentView.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) contentView.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) contentView.findViewById(R.id.tv_3);
        TextView tv_4 = (TextView) contentView.findViewById(R.id.tv_4);
        tv_1.setText("经常熬夜");
        tv_2.setText("常对屏幕");
        tv_3.setText("户外工作");
        tv_4.setText("宅在家里");

        preView = iv_type1;
        // Clears whatever containerView already holds so only this question's layout is shown.
        containerView.removeAllViews();
        containerView.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Flips between VISIBLE and GONE. Any state other than VISIBLE, including INVISIBLE, becomes
     * VISIBLE.
     */
    public void ChageViewVisbile(View view) {
        if (view.getVisibility() == View.VISIBLE)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_next:
                // A selection is required only in normal registration. In config mode an empty
                // selection still goes to postRegester.
                if (!isFromConfig && (selectList == null || selectList.size() <= 0))
                    Toast.makeText(this, "请选择类型", Toast.LENGTH_SHORT).show();
                else {
                    if (isFromConfig)
                        postRegester();
                    else
                        goNext();
                }
                break;
            case R.id.fl_type1:
                ChageViewVisbile(iv_type1);
                // The visibility after the toggle decides whether to add or remove, so the lists
                // follow the check images. They are in tap order, e.g. tapping tile 3 then tile 1
                // gives codes "3","1".
                if (iv_type1.getVisibility() == View.VISIBLE){
                    selectList.add("1");
                    selectStringList.add("经常熬夜");
                }
                else{
                   // remove(Object) drops the first equal element. Since each code is added only
                   // while its mark is hidden, there is at most one copy.
                   selectList.remove("1");
                    selectStringList.remove("经常熬夜");
                }
                break;
            case R.id.fl_type2:
                ChageViewVisbile(iv_type2);
                if (iv_type2.getVisibility() == View.VISIBLE){
                    selectList.add("2");
                    selectStringList.add("常对电脑");
                }
                else{
                   selectList.remove("2");
                    selectStringList.remove("常对电脑");
                }
                break;
            case R.id.fl_type3:
                ChageViewVisbile(iv_type3);
                if (iv_type3.getVisibility() == View.VISIBLE) {
                    selectList.add("3");
                    selectStringList.add("户外工作");
                }
                else{
                    selectList.remove("3");
                    selectStringList.remove("户外工作");
                }
                break;
            case R.id.fl_type4:
                ChageViewVisbile(iv_type4);
                if (iv_type4.getVisibility() == View.VISIBLE)
                {
                    selectList.add("4");
                    selectStringList.add("宅在家里");
                }
                else{
                    selectList.remove("4");
                    selectStringList.remove("宅在家里");
                }
                break;
        }

    }

    /**
     * Saves first so the preference read next reflects the current selection. If nothing is
     * selected, the saves write nothing, and the value from an earlier save, or null, is sent
     * instead.
     */
    private void postRegester() {
        saveTypeStringToLocak();
        saveTypeToLoacl();
        String lifeState = prefUtil.getString("regester_people_life_status", null);
        // Only the life-status code string is passed; every other field argument is null. The
        // callback decides how the screen closes.
        UserInfoUpdateUtil.updateUserInfo(
                getApplicationContext(),
                null, null,null, null, null,
                null, null,lifeState,null,null,
                new UpdateUserInfoRequestImpl());
    }

    /**
     * Stores both strings before starting the next step. This activity is not finished here, so
     * back from RegeisterActivityStep8 returns to it.
     */
    private void goNext() {
        saveTypeToLoacl();
        saveTypeStringToLocak();
        Intent intent = new Intent();
        intent.setClass(this, RegeisterActivityStep8.class);
        startActivity(intent);

    }

    /**
     * Joins labels with commas and deletes the trailing comma, e.g. ["户外工作","宅在家里"] becomes
     * "户外工作,宅在家里". An empty list writes nothing and leaves any earlier value in place.
     */
    private void saveTypeStringToLocak() {
        if(selectStringList.size()>0){
            StringBuilder stringBuilder=new StringBuilder();
            for (int i=0;i<selectStringList.size();i++){
                stringBuilder.append(selectStringList.get(i)+",");
            }
            if (stringBuilder.length()>0)
                stringBuilder.deleteCharAt(stringBuilder.length()-1);
            prefUtil.addString("regester_people_life_string_status",stringBuilder.toString());
        }
    }

    /**
     * Same joining for the numeric codes, e.g. ["1","4"] becomes "1,4". It is stored under the key
     * that postRegester reads back.
     */
    private void saveTypeToLoacl() {
        if(selectList.size()>0){
            StringBuilder stringBuilder=new StringBuilder();
            for (int i=0;i<selectList.size();i++){
                stringBuilder.append(selectList.get(i)+",");
            }
            if (stringBuilder.length()>0)
                stringBuilder.deleteCharAt(stringBuilder.length()-1);
            prefUtil.addString("regester_people_life_status",stringBuilder.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only this screen and consumes the event; other keys go to the default
        // handling.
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
     * Handles the update result. Success calls ActivityCollector.finishAll and then finishes this
     * screen. Server failure and network error both show a toast and finish only this screen.
     */
    class UpdateUserInfoRequestImpl extends CommonRequestWrapDelegateAbstractImpl {

        @Override
        public void requestSuccess(CommonResultBody results) {
            ActivityCollector.finishAll();
            RegeisterActivityStep7.this.finish();
        }

        @Override
        public void requestServerFailure() {
            Toast.makeText(getApplicationContext(), "提交资料失败", Toast.LENGTH_SHORT).show();
            RegeisterActivityStep7.this.finish();
        }

        @Override
        public void requestNetWorkError(Context paramContext) {
            Toast.makeText(getApplicationContext(), "提交资料失败", Toast.LENGTH_SHORT).show();
            RegeisterActivityStep7.this.finish();
        }

    }
}
