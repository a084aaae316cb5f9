/*
 * Supplies default MagezineRequestWrapDelegate handling so a subclass only implements
 * requestSuccess: the dialog is shown and dismissed through the null-safe
 * RequestProgressDialogWrap, a server failure is ignored, a non-success result toasts the result
 * code text that CommonListRequestWrap passes as errorMsg, and a network error toasts the
 * request_failure string.
 */
package com.vallaria.beauty.base.loopj;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.vallaria.beauty.R;

public abstract class CommonListRequestWrapDelegateAbstractImpl implements CommonListRequestWrap.MagezineRequestWrapDelegate{

	@Override
	public void requestStart(Dialog customDialog) {
		RequestProgressDialogWrap.showDialog(customDialog);
	}

	@Override
	public abstract void requestSuccess(ResponseBodyBase responseBody);
	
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
	public void requestFinish(Dialog customDialog) {

		RequestProgressDialogWrap.dismissDialog(customDialog);
	}

}
