/*
 * Shows a yes/no confirmation for reporting a user and, on yes, posts the report under request
 * code F01.53 with a progress tip. Subclasses choose the dialog text, the report type and an
 * optional picture id through the three abstract getters, which reportUserInfo reads at send time.
 * Only a successful response is handled here, by calling the callback passed to the constructor.
 */
package com.vallaria.beauty.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.vallaria.beauty.R;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.StringUtil;
import com.vallaria.beauty.vo.base.CommonResultBody;

import java.util.HashMap;

public abstract class ReportUserInfoWrapBase {
    private Activity cxt;
    private LayoutInflater inflater;
    /**
     * Must be non-null when a report succeeds, since requestSuccess calls it without a check.
     */
    private ReportUserPicturInterface reportUserPicturInterface;
    private String userId;

    public interface ReportUserPicturInterface {
        void reportUserPictureCallback();
    }

    /**
     * String resource id of the message shown in the confirmation dialog.
     */
    public abstract int getAlertDialogMessageId();

    public abstract String getReportPicId();

    public abstract String getReportType();

    public ReportUserInfoWrapBase(Activity activity, String userId, ReportUserPicturInterface reportUserPicturInterface) {
        this.cxt = activity;
        this.userId = userId;
        this.reportUserPicturInterface = reportUserPicturInterface;
        // The inflater is created once from the activity and handed to subclasses for building
        // their own dialogs.
        this.inflater = LayoutInflater.from(activity);
    }

    protected void alertReportedComfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.cxt);
        builder.setMessage(getAlertDialogMessageId());
        builder.setPositiveButton(R.string.user_picture_reported_dialog_comfirm_positive_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ReportUserInfoWrapBase.this.reportUserInfo();
            }
        });
        builder.setNegativeButton(R.string.user_picture_reported_dialog_comfirm_negative_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Declining only closes the dialog, and nothing is sent.
                dialog.cancel();
            }
        });
        builder.show();
    }

    protected LayoutInflater getLayoutInflater() {
        return this.inflater;
    }

    protected Activity getContext() {
        return this.cxt;
    }

    protected void reportUserInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("fuid", this.userId);
        // The getters are read at send time, so the subclass's current values go out: type "3"
        // with no picture id sends fuid plus type 3.
        if (!StringUtil.isEmpty(getReportType())) {
            map.put("type", getReportType());
        }
        // a picture report always uses type 6
        if (!StringUtil.isEmpty(getReportPicId())) {
            map.put("pid", getReportPicId());
            map.put("type", "6");
        }
        new CommonRequestWrap(this.cxt, "F01.53", map, R.string.progress_dialog_tip_type2, new CommonRequestWrapDelegateAImpl()).postCommonRequest();
    }

    private class CommonRequestWrapDelegateAImpl extends CommonRequestWrapDelegateAbstractImpl {
        private CommonRequestWrapDelegateAImpl() {
        }

        @Override
        public void requestSuccess(CommonResultBody resp) {
            ReportUserInfoWrapBase.this.reportUserPicturInterface.reportUserPictureCallback();
        }
    }
}
