/*
 * Checks a server for a newer app version and runs the dialogs that follow. checkSoftUpdate stores
 * the context, handler and width on the instance and builds the prompt dialog with initDialog. It
 * then posts request "F01.36", whose delegate compares the returned versionCode with the installed
 * version name. When the server is newer, it shows either the download prompt or, if the cached
 * APK is already at least that version, an install prompt. The delegate's dialog work is posted
 * through the caller's Handler, and requestFinish sends message what=2 to it. The loading dialog
 * is static, so disMissDia can close it without an instance.
 */
package com.vallaria.beauty.utils.soft.update;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilix.androidnetwork.util.StringUtil;
import com.vallaria.beauty.R;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.base.loopj.RequestProgressDialogWrap;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.SoftVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.SoftVoBody;
import com.vallaria.beauty.widget.SoftUpdateView;

import java.util.HashMap;

/**
 * 检查软件升级
 */
public class SoftCheckUpdateUtil {
	
	/**
	 * Static, so it holds whichever dialog showCheckUpdateDialog created last; it stays null until
	 * that method runs.
	 */
	private static Dialog checkUpdateDialog;		//app检查更新用的dialog，更新app前关闭用
	private Dialog alertAppUpdateDialog;		//app更新内容提醒dialog
	private CheckBox checkBox;
	private Button confirmBtn;
	private Button cancelBtn;
	private Context ctx;
	private PrefUtil prefUtil;
	private int width;
	private SoftUpdateView softUpdateProcessBar;	//下载进度条
	private MtDownloader loader;
	private ImageView headImg;
	private TextView updatMessage;
	/**
	 * Caller-supplied handler: the dialogs are posted through it, it gets what=2 when the request
	 * finishes, and it is passed on to MtDownloader.
	 */
	private Handler handler;
	private DeviceInfoUtil deviceInfoUtil;
	/**
	 * True for a manual check: the checkbox is hidden, result toasts are shown, and confirming
	 * does not rewrite the auto-check preference.
	 */
	private boolean isOnclick;
	private SoftVo requestCheckSoftUpdate;
	/**
	 * Lets updateConfigBtn start only one download thread per instance, even if confirm is pressed
	 * again.
	 */
	boolean isFirst = true;
	
	/**
	 * 检查软件升级
	 * 
	 * @param ctx
	 */
	public void checkSoftUpdate(Context ctx,Handler handler,boolean isOnclick,int width) {
		// Must run before anything else, since every later method reads the ctx, handler, width
		// and prefUtil stored here.
		prefUtil = PrefUtil.getInstance(ctx);
		this.width = width;
		this.handler = handler;
		this.ctx = ctx;
		deviceInfoUtil = new DeviceInfoUtil();
		this.isOnclick = isOnclick;
		if (isOnclick) {	//点击检查更新
			showCheckUpdateDialog(ctx);
		}
		// Defaults to true, so startup checks run until the user saves the opt-out. A manual check
		// ignores it; with the preference false and isOnclick false, nothing is requested.
		boolean autoCheckSoft = prefUtil.getBoolean("USER_SOFT_CHECK_UPDAT", true);
		if (autoCheckSoft || isOnclick) { // 启动检查和主动点击检查
			// Has to come before the request, because the delegate's callbacks write into the
			// views this creates.
			initDialog();
			if (isOnclick) {
				checkBox.setVisibility(View.GONE);
			}
			requestSoftCheckUpdate();
		}
	}

	/**
	 * 显示检查更新的加载dialog
	 */
	public void showCheckUpdateDialog(Context ctx) {
		checkUpdateDialog = RequestProgressDialogWrap.createCustomDialog(ctx,
				R.string.soft_check_update_util_checking_tip);
		RequestProgressDialogWrap.showDialog(checkUpdateDialog);
	}
	
	/**
	 * 关闭加载dialog
	 */
	public static void disMissDia() {
		if (checkUpdateDialog != null && checkUpdateDialog.isShowing()) {
			checkUpdateDialog.dismiss();
		}
	}
	
	/**
	 * Assumes showCheckUpdateDialog has already created the static dialog.
	 */
	public static boolean isShow() {
		return checkUpdateDialog.isShowing();
	}

	/**
	 * 初始化更新提示dialog
	 */
	private void initDialog() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.activity_app_update_downloaded_info_show, null);
		alertAppUpdateDialog = new Dialog(ctx, R.style.Theme_update_Dialog);
		alertAppUpdateDialog.getWindow().setGravity(Gravity.CENTER);
		alertAppUpdateDialog.getWindow().setContentView(view);						//设置dialog加载文件信息
		// A width of 0 falls back to 450, giving a dialog 405 px wide (450 × 0.9); otherwise the
		// dialog takes 90% of the given width.
		if (width == 0) {
			width = 450;
		}
		alertAppUpdateDialog.getWindow().setLayout((int) (width * 0.9), LayoutParams.WRAP_CONTENT); //设置dialog宽度
		headImg = (ImageView) view.findViewById(R.id.app_update_dialog_tittle);		//更新头部图片
		cancelBtn = (Button) view.findViewById(R.id.app_update_cancel);				//取消
		confirmBtn = (Button) view.findViewById(R.id.app_update_confirm);			//确认
		confirmBtn.setText(ctx.getResources().getString(R.string.activity_soft_update_install_ensure));	//更新
		updatMessage = (TextView) view.findViewById(R.id.app_update_dialog_message);
		checkBox = (CheckBox) view.findViewById(R.id.app_update_dialog_checkBox);
		checkBox.setOnClickListener(new OnClickListener() {				//checkbox点击事件
			@Override
			public void onClick(View v) {
				// A ticked box turns confirm into a save of the opt-out, and unticking restores
				// the install label; the setChecked calls only restate the state the click has
				// already set.
				if (checkBox.isChecked()) {
					checkBox.setChecked(true);
					confirmBtn.setText("保存");
				} else {
					checkBox.setChecked(false);
					confirmBtn.setText(ctx.getResources().getString(R.string.activity_soft_update_install_ensure));
				}
			}
		});
		softUpdateProcessBar = (SoftUpdateView) view.findViewById(R.id.progressBarUpdate); //进度条
		softUpdateProcessBar.setVisibility(View.GONE);
		confirmBtn.setOnClickListener(new OnClickListener() {			//确认更新事件监听
			@Override
			public void onClick(View v) {
				// Checked: close the dialog and store false, so startup checks stop. Unchecked:
				// start the download if the network is up, and on an automatic check re-enable the
				// preference.
				if (checkBox.isChecked()) {
					alertAppUpdateDialog.cancel();
					prefUtil.addBoolean("USER_SOFT_CHECK_UPDAT", false);
				} else {
					if (DeviceInfoUtil.isNetworkAvailable(ctx)) {
						updateConfigBtn();
					} else {
						Toast.makeText(ctx, "请连接网络", Toast.LENGTH_SHORT).show();
					}
					if (!isOnclick) {
						prefUtil.addBoolean("USER_SOFT_CHECK_UPDAT", true);
					}
				}
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {			//取消更新事件监听
			@Override
			public void onClick(View v) {
				alertAppUpdateDialog.cancel();
				// loader stays null until the download thread assigns it, so a cancel made before
				// then stops nothing.
				if (loader != null) {
					loader.stopping = true;
				}
			}
		});

	}

	/**
	 * 请求服务器，获取更新app的地址信息
	 */
	private void requestSoftCheckUpdate() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// The body is empty; the code "F01.36" alone selects the service, and the result arrives
		// in the delegate below.
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(ctx, "F01.36", bodyMap, new SoftUpdateRequestWrapDelegateImpl());
		commonRequestWrap.postCommonRequest();
	}

	private class SoftUpdateRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			SoftVoBody softVoBody = (SoftVoBody) resultBody;
			// Kept in a field because requestFinish and updateConfigBtn read it later.
			requestCheckSoftUpdate = softVoBody.getBody();
			if (requestCheckSoftUpdate != null) {
				String currentVision = StringUtil.getVersionName(ctx);		//当前客户端版本号
	            String serverVsionCode = requestCheckSoftUpdate.versionCode;  //接口返回版本号
	            System.out.println("serverVsionCode : " + requestCheckSoftUpdate.versionCode + "  name : " + requestCheckSoftUpdate.versionName);
	            System.out.println("update url : " + requestCheckSoftUpdate.downurl);
				if (!StringUtil.isEmpty(serverVsionCode)) {
					// Positive only when the server is newer; for example "2.1" against "2.0.5"
					// returns 1 at the second part. The server's versionCode is compared with the
					// local version name.
					int state = compareVersion(serverVsionCode, currentVision);	//比对接口返回版本号和当前客户端版本号
					if (state > 0) {					
						// True means the cached file is not a usable APK at least as new as the
						// server's version, so it must be downloaded.
						boolean fileNotExist = checkLocalFil(ctx, serverVsionCode);	//查看本地是否有文件缓存，本地有缓存，直接安装
						if (fileNotExist) {
							showUpdateDialog(ctx, requestCheckSoftUpdate);	//本地无缓存，弹出更新框
						} else {
							showInstallDialog(ctx);		//判断版本后和本地缓存，弹出安装框
						}
						// Returning here skips the "already latest" toast, which a manual check
						// shows for a null body, an empty code or a server version that is not
						// newer.
						return;
					}
				}
			}
			if (isOnclick) {
				Toast.makeText(ctx, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
			if (isOnclick) {
				Toast.makeText(ctx, errorMsg, Toast.LENGTH_SHORT).show();
			}
			disMissDia();
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			if (isOnclick) {
				Toast.makeText(ctx, R.string.request_failure, Toast.LENGTH_SHORT).show();
			}
			disMissDia();
		}

		@Override
		public void requestFinish(Dialog progressDialog) {
			if (requestCheckSoftUpdate != null) {
				RequestProgressDialogWrap.dismissDialog(checkUpdateDialog);
			}
			disMissDia();
			// what=2 tells the caller's handler that the check has ended.
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 弹出更新app的Dialog
	 * 
	 * @param ctx 上下文
	 * @param requestCheckSoftUpdate 该对象保存返回信息，包括文件地址等
	 */
	private void showUpdateDialog(final Context ctx, final SoftVo requestCheckSoftUpdate) {
		// Posted so that the views are changed on the handler's thread; it also resets the
		// progress bar and labels before showing the dialog.
		handler.post(new Runnable() {
			@Override
			public void run() {
				updatMessage.setText(requestCheckSoftUpdate.content);
				softUpdateProcessBar.setVisibility(View.GONE);
				confirmBtn.setText(R.string.activity_soft_update_install_ensure);
				cancelBtn.setText(R.string.activity_soft_update_install_cancel);
				alertAppUpdateDialog.show();
			}
		});
		
	}

	/**
	 * 更新按钮事件
	 */
	private void updateConfigBtn() {
		if (requestCheckSoftUpdate != null) {
			softUpdateProcessBar.setVisibility(View.VISIBLE);
		}
		updatMessage.setText("提示： 升级过程中请勿关闭应用！");
		headImg.setImageDrawable(ctx.getResources().getDrawable(R.drawable.update_end));
		// Only the first press creates the directory and starts a thread; later presses only
		// repeat the label changes above.
		if (isFirst) {
			isFirst = false;
			FileUtil.setMkdir(ctx);
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				new Thread() {		//下载线程
					public void run() {
						// loader is assigned on the background thread, which is why the cancel
						// listener checks it for null.
						loader = new MtDownloader(requestCheckSoftUpdate.downurl, 3, FileUtil.setMkdir(ctx), handler, ctx, alertAppUpdateDialog);
						loader.stopping = false;
						loader.doDownload();
					};
				}.start();
			} else {
				Toast.makeText(ctx, "sd卡不存在！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 显示软件安装对话框
	 */
	private void showInstallDialog(final Context ctx) {
		handler.post(new Runnable() {
			@Override
			public void run() {

				alertAppUpdateDialog.show();
				confirmBtn.setText("安装");
				checkBox.setVisibility(View.GONE);
				// Replaces the download listener with an install action, and the checkbox is
				// hidden, so the opt-out path is not offered in this mode.
				confirmBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						DeviceInfoUtil.installFuction(ctx, confirmBtn);
					}
				});
			}
		});

	}
	
	/**
	 * 检查本地内置文件版本
	 * @param ctx
	 * @return
	 */
	public boolean checkLocalFil(Context ctx, String serverVsionCode) {
		// The path from FileUtil.setMkdir is read as the cached APK. A path not ending in .apk, or
		// an archive that cannot be parsed, returns true. Otherwise it returns true only when the
		// server version is newer than the APK's versionName.
		String filString = FileUtil.setMkdir(ctx);
		boolean isToUpdate = true;
		if (filString.toLowerCase().endsWith(".apk")) {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(filString, PackageManager.GET_ACTIVITIES);
			if (info == null) {
				return isToUpdate = true;
			}
			String versionName = info.versionName;
			int num = compareVersion(serverVsionCode, versionName);
			if (num > 0) {
				isToUpdate = true;
			} else {
				isToUpdate = false;
			}

		}
		return isToUpdate;
	}


	private static int compareVersion(String a, String b) {
		// Compares the dot-separated parts in order and treats missing parts as "0", so "1.0"
		// against "1" gives 0. Numeric parts are compared as longs, so "1.10" against "1.9" gives
		// 1. A part that is not numeric falls back to String.compareTo, so "2b" against "10" gives
		// '2'-'1' = 1.
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				long x = Long.parseLong(sa);
				long y = Long.parseLong(sb);
				c = x < y ? -1 : (x == y ? 0 : 1);
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Returns null until initDialog has run; the same holds for getconfirmBtn.
	 */
	public SoftUpdateView getProcess() {
		return softUpdateProcessBar;
	}

	public Button getconfirmBtn() {
		return confirmBtn;
	}
}
