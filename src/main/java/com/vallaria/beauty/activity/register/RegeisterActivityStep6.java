/*
 * Runs a question screen that shows a live front-camera preview above ten option tiles. onCreate
 * reads fromMain and a stored answer code "pp" from the Intent. initContentView then wires the
 * preview only when a camera opens and a front camera exists, and either preselects the tile for
 * that code or starts on tile 1. Each tile tap stores a numeric code string in questionType and
 * moves one visible mark through ChageViewVisbile. The button either saves the code and opens step
 * 7, or, with fromMain, saves it and submits it through UserInfoUpdateUtil.
 */
package com.vallaria.beauty.activity.register;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.activity.mycenter.UserInfoUpdateUtil;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.vo.base.CommonResultBody;

import java.io.IOException;
import java.lang.reflect.Method;

public class RegeisterActivityStep6 extends BaseRegeiestActivity implements
		View.OnClickListener {
	private FrameLayout fl_type1, fl_type2, fl_type3, fl_type4, fl_type5,
			fl_type6, fl_type7, fl_type8, fl_type9, fl_type10;
	private ImageView iv_type1, iv_type2, iv_type3, iv_type4, iv_type5,
			iv_type6, iv_type7, iv_type8, iv_type9, iv_type10;
	private TextView test_a, test_b, tv_go_next, go_next;
	private ImageView preView, test_a_sign, test_b_sign;
	private int selectId;
	private String sex;
	
	
	/**
	 * Owned by surfaceCallback: opened in surfaceCreated, configured and previewed in
	 * surfaceChanged, and released and nulled in surfaceDestroyed; null means no camera is open.
	 */
	public Camera mCamera;
	public Camera.Parameters mParameters;
	private SurfaceHolder mSurfaceHolder;
	public SurfaceView surfaceView;
	public RelativeLayout iv_no_camera;
	
	private String questionType;
	/**
	 * initContentView registers this callback only after confirming that a camera opens and a
	 * front camera exists.
	 */
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// surfaceDestroyed can arrive after surfaceCreated failed and left mCamera null, so it
			// returns early.
			if (mCamera == null) {
				return;
			}
			mCamera.stopPreview();// 停止预览
			mCamera.release();// 释放资源
			mCamera = null;// 取消原来摄像头
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// FindFrontCamera returns the index of the first front-facing camera;
				// initContentView has already checked that it is not -1.
				mCamera = Camera.open(FindFrontCamera());// 开启前置摄像头
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e) {

				mCamera.release();
				mCamera = null;
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (mCamera == null) {
				return;
			}
			mParameters = mCamera.getParameters(); // 获取各项参数
			// Build.VERSION.SDK is the API level as a string. From level 8 on, rotation is set
			// through reflection; below that, raw orientation and rotation parameters are used.
			if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				setDisplayOrientation(mCamera, 90);
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					mParameters.set("orientation", "portrait");
					mParameters.set("rotation", 90); // 镜头角度转90度（默认摄像头是横拍）
				}
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mParameters.set("orientation", "landscape");
					mParameters.set("rotation", 90); // 镜头角度转90度（默认摄像头是横拍）
				}
			}

			// Parameters are applied before the preview starts; surfaceChanged runs again on each
			// surface size change and redoes both steps.
			mCamera.setParameters(mParameters);
			mCamera.startPreview();// 开始预览
		}
	};
private boolean fromMain=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		MyApplication.getInstance().addActivity(this);
		tv_title.setText("近期最想改善？");
		ViewGroup.LayoutParams params = iv_count.getLayoutParams();
		// Six ninths of the screen width, one ninth wider than step 5: 1080 px gives 720 px.
		params.width = AppGlobal.SCREEN_WIDTH * 6 / 9;
		iv_count.setLayoutParams(params);
		Intent intent=getIntent();
		fromMain=intent.getBooleanExtra("fromMain", false); //根据这个来判断 是从完善资料页面过来的 还是注册流程
		questionType=intent.getStringExtra("pp");
		if (fromMain) {
			iv_count.setVisibility(View.GONE);
		}
		initContentView();
	}

	private void initContentView() {
		View contentView = inflater.inflate(R.layout.activity_regester_step6,
				null);
		surfaceView = (SurfaceView) contentView.findViewById(R.id.camera_preview);
		iv_no_camera=(RelativeLayout) contentView.findViewById(R.id.rl_no_camera);
		
		// isCameraCanUse only proves the default camera opens, and the preview uses the front one,
		// so FindFrontCamera must also succeed. Otherwise the preview is hidden and rl_no_camera
		// is shown.
		if(isCameraCanUse()&&FindFrontCamera()!=-1){
			mSurfaceHolder = surfaceView.getHolder();// 取得holder
			mSurfaceHolder.addCallback(surfaceCallback); // holder加入回调接口
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);}else{
			surfaceView.setVisibility(View.GONE);
			iv_no_camera.setVisibility(View.VISIBLE);
		}
		fl_type1 = (FrameLayout) contentView.findViewById(R.id.fl_type1);
		fl_type2 = (FrameLayout) contentView.findViewById(R.id.fl_type2);
		fl_type3 = (FrameLayout) contentView.findViewById(R.id.fl_type3);
		fl_type4 = (FrameLayout) contentView.findViewById(R.id.fl_type4);
		fl_type5 = (FrameLayout) contentView.findViewById(R.id.fl_type5);
		fl_type6 = (FrameLayout) contentView.findViewById(R.id.fl_type6);
		fl_type7 = (FrameLayout) contentView.findViewById(R.id.fl_type7);
		fl_type8 = (FrameLayout) contentView.findViewById(R.id.fl_type8);
		fl_type9 = (FrameLayout) contentView.findViewById(R.id.fl_type9);
		fl_type10 = (FrameLayout) contentView.findViewById(R.id.fl_type10);

		iv_type1 = (ImageView) contentView.findViewById(R.id.iv_type1);
		iv_type2 = (ImageView) contentView.findViewById(R.id.iv_type2);
		iv_type3 = (ImageView) contentView.findViewById(R.id.iv_type3);
		iv_type4 = (ImageView) contentView.findViewById(R.id.iv_type4);
		iv_type5 = (ImageView) contentView.findViewById(R.id.iv_type5);
		iv_type6 = (ImageView) contentView.findViewById(R.id.iv_type6);
		iv_type7 = (ImageView) contentView.findViewById(R.id.iv_type7);
		iv_type8 = (ImageView) contentView.findViewById(R.id.iv_type8);
		iv_type9 = (ImageView) contentView.findViewById(R.id.iv_type9);
		iv_type10 = (ImageView) contentView.findViewById(R.id.iv_type10);

		fl_type1.setOnClickListener(this);
		fl_type2.setOnClickListener(this);
		fl_type3.setOnClickListener(this);
		fl_type4.setOnClickListener(this);
		fl_type5.setOnClickListener(this);
		fl_type6.setOnClickListener(this);
		fl_type7.setOnClickListener(this);
		fl_type8.setOnClickListener(this);
		fl_type9.setOnClickListener(this);
		fl_type10.setOnClickListener(this);

		tv_go_next = (TextView) contentView.findViewById(R.id.go_next);
		
		// With fromMain, the passed code is preselected and the button shows "完成". In the
		// registration flow, preView starts on tile 1 with no code chosen.
		if (fromMain) {
			tv_go_next.setText("完成");
			changImgaeView();
		}else{
		preView = iv_type1;}
		tv_go_next.setOnClickListener(this);

		containerView.removeAllViews();
		containerView.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	/**
	 * Maps the questionType code back to its tile, inverting the codes set in onClick: code 4
	 * marks iv_type10, which fl_type10 sets as "4". A null or empty code becomes 0 and, like any
	 * unlisted number, falls to tile 1. A non-numeric code makes parseInt throw.
	 */
	private void changImgaeView(){
		int type=0;
		if(!TextUtils.isEmpty(questionType)){
			 type=Integer.parseInt(questionType);
		}
		switch (type) {
		case 1:
			iv_type7.setVisibility(View.VISIBLE);
			preView=iv_type7;
			break;
		case 2:
			iv_type2.setVisibility(View.VISIBLE);
			preView=iv_type2;
			break;
		case 3:
			iv_type5.setVisibility(View.VISIBLE);
			preView=iv_type5;
			break;
		case 4:
			iv_type10.setVisibility(View.VISIBLE);
			preView=iv_type10;
			break;
		case 5:
			iv_type9.setVisibility(View.VISIBLE);
			preView=iv_type9;
			break;
		case 6:
			iv_type8.setVisibility(View.VISIBLE);
			preView=iv_type8;
			break;
		case 7:
			iv_type1.setVisibility(View.VISIBLE);
			preView=iv_type1;
			break;
		case 8:
			iv_type3.setVisibility(View.VISIBLE);
			preView=iv_type3;
			break;
		case 9:
			iv_type4.setVisibility(View.VISIBLE);
			preView=iv_type4;
			break;
		case 10:
			iv_type6.setVisibility(View.VISIBLE);
			preView=iv_type6;
			break;

		default:
			iv_type1.setVisibility(View.VISIBLE);
			preView=iv_type1;
			break;
		}
	}
	/**
	 * Scans camera indices in order and returns the first front-facing one, or -1 when none is
	 * found, including when the count is 0.
	 */
	private int FindFrontCamera() {

		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras(); // get cameras number

		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// 代表摄像头的位置，FRONT前置，BACK后置
				return camIdx;
			}
		}
		return -1;
	}

	/**
	 * Opens the default camera and releases it immediately; any exception from open counts as
	 * unusable. A null result from open still counts as usable.
	 */
	public boolean isCameraCanUse() {
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
		} catch (Exception e) {
			canUse = false;
		}
		if (canUse && mCamera != null) {
			mCamera.release();
		}
		return canUse;
	}


	/**
	 * Calls Camera.setDisplayOrientation by reflection with the angle boxed as an Integer. Any
	 * failure to find or invoke it is swallowed, which leaves the orientation unchanged.
	 */
	protected void setDisplayOrientation(Camera camera, int angle) {
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod(
					"setDisplayOrientation", new Class[] { Integer.TYPE });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { Integer
						.valueOf(angle) });
		} catch (Exception e1) {
		}
	}

	@Override
	public String getUMPageName() {
		return "测试题1";
	}

	/**
	 * A new tile hides the old mark and shows the new one. Tapping the marked tile again hides it
	 * and clears questionType, so the button will not move to step 7.
	 */
	public void ChageViewVisbile(View preView, View view) {

		if (preView != view) {
			preView.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		} else {
			// 如果是当前控件
			if (preView.getVisibility() == View.VISIBLE) {
				preView.setVisibility(View.GONE);
				questionType = "";
			} else {
				preView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_next:
			// The registration flow proceeds only with a chosen code; with an empty code and no
			// fromMain, the tap does nothing. With fromMain, the code is submitted even when it is
			// empty.
			if(!TextUtils.isEmpty(questionType)&&!fromMain){
				goNext();
			}else{
				if(fromMain){//从主界面来的执行提交资料
					postRegester();
				}
			}
			break;
		case R.id.fl_type1:
			// Codes differ from tile numbers, and changImgaeView holds the reverse of this table,
			// so the two must change together.
			questionType = "7";
			ChageViewVisbile(preView, iv_type1);
			preView = iv_type1;
			break;
		case R.id.fl_type2:
			questionType = "2";
			ChageViewVisbile(preView, iv_type2);
			preView = iv_type2;
			break;
		case R.id.fl_type3:
			questionType = "8";
			ChageViewVisbile(preView, iv_type3);
			preView = iv_type3;
			break;
		case R.id.fl_type4:
			questionType = "9";
			ChageViewVisbile(preView, iv_type4);
			preView = iv_type4;
			break;
		case R.id.fl_type5:
			questionType = "3";
			ChageViewVisbile(preView, iv_type5);
			preView = iv_type5;
			break;
		case R.id.fl_type6:
			questionType = "10";
			ChageViewVisbile(preView, iv_type6);
			preView = iv_type6;
			break;
		case R.id.fl_type7:
			questionType = "1";
			ChageViewVisbile(preView, iv_type7);
			preView = iv_type7;
			break;
		case R.id.fl_type8:
			questionType = "6";
			ChageViewVisbile(preView, iv_type8);
			preView = iv_type8;
			break;
		case R.id.fl_type9:
			questionType = "5";
			ChageViewVisbile(preView, iv_type9);
			preView = iv_type9;
			break;
		case R.id.fl_type10:
			questionType = "4";
			ChageViewVisbile(preView, iv_type10);
			preView = iv_type10;
			break;

		}
	}

	/**
	 * Saves the code locally first, then passes questionType as the only non-null field value to
	 * updateUserInfo. The result arrives in UpdateUserInfoRequestImpl.
	 */
	private void postRegester() {
		saveTypeToLoacl();
		UserInfoUpdateUtil.updateUserInfo(getApplicationContext(), null, null, null, null, null, null, questionType, null, null, null, new UpdateUserInfoRequestImpl());
		
	}

	private void goMain() {
		// 跳转到首页去
		Intent intent = new Intent();
		intent.setClass(RegeisterActivityStep6.this, MainPageActivity.class);
		startActivity(intent);
	}

	private void goNext() {
		saveTypeToLoacl();
		Intent intent = new Intent();
			
			intent.setClass(RegeisterActivityStep6.this,
					RegeisterActivityStep7.class);
		startActivity(intent);
	}

	/**
	 * Removes and then re-adds the key, so the stored value is replaced by the current
	 * questionType.
	 */
	private void saveTypeToLoacl() {
		prefUtil.remove("regester_question_type");
		prefUtil.addString("regester_question_type", questionType);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * On success, the chat unread counter is reset when fromMain, then ActivityCollector.finishAll
	 * and this activity's finish are called. Both failure kinds only show a toast and leave the
	 * screen open, so the button can be pressed again.
	 */
	class UpdateUserInfoRequestImpl extends	CommonRequestWrapDelegateAbstractImpl {
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			if(fromMain){
			prefUtil.addInt("chat_doctor_unread_count", 0);
			}
			ActivityCollector.finishAll();
			RegeisterActivityStep6.this.finish();
		}
		 

		@Override
		public void requestServerFailure() {
			Toast.makeText(getApplicationContext(), "提交资料失败", Toast.LENGTH_SHORT).show();
			
			
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			Toast.makeText(getApplicationContext(), "提交资料失败", Toast.LENGTH_SHORT).show();

		}

	}
}
