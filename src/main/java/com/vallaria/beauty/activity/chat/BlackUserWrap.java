/*
 * Sends a block or unblock request for one user id and reports the result to a delegate supplied
 * by the caller. Blocking first asks for confirmation in a dialog, while unblocking is sent right
 * away. Both paths build the same request, which differs only in its type value. The inner adapter
 * lets the base request handler run first, then maps success to sueecess and both server-reported
 * failures and network errors to failed.
 */
package com.vallaria.beauty.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vallaria.beauty.R;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.vo.base.CommonResultBody;

import java.util.HashMap;

//拉黑人,解除黑名单
public class BlackUserWrap {
    private Activity cxt;
    private BlackUserWrapDelegate blackUserDelegate;

    /**
     * The activity is used for the dialog, string lookups and the request; the delegate receives
     * the outcome of every request this object sends.
     */
    public BlackUserWrap(Activity cxt, BlackUserWrapDelegate blackUserDelegate){
        this.cxt = cxt;
        this.blackUserDelegate = blackUserDelegate;
    }

    //解除黑名单,type标志 2
    public void unblackUser(final String fuid){
        blackOrUnblackUserAction("2", fuid);
    }

    /**
     * Only the positive button sends the request. Cancel just closes the dialog, so the delegate
     * gets no callback when the user backs out.
     */
    public void showBlackUserDialog(final String fuid)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        String message = cxt.getString(R.string.activity_my_black_list_btn_back_dialog_tip);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                blackUser(fuid);
            }
        });
        builder.show();
    }

    //拉黑人,type标志 1
    private void blackUser(String fuid){
        blackOrUnblackUserAction("1", fuid);
    }

    //拉黑人或解除黑名单
    private void blackOrUnblackUserAction(String type, String fuid) {
        final HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("fuid", fuid);
        bodyMap.put("type", type);
        // Block and unblock use the same request type and progress text, so the server tells them
        // apart only by the type entry.
        final CommonRequestWrap commonRequestWrap = new CommonRequestWrap(cxt, "F01.54", bodyMap, R.string.progress_dialog_tip_type2, new CommonRequestWrapDelegateAImpl());
        commonRequestWrap.postCommonRequest();
    }

    private void requestFailure(){
        blackUserDelegate.failed();
    }

    private class CommonRequestWrapDelegateAImpl extends CommonRequestWrapDelegateAbstractImpl {
        @Override
        public void requestSuccess(final CommonResultBody resultBody) {
            blackUserDelegate.sueecess();
        }

        @Override
        public void requestServerResponseResultFailure(final Context cxt, final String errorMsg) {
            // The base handler runs before the delegate is told, so its own failure handling is
            // not skipped.
            super.requestServerResponseResultFailure(cxt, errorMsg);
            requestFailure();
        }

        @Override
        public void requestNetWorkError(Context cxt) {
            super.requestNetWorkError(cxt);
            requestFailure();
        }
    }

    public interface BlackUserWrapDelegate {
        public void sueecess();
        public void failed();
    }
}
