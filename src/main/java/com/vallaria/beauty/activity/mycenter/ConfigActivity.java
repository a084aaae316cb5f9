/*
 * Settings screen that routes taps on its rows to other screens, logs the user out, clears image
 * and response caches and runs the software update check. A single Handler on the main thread
 * receives the results of background work. Worker threads post message codes 2, 3 and 4 to refresh
 * the cache size label, and the code 1 branch tracks download progress. getSize shows the size of
 * the image temp directory and, above 200 KB, starts a background clean of both cache directories
 * that reports back with code 4. The layout is inflated once and placed in the inherited container
 * view, and the inherited back button finishes the activity.
 */
package com.vallaria.beauty.activity.mycenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.GuideActivity;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.activity.welfare.WealfareMainAddressActivity;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.MarketUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.ResponseCachePolicy;
import com.vallaria.beauty.utils.soft.update.SoftCheckUpdateUtil;
import com.vallaria.beauty.widget.SoftUpdateView;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 系统设置
 */
public class ConfigActivity extends BaseActivity implements View.OnClickListener {
	private View contentView;
	
	/** 结果码：退出登陆 **/
	public static final int RESULT_CODE_QUIT = 99;
	/** 退出登陆 **/
	private TextView quitBtn;
	/**消息设置**/
	private RelativeLayout config_notice;
	/**修改用户信息**/
	private RelativeLayout changeUserInfoBtn;
	/**修改密码**/
	private RelativeLayout changePasswordBtn;
	/**关于我们**/
	private RelativeLayout rl_about;
	/** 黑名单 */
	private RelativeLayout black_user;
	/** 意见建议 */
	private RelativeLayout suggestBtn;
	/** 给个好评 */
	private RelativeLayout praiseBtn;
	/** 检查更新 */
	private RelativeLayout checkUpdateBtn;
	/**修改地址 **/
	private RelativeLayout config_update_address;
	
	
	private PrefUtil prefUtil;
	/**
	 * Progress view and confirm button come from the update helper in checkUpdate; they stay null
	 * until the user asks for an update.
	 */
	private SoftUpdateView process;
	private Button confirmBtn;
	/**
	 * Last formatted size of the image temp directory, e.g. "1.50K".
	 */
	private String cacheFileSizeString;
	
	public ResponseCachePolicy cachePolicy;
	/**
	 * Only filePath is measured by getSize, but every clean empties both directories.
	 */
	private String filePath = AppGlobal.IMAGE_TEMP_DIR;
	private String cacheFilepath = AppGlobal.CACHE_DIR;
	private TextView tv_history_size;
	/** 清空缓存*/
	private RelativeLayout clear_history;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefUtil = PrefUtil.getInstance(this);
		title.setText("设置");
		
		cachePolicy = ResponseCachePolicy.getInstance();
		// The thread only posts code 2; the handler runs it on the main thread after onCreate
		// returns, by which time initContentView has set tv_history_size for getSize.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message mes = new Message();
				mes.what = 2;
				handler.sendMessage(mes);
			}
		}).start();
		initContentView();
	}
	
	/**
	 * 初始化View主界面
	 */
	private void initContentView() {
		// Views are looked up and listeners attached only on the first call; later calls reuse the
		// inflated layout.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.activity_config, null);
			quitBtn = (TextView) contentView.findViewById(R.id.quit_btn);
			quitBtn.setOnClickListener(this);
			clear_history = (RelativeLayout) contentView.findViewById(R.id.config_clear_history);
			black_user = (RelativeLayout) contentView.findViewById(R.id.config_black_user);
			clear_history.setOnClickListener(this);
			black_user.setOnClickListener(this);
			tv_history_size = (TextView) contentView.findViewById(R.id.tv_history_size);
			config_notice  = (RelativeLayout) contentView.findViewById(R.id.config_notice);
			config_notice.setOnClickListener(this);
			changeUserInfoBtn = (RelativeLayout) contentView.findViewById(R.id.config_change_user_info);
			changeUserInfoBtn.setOnClickListener(this);
			changePasswordBtn = (RelativeLayout) contentView.findViewById(R.id.config_change_password);
			changePasswordBtn.setOnClickListener(this);
			suggestBtn = (RelativeLayout) contentView.findViewById(R.id.suggest);
			suggestBtn.setOnClickListener(this);
			praiseBtn = (RelativeLayout) contentView.findViewById(R.id.give_a_praise);
			praiseBtn.setOnClickListener(this);
			checkUpdateBtn = (RelativeLayout) contentView.findViewById(R.id.check_update);
			checkUpdateBtn.setOnClickListener(this);
			config_update_address=(RelativeLayout)contentView.findViewById(R.id.config_update_address);
			config_update_address.setOnClickListener(this);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfigActivity.this.finish();
				}
			});
		}
		// The about row is bound on every call, outside the first-time block.
		rl_about = (RelativeLayout) contentView.findViewById(R.id.about_us);
		rl_about.setOnClickListener(this);
		// Clearing the container first keeps repeated calls from adding the layout twice.
		containerView.removeAllViews();
		containerView.addView(contentView, new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quit_btn:
			alertLogoutDialog();
			break;
		case R.id.config_clear_history:
					// Deletion runs off the main thread; code 3 makes the handler re-measure the
					// size and show the cleared toast.
					new Thread(new Runnable() {
						@Override
						public void run() {
							cleanCustomCache(filePath);
							cleanCustomCache(cacheFilepath);
							Message mes = new Message();
							mes.what = 3;
							handler.sendMessage(mes);
						}
					}).start();
			break;
		case R.id.config_change_user_info:
			changeUserInfo();
			break;
		case R.id.config_change_password:
			changePassword();
			break;
		case R.id.config_black_user:
			Intent intent = new Intent();
			intent.setClass(this, MyBlackListActivity.class);
			startActivity(intent);
			break;
		case R.id.config_notice:
			Intent noticeIntent = new Intent();
			noticeIntent.setClass(this, NoticeCofingActivity.class);
			startActivity(noticeIntent);
			break;
		case R.id.config_update_address:
			// The flag tells the address screen it was opened from settings.
			Intent gointent=new Intent(this, WealfareMainAddressActivity.class);
			gointent.putExtra("isFromConfig", true);
			startActivity(gointent);
			break;
		case R.id.suggest:
			goSuggestionPage();
			break;
		case R.id.give_a_praise:
			MarketUtil.goMarket(context);
			break;
		case R.id.check_update:
			// With no network the update check is skipped and a toast is shown.
			if(DeviceInfoUtil.isNetworkAvailable(context)){
				checkUpdate();
			} else {
				Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.about_us:
			goAboutUs();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 关于我们
	 */
	private void goAboutUs() {
		Intent intent = new Intent();
		intent.setClass(this, AboutUsActivity.class);
		startActivity(intent);
		
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 carries download progress for up to three parts, keyed 0 to 2. The latest
			// step of each part is kept and their sum is the progress, e.g. steps 300, 200 and 500
			// of a 1000-byte file sum to 1000 and start the install.
			if(msg.what==1){
				int index = msg.getData().getInt("index");
				int len = msg.getData().getInt("step");
				int fileLength = msg.getData().getInt("fileLength");
				if(process!=null){
					process.setVisibility(View.VISIBLE);
					process.setMax(fileLength);
					if(index==0){
						count1 = len;
					}
					if(index==1){
						count2 = len;
					}
					if(index==2){
						count3 = len;
					}
					count = count1+count2+count3;
					process.setProgress(count);
				}
				
				if(count>=fileLength){
					DeviceInfoUtil.installFuction(ConfigActivity.this, confirmBtn);
				}
			}
			// Codes 2, 3 and 4 all re-measure the cache; only 3, from a clean the user asked for,
			// shows a toast.
			if(msg.what==2){
				getSize();
			}
			if(msg.what==3){
				getSize();
				Toast.makeText(context, "缓存数据已清理", Toast.LENGTH_LONG).show();
			}
			if(msg.what==4){
				getSize();
			}
			
		}
		
	};
	/**
	 * Progress state written only by the handler; count is the sum of the three part counters.
	 */
	int count = 0;
	int count2=0,count3=0,count1=0;
	public void getSize(){
		try {
			File file = new File(filePath);
			long cacheSize = getFileSize(file);
			cacheFileSizeString =  FormetFileSize(cacheSize);
			tv_history_size.setText(cacheFileSizeString);
			// Dropping the last character turns the zero result "0KB" into "0K", so only a
			// non-empty directory reaches the size check.
			String cache = cacheFileSizeString.substring(0,(cacheFileSizeString.length()-1));
			if(!cache.equals("0K")){
				// Above 204800 bytes both caches are cleared in the background, and code 4 then
				// updates the label without a toast.
				if(cacheSize>200*1024){
					new Thread(new Runnable() {
						@Override
						public void run() {
							cleanCustomCache(filePath);
							cleanCustomCache(cacheFilepath);
							Message mes = new Message();
							mes.what = 4;
							handler.sendMessage(mes);
						}
					}).start();
				}
			}
		} catch (Exception e) {
			// Any exception while measuring or formatting is printed and otherwise ignored.
			e.printStackTrace();
		}
		
	}
	/**
	 * 清除指定目录下的文件
	 * @param filePath 文件目录
	 */
	public static void cleanCustomCache(String filePath){
		deleteFilesByDirectory(new File(filePath));
	}
	
	/**
	 * Depth-first: a subdirectory is emptied before its own delete, since a non-empty directory
	 * cannot be removed; the top directory itself is kept, and missing paths or plain files are
	 * ignored.
	 */
	private static void deleteFilesByDirectory(File directory){
		if(directory != null && directory.exists() && directory.isDirectory()){
			for(File item : directory.listFiles()){
				if(item.isDirectory()){
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}

	/**
	 * 取得文件夹大小
	 */
	public static long getFileSize(File f) throws Exception {
		// Sums file lengths recursively; a directory adds only the sizes of what it contains.
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/**
	 * 转换文件大小
	 */

	public static String FormetFileSize(long fileS) {
		// Divides by the largest unit the size reaches and formats with two decimals, e.g. 1536
		// gives "1.50K" and 500 gives "500.00B"; exactly 0 returns "0KB", which getSize relies on.
		String fileSizeString = "0KB";
		if (fileS == 0) {
		} else {
			DecimalFormat df = new DecimalFormat("#.00");
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "K";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "M";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
		}
		return fileSizeString;
	}

	private void checkUpdate() {
		SoftCheckUpdateUtil checkUpdateUtil = new SoftCheckUpdateUtil();
		// The handler's code 1 branch uses process and confirmBtn, which are fetched from the
		// helper right after the check starts.
		checkUpdateUtil.checkSoftUpdate(this,handler,true,AppGlobal.SCREEN_WIDTH);
		process = checkUpdateUtil.getProcess();
		confirmBtn = checkUpdateUtil.getconfirmBtn();
	}

	/**
	 * 跳转到意见反馈界面
	 */
	private void goSuggestionPage() {
		Intent intent = new Intent();
		intent.setClass(context, SuggestionActivity.class);
		startActivity(intent);
	}

	/**
	 * 修改用户信息
	 */
	private void changeUserInfo() {
		Intent intent = new Intent();
		intent.setClass(context, UserInfoUpdatePhotoActivity.class);
		startActivity(intent);
	}

	/**
	 * 修改密码
	 */
	private void changePassword() {
		Intent intent = new Intent();
		intent.setClass(context, ChangePasswordActivity.class);
		startActivity(intent);
	}

	
	/**
	 * 弹出框：退出
	 */
	private void alertLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.activity_shake_setting_logout_dialog_title);
		builder.setMessage(R.string.activity_shake_setting_logout_dialog_msg);

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		builder.setPositiveButton(R.string.ensure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						/* 清除用户登陆信息 */
						LoginUtil.clearUserLoginInfo(context, prefUtil);

						/* 返回到引导页 */
						Intent intent = new Intent(ConfigActivity.this, GuideActivity.class);
						// After the stored login data is cleared, the guide screen opens and
						// RESULT_CODE_QUIT is returned to the caller before finishing.
						startActivity(intent);
						setResult(RESULT_CODE_QUIT);
						finish();
					}
				});

		builder.show();
	}

	//友盟页面统计
	@Override
	public String getUMPageName() {
		return "系统设置";
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back is consumed here and only finishes, as the title bar back button does.
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
}
