package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.vallaria.beauty.base.loopj.YoYoRequestPostJsonWrap;
import com.vallaria.beauty.utils.PicCompressUtil;
import com.vallaria.beauty.utils.PublishTopicUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改头像
 */
public class UserInfoUpdatePhotoActivity extends UserInfoUpdateBaseActivity {

    @Override
    public void clipPhoto(String photo) {
        // The clip screen reads the source path from the "img_path" extra, and its result comes
        // back to onActivityResult under request code 19.
        Intent intent = new Intent(this, UserUploadPhotoClipPictureActivity.class);
        intent.putExtra("img_path", photo);
        startActivityForResult(intent, 19);
    }

    @Override
    public void compressPhoto(String photo) {
        // Passing this activity as the listener is how the compressSuccess and compressFailed
        // overrides below receive the outcome.
        PicCompressUtil compressUtil = new PicCompressUtil(context, handler, this);
        compressUtil.compressUserPhoto(photo);
    }

    @Override
    public void compressSuccess(ArrayList<String> paths) {

    }

    @Override
    public void compressFailed() {
        Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void compressSuccess(String path) {
        updatePhoto(path);
    }

    public void updatePhoto(String path) {
        // PublishTopicUtil takes a list of paths, so the single compressed file is wrapped in a
        // one-element list.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        PublishTopicUtil util = new PublishTopicUtil(context, paths, new PublishTopicUtil.UploadPicRequestWrapDelegate() {
            @Override
            public void uploadStart() {

            }

            @Override
            public void uploadProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void uploadFinish() {

            }

            @Override
            public void requestServerResponseResultFailure(String errorMsg) {
                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestServerFailure() {
                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void uploadSuccess(String arid, String url, String dollar, String token) {
                if (null != url && !TextUtils.isEmpty(url) && url.contains("http://")) {
                    Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                    // The URL is saved before the broadcast, and the broadcast carries
                    // MyCenterFragment's user-photo refresh type.
                    prefUtil.addString("USER_PHOTO", url);
                    imageLoader.displayImage(url, userPhotoView);
                    sendBroadcast(MyCenterFragment.REFRESH_TYPE_USER_PHOTO);
                } else {
                    Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void uploadStatuErro() {

            }
        });

        // The same code "F01.10" goes both into the header map and to publishTopic, with an empty
        // string as the third argument.
        HashMap<String, String> urlParams = YoYoRequestPostJsonWrap.generateHeaderMap(context, "F01.10");
        urlParams.put("method", "photo");
        util.publishTopic(context, "F01.10", "", urlParams);

    }

    protected void deleteCachePic(String path) {

    }
}
