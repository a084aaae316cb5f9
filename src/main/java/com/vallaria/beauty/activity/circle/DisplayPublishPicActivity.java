/*
 * Extends the full-screen picture viewer with a delete action for the page being shown. A
 * title-bar button opens a confirmation dialog. Confirming removes the current address from the
 * shared picUrls list and then either refreshes the pager or, when nothing is left, closes the
 * screen. finish() reports the remaining list to the caller only if at least one picture was
 * removed.
 */
package com.vallaria.beauty.activity.circle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallaria.beauty.R;

/**
 * 与DisplayPicActivity的区别是它会有删除图片的功能
 */
public class DisplayPublishPicActivity extends DisplayPicActivity{
    public static final int RESULT_CODE_PICS_CHANGED = 88;//图片被修改了
    private boolean ifChange = false;//看大图中是否有图片被删除了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initContentView() {
        // The title button is set up before the parent builds the pager. This override is only
        // reached when the parent found at least one address.
        initTitle();
        super.initContentView();
    }

    private void initTitle(){
        topRightText.setVisibility(View.VISIBLE);
        topRightText.setText(getString(R.string.delete));
        topRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    private void showDeleteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.activity_pic_delete_ensure);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                ifChange = true;
                // The pager's current item is the index of the visible picture in picUrls, so
                // removing by that index deletes exactly the picture on screen. The adapter's
                // notifyDataSetChanged then forces the pages to be rebuilt from the shorter list.
                picUrls.remove(mViewPager.getCurrentItem());
                if(picUrls.size() == 0) {
                    finish();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        builder.show();
    }

    @Override
    public void finish() {
        // Deleting the last picture also ends here, so the caller can receive an empty
        // "checkedPath" list with result code 88.
        if(ifChange) { //看大图中有图片删除了，要向上传递消息
            Intent intent = new Intent();
            intent.putStringArrayListExtra("checkedPath", picUrls);
            setResult(RESULT_CODE_PICS_CHANGED, intent);
        }
        super.finish();
    }
}
