/*
 * Edits the user's signature, prefilled from the "USER_MANIFESTO" preference. The top-right done
 * button trims the text and rejects empty input or input longer than 28 characters with a toast.
 * Valid text is sent to the server with the rest of the stored profile when the launching intent
 * set "ifPostSignature"; otherwise it is handed straight back. In the posting path only the
 * request's success callback calls saveSignature. saveSignature then returns the text under
 * "sign_text" with result code 99 and closes the screen.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilix.androidnetwork.util.StringUtil;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.LoginVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

/**
 * 个性签名
 */
public class UserInfoUpdateSignatureActivity extends BaseActivity {

    /**
     * The text is read from this field only when the done button is tapped.
     */
    private EditText editUserSignature;

    //记录签名string
    private String signatureStr;
    private PrefUtil prefUtil;

    //用于获取本地用户信息标志
    private String nickname;
    private String sex;
    private String birthday;
    private String city;
    /**
     * Kept as an int and turned into a string by concatenation when the update request is built.
     */
    private int skin;

    //是否提交签名到服务器
    private boolean ifPostSignature = false;

    /**
     * Compared with String.length() of the trimmed text, so it counts Java chars: 28 Chinese
     * characters fit, but a character outside the Basic Multilingual Plane counts as two.
     */
    private final int MAX_LENGTH = 28;

    /**
     * Passed to setResult together with the "sign_text" extra in saveSignature.
     */
    public static final int RESULT_CODE_FOR_UPDATE_SIGNATURE = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefUtil = PrefUtil.getInstance(getApplicationContext());
        // A null default means nothing is stored; the editor is only prefilled when this is
        // non-empty.
        signatureStr = prefUtil.getString("USER_MANIFESTO", null);
        // When the extra is absent this is false, so the text is only returned to the caller, with
        // no server request and no local save.
        ifPostSignature = getIntent().getBooleanExtra("ifPostSignature", false);

        // initSubmi runs before initContentView, but its listener reads editUserSignature only
        // when tapped, by which time the editor has been assigned.
        initSubmi();
        initContentView();
        title.setText("个性签名");
    }

    private void initContentView() {
        View contentView = inflater.inflate(R.layout.activity_update_signature, null);
        editUserSignature = (EditText) contentView.findViewById(R.id.edit_user_signature);
        editUserSignature.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consuming the Enter key keeps the signature on one line; every other action
                // returns false and gets the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        if (!StringUtil.isEmpty(signatureStr)) {
            editUserSignature.setText(signatureStr);
        }

        // Whatever the inherited container already holds is replaced by this screen's layout.
        containerView.removeAllViews();
        containerView.addView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

    }

    private void initSubmi() {
        topRightText.setVisibility(View.VISIBLE);
        topRightText.setText(getString(R.string.done));
        topRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                signatureStr = editUserSignature.getText().toString();
                // Trimming happens before both checks, so all-space input counts as empty, and 30
                // characters with two leading spaces trim to 28 and pass.
                signatureStr = signatureStr.trim();
                if (!StringUtil.isEmpty(signatureStr)) { //判断签名是否为空
                    if (signatureStr.length() > MAX_LENGTH) {
                        Toast.makeText(getApplicationContext(), R.string.activity_myself_signature_submit_over_length_signature_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        updateSignature();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.activity_myself_signature_submit_empty_signature_tip, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateSignature() {
        // The update request carries the whole profile, so the other fields are read from the
        // stored login info before sending.
        getLocalData();

        if (ifPostSignature) {
            UserInfoUpdateUtil.updateUserInfo(context, nickname, sex, birthday, city, signatureStr, skin + "", new UpdateUserInfoRequestImpl());
        } else {
            saveSignature();
        }
    }

    public void getLocalData() {

        LoginVo loginVo = LoginUtil.getUserInfo(prefUtil);
        nickname = loginVo.getNickname();
        sex = loginVo.getSex();
        birthday = loginVo.getBirthday();
        // An empty birthday is replaced by a fixed default date so the request never carries an
        // empty value.
        if (TextUtils.isEmpty(birthday)) {
            birthday = "1990-07-15";
        }
        // The fixed default city pair is used only when both parts are empty; if only one is
        // empty, the stored values are kept.
        if (TextUtils.isEmpty(loginVo.getCity1()) && TextUtils.isEmpty(loginVo.getCity2())) {
            loginVo.setCity1("北京");
            loginVo.setCity2("海淀区");
        }
        // Joined as "city1-city2"; for example "A" and "B" give "A-B".
        city = loginVo.getCity1() + "-" + loginVo.getCity2();
        skin = loginVo.getSkin();
    }

    /**
     * Only success is overridden here; failures get the base class's default handling.
     */
    class UpdateUserInfoRequestImpl extends CommonRequestWrapDelegateAbstractImpl {

        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            Toast.makeText(context, R.string.submit_success, Toast.LENGTH_SHORT).show();
            saveSignature();
        }

    }

    private void saveSignature() {
        // The local copy is written only in posting mode, after the server has accepted it; in
        // local-only mode the text is just handed back.
        if (ifPostSignature) {
            prefUtil.addString("USER_MANIFESTO", signatureStr);
        }

        Intent intent = new Intent();
        intent.putExtra("sign_text", signatureStr);
        setResult(RESULT_CODE_FOR_UPDATE_SIGNATURE, intent);
        finish();
    }

    @Override
    public String getUMPageName() {
        return "修改签名";
    }
}
