/*
 * Sends a delete-friend request for one user id and reports the outcome to a delegate.
 * deleteFriend stores the WrapParams in a field and posts the fuid under request code F01.50. The
 * inner request delegate later reads that same field to pass the fuid and list position back on
 * success. Server error, server failure and network error all go through delFailure, and the
 * finish callback is forwarded separately.
 */
package com.vallaria.beauty.activity.chat;

import android.app.Dialog;
import android.content.Context;

import com.vallaria.beauty.R;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.StringUtil;
import com.vallaria.beauty.vo.base.CommonResultBody;

import java.util.HashMap;

public class DelChatFriendWrap {
    private Context context;
    private DelChatFriendWrapDelegate delChatFriendWrapDelegate;
    /**
     * Holds the params from the last deleteFriend call, and the request callbacks read fuid and
     * position from here. A second call before the first answers makes the first request's
     * callbacks report the second call's values.
     */
    private WrapParams delChatFriendWrapParams;

    public DelChatFriendWrap(Context context, DelChatFriendWrapDelegate delegate) {
        this.context = context;
        this.delChatFriendWrapDelegate = delegate;
    }

    public WrapParams getDelChatFriendWrapParams() {
        return this.delChatFriendWrapParams;
    }

    public void setDelChatFriendWrapParams(WrapParams wrapParams) {
        this.delChatFriendWrapParams = wrapParams;
    }

    public void deleteFriend(WrapParams wrapParams) {
        setDelChatFriendWrapParams(wrapParams);
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("fuid", getDelChatFriendWrapParams().getFuid());
        new CommonRequestWrap(this.context, "F01.50", body, new CommonRequestWrapDelegateAImpl()).postCommonRequest();
    }

    /**
     * An empty or null message falls back to the request_failure string. The delegate is told only
     * when the stored fuid equals "-1" and a delegate is set.
     */
    private void delFailure(String errResultStr) {
        String fuid = getDelChatFriendWrapParams().getFuid();
        if (StringUtil.isEmpty(errResultStr)) {
            errResultStr = this.context.getResources().getString(R.string.request_failure);
        }
        if ("-1".equals(fuid) && this.delChatFriendWrapDelegate != null) {
            this.delChatFriendWrapDelegate.delFriendFailure(errResultStr);
        }
    }

    private class CommonRequestWrapDelegateAImpl extends CommonRequestWrapDelegateAbstractImpl {
        private CommonRequestWrapDelegateAImpl() {
        }

        @Override
        public void requestSuccess(CommonResultBody resp) {
            if (DelChatFriendWrap.this.delChatFriendWrapDelegate != null) {
                // Position is passed back exactly as given in the params: fuid "42" at position 3
                // yields delFriendSuccess("42", 3).
                DelChatFriendWrap.this.delChatFriendWrapDelegate.delFriendSuccess(DelChatFriendWrap.this.getDelChatFriendWrapParams().getFuid(), DelChatFriendWrap.this.getDelChatFriendWrapParams().getPosition());
            }
        }

        @Override
        public void requestServerResponseResultFailure(Context cxt, String message) {
            DelChatFriendWrap.this.delFailure(message);
        }

        @Override
        public void requestServerFailure() {
            DelChatFriendWrap.this.delFailure(null);
        }

        @Override
        public void requestNetWorkError(Context cxt) {
            DelChatFriendWrap.this.delFailure(null);
        }

        @Override
        public void requestFinish(Dialog dialog) {
            if (DelChatFriendWrap.this.delChatFriendWrapDelegate != null) {
                DelChatFriendWrap.this.delChatFriendWrapDelegate.delFriendFinish();
            }
        }
    }

    public interface DelChatFriendWrapDelegate {
        void delFriendFailure(String errorMsg);

        void delFriendFinish();

        void delFriendSuccess(String fuid, int position);
    }
}
