/*
 * Abstract base screen for editing the logged-in user's profile. It fills shared fields from
 * locally stored login data, then fetches details from the server and shows them as labels.
 * onCreate must run getLocalData before initContentView, because the view setup copies nickname,
 * sex, birthday, city, skin and manifesto into the widgets. If the user is not logged in, the
 * login screen opens, and the same sequence runs again when it returns with code 99. Row taps open
 * dialogs or other screens, whose results come back through onActivityResult and change the shared
 * fields. Leaving via the back arrow or back key sends those fields to the server and, on success,
 * saves them locally and broadcasts a refresh; subclasses supply photo clipping and compression.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.garrilix.androidprogresslibrary.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.activity.circle.PicSelectGridModeActivity;
import com.vallaria.beauty.activity.register.RegeisterActivityStep7;
import com.vallaria.beauty.activity.register.RegeisterActivityStep8;
import com.vallaria.beauty.activity.register.RegeisterActivityStep9;
import com.vallaria.beauty.base.GaoDeLocateUtil;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.ChooseBirthdayDialog;
import com.vallaria.beauty.utils.ChooseSexDialog;
import com.vallaria.beauty.utils.ChooseSkinDialog;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PicCompressUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.LoginVo;
import com.vallaria.beauty.vo.MyDetailVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.MyDetailBody;
import com.vallaria.beauty.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 用户信息修改 Activity
 */
public abstract class UserInfoUpdateBaseActivity extends BaseActivity implements View.OnClickListener, PicCompressUtil.CompressCallBack {

    /**
     * Result code the signature screen returns after a save; onActivityResult reads sign_text only
     * when this code arrives together with the signature request code.
     */
    public static final int RESULT_CODE_FOR_UPDATE_USERINFO = 99;

    /**
     * Replaced with a new dialog on each showChooesSkinDialog call, so it always references the
     * most recent skin dialog.
     */
    private ChooseSkinDialog skinDialog;

    public PrefUtil prefUtil;
    public ImageLoader imageLoader;

    /**
     * 上传头像的进度View；
     */
    public ProgressWheel progressWheel;

    /**
     * 用户头像
     */
    public CircleImageView userPhotoView;
    /**
     * Built with the default avatar drawable and used when the stored photo URL is loaded into
     * userPhotoView.
     */
    private DisplayImageOptions photoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_pic_default);
    /**
     * Flipped to true by row taps, nickname taps and the photo, clip and signature results.
     */
    private boolean isChanged = false;//判断是否发生变化

    /**
     * 用户昵称
     */
    public EditText user_name_texts;
    /**
     * Editable profile fields are shared state: getLocalData fills them, dialogs and result
     * handlers change them, and updateUserInfo and saveUserInfo send and store them.
     */
    public String nickname = "";
    //用户编辑性别
    public RelativeLayout user_sex_rl;
    public TextView user_sex_texts;
    /**
     * Held as a code string: "1" shows the first label in initContentView and any other value
     * shows the second; the sex dialog writes "2" for the label 男 and "1" for anything else.
     */
    public String sex = "";
    //用户编辑头像
    public String photo = "";
    //用户编辑出生日期
    public RelativeLayout user_birthday_rl;
    public TextView user_birthday_texts;
    private ChooseBirthdayDialog userBirthdaySelectDialogWrap;
    // 肤质
    public RelativeLayout user_skin_rl;
    public TextView user_skin_texts;

    // 个人签名
    public RelativeLayout user_signature_rl;
    public TextView user_signature_texts;
    public String birthday = "";

    //用户编辑地图定位
    public TextView user_location_texts;
    /**
     * Held as "city1-city2"; saveUserInfo splits it on '-', so "A-B" gives city1 A and city2 B,
     * while "A" alone gives an empty city2.
     */
    public String city = "";

    //用户编辑个人签名
    public String manifesto = "";
    /**
     * Integer skin code, turned into a label by LoginVo.getSkinText and sent to the server as a
     * string.
     */
    public int skin = 1;

    /**
     * Request codes for the picture grid and the clip screen; onActivityResult routes on them.
     */
    public final int REQUEST_CODE_SELETE_PHOTO = 9;
    public final int REQUEST_CODE_CLIP_PHOTO = 19;
    private final int REQUEST_CODE_FOR_UPDATE_SIGNATURE = 89;

    /**
     * Only when the login screen returns result code 99 does onActivityResult reload local data,
     * rebuild the layout and refetch details.
     */
    private static final int REQUEST_CODE_LOGIN = 199;
    /**
     * Shared by all three registration-step screens, so a return from any of them triggers a
     * refetch through getData.
     */
    private static final int REQUEST_FOR_UPDATE_LIFE_STATE = 299;

    private TextView user_life_detail;
    private TextView user_type_detail;
    private TextView user_like_detail;

    private String lifeState;

    /**
     * Detail object from the latest successful detail request; it stays null until a response with
     * a non-null body arrives.
     */
    private MyDetailVo vo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        prefUtil = PrefUtil.getInstance(this);
        imageLoader = ImageLoader.getInstance();

        // Created once, before initContentView, and reused by showChooesBirthdayDialog through its
        // getter, so each selection goes through the same delegate.
        userBirthdaySelectDialogWrap = new ChooseBirthdayDialog(this, new UserBirthdaySelectDialogWrapDelegateImpl());

        initTitle();
        // Fields load from local data only when logged in; otherwise they keep their initial empty
        // values and skin 1 while the login screen opens, and initContentView and getData still
        // run right away.
        boolean ifLogin = LoginUtil.ifLogin(this);
        if (ifLogin) {
            getLocalData();
        } else {
            LoginUtil.goLoginPage(this, REQUEST_CODE_LOGIN);
        }
        initContentView();
        getData();
    }

    /**
     * 请求用户的个人资料；
     */
    private void getData() {
        // The detail request sends an empty body; MyDataRequestWrapImpl handles the response.
        HashMap<String, String> bodyMap = new HashMap<>();
        MyDataRequestWrapImpl mqwi = new MyDataRequestWrapImpl();
        CommonRequestWrap requestWrap = new CommonRequestWrap(this, "F01.16", bodyMap, R.string.loading_tips, mqwi);
        requestWrap.postCommonRequest();
    }

    /**
     * Routes the detail response: a non-null body goes to refreshView(MyDetailVo), while a null
     * body and every failure callback end in netErro's toast, each failure after the base class
     * handling.
     */
    class MyDataRequestWrapImpl extends CommonRequestWrapDelegateAbstractImpl {
        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            MyDetailBody body = (MyDetailBody) resultBody;
            vo = body.getBody();
            if (vo != null) {
                refreshView(vo);
            } else {
                netErro();
            }
        }

        @Override
        public void requestServerFailure() {
            super.requestServerFailure();
            netErro();
        }

        @Override
        public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
            super.requestServerResponseResultFailure(cxt, errorMsg);
            netErro();
        }

        @Override
        public void requestNetWorkError(Context cxt) {
            super.requestNetWorkError(cxt);
            netErro();
        }
    }

    /**
     * 数据获取失败的处理；
     */
    public void netErro() {
        Toast.makeText(this, getString(R.string.get_userinfo_erro), Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化标题条
     */
    private void initTitle() {
        title.setText(getString(R.string.update_user_info));
        topRightText.setVisibility(View.GONE);
        // The back arrow and the hardware back key share one path: updateUserInfo starts the save
        // request and finish runs at once, without waiting for its response.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserInfo();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Consumes only the back key and returns true, so the default back handling is skipped;
        // every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            updateUserInfo();
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;

    }

    /**
     * 初始化布局
     */
    public void initContentView() {
        // Inflated without a parent; layout parameters are supplied when it is added to
        // containerView at the end of this method.
        View contentView = inflater.inflate(R.layout.activity_userinfo_update, null);

        /**
         * 上传的进度View
         */
        progressWheel = (ProgressWheel) contentView.findViewById(R.id.user_photo_load_progress);
        progressWheel.setVisibility(View.GONE);

        //用户头像
        userPhotoView = (CircleImageView) contentView.findViewById(R.id.user_photo);
        // Opens the picture grid limited to one pick; the result arrives in onActivityResult under
        // REQUEST_CODE_SELETE_PHOTO.
        userPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, PicSelectGridModeActivity.class);
                intent.putExtra("max_pic", 1);
                startActivityForResult(intent, REQUEST_CODE_SELETE_PHOTO);
            }
        });

        // 用户编辑性别、生日、肤质、签名
        user_sex_rl = (RelativeLayout) contentView.findViewById(R.id.user_sex_rl);
        user_birthday_rl = (RelativeLayout) contentView.findViewById(R.id.user_birthday_rl);
        user_skin_rl = (RelativeLayout) contentView.findViewById(R.id.user_skin_rl);
        user_signature_rl = (RelativeLayout) contentView.findViewById(R.id.user_signature_rl);

        user_name_texts = (EditText) contentView.findViewById(R.id.user_name_texts);
        user_sex_texts = (TextView) contentView.findViewById(R.id.user_sex_texts);
        user_birthday_texts = (TextView) contentView.findViewById(R.id.user_birthday_texts);
        user_location_texts = (TextView) contentView.findViewById(R.id.user_location_texts);
        user_skin_texts = (TextView) contentView.findViewById(R.id.user_skin_texts);
        user_signature_texts = (TextView) contentView.findViewById(R.id.user_signature_texts);

        // These rows dispatch to this activity's onClick, which switches on the view id.
        user_sex_rl.setOnClickListener(this);
        user_birthday_rl.setOnClickListener(this);
        user_skin_rl.setOnClickListener(this);
        user_signature_rl.setOnClickListener(this);

        user_name_texts.setText(this.nickname);

        // Swallows Enter key events from the nickname field; other editor actions, including those
        // with a null event, return false and are left unhandled here.
        user_name_texts.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        //点击用户名称时标记资料已变化
        user_name_texts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
            }
        });
        // getLocalData defaults sex to "1" when logged in; when not logged in sex is still empty,
        // so the else label is shown.
        if (sex.equals("1")) {
            user_sex_texts.setText("女");
        } else {
            user_sex_texts.setText("男");
        }
        user_birthday_texts.setText(birthday);
        user_location_texts.setText(city);
        user_skin_texts.setText(LoginVo.getSkinText(context, skin));
        user_signature_texts.setText(manifesto);

        //用户头像
        String photoUrl = prefUtil.getString("USER_PHOTO", null);
        if (!TextUtils.isEmpty(photoUrl)) {
            imageLoader.displayImage(photoUrl, userPhotoView, photoOptions);
        }

        RelativeLayout rl_user_life_state = (RelativeLayout) contentView.findViewById(R.id.user_life_state);
        rl_user_life_state.setOnClickListener(this);
        user_life_detail = (TextView) contentView.findViewById(R.id.user_life_detail);

        RelativeLayout user_type = (RelativeLayout) contentView.findViewById(R.id.user_type);
        user_type.setOnClickListener(this);
        user_type_detail = (TextView) contentView.findViewById(R.id.user_type_detail);

        RelativeLayout user_like = (RelativeLayout) contentView.findViewById(R.id.user_like);
        user_like.setOnClickListener(this);
        user_like_detail = (TextView) contentView.findViewById(R.id.user_like_detail);

        // Clearing first matters because initContentView runs again after a successful login, and
        // the new layout must replace the old one rather than stack beneath it.
        containerView.removeAllViews();
        containerView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 用MyDetailVo的数据来更新view
     *
     * @param vo
     */
    public void refreshView(MyDetailVo vo) {
        //生活状态
        String lifeState = vo.getLifestate();
        // Each comma-separated code becomes a label: "1", "2" and "3" map to fixed texts, and any
        // other value, including an empty piece, maps to the fourth. For example "1,3" becomes two
        // labels joined by a comma.
        if (!TextUtils.isEmpty(lifeState) && lifeState.length() > 0) {
            String[] lifeStates = lifeState.split(",");
            ArrayList<String> arrList = new ArrayList<String>(Arrays.asList(lifeStates));
            ArrayList<String> statesList = new ArrayList<String>();
            for (int i = 0; i < arrList.size(); i++) {
                if (arrList.get(i).equals("1")) {
                    statesList.add("经常熬夜");
                } else if (arrList.get(i).equals("2")) {
                    statesList.add("长对屏幕");
                } else if (arrList.get(i).equals("3")) {
                    statesList.add("户外工作");
                } else {
                    statesList.add("宅在家里");
                }
            }
            //服务器返回的数据转换成中文文字，用于显示
            if (statesList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < statesList.size(); i++) {
                    sb.append(statesList.get(i) + ",");
                }
                // Drops the trailing comma appended after the last label.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                lifeState = sb.toString();
            }
            user_life_detail.setText(lifeState);
        }

        //所属人群
        String degree = vo.getDegree();
        if (!TextUtils.isEmpty(degree)) {
            // Codes 1 to 4 set a group label; any other number leaves the previous text, and a
            // non-numeric value makes parseInt throw NumberFormatException.
            switch (Integer.parseInt(degree)) {
                case 1:
                    user_type_detail.setText("学生党");
                    break;
                case 2:
                    user_type_detail.setText("居家族");
                    break;
                case 3:
                    user_type_detail.setText("时尚白领");
                    break;
                case 4:
                    user_type_detail.setText("购物达人");
                    break;
            }
        }

        //偏好品牌
        String like = vo.getBrands();
        if (!TextUtils.isEmpty(like)) {
            // Uses the same mapping as life state: codes 1 to 3 get fixed brand labels and every
            // other piece gets the fourth, then the labels are joined with commas.
            String[] brands = like.split(",");
            ArrayList<String> arrBrandsList = new ArrayList<String>(Arrays.asList(brands));
            ArrayList<String> brandsList = new ArrayList<String>();
            for (int i = 0; i < arrBrandsList.size(); i++) {
                if (arrBrandsList.get(i).equals("1")) {
                    brandsList.add("欧美大牌");
                } else if (arrBrandsList.get(i).equals("2")) {
                    brandsList.add("经典药妆");
                } else if (arrBrandsList.get(i).equals("3")) {
                    brandsList.add("清新日韩");
                } else {
                    brandsList.add("平价国货");
                }
            }
            //服务器返回的数据转换成中文文字，用于显示
            if (brandsList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < brandsList.size(); i++) {
                    sb.append(brandsList.get(i) + ",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                like = sb.toString();
            }
            user_like_detail.setText(like);
        }
    }

    /**
     * Fills the three detail labels from registration preferences instead of the server object;
     * life state and brands are shown as stored, while the group code goes through parseInt, so
     * the stored value has to be numeric.
     */
    public void refreshView() {
        //生活状态
        lifeState = prefUtil.getString("regester_people_life_string_status", null);
        user_life_detail.setText(lifeState);
        //所属人群
        String people_detail = prefUtil.getString("regester_people_type", null);
        switch (Integer.parseInt(people_detail)) {
            case 1:
                user_type_detail.setText("学生党");
                break;
            case 2:
                user_type_detail.setText("居家族");
                break;
            case 3:
                user_type_detail.setText("时尚白领");
                break;
            case 4:
                user_type_detail.setText("购物达人");
                break;
        }

        //偏好品牌
        String likeType = prefUtil.getString("regester_people_Favorite_string_brands", null);
        user_like_detail.setText(likeType);
    }

    /**
     * 获取到本地用户的基本信息
     */
    public void getLocalData() {
        // Reads the stored login object and fills the shared fields, substituting defaults for
        // empty values so each widget gets text.
        LoginVo loginVo = LoginUtil.getUserInfo(prefUtil);
        nickname = loginVo.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        sex = loginVo.getSex();
        if (TextUtils.isEmpty(sex)) {
            sex = "1";
        }
        birthday = loginVo.getBirthday();
        // An empty birthday falls back to a fixed date, so the birthday dialog can still parse a
        // starting calendar from it.
        if (TextUtils.isEmpty(birthday)) {
            birthday = "1990-07-15";
        }
        //未设置城市时使用默认城市
        if (TextUtils.isEmpty(loginVo.getCity1()) && TextUtils.isEmpty(loginVo.getCity2())) {
            loginVo.setCity1("北京");
            loginVo.setCity2("海淀区");
        }
        city = loginVo.getCity1() + "-" + loginVo.getCity2();
        manifesto = loginVo.getManifesto();
        // The placeholder signature depends on sex, which is already defaulted above, so these
        // steps must stay in this order.
        if (TextUtils.isEmpty(manifesto)) {
            if (sex.equals("1")) {
                manifesto = "信仰时尚、对美虔诚的女子，但她居然没留下签名.";
            } else {
                manifesto = "阳光、帅气、潜力男，但他居然没留下签名。";
            }
        }
        skin = loginVo.getSkin();
    }

    @Override
    public void onClick(View v) {
        // One Intent is created up front; only the branches that start another screen use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            //用户性别选择
            case R.id.user_sex_rl:
                // Before the sex dialog opens, the soft keyboard is hidden from whichever view
                // currently holds focus.
                user_sex_rl.setFocusable(true);
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                showChooseSexDialog();
                break;
            //用户生日选择
            case R.id.user_birthday_rl:
                showChooesBirthdayDialog();
                break;

            // 用户肤质选择
            case R.id.user_skin_rl:
                showChooesSkinDialog();
                // The skin row is disabled while its dialog is open and re-enabled by either
                // dialog callback, so repeated taps cannot open a second dialog.
                user_skin_rl.setEnabled(false);
                break;
            //用户的生活状态
            case R.id.user_life_state:
                intent.setClass(this, RegeisterActivityStep7.class);
                // All three registration steps are started with isFromConfig set to true and one
                // shared request code, since the result is handled only by a refetch.
                intent.putExtra("isFromConfig", true);
                startActivityForResult(intent, REQUEST_FOR_UPDATE_LIFE_STATE);
                break;
            //所属人群
            case R.id.user_type:
                intent.setClass(this, RegeisterActivityStep8.class);
                intent.putExtra("isFromConfig", true);
                startActivityForResult(intent, REQUEST_FOR_UPDATE_LIFE_STATE);
                break;
            //偏好品牌
            case R.id.user_like:
                intent.setClass(this, RegeisterActivityStep9.class);
                intent.putExtra("isFromConfig", true);
                startActivityForResult(intent, REQUEST_FOR_UPDATE_LIFE_STATE);
                break;
            // 个人签名
            case R.id.user_signature_rl:
                intent.setClass(context, UserInfoUpdateSignatureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_UPDATE_SIGNATURE);
                break;
        }
        // Every click routed here, including ids outside the switch, marks the profile as changed.
        isChanged = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 修改用户头像
        if (requestCode == REQUEST_CODE_SELETE_PHOTO) {
            // 相册选取
            if (resultCode == 98) {
                    // Album path: result code 98 carries a checkedPath list, and only its first
                    // entry is clipped, matching the max_pic of 1 sent to the picker.
                    if (data != null) {
                        ArrayList<String> checkedPath = data.getStringArrayListExtra("checkedPath");
                        if(checkedPath != null && checkedPath.size() > 0) {
                            clipPhoto(checkedPath.get(0));
                        }
                    }
                // 拍照
            } else if (resultCode == 99) {
                // Camera path: result code 99 carries a single takePhotoPath; any other result
                // code clips nothing but still marks the data changed.
                if (data != null) {
                    String takePhotoPath = data.getStringExtra("takePhotoPath");
                    if (!TextUtils.isEmpty(takePhotoPath)) {
                        clipPhoto(takePhotoPath);
                    }
                }
            }
            isChanged = true;
        } else if (requestCode == REQUEST_CODE_CLIP_PHOTO && data != null) {
            // The clip request matches only when data is non-null; the cropped file path is passed
            // to the subclass's compressPhoto.
            String clipPhotoPath = data.getStringExtra("clipPhotoPath");
            if (!TextUtils.isEmpty(clipPhotoPath)) {
                compressPhoto(clipPhotoPath);
            }
            isChanged = true;
        } else {
            // A saved signature updates the field, the label and the USER_MANIFESTO preference,
            // then returns early, so the login and refetch branches below are skipped.
            if (requestCode == REQUEST_CODE_FOR_UPDATE_SIGNATURE && resultCode == RESULT_CODE_FOR_UPDATE_USERINFO) {
                if (data != null) {
                    manifesto = data.getStringExtra("sign_text");
                    user_signature_texts.setText(manifesto);
                    prefUtil.addString("USER_MANIFESTO", manifesto);
                    return;
                } else {
                    isChanged = true;
                }
            }
            // After a successful login the onCreate sequence is repeated in order: request a
            // location, reload the fields, rebuild the layout, refetch the details.
            if (requestCode == REQUEST_CODE_LOGIN && resultCode == 99) {//登录成功
                new GaoDeLocateUtil(getApplicationContext()).requestLocation();
                getLocalData();
                initContentView();
                getData();
            } else {
                // Any return from the registration-step screens refetches details whatever the
                // result code, and the call is then passed to the superclass.
                if (requestCode == REQUEST_FOR_UPDATE_LIFE_STATE) {
                    getData();
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 裁剪图片
     *
     * @param photoPath 照片在本地的路径
     */
    public abstract void clipPhoto(String photoPath);

    /**
     * 压缩图片
     *
     * @param clipPhotoPath 照片在本地的路径
     */
    public abstract void compressPhoto(String clipPhotoPath);


    public void showChooseSexDialog() {
        // The dialog hands back a label rather than a code, so the label is shown as is and
        // converted back into the sex code.
        ChooseSexDialog dialog = new ChooseSexDialog(this, new ChooseSexDialog.ChooseSexDialogWrapDelegate() {
            @Override
            public void showUserSexSelect(String sexString) {
                user_sex_texts.setText(sexString);
                if (sexString.equals("男")) {
                    sex = "2";
                } else {
                    sex = "1";
                }

            }
        });
        dialog.showSelectDialog();
    }

    public void showChooesBirthdayDialog() {
        // The dialog opens at the date parsed from the current birthday string; if parsing yields
        // null, no dialog is shown.
        Calendar selectCalendar = getUserBirthdaySelectDialogWrap().getCalendarFromString(birthday);
        if (selectCalendar != null) {
            getUserBirthdaySelectDialogWrap().showBirthdaySelectDialog(selectCalendar);
        }
    }

    public void showChooesSkinDialog() {
        skinDialog = new ChooseSkinDialog(this, new ChooseSkinDialog.ChooseSkinDialogWrapDelegate() {
            @Override
            public void showUserSkinSelect(int skin) {
                // Assigned through the outer instance because the callback parameter has the same
                // name as the field.
                UserInfoUpdateBaseActivity.this.skin = skin;
                user_skin_texts.setText(LoginVo.getSkinText(context, skin));
                user_skin_rl.setEnabled(true);
            }

            @Override
            public void showCaccle() {
                user_skin_rl.setEnabled(true);
            }
        });
        skinDialog.showSelectDialog();
    }

    public ChooseBirthdayDialog getUserBirthdaySelectDialogWrap() {
        return userBirthdaySelectDialogWrap;
    }

    public void updateUserInfo() {

        // The nickname is read from the edit field at save time and trimmed, so a name of only
        // spaces counts as empty: the toast appears and no request is sent.
        nickname = user_name_texts.getText().toString();
        nickname = nickname.trim();
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(context, R.string.user_name_no_empty, Toast.LENGTH_SHORT).show();
        } else {
            // skin is sent as a decimal string, e.g. 3 becomes "3".
            UserInfoUpdateUtil.updateUserInfo(context, nickname, sex, birthday, city, manifesto, skin + "", new UpdateUserInfoRequestImpl());
        }
    }

    /**
     * Only success is overridden: local data is saved first, then the refresh broadcast is sent,
     * then the screen finishes; failures keep the base class handling.
     */
    class UpdateUserInfoRequestImpl extends CommonRequestWrapDelegateAbstractImpl {
        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            saveUserInfo();
            //广播通知 MyCenterFragment 刷新
            sendBroadcast(MyCenterFragment.REFRESH_TYPE_USER_INFO);
            finish();
        }
    }

    /**
     * 用户个人信息保存在本地SharePrefs文件中
     */
    private void saveUserInfo() {
        // The stored object is reloaded and only the fields this screen edits are overwritten, so
        // its other properties keep their loaded values.
        LoginVo loginVo = LoginUtil.getUserInfo(prefUtil);
        loginVo.setNickname(nickname);
        loginVo.setSex(sex);
        loginVo.setBirthday(birthday);
        // Splits the joined city back into its parts, e.g. "A-B" gives A and B, while "A" gives A
        // and an empty second part through the length check.
        String[] cityinfo = city.split("-");
        loginVo.setCity1(cityinfo[0]);
        loginVo.setCity2(cityinfo.length > 1 ? cityinfo[1] : "");
        loginVo.setManifesto(manifesto);
        // 设置皮肤属性
        loginVo.setSkin(skin);
        LoginUtil.saveUserInfo(context, prefUtil, loginVo);
    }

    @Override
    public String getUMPageName() {
        return "完善资料页面";
    }

    /**
     * 发送广播通知MyCenterFragment刷新
     *
     * @param refreshType
     */
    public void sendBroadcast(int refreshType) {
        // Takes an int so it does not clash with the framework's sendBroadcast(Intent), which it
        // calls with the UPDATE_USER_INFO_ACTION action and a refresh_type extra.
        Intent intent = new Intent();
        intent.setAction("UPDATE_USER_INFO_ACTION");
        intent.putExtra("refresh_type", refreshType);
        sendBroadcast(intent);
    }


    private class UserBirthdaySelectDialogWrapDelegateImpl implements ChooseBirthdayDialog.UserBirthdaySelectDialogWrapDelegate {
        @Override
        public void updateSelectDate(Calendar selectedDate) {
            // The chosen calendar is formatted back into the string form that
            // showChooesBirthdayDialog parses, so reopening the dialog starts at the last
            // selection.
            birthday = userBirthdaySelectDialogWrap.getDateStrFromCalendar(selectedDate);
            user_birthday_texts.setText(birthday);
        }
    }
}
