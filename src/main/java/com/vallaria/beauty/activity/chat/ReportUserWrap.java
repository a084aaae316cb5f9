/*
 * Lets the user pick one of five report reasons from a bottom dialog, then hands off to the base
 * class's confirm-and-send flow. showReportDialog builds the dialog once and reuses it. Each
 * reason row calls reportAction with its number, which closes the dialog, records the number as
 * the report type and opens the confirmation, whose positive button sends the report. Cancel
 * passes "-1" and sends nothing.
 */
package com.vallaria.beauty.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.global.AppGlobal;

public class ReportUserWrap extends ReportUserInfoWrapBase {
    private AlertDialog reportDialog;
    /**
     * Holds the reason chosen most recently, and it stays set after sending. getReportType returns
     * null until a reason has been picked.
     */
    private String reportUserType;

    public ReportUserWrap(Activity activity, String userId, ReportUserPicturInterface reportUserPicturInterface) {
        super(activity, userId, reportUserPicturInterface);
    }

    @Override
    public int getAlertDialogMessageId() {
        return R.string.user_picture_reported_dialog_comfirm_tip_for_user;
    }

    @Override
    public String getReportType() {
        return this.reportUserType;
    }

    private void setReportType(String reportType) {
        this.reportUserType = reportType;
    }

    @Override
    public String getReportPicId() {
        // With no picture id, the request carries the reason number as its type rather than the
        // picture type.
        return null;
    }

    public void showReportDialog() {
        // Later calls reshow the same dialog and listeners instead of inflating again.
        if (this.reportDialog != null) {
            this.reportDialog.show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View reportView = getLayoutInflater().inflate(R.layout.activity_chat_report_dialog, null);
        TextView type1 = (TextView) reportView.findViewById(R.id.report_type1);
        TextView type2 = (TextView) reportView.findViewById(R.id.report_type2);
        TextView type3 = (TextView) reportView.findViewById(R.id.report_type3);
        TextView type4 = (TextView) reportView.findViewById(R.id.report_type4);
        TextView type5 = (TextView) reportView.findViewById(R.id.report_type5);
        ((TextView) reportView.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ReportUserWrap.this.reportAction("-1");
            }
        });
        type1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ReportUserWrap.this.reportAction("1");
            }
        });
        type2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ReportUserWrap.this.reportAction("2");
            }
        });
        type3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ReportUserWrap.this.reportAction("3");
            }
        });
        type4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ReportUserWrap.this.reportAction("4");
            }
        });
        type5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ReportUserWrap.this.reportAction("5");
            }
        });
        this.reportDialog = builder.create();
        this.reportDialog.show();
        this.reportDialog.getWindow().setGravity(80);
        // The custom view is set after show() because the builder's own layout is installed when
        // the dialog is first shown and would replace a view set earlier. The width spans the full
        // screen width from AppGlobal.
        this.reportDialog.getWindow().setContentView(reportView, new ViewGroup.LayoutParams(AppGlobal.SCREEN_WIDTH, -2));
    }

    // "-1" means the dialog was cancelled
    private void reportAction(String type) {
        if (this.reportDialog != null && this.reportDialog.isShowing()) {
            this.reportDialog.dismiss();
        }
        if (!"-1".equals(type)) {
            setReportType(type);
            alertReportedComfirmDialog();
        }
    }
}
