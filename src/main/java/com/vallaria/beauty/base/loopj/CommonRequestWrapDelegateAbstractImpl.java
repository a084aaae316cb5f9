/*
 * Default CommonRequestWrapDelegate handling that leaves only requestSuccess to subclasses: the
 * loading dialog is shown and dismissed through the null-safe RequestProgressDialogWrap, server
 * failures are ignored, a non-success result toasts its code text, and a network error toasts the
 * request_failure string resource.
 */
package com.vallaria.beauty.base.loopj;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.vallaria.beauty.R;
import com.vallaria.beauty.vo.base.CommonResultBody;

public abstract class CommonRequestWrapDelegateAbstractImpl implements CommonRequestWrap.CommonRequestWrapDelegate{

	@Override
	public void requestStart(Dialog progressDialog) {
		RequestProgressDialogWrap.showDialog(progressDialog);
	}

	@Override
	public abstract void requestSuccess(CommonResultBody resultBody);
	
	@Override
	public void requestServerFailure() {
		
	}

	@Override
	public void requestServerResponseResultFailure(Context cxt,String errorMsg) {
		Toast.makeText(cxt, errorMsg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void requestNetWorkError(Context cxt) {
		
		Toast.makeText(cxt, R.string.request_failure, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void requestFinish(Dialog progressDialog) {

		RequestProgressDialogWrap.dismissDialog(progressDialog);
	}

}
