/*
 * Shows a welfare item's detail page: a web view, an exchange button, share actions and two
 * fragment tabs. onCreate copies intent extras into fields and AppGlobal, then posts request
 * F01.64 keyed by aid. The UI is built only in GetUserInfoRequestWrapImpl.requestSuccess, which
 * overwrites the fields with server values and then calls initContentView, init and
 * showFragment(1) in that order. The exchange button's image and click action come from status,
 * lucky, myopt4, decla and type. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, marks the item as exchanged and refreshes one fragment. Scrolling to the bottom asks
 * the tab tracked by curFragmentIndex to load more.
 */
package com.vallaria.beauty.activity.welfare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.duke.shaking.utils.UMShareUtil;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.WeafareVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.WeafareBody;
import com.vallaria.beauty.wxapi.ShareDialog;
import com.vallaria.beauty.wxapi.ShareWXUtil;

import java.util.HashMap;

/**
 * 福利网页
 * */
public class WelfareDetailActivity extends BaseActivity implements View.OnClickListener,
		StaticShareAndStoreUtil.StatisticsCallBack,ShareDialog.ShareDialogWrapDelegate,UMShareUtil.ShareUtilCallBack {

	private String url;
	/**
	 * Static, so it holds whatever value was last written by any instance in onCreate or
	 * requestSuccess.
	 */
	public static String aid;
	private String type;
	private String lucky;
	private String decla;
	/**
	 * The value "2" selects the ended image in initExchangeBtState and the sold-out toast on
	 * click.
	 */
	private String status;
	private String content;
	private String surl;
	private String img;
	private String title;
	private String decCount;
	private String repCount;
	private String mjNum;
	private ShareDialog shareDialog;
	public  String price, discount;
	DeclarationFragment declarationFragment;
	ReportFragment reportFragment;
	TextView tv_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");

		if (!TextUtils.isEmpty(url) && !url.contains("http://")) {
			url = "http://" + url;
		}
		staticUtil = new StaticShareAndStoreUtil(this, this);
		// The int extra is stored as text, and a missing extra gives "-1", which matches neither
		// exchange branch ("1" or "2") in the click handler.
		type = String.valueOf(getIntent().getIntExtra("type", -1));
		aid = getIntent().getStringExtra("aid");
		lucky = getIntent().getStringExtra("lucky");
		myopt4 = getIntent().getStringExtra("myopt4");
		content = getIntent().getStringExtra("content");
		surl = getIntent().getStringExtra("surl");
		img = getIntent().getStringExtra("img");
		title = getIntent().getStringExtra("title");
		decCount = getIntent().getStringExtra("opt3");
		repCount = getIntent().getStringExtra("opt4");
		price = getIntent().getStringExtra("price");
		discount = getIntent().getStringExtra("discount");
		status = getIntent().getStringExtra("status");
		mjNum = getIntent().getStringExtra("mjNum");
		isFromMineWeafare = getIntent().getBooleanExtra("isFromMineWeafare",
				false);
		// These extras are published to AppGlobal before the response arrives, and requestSuccess
		// overwrites all of them except aid.
		AppGlobal.content = content;
		AppGlobal.surl = surl;
		AppGlobal.titile = title;
		AppGlobal.img = img;
		AppGlobal.aid = aid;
		Log.d("活动id", aid + "");
		// fm must be set here because showFragment uses it when the request succeeds.
		fm = getSupportFragmentManager();
		// Until this request succeeds, webView, iv_exchange and the tab buttons stay null, which
		// is why onKeyDown checks webView for null.
		getData();
		registerBroadcastReceiver();
	}
	
	private void getData(){
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		GetUserInfoRequestWrapImpl userInfoRequest = new GetUserInfoRequestWrapImpl();
		bodyMap.put("aid", aid);
		CommonRequestWrap requestWrap = new CommonRequestWrap(this,
				"F01.64", bodyMap, R.string.loading_tips,
				userInfoRequest, true);
		requestWrap.postCommonRequest();
	}
	
	/**
	 * Every failure callback of the request delegate shows this same toast.
	 */
	public void netErro(){
		Toast.makeText(this, getString(R.string.network_failure), Toast.LENGTH_SHORT).show();
	}

	private WebView webView;
	private ProgressBar progressbar;
	private StaticShareAndStoreUtil staticUtil;
	private UMShareUtil util;
	private ImageView iv_exchange, iv_arrow_left, iv_arrow_right;
	private String myopt4;
	private boolean isFromMineWeafare = false;
	/**
	 * Must run before init, because init looks up views through the activity's findViewById, which
	 * only finds them once this layout is in containerView.
	 */
	private void initContentView() {

		View contentView = inflater.inflate(R.layout.activity_welfare_detail,
				null);
		CustomScrollView scrollView = (CustomScrollView) contentView
				.findViewById(R.id.scrollView);
		// Reaching the bottom of the scroll view triggers onBottom, which loads more items in the
		// current tab.
		scrollView.setOnBorderListener(onborderListener);
		webView = (WebView) contentView.findViewById(R.id.webview);
		tv_info = (TextView) contentView.findViewById(R.id.tv_info);
		tv_info.setText(discount + "美金" + "/剩余" + discount + "份");
		iv_exchange = (ImageView) contentView.findViewById(R.id.iv_exchange);
		initExchangeBtState();
		ImageView iv_share = (ImageView) contentView
				.findViewById(R.id.iv_share);
		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareDialog == null) {
					shareDialog = new ShareDialog(WelfareDetailActivity.this,
							WelfareDetailActivity.this);
				}
				shareDialog.showSelectDialog();
			}
		});
		progressbar = (ProgressBar) contentView
				.findViewById(R.id.progressBar2);
		WebSettings ws = webView.getSettings();
		ws.setSupportZoom(false);
		ws.setJavaScriptEnabled(true);
		// Page script can call AndroidFuntion.goMainPage() to close this activity.
		webView.addJavascriptInterface(new JsUseJavaInterface(),
				"AndroidFuntion");
		// A plain WebViewClient keeps link navigation inside this web view rather than handing it
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		containerView.removeAllViews();
		containerView.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webView.loadUrl(url);
	}

	/**
	 * Branches are checked in order: an ended status wins, then a winning lucky value (update or
	 * post report, chosen by myopt4), then a non-winner who has declared (exchanged image), then
	 * the default exchange image. onActivityResult calls this again after a result code of 99,
	 * which rebinds the listener.
	 */
	private void initExchangeBtState() {
		if (!TextUtils.isEmpty(status) && status.equals("2")) {
			iv_exchange.setImageResource(R.drawable.welfare_end);
		} else if ("1".equals(lucky)) {// 中奖
			if ("1".equals(myopt4)) {// 已经提交体验报告
				iv_exchange.setImageResource(R.drawable.update_report);// 显示更新体验报告
			} else {
				iv_exchange.setImageResource(R.drawable.post_report);
			}
		} else if ("0".equals(lucky) && "1".equals(decla)) {
			iv_exchange.setImageResource(R.drawable.weafare_exchanged);
		} else {
			iv_exchange.setImageResource(R.drawable.exchang_img);
		}
		iv_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 好礼试用结束
				if (status.equals("2")) {
					Toast.makeText(WelfareDetailActivity.this, "已经被抢光了",
							Toast.LENGTH_SHORT).show();
				} else {
					// 美金试用 不是中奖&&未兑换过
					if ("1".equals(type) && !"1".equals(lucky)
							&& !"1".equals(decla)) {
						if (Integer.parseInt(mjNum) > Integer
								.parseInt(discount)) {
							Intent intent = new Intent();
							intent.setClass(WelfareDetailActivity.this,
									UserDeclarationActivity.class);
							intent.putExtra("aid", aid);
							startActivity(intent);
						} else {
							Toast.makeText(WelfareDetailActivity.this,
									"您当前的美金数不够，不能兑换", Toast.LENGTH_SHORT)
									.show();
						}
					} else if ("2".equals(type) && !"1".equals(lucky)
							&& !"1".equals(decla)) {
						// 真品试用 需要跳转到地址 不是中奖&&未兑换过
						if (Integer.parseInt(mjNum) > Integer
								.parseInt(discount)) {
							Intent intent = new Intent();
							intent.setClass(WelfareDetailActivity.this,
									WealfareMainAddressActivity.class);
							intent.putExtra("aid", aid);
							startActivity(intent);
						} else {
							Toast.makeText(WelfareDetailActivity.this,
									"您当前的美金数不够，不能兑换", Toast.LENGTH_SHORT)
									.show();
						}
					} else if ("1".equals(lucky) && "0".equals(myopt4)) { // 中奖但是未提交体验报告
						// The request codes 88 and 77 are not checked in onActivityResult, which
						// reacts only to result code 99.
						Intent intent = new Intent();
						intent.setClass(WelfareDetailActivity.this,
								UserDeclarationActivity.class);
						intent.putExtra("aid", aid);
						intent.putExtra("postReport", true);// 提交体验报告
						startActivityForResult(intent, 88);
					} else if ("1".equals(lucky) && "1".equals(myopt4)) { // 中奖并且已提交体验报告
						Intent intent = new Intent();
						intent.setClass(WelfareDetailActivity.this,
								UserDeclarationActivity.class);
						intent.putExtra("aid", aid);
						intent.putExtra("updateReport", true);// 修改体验报告
						startActivityForResult(intent, 77);
					} else {
						Toast.makeText(WelfareDetailActivity.this, "您已经兑换过了",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * curFragmentIndex is 0 until showFragment runs, so an early bottom event loads nothing.
	 */
	CustomScrollView.OnBorderListener onborderListener = new CustomScrollView.OnBorderListener() {
		@Override
		public void onBottom() {
			switch (curFragmentIndex) {
			case 1:
				if (declarationFragment != null)
					declarationFragment.loadMore();
				break;
			case 2:
				if (reportFragment != null)
					reportFragment.loadMore();
				break;
			default:
				break;
			}
			System.out.println("moveat down");
		}
	};

	class GetUserInfoRequestWrapImpl extends
			CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// The cast assumes the F01.64 response is parsed into a WeafareBody.
			WeafareBody body = (WeafareBody) resultBody;
			WeafareVo vo = body.getBody();
			// The server values replace every extra-derived field except mjNum, which keeps its
			// intent value.
			url = vo.getUrl();
			aid = vo.getId();
			type = vo.getType();
			lucky = vo.getLucky();
			myopt4 = vo.getMyopt4();
			decla = vo.getDecla();
			status = vo.getStatus();
			content = vo.getDesc();
			surl = vo.getSurl();
			img = vo.getImg();
			title = vo.getTitle();
			decCount = vo.getOpt3();
			repCount = vo.getOpt4();
			price = vo.getPrice();
			discount = vo.getDiscount();
			AppGlobal.content = content;
			AppGlobal.surl = surl;
			AppGlobal.titile = title;
			AppGlobal.img = img;
			// Each success inflates a fresh layout and rebuilds the web view, then init binds the
			// tab buttons and showFragment(1) opens the declaration tab.
			initContentView();
			init();
			showFragment(1);
		}

		@Override
		public void requestServerFailure() {
			super.requestServerFailure();
			netErro();
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
			netErro();
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			super.requestNetWorkError(cxt);
			netErro();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first steps through the web view's history and falls through to the base handling
		// only when there is none.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK && webView != null
				&& webView.canGoBack()) {
			webView.goBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public class JsUseJavaInterface {
		@JavascriptInterface
		public void goMainPage() {
			finish();
		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar hides at 100 and reappears as soon as a new load reports lower progress.
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				if (progressbar.getVisibility() == View.GONE) {
					progressbar.setVisibility(View.VISIBLE);
				}
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	private FragmentManager fm;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with registerBroadcastReceiver in onCreate, which always sets receiver.
		unregisterReceiver(receiver);
	}

	@Override
	public String getUMPageName() {
		return "福利网页";// 友盟页面统计名称
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 99 is taken as a submitted report, so the button switches to the
		// update-report image. util exists only after shareType has run, and only then does it
		// receive results for its sign-on handling.
		if (resultCode == 99) {
			myopt4 = "1";
			initExchangeBtState();
		}
		if (util != null) {
			util.initActivityResultSsoHandler(requestCode, resultCode, data);
		}

	}

	private Button declaration, report;

	private void init() {
		declaration = (Button) findViewById(R.id.declaration);
		report = (Button) findViewById(R.id.report);
		declaration.setText("试用宣言 " + decCount);
		report.setText("体验报告 " + repCount);
		iv_arrow_left = (ImageView) findViewById(R.id.iv_arrow_left);
		iv_arrow_right = (ImageView) findViewById(R.id.iv_arrow_right);
		declaration.setOnClickListener(this);
		report.setOnClickListener(this);
	}

	public void showDeclarationInfo() {
		declaration.setTextColor(Color.BLACK);
		report.setTextColor(0xFFA3A3A3);
		iv_arrow_left.setVisibility(View.VISIBLE);
		iv_arrow_right.setVisibility(View.GONE);
	}

	public void showReportInfo() {
		declaration.setTextColor(0xFFA3A3A3);
		report.setTextColor(Color.BLACK);
		iv_arrow_left.setVisibility(View.GONE);
		iv_arrow_right.setVisibility(View.VISIBLE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.declaration:
			showDeclarationInfo();
			showFragment(1);
			break;
		case R.id.report:
			showReportInfo();
			showFragment(2);
		default:
			
			break;
		}
	}

	int curFragmentIndex = 0;

	/**
	 * Each fragment is created once and later only shown or hidden, so its state survives tab
	 * switches. Both fragments are hidden before the chosen one is shown, in a single transaction.
	 */
	public void showFragment(int index) {
		FragmentTransaction ft = fm.beginTransaction();
		curFragmentIndex = index;
		hideFragments(ft);
		switch (index) {
		case 1://福利宣言
			if (declarationFragment != null) {
				ft.show(declarationFragment);
			} else {
				declarationFragment = new DeclarationFragment();
				ft.add(R.id.details, declarationFragment);
			}
			break;
		case 2://福利报告
			if (reportFragment != null) {
				ft.show(reportFragment);
			} else {
				reportFragment = new ReportFragment();
				ft.add(R.id.details, reportFragment);
			}
			break;
		default:
			break;
		}
		ft.commit();
	}

	public void hideFragments(FragmentTransaction ft) {
		if (declarationFragment != null) {
			ft.hide(declarationFragment);
		}
		if (reportFragment != null) {
			ft.hide(reportFragment);
		}
	}

	@Override
	public void statisticsSuccess(int type, int status) {

	}

	@Override
	public void shareSuccess() {

	}

	@Override
	public void shareFailed() {

	}

	@Override
	public void shareCancel() {

	}

	@Override
	public void shareStart() {

	}

	@Override
	public void shareType(int type) {
		String shareTitle = "";
		String shareContent = "";
		// The default is written into the title field itself, so later shares and the page keep
		// it.
		if (TextUtils.isEmpty(title)) {
			title = "美日美夜：最有效的美容APP";
		}
		if(type == 0){// 微信好友
			shareTitle = title;
			shareContent = content;
		} else if (type == 1) {//朋友圈
			shareTitle = title;
			shareContent = "从美日美夜APP上看的，写的真心不错";
		} else if (type == 2) {//QQ好友
			shareTitle = title;
			shareContent = content;
		}else if (type == 3) {//QQ空间
			shareTitle = title;
			shareContent = content;
		}else {//微博
			shareTitle = title;
			shareContent = content;
			if (shareTitle.length() > 100) {
				String subcontent = shareTitle.substring(0, 100);
				shareTitle = subcontent + "……" + surl + "(分享自#美日美夜app#)";
			} else {
				shareTitle = content + surl + "(分享自#美日美夜app#)";
			}
		}
		// util is kept in a field so onActivityResult can forward share results to it.
		util = new UMShareUtil(this, context, surl, shareTitle, shareContent,
				img);
		ShareWXUtil.shareToWX(context, this, surl, shareTitle, shareContent,
				img,type);
	}
	

	DecUpdateBroadcastReceiver receiver;

	private void registerBroadcastReceiver() {
		receiver = new DecUpdateBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH_ACTION");
		registerReceiver(receiver, filter);
	}

	class DecUpdateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// AppGlobal.isReport picks the refresh target: true refreshes the declaration
			// fragment, false refreshes the report fragment. The button is disabled in both cases.
			if ("REFRESH_ACTION".equals(action)) {
				iv_exchange.setImageResource(R.drawable.weafare_exchanged);
				iv_exchange.setEnabled(false);
				if (AppGlobal.isReport) {
					if (declarationFragment != null)
						declarationFragment.RefreshData();
				} else {
					if (reportFragment != null)
						reportFragment.RefreshData();
				}
			}
		}
	}

}
