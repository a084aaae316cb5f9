/*
 * Shows the signed-in user's profile page. It first fills the header from locally stored login
 * data, then posts request F01.16 and redraws the name, counts, badge and signature from the
 * returned MyDetailVo. Taps on the menu rows start other activities with request codes, and
 * onActivityResult routes each result back by its code. Photo-selection codes pass on to the base
 * class, which clips, compresses and uploads a new avatar. A receiver registered on the hosting
 * activity reloads either the photo alone or the whole profile, and a share chosen in the dialog
 * is recorded in statistics once it succeeds.
 */
package com.vallaria.beauty.activity.mycenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duke.shaking.utils.UMShareUtil;
import com.umeng.analytics.MobclickAgent;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.circle.PicSelectGridModeActivity;
import com.vallaria.beauty.activity.mCircle.MyCircleFragment;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.LoginVo;
import com.vallaria.beauty.vo.MyDetailVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.MyDetailBody;
import com.vallaria.beauty.widget.CircleImageView;
import com.vallaria.beauty.widget.DampView;
import com.vallaria.beauty.wxapi.ShareDialog;
import com.vallaria.beauty.wxapi.ShareWXUtil;

import java.util.HashMap;

public class MyCenterFragment extends MyCenterUpdatePhotoFragment implements
		View.OnClickListener, UMShareUtil.ShareUtilCallBack,
		MyCircleFragment.MyCircleFragmentCallBack,
		ShareDialog.ShareDialogWrapDelegate,
		StaticShareAndStoreUtil.StatisticsCallBack {

	/**
	 * Values of the refresh_type extra read by UserInfoRefreshBroadcastReceiver: 0 redraws only
	 * the photo, and any other value reloads the whole profile.
	 */
	public static int REFRESH_TYPE_USER_PHOTO = 0;
	public static int REFRESH_TYPE_USER_INFO = 1;

	// 设置
	private final int REQUEST_CODE_FOR_CONFIG = 88;
	// 跳转至修改用户信息界面，修改头像
	private final int REQUEST_CODE_FOR_UPDATE_USERINFO = 89;
	// 修改个性签名
	private final int REQUEST_CODE_FOR_UPDATE_SIGNATURE = 90;
	// 我的发表
	private final int REQUEST_CODE_FOR_MY_PUBLISH = 99;

	/**
	 * A result for this code, whatever its result code, rebroadcasts UPDATE_MESSAGE_ACTION and
	 * re-reads the unread counts.
	 */
	public static int REQUEST_CODE_FOR_MESSAGE_NOTICE = 999;

	private CircleImageView userPhoto;
	private ImageView userShowImg;
	private ImageView userSexIcon;
	private TextView userNameView;
	private TextView userMarkText;
	private LinearLayout userUpdateLL;
	private TextView tv_config, tv_queston_count, tv_money, tv_exp_count;
	private TextView edit_userinfo;
	/**
	 * Last profile returned by F01.16; null until a request returns a body.
	 */
	private MyDetailVo vo;
	private RelativeLayout get_adVice, shareFriendRl;
	private RelativeLayout myNoticeRl, myPublishRl, myStoreRl, myCommentRl,
			configRl;
	private TextView noticeCountsView;
	private ImageView iv_type;
	/**
	 * Stays null when the host activity does not implement the interface, because onAttach only
	 * prints the cast failure.
	 */
	private MyCenterFragmentCallBack activityCallBack;
	/**
	 * Created only in shareType, so onActivityResult forwards SSO results only after a share has
	 * been started.
	 */
	private UMShareUtil util;
	private LoginVo loginVo;
	/**
	 * -1 until initLocalData copies the id from the stored login.
	 */
	private int userid = -1;
	/**
	 * Set only when a profile reply carries a body; until then every onStart fetches again, so a
	 * failed load retries when the page returns.
	 */
	private boolean isLoadSuccess = false;
	private ShareDialog shareDialog;
	private StaticShareAndStoreUtil staticUtil;
	private DampView dampView;
	/**
	 * Registered on the activity in onActivityCreated and unregistered in onDestroyView.
	 */
	UserInfoRefreshBroadcastReceiver receiver;

	/**
	 * The hosting activity implements this; quitLogin runs when the config screen finishes with
	 * result 99.
	 */
	public interface MyCenterFragmentCallBack {
		public void quitLogin();

		public void refleshMyCenter();
	}

	/**
	 * No arguments are set; all state comes from preferences and the network.
	 */
	public static MyCenterFragment getInstance() {
		MyCenterFragment myCenterFragment = new MyCenterFragment();
		return myCenterFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is already set here because onAttach runs before onCreate; super.onCreate
		// has also set prefUtil and imageLoader.
		staticUtil = new StaticShareAndStoreUtil(getActivity(), this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			activityCallBack = (MyCenterFragmentCallBack) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_my_center, null);
		initContentView(contentView);
		return contentView;
	}

	@Override
	public void onStart() {
		if (!isLoadSuccess)
			getData();
		super.onStart();
	}

	/*
	 * 获取未读信息数量
	 */
	private void getUnreadMessageCounts() {
		// Sums two stored counters: for example, 3 and 2 give a badge of 5, and both at zero or
		// below hide it. The null check covers calls made before the view is built.
		int unReadMessage = prefUtil.getInt("CHAT_UNDEAD_COUNTS", 0);
		int unReadXmppMessage = prefUtil.getInt("chat_show_red_indicator", 0);
		if (noticeCountsView != null)
			if (unReadMessage <= 0 && unReadXmppMessage <= 0) {
				noticeCountsView.setVisibility(View.GONE);
			} else {
				noticeCountsView.setVisibility(View.VISIBLE);
				noticeCountsView.setText(unReadMessage + unReadXmppMessage + "");
			}
	}

	/*
	 * 获取本地数据
	 */
	private void initLocalData() {
		// Paints the header from stored login data before the network reply arrives, and sets
		// loginVo, which refreshContentView reads later. Sex "1" picks drawable nv; anything else,
		// including null, picks na.
		loginVo = LoginUtil.getUserInfo(prefUtil);
		userid = loginVo.getUserid();
		if (loginVo.getPhoto() != null) {
			imageLoader.displayImage(loginVo.getPhoto(), userPhoto,
					photoOptions);
		}
		if (loginVo.getNickname() != null) {
			userNameView.setText(loginVo.getNickname());
		}
		if (loginVo.getSex() != null && loginVo.getSex().equals("1"))
			userSexIcon.setImageResource(R.drawable.nv);
		else
			userSexIcon.setImageResource(R.drawable.na);
	}

	/**
	 * 初始化控件
	 * 
	 * @param contentView
	 */
	private void initContentView(View contentView) {
		userPhoto = (CircleImageView) contentView.findViewById(R.id.user_photo);
		userShowImg = (ImageView) contentView.findViewById(R.id.user_show_img);
		dampView = (DampView) contentView.findViewById(R.id.dampview);
		dampView.setImageView(userShowImg);
		userNameView = (TextView) contentView.findViewById(R.id.user_name);
		userMarkText = (TextView) contentView.findViewById(R.id.user_mark_text);
		userSexIcon = (ImageView) contentView.findViewById(R.id.user_sex_icon);
		tv_config = (TextView) contentView.findViewById(R.id.myCenter_config);
		tv_queston_count = (TextView) contentView
				.findViewById(R.id.tv_question_count);
		tv_money = (TextView) contentView.findViewById(R.id.tv_meijing_count);
		tv_exp_count = (TextView) contentView
				.findViewById(R.id.tv_jingyan_count);
		iv_type = (ImageView) contentView.findViewById(R.id.user_sign);
		get_adVice = (RelativeLayout) contentView.findViewById(R.id.get_advice);
		myNoticeRl = (RelativeLayout) contentView.findViewById(R.id.my_notice_rl);
		myPublishRl = (RelativeLayout) contentView.findViewById(R.id.my_publish_rl);
		myStoreRl = (RelativeLayout) contentView.findViewById(R.id.my_store_rl);
		myCommentRl = (RelativeLayout) contentView.findViewById(R.id.my_comment_rl);
		shareFriendRl = (RelativeLayout) contentView
				.findViewById(R.id.share_friend_rl);
		edit_userinfo = (TextView) contentView.findViewById(R.id.user_edit_icon);
		noticeCountsView = (TextView) contentView
				.findViewById(R.id.my_notice_counts);
		// The picker is limited to one picture; its result comes back under
		// REQUEST_CODE_SELETE_PHOTO and is handled by the base class, which clips, compresses and
		// uploads it.
		userPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), PicSelectGridModeActivity.class);
				intent.putExtra("max_pic", 1);
				startActivityForResult(intent, REQUEST_CODE_SELETE_PHOTO);
			}
		});
		// Every other clickable view shares onClick below, which switches on the view id.
		userMarkText.setOnClickListener(this);
		myNoticeRl.setOnClickListener(this);
		edit_userinfo.setOnClickListener(this);
		tv_config.setOnClickListener(this);
		myPublishRl.setOnClickListener(this);
		myStoreRl.setOnClickListener(this);
		myCommentRl.setOnClickListener(this);
		shareFriendRl.setOnClickListener(this);
		get_adVice.setOnClickListener(this);
	}

	/*
	 * 修改界面显示信息
	 */
	public void refreshContentView(MyDetailVo vo) {
		if (vo.getUrl() != null) {
			// Uses the loader's default options, not photoOptions as the local and uploaded photos
			// do; a null url or nickname leaves the locally painted value.
			imageLoader.displayImage(vo.getUrl(), userPhoto);
		}
		if (vo.getNickname() != null) {
			userNameView.setText(vo.getNickname());
		}
		// 判断个性签名是否为空，若为空则根据用户性别显示默认个性签名
		if (!TextUtils.isEmpty(vo.getRemark())) {
			userMarkText.setText(vo.getRemark());
		} else {
			// The default signature depends on loginVo's sex, so initLocalData must run first;
			// getData keeps that order.
			if (!TextUtils.isEmpty(loginVo.getSex())
					&& loginVo.getSex().equals("1"))
				userMarkText.setText("信仰时尚、对美虔诚的女子，但她居然没留下签名.");
			else
				userMarkText.setText("阳光、帅气、潜力男，但他居然没留下签名。");
		}
		// The question and experience counts are always written, even when zero; a null dollars
		// value keeps the previous text.
		tv_queston_count.setText(vo.getQnum() + "");
		if (vo.getDollars() != null)
			tv_money.setText(vo.getDollars() + "");
		tv_exp_count.setText(vo.getExnum() + "");

		// utype 1 hides the badge, 2 shows one icon, and every other value shows the other.
		if (vo.getUtype() == 1) {
			iv_type.setVisibility(View.GONE);
		} else if (vo.getUtype() == 2) {
			iv_type.setBackgroundResource(R.drawable.circle_details_icon_tarento);
		} else {
			iv_type.setBackgroundResource(R.drawable.circle_details_icon_v);
		}
		// 显示未读信息数量
		getUnreadMessageCounts();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Stays 0 for the store, comment and advice screens, so their results reach only the base
		// class and the share util in onActivityResult.
		int requestCode = 0;
		switch (v.getId()) {
		case R.id.user_mark_text:
			intent.setClass(getActivity(), UserInfoUpdateSignatureActivity.class);
			intent.putExtra("ifPostSignature", true);
			requestCode = REQUEST_CODE_FOR_UPDATE_SIGNATURE;
			break;
		case R.id.myCenter_config:
			intent.setClass(getActivity(), ConfigActivity.class);
			requestCode = REQUEST_CODE_FOR_CONFIG;
			break;
		case R.id.my_notice_rl:
			intent.setClass(getActivity(), MyNoticeViewpageAcitivity.class);
			requestCode = REQUEST_CODE_FOR_MESSAGE_NOTICE;
			// The badge is hidden at once; the counts are re-read when the notice screen returns.
			noticeCountsView.setVisibility(View.GONE);
			break;
		case R.id.my_publish_rl:
			intent.setClass(getActivity(), UserActionDataActivity.class);
			requestCode = REQUEST_CODE_FOR_MY_PUBLISH;
			// actionType 3, 1 and 4 choose what UserActionDataActivity lists; only the publish
			// list gets a request code, so only it can trigger a reload.
			intent.putExtra("actionType", 3);
			break;
		case R.id.my_store_rl:
			intent.setClass(getActivity(), UserActionDataActivity.class);
			intent.putExtra("actionType", 1);
			break;
		case R.id.my_comment_rl:
			intent.setClass(getActivity(), UserActionDataActivity.class);
			intent.putExtra("actionType", 4);
			break;
		case R.id.get_advice:
			intent.setClass(getActivity(), SuggestionActivity.class);
			break;
		case R.id.share_friend_rl:
			// Sharing happens in a dialog, so the method returns before startActivityForResult;
			// the dialog is built once and reused.
			if (shareDialog == null) {
				shareDialog = new ShareDialog(getActivity(), this);
			}
			shareDialog.showSelectDialog();
			return;
		case R.id.user_edit_icon:
			intent.setClass(getActivity(), UserInfoUpdatePhotoActivity.class);
			requestCode = REQUEST_CODE_FOR_UPDATE_USERINFO;
			break;

		default:
			break;
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 加载数据
	 */
	public void getData() {
		// Local data is applied first so loginVo is set before the reply's refreshContentView
		// reads it. The body map stays empty, and the reply arrives in MyDataRequestWrapImpl.
		initLocalData();
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		MyDataRequestWrapImpl mqwi = new MyDataRequestWrapImpl();
		CommonRequestWrap requestWrap = new CommonRequestWrap(getActivity(),
				"F01.16", bodyMap,
				R.string.loading_tips, mqwi);
		requestWrap.postCommonRequest();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Child screens signal success with result 99: from config it means log out, and from the
		// signature screen it brings the new text in sign_text.
		if (requestCode == REQUEST_CODE_FOR_CONFIG) {
			if (resultCode == 99) {
				activityCallBack.quitLogin();
			}
		} else if (requestCode == REQUEST_CODE_FOR_UPDATE_SIGNATURE) {
			if (resultCode == 99) {
				if (data != null) {
					String newSignText = data.getStringExtra("sign_text");
					userMarkText.setText(newSignText);
				}
			}
		} else if (requestCode == REQUEST_CODE_FOR_MY_PUBLISH) {
			if (data != null) {
				// The publish screen reports edits through this extra whatever its result code;
				// true reloads the profile.
				boolean isChanged = data.getBooleanExtra("isChanded", false);
				if (isChanged)
					getData();
			}
		} else if (requestCode == REQUEST_CODE_FOR_MESSAGE_NOTICE) {
			sendBroadCastForUpdateMsg();
			// 获取最新的消息数量
			this.getUnreadMessageCounts();
		}
		// Always called, so the photo-selection and clip codes reach the base class.
		super.onActivityResult(requestCode, resultCode, data);
		// 分享工具只在分享后才创建
		if (util != null)
			util.initActivityResultSsoHandler(requestCode, resultCode, data);
	}

	/**
	 * 发送广播更新消息显示
	 */
	private void sendBroadCastForUpdateMsg() {
		Intent serviceIntent = new Intent();
		// Sent with no extras to any receiver registered for this action.
		serviceIntent.setAction("UPDATE_MESSAGE_ACTION");
		getActivity().sendBroadcast(serviceIntent);
	}

	/**
	 * 拉去数据失败
	 */
	public void netErro() {
		// Skipped once the fragment is detached, when getString would throw.
		if (isAdded())
			Toast.makeText(getActivity(), getString(R.string.get_userinfo_erro),
					0).show();
	}

	/**
	 * Handles the F01.16 reply: a reply without a body counts as an error, and each failure runs
	 * the base handling before the toast.
	 */
	class MyDataRequestWrapImpl extends
			CommonRequestWrapDelegateAbstractImpl {

		public void requestSuccess(CommonResultBody resultBody) {
			// The cast relies on the wrap parsing the F01.16 reply into a MyDetailBody.
			MyDetailBody body = (MyDetailBody) resultBody;
			vo = body.getBody();
			if (vo != null) {
				isLoadSuccess = true;
				refreshContentView(vo);
			} else {
				netErro();
			}
		}

		public void requestServerFailure() {
			super.requestServerFailure();
			netErro();
		}

		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
			netErro();
		}

		public void requestNetWorkError(Context cxt) {
			super.requestNetWorkError(cxt);
			netErro();
		}
	};

	@Override
	public void refreshPhotoView(String url) {
		// Ignores empty urls and calls made before the view exists, so uploads and broadcasts can
		// call it at any time.
		if (userPhoto != null && !TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, userPhoto, photoOptions);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered on the activity rather than the fragment, so updates sent from other screens
		// reach this page while its view exists.
		receiver = new UserInfoRefreshBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("UPDATE_USER_INFO_ACTION");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("我的页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的页面");
	}

	class UserInfoRefreshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing refresh_type defaults to the photo-only refresh, which reads the url that
			// the upload stored under USER_PHOTO.
			int refreshType = intent.getIntExtra("refresh_type",
					REFRESH_TYPE_USER_PHOTO);
			if ("UPDATE_USER_INFO_ACTION".equals(action)) {
				if (refreshType == REFRESH_TYPE_USER_PHOTO) {
					String photoUrl = prefUtil
							.getString("USER_PHOTO", null);
					refreshPhotoView(photoUrl);
				} else {
					getData();
				}
			}
		}
	}

	@Override
	public void shareType(int type) {
		// Only type 4 changes the title; the url, text and image stay fixed. The same fields go
		// both to the kept UMShareUtil and to ShareWXUtil.
		String contentUrl = "http://template.example/mrmy.html";
		String title = "美日美夜：最有效的美容APP";
		if (type == 4) {
			title = "我用着最有帮助的美容护肤app,上面网友发的经验很有效，帮我解决了护肤问题。加油 #美日美夜app#";
		}
		String content = "我用着最有帮助的" + "美容APP，上面网友发的经验很有效，还没广告！";
		String imgUrl = "http://file.example/getfile/Eg6SEgEs3tbrEg5lEV5-4g5LEV2=.jpg";
		util = new UMShareUtil(this, getActivity(), contentUrl, title, content,
				imgUrl);
		ShareWXUtil.shareToWX(getActivity(), this, contentUrl, title, content,
				imgUrl, type);
	}

	@Override
	public void shareStart() {

	}

	@Override
	public void shareSuccess() {
		// Only success is recorded; the start, failure and cancel callbacks do nothing.
		shareSuccessed();
	}

	@Override
	public void shareFailed() {

	}

	@Override
	public void shareCancel() {

	}

	public void shareSuccessed() {
		staticUtil.statistics(0, 0, 2, 0);
	}

	@Override
	public void statisticsSuccess(int type, int status) {

	}

	@Override
	public void RefreshMyCircle() {
		// Finds the fragment tagged magazine in the activity's support manager and reloads it; if
		// it is absent, nothing happens.
		MyCircleFragment myCircleFragment = (MyCircleFragment) getActivity()
				.getSupportFragmentManager().findFragmentByTag(
						"magazine");
		if (myCircleFragment != null) {
			myCircleFragment.loadData();
		}
	}

}
