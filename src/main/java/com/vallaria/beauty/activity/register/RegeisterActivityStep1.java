/*
 * Collects the nickname and avatar for the first registration step. Tapping the avatar opens
 * PicSelectGridModeActivity for one picture; the chosen or newly taken path goes to
 * UserUploadPhotoClipPictureActivity, and the clipped path that comes back is kept in
 * clipPhotoPath, compressed and shown in the avatar. Tapping create checks both inputs, saves the
 * photo path and nickname through PrefUtil and opens RegeisterActivityStep2. Emoji are stripped
 * from the name as it is typed, and the scroll view is pushed to the bottom whenever the soft
 * keyboard appears.
 */
package com.vallaria.beauty.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.circle.PicSelectGridModeActivity;
import com.vallaria.beauty.activity.mycenter.UserUploadPhotoClipPictureActivity;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.utils.PicCompressUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.StringUtil;
import com.vallaria.beauty.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 注册填写昵称和上传头像
 */
public class RegeisterActivityStep1 extends BaseRegeiestActivity implements View.OnClickListener, PicCompressUtil.CompressCallBack {
    private TextView tv_create;
    private EditText et_name;
    private CircleImageView user_photo;
    private String nickName;
    /**
     * Path returned by the clip screen; while it is null or empty there is no avatar, and the
     * create button will not move on.
     */
    private String clipPhotoPath;
    private PrefUtil prefUtil;
    public ImageLoader imageLoader; // 图片加载
    /**
     * Request codes that let onActivityResult tell the picker's answer (9) from the clip screen's
     * answer (19).
     */
    public final int REQUEST_CODE_SELETE_PHOTO = 9;
    public final int REQUEST_CODE_CLIP_PHOTO = 19;
    /**
     * Display options built around user_pic_default, passed each time the clipped avatar is
     * loaded.
     */
    private DisplayImageOptions photoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_pic_default);
    private ScrollView scrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        MyApplication.getInstance().remove(this);

        prefUtil = PrefUtil.getInstance(context);

        tv_title.setText("怎么称呼你呢?");
        imageLoader = ImageLoader.getInstance();

        // inflater, containerView, context, tv_title and handler are not declared in this class
        // and come from BaseRegeiestActivity.
        initContentView();

    }


    private void initContentView() {
        // The step layout is inflated unattached and then put into containerView, replacing
        // whatever the base layout had there.
        View contentView = inflater.inflate(R.layout.activity_regester_step1, null);
        user_photo = (CircleImageView) contentView.findViewById(R.id.user_photo);
        user_photo.setOnClickListener(this);
        et_name = (EditText) contentView.findViewById(R.id.user_name_texts);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-reads the field rather than s; the setText below fires this watcher again,
                // and that nested pass only stops rewriting once isContainEmoji no longer matches.
                if (StringUtil.isContainEmoji(context, et_name.getText().toString())) {
                    et_name.setText(StringUtil.replaceEmoji(et_name.getText().toString()));
                    // setText resets the cursor, so it is put back at the end of the cleaned text.
                    et_name.setSelection(et_name.getText().toString().length());
                }
            }
        });
        tv_create = (TextView) contentView.findViewById(R.id.tv_create);
        scrollView = (ScrollView) contentView.findViewById(R.id.scroll);
        // The layout listener is attached now but only fires once the view is laid out in the
        // window.
        listenerSoftInput(contentView);

        et_name.setOnClickListener(this);
        tv_create.setOnClickListener(this);

        containerView.removeAllViews();
        containerView.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getUMPageName() {
        return "注册step1";
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.user_photo:
                intent.setClass(context, PicSelectGridModeActivity.class);
                intent.putExtra("max_pic", 1);
                // max_pic 1 limits the picker to a single image; its answer comes back under
                // request code 9.
                startActivityForResult(intent, REQUEST_CODE_SELETE_PHOTO);
                break;
            case R.id.tv_create:
                // Shows a toast for the first missing input and saves the photo path only when
                // both are present; it does not end this branch, so the same check is repeated
                // below.
                checkInputInfo();
                //判断用户头像和用户昵称是否为空，保存到本地
                if (!TextUtils.isEmpty(clipPhotoPath) && !TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    // The name is stored as typed, untrimmed; trimming only decides whether it
                    // counts as empty.
                    prefUtil.addString("USER_NAME", et_name.getText().toString());
                    intent.setClass(context, RegeisterActivityStep2.class);
                    startActivity(intent);
                }
                break;
            case R.id.user_name_texts:
                // Forces the keyboard open for the name field, then posts the scroll so it runs
                // after the current click, keeping the field in view.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_name, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 检查输入信息
     */
    private void checkInputInfo() {
        // The photo is checked first, so with both inputs missing only the photo toast appears.
        if (TextUtils.isEmpty(clipPhotoPath)) {
            Toast.makeText(context, getString(R.string.please_input_image_no_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        nickName = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(context, getString(R.string.please_input_name_no_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Calls this class's own compressSuccess(String) with the clipped path, then persists the
        // path under regester_user_photo.
        compressSuccess(clipPhotoPath);
        savePhotoToLocal(clipPhotoPath);
    }

    private void savePhotoToLocal(String clipPhotoPath) {
        prefUtil.addString("regester_user_photo", clipPhotoPath);
    }

    /**
     * 处理图片选择结果和UserUploadPhotoClipPictureActivity返回的剪切结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELETE_PHOTO) {
            // 98 means the picker returned a selection in checkedPath; only the first entry is
            // used, as max_pic was 1.
            if (resultCode == 98) {
                if (data != null) {
                    ArrayList<String> checkedPath = data.getStringArrayListExtra("checkedPath");
                    if (checkedPath != null && checkedPath.size() > 0) {
                        clipPhoto(checkedPath.get(0));
                    }
                }
            } else if (resultCode == 99) {
                // Under result code 99 the picker returns one camera path in takePhotoPath instead
                // of a list.
                if (data != null) {
                    String takePhotoPath = data.getStringExtra("takePhotoPath");
                    if (!TextUtils.isEmpty(takePhotoPath)) {
                        clipPhoto(takePhotoPath);
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CLIP_PHOTO && data != null) {
            // The clip result is taken for any resultCode as long as data is present; the field is
            // overwritten before the check, so a result without clipPhotoPath clears an earlier
            // avatar.
            clipPhotoPath = data.getStringExtra("clipPhotoPath");
            if (!TextUtils.isEmpty(clipPhotoPath)) {
                compressPhoto(clipPhotoPath);
                imageLoader.displayImage("file://" + clipPhotoPath, user_photo, photoOptions);
            }
        } else {
            // Any other request code goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void clipPhoto(String photo) {
        Intent intent = new Intent(this, UserUploadPhotoClipPictureActivity.class);
        intent.putExtra("img_path", photo);
        // Its answer returns under REQUEST_CODE_CLIP_PHOTO and is handled in onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_CLIP_PHOTO);
    }

    public void compressPhoto(String photo) {
        // A new PicCompressUtil per call, given the inherited handler and this activity as
        // callback, so outcomes arrive in the CompressCallBack methods below.
        PicCompressUtil compressUtil = new PicCompressUtil(context, handler, this);
        compressUtil.compressUserPhoto(photo);
    }

    @Override
    public void compressSuccess(ArrayList<String> photoList) {
    }

    @Override
    public void compressSuccess(String photo) {
    }

    @Override
    public void compressFailed() {
    }

    private void listenerSoftInput(View contentView) {
        final View activityRootView = contentView.findViewById(R.id.activityRoot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // onGlobalLayout runs on every layout pass; root height minus activity
                        // root height estimates the keyboard, e.g. 1920 - 1100 = 820 px, so each
                        // pass while it is open schedules another scroll.
                        int heightDiff = activityRootView.getRootView()
                                .getHeight() - activityRootView.getHeight();
                        //高度差大于100时认为软键盘已弹出
                        if (heightDiff > 100) {
                            scrollToBottom();
                        }
                    }
                });
    }

    /**
     * 滚动到底部
     */
    protected void scrollToBottom() {
        // Posted 100 ms later on the inherited handler, so the scroll runs after the current
        // layout pass instead of inside it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 100);
    }
}
