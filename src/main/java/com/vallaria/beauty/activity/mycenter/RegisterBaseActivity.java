/*
 * Runs a one-screen sign-up flow: the user enters a phone number, requests an SMS code, sets a
 * password and nickname, agrees to the terms and supplies a profile photo. The registration fields
 * are sent in the same request as the photo upload. On upload success the returned photo URL and
 * token are stored in preferences, and the profile answers loaded earlier from preferences are
 * submitted. When that submission succeeds, the same phone number and password are used to log in
 * and open the main page. Phone number, password and code are copied from the inputs into fields
 * by checkInputData and read later by updatePhoto and login, so validation must run first.
 */
package com.vallaria.beauty.activity.mycenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.garrilix.androidprogresslibrary.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.LoginBaseActivity;
import com.vallaria.beauty.activity.circle.PicSelectGridModeActivity;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.base.GaoDeLocateUtil;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.base.loopj.YoYoRequestPostJsonWrap;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PicCompressUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.PublishTopicUtil;
import com.vallaria.beauty.utils.StringUtil;
import com.vallaria.beauty.vo.LoginVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.LoginBody;
import com.vallaria.beauty.widget.CircleImageView;
import com.vallaria.beauty.xmpp.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 注册页
 *
 */
public abstract class RegisterBaseActivity extends LoginBaseActivity implements View.OnClickListener,
        PicCompressUtil.CompressCallBack {
    private TextView tv_title;

    /**
     * Public so subclasses can reach it; it is hidden when the view is built.
     */
    public ProgressWheel progressWheel;

    /**
     * Shows the stored photo path at start and the cropped photo after a crop result returns.
     */
    public CircleImageView userPhotoView;

    /**
     * Created first in onCreate; all stored values read or written in this class go through it.
     */
    public PrefUtil prefUtil;

    /**
     * A result arriving under this code is passed straight back to this screen's caller, and then
     * this screen closes.
     */
    private final int REQUEST_CODE_FOR_NEXT_REGISTER = 111;

    /**
     * Request code for the picture picker; onActivityResult tells its result codes apart, 98 for a
     * picked gallery photo and 99 for a taken photo.
     */
    public final int REQUEST_CODE_SELETE_PHOTO = 9;

    /**
     * A result under this code carries clipPhotoPath, which onActivityResult compresses and
     * previews.
     */
    public final int REQUEST_CODE_CLIP_PHOTO = 19;

    private final int REQUEST_CODE_FOR_UPDATE_SIGNATURE = 89;

    private ImageButton btn_back;

    private TextView registerBtn;

    private ImageButton provisionImg;

    private TextView provisionTextView;

    private TextView registerCodeBtn;

    public ImageLoader imageLoader;

    private TextView save;

    private EditText user_name_texts;

    /**
     * Display options with user_pic_default as the default drawable, used for both image loads
     * into userPhotoView.
     */
    private DisplayImageOptions photoOptions = ImageLoadingConfig
            .generateDisplayImageOptions(R.drawable.user_pic_default);

    private EditText registerCodeEdit;

    private EditText passwdEdit;

    private EditText phoneNumEdit;

    /**
     * Gates the resend countdown: the countdown thread is only started while this is true, and its
     * loop stops when it turns false.
     */
    private boolean ifShowing = true;

    /**
     * 是否同意协议
     */
    private boolean ifAgreeProvision = true;

    /**
     * 注册输入的验证码
     */
    String registerCode;

    /**
     * phoneNum, pwd and registerCode are filled by checkInputData (phoneNum also by
     * getRegisterCode) and reused by updatePhoto and login, so they hold the last validated
     * values, not the live input.
     */
    String phoneNum;

    String pwd;

    /**
     * Local file path of the chosen photo, read from preferences; checkInputInfo hands this path
     * to the upload.
     */
    private String user_photo_url;

    /**
     * sex, birthday and the profile fields below are only read from preferences in getLocalData
     * and are passed unchanged to updateUserInfo after the upload succeeds.
     */
    private String sex;

    private String birthday;

    String nickname;

    private String user_skin_type;

    private String user_resolve_type;

    private String user_life_state;

    private String user_type;

    private String user_farvarite;

    /**
     * Path of the last cropped photo; onActivityResult sets it before calling compressPhoto.
     */
    String clipPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefUtil must exist before the reads below and before getLocalData, and both must run
        // before initContentView, which puts nickname into the name box and loads user_photo_url.
        prefUtil = PrefUtil.getInstance(this);

        user_photo_url = prefUtil.getString("regester_user_photo", null);
        nickname = prefUtil.getString("USER_NAME", null);
        // imageLoader must be set before initContentView, which uses it to display the photo.
        imageLoader = ImageLoader.getInstance();
        getLocalData();
        initContentView();
    }

    /**
     * Inflates the layout, wires the buttons to onClick, fills the name and photo from stored
     * values, and replaces whatever containerView held with the new page.
     */
    private void initContentView() {
        // 导入页面布局
        final View contentView = inflater.inflate(R.layout.activity_register, null);
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        // 页面标题
        tv_title.setText("注册");
        // 返回按钮
        btn_back = (ImageButton) contentView.findViewById(R.id.back_btn);
        // 手机号输入框
        phoneNumEdit = (EditText) contentView.findViewById(R.id.phone_num_edit);

        // 验证码输入框
        registerCodeEdit = (EditText) contentView.findViewById(R.id.register_code_edit);
        // 获取验证码按钮
        registerCodeBtn = (TextView) contentView.findViewById(R.id.register_code_btn);
        // 注册按钮
        registerBtn = (TextView) contentView.findViewById(R.id.register_btn);

        passwdEdit = (EditText) contentView.findViewById(R.id.key_edit);

        user_name_texts = (EditText) contentView.findViewById(R.id.user_name_texts);
        // nickname may be null when nothing is stored, and the box then starts empty.
        user_name_texts.setText(nickname);

        save = (TextView) contentView.findViewById(R.id.save_btn);
        user_name_texts.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting text inside afterTextChanged re-enters this watcher, so the replacement
                // only repeats while emoji are still found. The cursor is moved to the end because
                // setText resets the selection.
                if (StringUtil.isContainEmoji(context, user_name_texts.getText().toString())) {
                    user_name_texts.setText(StringUtil.replaceEmoji(user_name_texts.getText()
                            .toString()));
                    user_name_texts.setSelection(user_name_texts.getText().toString().length());
                }
            }
        });
        // 同意协议
        provisionImg = (ImageButton) contentView.findViewById(R.id.provision_check_box);
        // 美日美夜用户协议
        provisionTextView = (TextView) contentView.findViewById(R.id.provision_text);

        progressWheel = (ProgressWheel) contentView.findViewById(R.id.user_photo_load_progress);
        progressWheel.setVisibility(View.GONE);
        userPhotoView = (CircleImageView) contentView.findViewById(R.id.user_photo);
        // 保存按钮
        save.setOnClickListener(this);
        // 注册码获取按钮 绑定 注册码获取事件
        registerCodeBtn.setOnClickListener(this);
        // 注册按钮 绑定注册事件
        registerBtn.setOnClickListener(this);
        // 美日美夜用户协议勾选框 绑定用户协议勾选事件
        provisionImg.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        imageLoader.displayImage("file://" + user_photo_url, userPhotoView, photoOptions);
        // 初始化是否同意用户协议text
        initProvisionTextView();

        // 添加界面
        containerView.removeAllViews();
        // The container is cleared first, so running this setup again would not stack a second
        // page inside containerView.
        containerView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 初始化是否同意用户协议text
     */
    private void initProvisionTextView() {
        // 生成一个HTML标签文本，并开放访问路径。
        String provisionText = "<font color=\"#ffffff\"><a href = 'http://template.provider.example/PRIVACYPOLICY.html'>《美日美夜用户协议》</a></font>";
        // Html.fromHtml turns the anchor into a link span; without LinkMovementMethod the link
        // would render, but tapping it would do nothing.
        provisionTextView.setText(Html.fromHtml(provisionText));
        provisionTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {

        // register_btn and save_btn take the same two-stage path: field validation first, then the
        // photo and nickname checks that lead to the upload.
        switch (v.getId()) {
            // 返回按钮
            case R.id.back_btn:
                finish();
                break;
            case R.id.user_photo:
                // max_pic 1 limits the picker to one image; the choice returns through
                // onActivityResult under REQUEST_CODE_SELETE_PHOTO.
                Intent intent = new Intent();
                intent.setClass(context, PicSelectGridModeActivity.class);
                intent.putExtra("max_pic", 1);
                startActivityForResult(intent, REQUEST_CODE_SELETE_PHOTO);
                break;
            // 注册按钮
            case R.id.register_btn:
                // 输入有效性验证
                if (checkInputData()) {
                    checkInputInfo();
                }
                break;
            // 获取验证码按钮
            case R.id.register_code_btn:
                // 判断网路是否有效
                if (DeviceInfoUtil.isNetworkAvailable(context)) {
                    // 获取注册码
                    getRegisterCode();
                } else {
                    Toast.makeText(context, "请检查您的网络是否可用", Toast.LENGTH_SHORT).show();
                }
                break;
            // save按钮的点击事件
            case R.id.save_btn:
                // 输入有效性验证，有效时再检验头像和昵称
                if (checkInputData()) {
                    checkInputInfo();
                }
                break;
            // 同意用户协议选择框点击事件
            case R.id.provision_check_box:
                // 更新是否同意用户协议
                updateProvisionState();
                break;
        }

    }

    // 检验头像和昵称是否为空，不为空则上传头像并提交注册信息
    private void checkInputInfo() {
        // Runs only after checkInputData has passed, so phoneNum, pwd and registerCode are already
        // filled when updatePhoto sends them. The photo is required: an empty or null path stops
        // here with a toast.
        if (TextUtils.isEmpty(user_photo_url)) {
            Toast.makeText(context, getString(R.string.please_input_image_no_empty),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Trimmed, so a name made only of spaces counts as empty; the trimmed value is what gets
        // registered.
        nickname = user_name_texts.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(context, getString(R.string.please_input_name_no_empty),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        updatePhoto(user_photo_url);
    }

    /**
     * 更新是否同意用户协议 1.如果同意，则点击后变为不同意 2.如果不同意，则点击后变为同意
     */
    private void updateProvisionState() {
        // 1.如果已经同意
        if (ifAgreeProvision) {
            // 同意标识置为false
            ifAgreeProvision = false;
            // 更换勾选框图片为不同意图片
            provisionImg.setImageResource(R.drawable.registration_icon_no);
        } else {
            // 同意标识置为true
            ifAgreeProvision = true;
            // 更换勾选框图片为同意图片
            provisionImg.setImageResource(R.drawable.registration_icon_right);
        }
    }

    /**
     * 检验相关输入信息的有效性
     *
     * @return 输入是否有效
     */
    private boolean checkInputData() {
        // 1.如果没有同意用户协议的话
        if (!ifAgreeProvision) {
            // Checks run in a fixed order, and the first failure shows its toast and returns
            // false. Later inputs are then not read, so their fields keep older values.
            Toast.makeText(context, getString(R.string.need_agree_provision), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        // 2.判断手机号是否有效
        phoneNum = phoneNumEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(context, R.string.please_input_phone_num_right, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        // A non-empty number in the wrong form gets its own message, separate from the empty case.
        if (!DeviceInfoUtil.isMobile(phoneNum)) {
            Toast.makeText(context, R.string.please_input_phone_num_right_pattern,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // 3.验证密码是否有效
        pwd = passwdEdit.getText().toString().trim();
        // pwd is trimmed before the checks, so leading and trailing spaces are neither counted nor
        // sent.
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(context, getString(R.string.please_input_key_no_empty),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // Length is measured after trimming: " abc12 " trims to 5 characters and is rejected,
        // while "abc123" passes with 6.
        if (pwd.length() < 6) {
            Toast.makeText(context, getString(R.string.please_input_key_too_short),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // 4.验证注册码是否有效
        registerCode = registerCodeEdit.getText().toString();
        // The code is taken untrimmed and only checked for presence; whether it is correct is
        // decided by the server when the registration is sent.
        if (TextUtils.isEmpty(registerCode)) {
            Toast.makeText(context, getString(R.string.have_no_register_code), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Loads the profile answers stored under these keys. A missing key yields null, which is
     * passed on as it is to updateUserInfo.
     */
    public void getLocalData() {

        nickname = prefUtil.getString("USER_NAME", null);
        user_photo_url = prefUtil.getString("regester_user_photo", null);
        sex = prefUtil.getString("USER_SEX", null);
        birthday = prefUtil.getString("USER_BIRTHDAY", null);
        user_skin_type = prefUtil.getString("USER_SKIN", null);

        user_resolve_type = prefUtil.getString("regester_question_type", null);
        user_life_state = prefUtil.getString("regester_people_life_status", null);
        user_type = prefUtil.getString("regester_people_type", null);
        user_farvarite = prefUtil.getString("regester_people_Favorite_brands", null);

    }

    /**
     * 获取注册验证码
     */
    private void getRegisterCode() {
        // 1.获取手机号码
        phoneNum = phoneNumEdit.getText().toString();
        // 2.判断手机号码是否有效
        if (TextUtils.isEmpty(phoneNum) || !DeviceInfoUtil.isMobile(phoneNum)) {
            // Empty and badly formed numbers share one message here, unlike in checkInputData.
            Toast.makeText(context, R.string.please_input_phone_num_right, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        Toast.makeText(this, R.string.activity_get_mobile_for_register_tip, Toast.LENGTH_LONG)
                .show();
        // 3. 修改发送验证码按钮的状态为等待状态
        registerCodeBtn.setBackgroundResource(R.drawable.waiting_send);
        // The button is disabled before the request so repeated taps cannot send more requests
        // while one is pending; each failure callback below re-enables it.
        registerCodeBtn.setTextColor(getResources().getColor(R.color.register_code_btn_text_color_sending));
        registerCodeBtn.setText("等待请求");
        registerCodeBtn.setEnabled(false);
        // 4.网络请求获取注册码
        LoginUtil.getRegisterCodeRequest(context, phoneNum,
                new CommonRequestWrapDelegateAbstractImpl() {

                    // On success the countdown thread keeps the button disabled and counts down
                    // the seconds until a resend is allowed.
                    @Override
                    public void requestSuccess(CommonResultBody resultBody) {
                        // 启动重新发送线程
                        if (ifShowing)
                            new WaitResendThread().start();
                        Toast.makeText(context, R.string.get_register_code_success,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void requestServerFailure() {
                        // Each failure path calls super first, then re-enables the button with a
                        // count of 0, which shows the plain resend text.
                        super.requestServerFailure();
                        // 设置重新发送验证码按钮状态
                        setSendSmsBtnState(true, 0);
                    }

                    @Override
                    public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
                        super.requestServerResponseResultFailure(cxt, errorMsg);
                        // 设置重新发送验证码按钮状态
                        setSendSmsBtnState(true, 0);
                    }

                    @Override
                    public void requestNetWorkError(Context cxt) {
                        super.requestNetWorkError(cxt);
                        // 设置重新发送验证码按钮状态
                        setSendSmsBtnState(true, 0);
                    }
                });
    }

    /**
     * 验证用户输入的验证码是否有效
     *
     * @param mobile 手机号码
     * @param code   注册码
     */
    private void checkupCode(String mobile, String code) {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("mobile", phoneNum);
        bodyMap.put("code", code);
        CommonRequestWrap crw = new CommonRequestWrap(context, "F01.27", bodyMap,
                R.string.check_up_code, new CommonRequestWrapDelegateAbstractImpl() {
            @Override
            public void requestSuccess(CommonResultBody resultBody) {
            }
        });
        crw.postCommonRequest();
    }

    /**
     * 重新发送验证码等待频率线程
     */
    class WaitResendThread extends Thread {
        /**
         * 等待重新发送验证码时间 初始化时间为60s
         */
        private int waitResendTime = 60;

        /**
         * Runs off the UI thread and changes the button only through setSendSmsBtnState. Trace:
         * the first pass shows (60), the count drops after each one-second sleep, the last
         * disabled label is (1), and when the count reaches 0 the loop ends and the final call
         * re-enables the button.
         */
        @Override
        public void run() {
            // 如果已经绑定按钮
            if (registerCodeBtn != null) {
                // 等待重新发送验证码时间大于0且Activity正在显示的时候就每秒减少等待重新发送验证码时间
                while (waitResendTime > 0 && ifShowing) {
                    try {
                        if (waitResendTime > 0) {
                            setSendSmsBtnState(false, waitResendTime);
                        }
                        // 休息时间为1s
                        Thread.sleep(1000);
                        // 减少等待重新发送验证码时间
                        waitResendTime--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // 设置重新发送验证码按钮状态
                        setSendSmsBtnState(true, waitResendTime);
                    }
                }
                // 设置重新发送验证码按钮状态
                setSendSmsBtnState(true, waitResendTime);
            }
        }
    }

    /**
     * 设置重新发送验证码按钮的状态
     *
     * @param ifEnabled      是否可用
     * @param waitResendTime 等待重新发送验证码时间
     */
    private void setSendSmsBtnState(final boolean ifEnabled, final int waitResendTime) {
        // 获得UI线程处理器，并post一个Runnable执行
        handler.post(new Runnable() {

            // Views may only be changed on the thread that created them, so the change is posted
            // through handler instead of being made on the countdown thread. waitResendTime is
            // shown only while the button is disabled; an enabled button always reads the plain
            // resend text.
            @Override
            public void run() {
                // 设置按钮是否可用
                registerCodeBtn.setEnabled(ifEnabled);
                // 如果可用
                if (ifEnabled) {
                    // 修改按钮的背景和TextView的颜色
                    registerCodeBtn.setBackgroundResource(R.drawable.regester_get_code_bg);
                    registerCodeBtn.setTextColor(getResources().getColor(R.color.register_code_btn_text_color_default));
                    registerCodeBtn.setText("重新发送");
                } else {
                    registerCodeBtn.setBackgroundResource(R.drawable.waiting_send);
                    registerCodeBtn.setTextColor(getResources().getColor(R.color.register_code_btn_text_color_sending));
                    // For a count of 42 the label reads (42) followed by the resend text.
                    registerCodeBtn.setText("(" + waitResendTime + ") 重新发送");
                }
            }
        });

    }

    /**
     * 处理选择、拍摄及裁剪照片的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are checked in order. An unknown code, or a crop result with no data, goes
        // to the superclass.
        if (REQUEST_CODE_FOR_NEXT_REGISTER == requestCode) {
            setResult(resultCode, data);
            finish();
        } else if (requestCode == REQUEST_CODE_SELETE_PHOTO) {
            // Result code 98 means a picked gallery photo. Only the first path in checkedPath is
            // used, and an empty or missing list does nothing.
            if (resultCode == 98) { // 选择照片返回
                if (data != null) {
                    ArrayList<String> checkedPath = data
                            .getStringArrayListExtra("checkedPath");
                    if (checkedPath != null && checkedPath.size() > 0)
                        clipPhoto(checkedPath.get(0)); //照片裁剪
                }
            } else if (resultCode == 99) { //拍摄照片返回
                if (data != null) {
                    // Result code 99 carries a single path under takePhotoPath, and an empty path
                    // is ignored. Either way the path is handed to clipPhoto, which a subclass
                    // implements.
                    String takePhotoPath = data.getStringExtra("takePhotoPath");
                    if (!TextUtils.isEmpty(takePhotoPath))
                        clipPhoto(takePhotoPath); //照片裁剪
                }
            }
        } else if (requestCode == REQUEST_CODE_CLIP_PHOTO && data != null) {// 裁剪照片返回
            clipPhotoPath = data.getStringExtra("clipPhotoPath");
            if (!TextUtils.isEmpty(clipPhotoPath)) {
                // Compression is started before the preview is shown; the preview reads
                // clipPhotoPath directly.
                compressPhoto(clipPhotoPath); // 裁剪照片的压缩
                imageLoader.displayImage("file://" + clipPhotoPath, userPhotoView,
                        photoOptions);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Subclasses decide how a chosen photo path is cropped.
     */
    public abstract void clipPhoto(String path);

    /**
     * Subclasses decide how a cropped file is compressed.
     */
    public abstract void compressPhoto(String newFilePath);

    /**
     * Fixed page label returned to the base class.
     */
    @Override
    public String getUMPageName() {
        return "注册1";
    }

    /**
     * Overload that wraps a refresh type in an UPDATE_USER_INFO_ACTION broadcast; the inner call
     * resolves to the Context method that takes an Intent, not back to this one.
     */
    public void sendBroadcast(int refreshType) {
        Intent intent = new Intent();
        intent.setAction("UPDATE_USER_INFO_ACTION");
        intent.putExtra("refresh_type", refreshType);
        sendBroadcast(intent);
    }

    /**
     * Sends the registration and the photo upload as one request: the uploader gets a one-element
     * path list, and the registration fields go in urlParams. Nothing more happens until
     * uploadSuccess, which stores the results and submits the profile.
     */
    public void updatePhoto(String path) {

        final ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        // 上传图片工具
        PublishTopicUtil util = new PublishTopicUtil(context, paths, new PublishTopicUtil.UploadPicRequestWrapDelegate() {

            @Override
            public void uploadStart() {
            }

            @Override
            public void uploadProgress(int count, int pos) {
            }

            @Override
            public void uploadFinish() {
            }

            @Override
            public void requestServerResponseResultFailure(String errorMsg) {
                // Failure replies from this request reach the user as a prompt to check the
                // registration input.
                Toast.makeText(context, "请检查您的注册信息输入是否正确", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestServerFailure() {
                Toast.makeText(context, "请检查您的注册信息输入是否正确", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void uploadSuccess(String id, String url, String thumbImgUrl, String token) {
                if (url == null || TextUtils.isEmpty(url) || !url.contains("http://")) {
                    Toast.makeText(context, "请检查您的注册信息输入是否正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                // 把 图片 地址也 存入配置文件
                prefUtil.addString("USER_PHOTO", url);
                // 通知刷新头像
                sendBroadcast(MyCenterFragment.REFRESH_TYPE_USER_PHOTO);

                // 把返回的token 存入本地
                prefUtil.addString("USER_ACCESS_TOKEN", token);
                // The token and phone number are stored before updateUserInfo is called; its
                // callback, UpdateUserInfoRequestImpl, logs in on success.
                prefUtil.addString("USER_PHONE_NUMBER", phoneNum);
                // The profile values are the ones getLocalData loaded at creation; the two nulls
                // fill parameters this flow does not set.
                UserInfoUpdateUtil.updateUserInfo(getApplicationContext(), nickname, sex, birthday, null,
                        null, user_skin_type, user_resolve_type, user_life_state, user_type, user_farvarite, new UpdateUserInfoRequestImpl());

            }

            @Override
            public void uploadStatuErro() {
                // This upload status is shown to the user as a wrong verification code.
                Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
            }
        });
        // 提交注册信息
        HashMap<String, String> urlParams = YoYoRequestPostJsonWrap.generateHeaderMap(context, "F01.43");
        // The header map for F01.43 is extended with the registration fields; phoneNum,
        // registerCode and pwd come from the last checkInputData run.
        urlParams.put("method", "reg");
        urlParams.put("mobile", phoneNum);
        urlParams.put("code", registerCode);
        urlParams.put("passwd", pwd);
        urlParams.put("nickname", nickname);
        // The upload and all the callbacks above start from this call.
        util.publishTopic(context, "F01.43", "", urlParams);
    }

    /**
     * Callback for the profile submission. Only success continues to login(); the failures
     * overridden here show a toast and leave the user on this screen.
     */
    class UpdateUserInfoRequestImpl extends CommonRequestWrapDelegateAbstractImpl {

        @Override
        public void requestSuccess(CommonResultBody resultBody) {

            Toast.makeText(getApplicationContext(), "提交资料成功", Toast.LENGTH_SHORT).show();
            // login reuses phoneNum and pwd from registration, so the new account signs in without
            // further input.
            login();
        }

        @Override
        public void requestServerFailure() {
            Toast.makeText(getApplicationContext(), "提交资料失败",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestNetWorkError(Context cxt) {
            Toast.makeText(getApplicationContext(), "提交资料失败",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from ActivityCollector, so the collector does not keep it after it
        // is destroyed.
        ActivityCollector.removeActivity(this);
    }

    /**
     * 登陆按钮的方法
     */
    private void login() {
        // 判断输入的手机号是否为空 或者 手机号是否为数字
        if (TextUtils.isEmpty(phoneNum) || !LoginUtil.isNumeric(phoneNum)) {
            // Re-validates the stored values even though checkInputData already passed; isNumeric
            // adds a digits-only check that was not made earlier.
            Toast.makeText(context, R.string.please_input_phone_num_right, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        /**
         * 判断手机格式
         */
        if (!DeviceInfoUtil.isMobile(phoneNum)) {
            Toast.makeText(context, R.string.please_input_phone_num_right_pattern,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 判断密码是否为空
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(context, R.string.please_input_key_no_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // 网络请求相关信息
        LoginUtil.loginRequest(context, phoneNum, pwd, new CommonRequestWrapDelegateAbstractImpl() {

            @Override
            public void requestSuccess(CommonResultBody resultBody) {
                // The result is cast to LoginBody, so this request must deliver that type.
                Toast.makeText(context, R.string.login_success, Toast.LENGTH_SHORT).show();
                // 标识登入状态
                AppGlobal.isLogin = true;
                // 获得改变后的结果
                LoginBody body = (LoginBody) resultBody;
                // 获得登录信息
                LoginVo vo = body.getBody();
                // 如果登录信息 不为空 且 token 有效
                if (vo != null && !TextUtils.isEmpty(vo.getToken())) {
                    // 设置手机号
                    vo.setPhoneNum(phoneNum);
                    // 保存用户信息
                    LoginUtil.saveUserInfo(context, prefUtil, vo);
                    // 登录成功之后发送登录成功广播
                    sendBroadCastForLoginSuccess();
                    // Only with a non-empty token does this branch save user data, send the login
                    // broadcast, open the main page, request location and start the push service,
                    // in that order.
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), MainPageActivity.class);
                    startActivity(intent);

                    // 启动定位服务
                    new GaoDeLocateUtil(getApplicationContext()).requestLocation();

                    // 启动消息推送服务
                    ServiceManager manager = ServiceManager.getInstance(RegisterBaseActivity.this);
                    manager.startService();
                } else {
                    // A missing body or token counts as failure and sends the user to
                    // LoginActivity.
                    Toast.makeText(context, R.string.login_failed,
                            Toast.LENGTH_SHORT).show();
                    goLoginPage();
                }
            }

            @Override
            public void requestStart(Dialog progressDialog) {
                super.requestStart(progressDialog);
            }

            @Override
            public void requestFinish(Dialog progressDialog) {
                // When the request ends, ActivityCollector.finishAll closes the collected
                // activities, including this one while it is still registered; super is not called
                // here.
                ActivityCollector.finishAll();
            }

            @Override
            public void requestServerFailure() {
                // Server and network failures both open LoginActivity instead of retrying.
                goLoginPage();
            }

            @Override
            public void requestNetWorkError(Context cxt) {
                goLoginPage();
            }
        });
    }

    /**
     * 发送登陆成功广播
     */
    private void sendBroadCastForLoginSuccess() {
        // 发送通知消息
        Intent serviceIntent = new Intent();
        // UPDATE_MESSAGE_ACTION is broadcast with no extras, so receivers only learn that login
        // succeeded.
        serviceIntent.setAction("UPDATE_MESSAGE_ACTION");
        sendBroadcast(serviceIntent);
    }

    private void goLoginPage() {
        // Starts LoginActivity without finishing this screen; in the login flow, closing is left
        // to finishAll in requestFinish.
        Intent intent2 = new Intent();
        intent2.setClass(this, LoginActivity.class);
        startActivity(intent2);
    }
}
