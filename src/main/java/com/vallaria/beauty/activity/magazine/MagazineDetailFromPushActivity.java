/*
 * Shows a magazine article opened from a push notification. onCreate requests the article by the
 * intent's jid and shows a random quote while waiting; when the request succeeds, initView wires
 * the toolbar buttons and loads the article URL into a WebView. The store, comment and share
 * actions all use the server-side id mid from the response. Store toggles go out through
 * StaticShareAndStoreUtil and come back in statisticsSuccess, which flips myopt1 and the button
 * image. Sharing hands per-channel text to the WeChat and UM share helpers, and without a network
 * the loading area is replaced by a reload page.
 */
package com.vallaria.beauty.activity.magazine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duke.shaking.utils.UMShareUtil;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.activity.home.MagzinDetailReplayActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.MagzinDetailVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.MagzinDetailBody;
import com.vallaria.beauty.wxapi.ShareDialog;
import com.vallaria.beauty.wxapi.ShareWXUtil;

import java.util.HashMap;
import java.util.Random;

public class MagazineDetailFromPushActivity extends UMActivity implements ShareDialog.ShareDialogWrapDelegate,StaticShareAndStoreUtil.StatisticsCallBack,UMShareUtil.ShareUtilCallBack{
	
	/**
	 * Passed to the login page when a user who is not logged in taps the store button.
	 */
	public final static int REQUEST_CODE_FOR_LOGIN_STORE=88;//登录收藏 
	public final static int RESULT_CODE_FOR_WATCH=89;
	/**
	 * Article id from the "jid" extra, -1 when the extra is absent; it is the only field sent in
	 * the detail request.
	 */
	private int jid;
	
	private String[] authors; 
	private String[] words;
	private ImageButton backBtn;
	private ImageButton storeBtn;
	/**
	 * This user's store state from the server: 0 means not stored, anything else means stored; it
	 * picks the button image and the flag sent on the next tap.
	 */
	private int myopt1;
	private int opt1;
	private int opt2;
	private boolean isMain;
	/**
	 * Server id of the article, used for store and share statistics and passed as "tid" to the
	 * comment page.
	 */
	private int mid;
	private String url;
	private String content;
	private String title;
	private String surl;
	/**
	 * Recommendation count as a string from the intent; it is shown only when it parses to a
	 * number above zero.
	 */
	private String recnums;
	private String shareImgUrl;
	private int position;
	private LinearLayout ll_loading;
	private RelativeLayout ll_magzin_detail;
	private WebView webView;
	
	private ProgressBar progressbar;
	private LayoutInflater inflater;
	private TextView tv_word;
	private TextView tv_author;
	private ShareDialog shareDialog;
	private Context context;
	private StaticShareAndStoreUtil staticUtil;
	private TextView storeText;
	private TextView storeCounts;
	private int lid;
	private UMShareUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magazine_detail);
		AppGlobal.isFromNotify=false;
		
		ll_loading=(LinearLayout)findViewById(R.id.ll_loading);
		inflater=LayoutInflater.from(this);
		tv_word =(TextView)findViewById(R.id.tv_words);
		tv_author=(TextView)findViewById(R.id.tv_author);
		context=MagazineDetailFromPushActivity.this;
		Intent intent=getIntent();
		jid=intent.getIntExtra("jid", -1);
		recnums=intent.getStringExtra("recnums");
		System.out.println("/............."+jid);
		staticUtil=new StaticShareAndStoreUtil(this,this);
		// The request is asynchronous, so webView, storeBtn and the other toolbar views stay null
		// until requestSuccess calls initView; the quote is filled in meanwhile.
		getdata();
		initAuthor();
		initWords();
		initTextView();
		
	}
	
	private void getdata() {
		MangzinDetailRequest detailRequest=new MangzinDetailRequest();
		HashMap<String,String> bodyMap=new HashMap<String,String>();
		bodyMap.put("jid",String.valueOf(jid));
		// Sends operation "F01.58" with the jid body and shows the loading_tips text; the result
		// arrives in MangzinDetailRequest.
		CommonRequestWrap requestWrap=new CommonRequestWrap(MagazineDetailFromPushActivity.this, "F01.58", bodyMap, R.string.loading_tips, detailRequest);
		requestWrap.postCommonRequest();
	}
	
	private void initAuthor() {
		// Parallel to words: entry i is the author of words[i], and both arrays hold 16 entries.
		authors=new String[]{ "–by 罗曼罗兰","–by 白居易","–by凯特·温斯莱顿","-by夏琳","-by美日美夜","-by天使爱美丽","–by安妮·海瑟薇","–by白百合","–by尼采","-by奥黛丽·赫本","–by王菲","–by 村上春树"," –by美日美夜"," –by美日美夜","–by张惠妹","-by哈尔的移动城堡"};
	}

	private void initWords() {
		words=new String[]{"世界上只有一种英雄主义，就是在认清生活真相之后，依然热爱生活。","人非木石皆有情，不如不遇倾城色。","什么让一个女人美丽，幸福，当然还有，自信。","跟你在一起就是好日子。","衰老是人生最悲惨的事，可谁说年轻只能一次？","如果没有你，我的良辰美景将向何人诉说！","爱是唯一可以穿越时间和空间的事物。","医生，我想做一个安吉莉娜朱莉的嘴。","每一个不曾起舞的日子，都是对生命的辜负。","真正的美丽源于一个女人的态度。","等到风景都看透，也许你会陪我看细水长流。","刚刚好，看见你幸福的样子，于是幸福着你的幸福。","女人若对自己认真，她会很强大。","素颜不再怕，快乐不外求。","你是我的姐妹，你是我的baby，不管相隔多远。","因为爱你，只要你一个肯定，我就足够勇敢。"};
	}
	private void initTextView() {
		Random aRandom=new Random();
		
		// Index runs from 0 to words.length-1 and is reused for authors, so authors must be at
		// least as long as words.
		int index = aRandom.nextInt(words.length);  
		tv_word.setText(words[index]);
		tv_author.setText(authors[index]);
		
	}
	
	 @Override  
     public boolean onKeyDown(int keyCode, KeyEvent event) {  
             if (event.getAction() == KeyEvent.ACTION_DOWN) {  
                     if ((keyCode == KeyEvent.KEYCODE_BACK)) {  
                             // Back first steps through the WebView's page history; before the
                             // article loads webView is null, so the default back handling runs.
                             if (webView != null && webView.canGoBack()) {  
                                     webView.goBack();  
                                     return true;  
                             }  
                     }  
             }  
             return super.onKeyDown(keyCode, event);  
     }  
	
	private void initView(MagzinDetailVo vo) {
		backBtn=(ImageButton)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		storeBtn=(ImageButton)findViewById(R.id.store_icon);
		
		/**获取数据，储存或显示视图*/
		initData(vo);
		
		if(myopt1==0){
			storeBtn.setScaleType(ImageView.ScaleType.CENTER);
			storeBtn.setBackgroundResource(R.drawable.magzin_store_btn);
		}else{
			storeBtn.setScaleType(ImageView.ScaleType.CENTER);
			storeBtn.setBackgroundResource(R.drawable.magzin_stored_detail);
		}
		
		storeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When logged in, the button is disabled until statisticsSuccess re-enables it,
				// which stops double toggles; the last argument asks to store (1) or un-store (0)
				// depending on the current myopt1.
				if(LoginUtil.ifLogin(context)){
					storeBtn.setEnabled(false);
					if(myopt1==0){
						staticUtil.statistics(0, mid, 1, 1);
					}else{
						staticUtil.statistics(0, mid, 1, 0);
					}
				}else{
				    LoginUtil.goLoginPage(context, REQUEST_CODE_FOR_LOGIN_STORE);
			    }
				
			}
		});
	    ImageButton shareBtn=(ImageButton) findViewById(R.id.share_btn);
		//分享
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Built on the first tap and reused for later taps.
				if(shareDialog==null){
					shareDialog=new ShareDialog(MagazineDetailFromPushActivity.this,MagazineDetailFromPushActivity.this);
				}
				shareDialog.showSelectDialog();
			}
		});
		ll_magzin_detail=(RelativeLayout)findViewById(R.id.magzin_detail);
		
		ImageButton bt_comment=(ImageButton)findViewById(R.id.commtent_btn);
		bt_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MagazineDetailFromPushActivity.this,MagzinDetailReplayActivity.class);
				intent.putExtra("tid", mid);
				startActivity(intent);
			}
		});
		TextView tv_rec_nums=(TextView)findViewById(R.id.tv_rec_nums);
		// parseInt throws on a non-numeric count; an empty or null count leaves the badge hidden.
		if(!TextUtils.isEmpty(recnums)&&Integer.parseInt(recnums)>0){
			tv_rec_nums.setVisibility(View.VISIBLE);
			tv_rec_nums.setText(recnums);
		}
		// Runs last because it loads the url set by initData and toggles the backBtn found above.
		initWebView();
	}
	private void initData(MagzinDetailVo vo){
		myopt1=vo.getMyopt1();
		opt1=vo.getOpt1();
		mid=vo.getMid();
		url=vo.getCurl();
		content=vo.getContent();
		title=vo.getTitle();
		surl=vo.getSurl();
		shareImgUrl=vo.getImg();
	}
	
	private void initWebView() {
		webView=(WebView)findViewById(R.id.webview);
		progressbar=(ProgressBar)findViewById(R.id.progressBar2);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		
		webView.freeMemory();
		if(DeviceInfoUtil.isNetworkAvailable(context)){
			webView.loadUrl(url);
		}else{
			// The back button stays hidden until a page finishes loading, and the reload page
			// takes over the loading area.
			backBtn.setVisibility(View.GONE);
			netErro();
		}
		// Replaces the plain client set above; when a page finishes, the loading panel is hidden
		// and the article layout and back button are shown.
		webView.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				ll_loading.setVisibility(View.GONE);
				ll_magzin_detail.setVisibility(View.VISIBLE);
				backBtn.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			};
		});
	}

	

	/**
	 * Replaces the loading area's contents with the reload page. Reload clears it again,
	 * re-requests the article if the view was never built (webView null) or reloads url otherwise,
	 * and shows this page again if the network is still down.
	 */
	private void netErro() {
		Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
		View netErroView=inflater.inflate(R.layout.common_net_erro_page, null);
		ImageView reloadBtn=(ImageView)netErroView.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_loading.removeAllViews();
				if(DeviceInfoUtil.isNetworkAvailable(context)){
					if(webView==null){
						getdata();
					}else{
						webView.loadUrl(url);
					}
				}else{
					netErro();
				}
			}
		});
		ll_loading.removeAllViews();
		ll_loading.addView(netErroView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		
	}

	public class WebChromeClient extends android.webkit.WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden. Below 100 it is shown again if hidden and set to the new
			// value, so a reload brings the bar back.
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				if (progressbar.getVisibility() == View.GONE)
					progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	class MangzinDetailRequest extends CommonRequestWrapDelegateAbstractImpl{
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			MagzinDetailBody body=(MagzinDetailBody) resultBody;
			MagzinDetailVo vo=(MagzinDetailVo)body.getBody();
			// A response with no body gets the same reload page as a network failure.
			if(vo!=null){
				initView(vo);
			}else{
				netErro();
			}
		}
	}

	@Override
	public void shareType(int type) {
		// Nothing is shared until the article data has set url; an empty title gets a default
		// title first.
		if(url!=null){
			if(TextUtils.isEmpty(title)){
				title="美日美夜：最有效的美容APP";
			}
			String shareTitle;
			String shareContent;
			if(type==0){//wxFriends
				shareTitle=title;
				shareContent=content;
			}else if(type==1){//wxZone
				shareTitle=title;
				shareContent="从美日美夜APP上看的，写的真心不错";
			}else if(type==2){//sina
				shareTitle=title;
				shareContent=content;
			}else if(type==3){//qq
				shareTitle=title;
				shareContent=content;
			}else{//copy
				shareTitle=title;
				shareContent=content;
				if(shareTitle.length()>100){
					String subcontent=shareTitle.substring(0, 100);
					shareTitle=subcontent+"……"+surl+"(分享自#美日美夜app#)";
				}else{
					shareTitle=content+surl+"(分享自#美日美夜app#)";
				}
			}
			// Kept in util so onActivityResult can pass UM's result back to it; the WeChat helper
			// is called with the same values and type.
			util=new UMShareUtil(MagazineDetailFromPushActivity.this,context,surl,shareTitle,shareContent,shareImgUrl);
			ShareWXUtil.shareToWX(context, this, surl, shareTitle, shareContent, shareImgUrl, type);
		}
	}

	@Override
	public void shareStart() {

	}
	/**
	 * Counts the share locally, reports it as statistic type 2 and broadcasts
	 * UPDATE_MESSAGE_ACTION so listeners can refresh.
	 */
	public void shareSuccessed() {
		opt2++;
		staticUtil.statistics(0, mid, 2, 0);
		sendBroadCastForReplaySuccess();
	}
	private void sendBroadCastForReplaySuccess() {
		Intent serviceIntent=new Intent();
		serviceIntent.setAction("UPDATE_MESSAGE_ACTION");
		sendBroadcast(serviceIntent);
	}
	@Override
	public void shareFailed() {
		
	}

	@Override
	public void shareCancel() {

	}
	@Override
	public void statisticsSuccess(int type, int status) {
		// Only type 1 (store) results are handled here. Status 0 means the article was un-stored,
		// so the count drops and the plain image returns; any other status marks it stored.
		if(type==1){
			storeBtn.setEnabled(true);
			if(status==0){
				opt1--;
				storeBtn.setScaleType(ImageView.ScaleType.CENTER);
		       storeBtn.setBackgroundResource(R.drawable.magzin_store_btn);
		       myopt1=0;
			}else{
				opt1++;
				myopt1=1;
				storeBtn.setScaleType(ImageView.ScaleType.CENTER);
				storeBtn.setBackgroundResource(R.drawable.magzin_stored_detail);
			}
			
		}
	}
	@Override
	public String getUMPageName() {
		return "美刊详情";
	}

	@Override
	public void shareSuccess() {//微信分享统计
		shareSuccessed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// util exists only after a share was started; it needs the raw result to finish its
		// sign-on flow.
		if(util!=null){//友盟分享返回
			util.initActivityResultSsoHandler(requestCode, resultCode, data);
		}
	}
}
