/*
 * Shows paged review items from request "F01.15" in a pull-to-refresh ViewPager, where each page
 * is a web view of the item's curl with back, store and share buttons. onCreate shows a random
 * quote on the loading screen and then calls loadData. CepinRequestWrapImpl appends each batch to
 * voList, builds the pager on the first batch and advances currentPage. Pulling down sets
 * ifRefreshing, which reloads from page 1 and clears the list. Pulling up sets ifLoading, which
 * fetches the next page and scrolls forward. Store and share actions report through
 * StaticShareAndStoreUtil, and statisticsSuccess applies store results to the item at storeIndex.
 */
package com.vallaria.beauty.activity.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duke.shaking.utils.UMShareUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.garrilix.androidcommonpaginglibrary.vo.PagerVo;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.base.loopj.CommonListRequestWrap;
import com.vallaria.beauty.base.loopj.CommonListRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.MagazineVo;
import com.vallaria.beauty.vo.body.MagazineBody;
import com.vallaria.beauty.vo.listvo.MagazineListVo;
import com.vallaria.beauty.wxapi.ShareDialog;
import com.vallaria.beauty.wxapi.ShareWXUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class CepinActivity extends UMActivity implements View.OnClickListener ,ShareDialog.ShareDialogWrapDelegate ,StaticShareAndStoreUtil.StatisticsCallBack, LoadWatchCountUtil.LoadWatchSucessDel{
	
	private PullToRefreshViewPager viewPager;
	private ShareDialog shareDialog;
	/**
	 * Sent as the "type" field of every list request body.
	 */
	private int REQUEST_TYPE = 2;
	/**
	 * Request code used when a user who is not logged in taps store and is sent to the login page.
	 */
	public static final int REQUEST_CODE_FOR_LOGIN_STORE = 88;
	private TextView tv_word;
	private TextView tv_author;
	private String[] words;
	private String[] authors;
	private ArrayList<MagazineVo> voList = new ArrayList<MagazineVo>();
	private LayoutInflater inflater;
	private RelativeLayout rl_loading;
	private RelativeLayout rl_text;
	private StaticShareAndStoreUtil staticUtil;
	private LoadWatchCountUtil lwUtil;
	/**
	 * Position of the page whose store button was last tapped, so the asynchronous
	 * statisticsSuccess can find the item it applies to.
	 */
	private int storeIndex ;
	/**
	 * store_text and store_count point at the views of the page that initView built most recently,
	 * which need not be the page on screen.
	 */
	private TextView store_text;
	private TextView store_count;
	private MyViewpageAdapter mAdapter;
	private String url;
	/**
	 * Set once a request has finished, so pages built afterwards hide their progress bar at once.
	 */
	private boolean ifRequsetSuccess = false;
	private LinearLayout ll_page;
	private LinearLayout ll_loadiing;
	 /**
     * 进度条
     */
    private ProgressBar progressbar;
    boolean isWebViewLoadSuccess = false;
	private String content;
	private String img;
	private String surl;
	private int mid;
	private int opt1;
	private int myopt1;
	/**
	 * refresh and loadMore both check these flags, so each starts a request only when neither a
	 * refresh nor a load-more is already pending.
	 */
	private boolean ifRefreshing = false;
	private boolean ifLoading = false;
	private String title;
	/**
	 * Next page number to request; it starts at 1 and goes up by one after each batch is appended.
	 */
	private int currentPage = 1;
	private int pageSize = 5;
	private boolean isFirst = true;

	/**
	 * Total row count reported by the server's pager; loadMore compares voList.size() against it
	 * to decide whether more pages exist.
	 */
	private int totalRows = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_cepin);
		inflater = LayoutInflater.from(this);
		staticUtil = new StaticShareAndStoreUtil(this,this);
		lwUtil = new LoadWatchCountUtil(this,this);
		ll_page = (LinearLayout) findViewById(R.id.pager_layout);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_text = (RelativeLayout) findViewById(R.id.rl_text);
		tv_word = (TextView) findViewById(R.id.tv_words);
		tv_author = (TextView) findViewById(R.id.tv_author);
		ll_loadiing = (LinearLayout) findViewById(R.id.ll_loading);
		
		initWords();  //加载数据
		initAuthor(); //加载数据
		initTextView(); //初始化

		loadData(); // 加载测评信息
	}
	
	/**
	 * nextInt returns an index in [0, words.length), and the same index picks the author. Both
	 * arrays must therefore already be filled, have the same length (16 each) and stay in matching
	 * order.
	 */
	private void initTextView() {
		// 随机显示一条语录
		Random aRandom = new Random();
		int index = aRandom.nextInt(words.length);
		tv_word.setText(words[index]);
		tv_author.setText(authors[index]);
	}

	private void initAuthor() {
		authors= new String[]{
				"–by 罗曼罗兰","–by 白居易","–by凯特·温斯莱顿",
				"-by夏琳","-by美日美夜","-by天使爱美丽",
				"–by安妮·海瑟薇","–by白百合","–by尼采","-by奥黛丽·赫本",
				"–by王菲","–by 村上春树"," –by美日美夜"," –by美日美夜","–by张惠妹",
				"-by哈尔的移动城堡"
			};
	}

	private void initWords() {
		words= new String[]{
				"世界上只有一种英雄主义，就是在认清生活真相之后，依然热爱生活。",
			    "人非木石皆有情，不如不遇倾城色。",
			    "什么让一个女人美丽，幸福，当然还有，自信。",
			    "跟你在一起就是好日子。",
			    "衰老是人生最悲惨的事，可谁说年轻只能一次？",
			    "如果没有你，我的良辰美景将向何人诉说！",
			    "爱是唯一可以穿越时间和空间的事物。",
			    "医生，我想做一个安吉莉娜朱莉的嘴。",
			    "每一个不曾起舞的日子，都是对生命的辜负。",
			    "真正的美丽源于一个女人的态度。",
			    "等到风景都看透，也许你会陪我看细水长流。",
			    "刚刚好，看见你幸福的样子，于是幸福着你的幸福。",
			    "女人若对自己认真，她会很强大。",
			    "素颜不再怕，快乐不外求。",
			    	"你是我的姐妹，你是我的baby，不管相隔多远。",
			    "因为爱你，只要你一个肯定，我就足够勇敢。"
			    };
	}

	/**
	 * A refresh asks for page 1 with totalRows 0, and any other call continues from the stored
	 * counters. For example, after one batch of 5, currentPage is 2, so a pull-up requests page 2
	 * with pagesize 5.
	 */
	private void loadData() {
		HashMap<String, String> bodyMap = new HashMap<>();
		bodyMap.put("type", REQUEST_TYPE+"");
		
        final HashMap<String, String>  pagerMap = new HashMap<>();
		if (ifRefreshing) {
			pagerMap.put("totalRows", "0");
			pagerMap.put("currentPage", "1");
		} else {
			pagerMap.put("totalRows", totalRows + "");
			pagerMap.put("currentPage", currentPage + "");
		}
        pagerMap.put("pagesize", pageSize + "");

		CepinRequestWrapImpl rwi = new CepinRequestWrapImpl();
		CommonListRequestWrap requestWrap = new CommonListRequestWrap(this, "F01.15", bodyMap, pagerMap, rwi);
		requestWrap.postRequest(pagerMap);
	}
	class CepinRequestWrapImpl extends CommonListRequestWrapDelegateAbstractImpl{

		@Override
		public void requestSuccess(ResponseBodyBase resultBody) {
			// The cast assumes the request wrapper parses this request's reply into a
			// MagazineBody.
			MagazineBody body = (MagazineBody) resultBody;
			if (body != null) {
				MagazineListVo listVo = body.getBody();
				PagerVo pagerVo = body.getPager();

				if (pagerVo != null) {
					totalRows = Integer.parseInt(pagerVo.getTotalRows());
				}

				if (listVo != null) {
					ArrayList<MagazineVo> joumal = listVo.getJoumal();
					if (joumal != null) {
						// On refresh the list is emptied and currentPage is reset to 1, so the
						// increment below leaves it at 2, the page after the one just loaded.
						if (ifRefreshing) {
							System.out.println("clear...");
							voList.clear();
							currentPage = 1;
						}
						voList.addAll(joumal);
						currentPage = currentPage + 1;
						// The first successful batch builds the pager. Later batches only notify
						// the adapter, and a load-more also moves one page forward so the first
						// new item comes into view.
						if (viewPager == null || mAdapter == null) {
							initViewpage();
						} else {
							mAdapter.notifyDataSetChanged();
							if (ifLoading) {
								viewPager.getRefreshableView().setCurrentItem(viewPager.getRefreshableView().getCurrentItem() + 1, true);
							}
						}
						// Returning here skips the error toast. A null body, list or journal falls
						// through to netErro.
						return ;
					}
				}
			}
			netErro();
		}

		@Override
		public void requestFinish(Dialog progressDialog) {
			// The refresh flags are cleared only while the pager still shows its pull state. The
			// initial load has no pager yet, so it only reveals the page layout.
			ifRequsetSuccess = true;
			ll_page.setVisibility(View.VISIBLE);
			if (viewPager != null) {
				if (viewPager.isRefreshing()) {
					viewPager.onRefreshComplete();
					ifRefreshing = false;
					ifLoading = false;
				}
			}
		}
	}

	private void netErro() {
		Toast.makeText(this, "请求错误", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Pads both sides by page_margin. OnRefreshListener2 sends pull-down and pull-up to separate
	 * handlers.
	 */
	private void initViewpage() {
		viewPager = (PullToRefreshViewPager) findViewById(R.id.home_cepin_viewpage);
		int pageMargin = getResources().getDimensionPixelSize(R.dimen.page_margin);
		viewPager.setPadding(pageMargin, 0, pageMargin, 0);
		mAdapter = new MyViewpageAdapter();
		viewPager.getRefreshableView().setAdapter(mAdapter);
		viewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				CepinActivity.this.refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				CepinActivity.this.loadMore();
			}
		});
	}

	private void refresh() {
		if (!ifRefreshing && !ifLoading) {
			ifRefreshing = true;
			loadData();
		}
	}

	/**
	 * For example, with totalRows 12 and 10 items loaded, another page is requested. At 12 items
	 * no request is sent, so the pull indicator is closed here because requestFinish will not run.
	 */
	private void loadMore() {
		if (voList.size() < totalRows) {
			if (!ifRefreshing && !ifLoading) {
				ifLoading = true;
				loadData();
			}
		}else{
			Toast.makeText(this, R.string.last_page, Toast.LENGTH_SHORT).show();
			viewPager.onRefreshComplete();
		}
    }
	
	@Override
	public String getUMPageName() {
		return "测评";
	}
	
	/**
	 * After notifyDataSetChanged records the item count, the next that many getItemPosition calls
	 * return POSITION_NONE. This makes the ViewPager destroy and rebuild the existing pages, so
	 * store labels and counts are redrawn. With 5 items, five calls return POSITION_NONE and later
	 * calls fall back to the default unchanged result.
	 */
	class MyViewpageAdapter extends PagerAdapter{
		private int mChildCount=0;
		@Override
		public void notifyDataSetChanged() {
			mChildCount=getCount();
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getItemPosition(Object object) {
			if (mChildCount>0) {
				mChildCount--;   
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return voList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is keyed by its own root view, which instantiateItem returns after adding
			// it to the container.
			return arg0 == arg1;
		}
		   @Override  
	        public void destroyItem(ViewGroup container, int position, Object object) {
			   ((ViewPager) container).removeView((View)object);  
		 }
		@Override  
		 public Object instantiateItem(ViewGroup container, final int position) {
			final View view = inflater.inflate(R.layout.activity_home_cepin_item, null);
			initView(view,position,mChildCount);
			container.addView(view);
			return view;
		 }
		}



	/**
	 * Wires one page to voList.get(position) and asks lwUtil for that item's watch count. It also
	 * overwrites the shared mid, opt1 and myopt1 fields with this item's values.
	 */
	public void initView(View view , final int position , int mChildCount){
		ImageButton go_home = (ImageButton) view.findViewById(R.id.back_btn);
		go_home.setOnClickListener(this);
		
		LinearLayout store_btn = (LinearLayout) view.findViewById(R.id.store_btn);
		store_btn.setOnClickListener(this);
		
		store_count = (TextView) view.findViewById(R.id.store_counts);
		store_text = (TextView)  view.findViewById(R.id.store_text);
						
		LinearLayout share_btn = (LinearLayout)  view.findViewById(R.id.share_btn);
		
		lwUtil.getWatchCount(0, voList.get(position).getId(), voList.get(position).getType());
		
		mid = voList.get(position).getId();
		opt1 = voList.get(position).getOpt1();
		myopt1 = voList.get(position).getMyopt1();
		
		// A myopt1 of 0 shows the store label and any other value shows the stored label; opt1 is
		// the count shown beside it.
		if (myopt1 == 0) {
			store_text.setText(getString(R.string.store));
		}else{
			store_text.setText(getString(R.string.stored));
		}
		store_count.setText(opt1+"");

		store_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// myopt1 is re-read from the list because the shared field may hold another page's
				// value. The last argument is 1 when the item is not yet stored and 0 when it is,
				// and statisticsSuccess treats a type-1 status of 0 as un-store and any other
				// status as store.
				if (LoginUtil.ifLogin(CepinActivity.this)) {
					storeIndex = position;
					System.out.println("点击位置。。。。。。。。。。"+storeIndex);
					myopt1 = voList.get(position).getMyopt1();
					int tid = voList.get(storeIndex).getId();
					if(myopt1 == 0){
						staticUtil.statistics(0, tid, 1, 1);
					}else{
						staticUtil.statistics(0, tid, 1, 0);
					}
				}else{
					LoginUtil.goLoginPage(CepinActivity.this,REQUEST_CODE_FOR_LOGIN_STORE);
				}
			}
		});
		// shareType reads the shared url, content, surl and img fields rather than a position, so
		// the tapped item's values are copied into them before the dialog opens.
		share_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shareDialog == null) {
					shareDialog = new ShareDialog(CepinActivity.this,CepinActivity.this);
				}
				url = voList.get(position).getCurl();
				content = voList.get(position).getContent();
				surl = voList.get(position).getSurl();
				img = voList.get(position).getUrl();
				mid = voList.get(position).getId();
				shareDialog.showSelectDialog();
			}
		});
		
		initWebView(view,position);
	}
	
	/**
	 * The field progressbar is repointed at this page's bar, which WebChromeClient then updates.
	 * The same method also resets the shared share fields to this item's values.
	 */
	public void initWebView(View view , int position){
	    WebView webView = (WebView) view.findViewById(R.id.webview);

     	 progressbar = (ProgressBar) view.findViewById(R.id.progressBar2);  	        
     	 if (ifRequsetSuccess) {
				progressbar.setVisibility(View.GONE);
			}
         WebSettings ws = webView.getSettings();
         ws.setSupportZoom(false);
         ws.setJavaScriptEnabled(true);
         webView.setWebChromeClient(new WebChromeClient());
         webView.freeMemory();

         url = voList.get(position).getCurl();
 		content = voList.get(position).getContent();
 		surl = voList.get(position).getSurl();
 		img = voList.get(position).getUrl();
        webView.loadUrl(url);

	}
	
	 /**
	  * At 100 percent it hides both the page's progress bar and the full-screen loading layout.
	  * Below that it re-shows the bar if hidden and sets its progress.
	  */
	 public class WebChromeClient extends android.webkit.WebChromeClient {
	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {
	            if (newProgress == 100) {
	                progressbar.setVisibility(View.GONE);
	                ll_loadiing.setVisibility(View.GONE);
	            } else {
	                if (progressbar.getVisibility() == View.GONE)
	                    progressbar.setVisibility(View.VISIBLE);
	                progressbar.setProgress(newProgress);
	            }
	            super.onProgressChanged(view, newProgress);
	        }


	    }
	 
	
	@Override
	public void loadSuccess() {
		
	}

	@Override
	public void loadFail() {
		
	}

	/**
	 * Only type 1 (store) is handled. Status 0 un-stores the item and lowers its count, keeping
	 * the model at 0 or above, so 3 becomes 2. Any other status marks it stored and adds one.
	 * notifyDataSetChanged then rebuilds the pages through the adapter's POSITION_NONE logic.
	 */
	@Override
	public void statisticsSuccess(int type, int status) {
		if (type == 1) {
			if (status == 0) {
				voList.get(storeIndex).setMyopt1(0);
				int opt1 = voList.get(storeIndex).getOpt1()-1;
				if (opt1>=0) {
					voList.get(storeIndex).setOpt1(opt1);
				}
				store_text.setText(getString(R.string.store));
				store_count.setText(opt1+"");
				mAdapter.notifyDataSetChanged();
			}else{
				store_text.setText(getString(R.string.stored));
				int opt1 = voList.get(storeIndex).getOpt1()+1;
				voList.get(storeIndex).setOpt1(opt1);
				voList.get(storeIndex).setMyopt1(1);
				store_count.setText(opt1+"");
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Nothing is shared until url has been set by a page build or a share tap. An empty title
	 * falls back to a default. Both branches pick the same title and content, and type is passed
	 * on to shareToWX.
	 */
	@Override
	public void shareType(int type) {
			if (url != null) {
				if(TextUtils.isEmpty(title)){
					title = "美日美夜：最有效的美容APP";
				}
				final String shareTitle;
				final String shareContent;
				if (type == 0) {
					shareTitle = title;
					shareContent = content;
				}else{
					shareTitle = title;
					shareContent = content;
				}
				ShareWXUtil.shareToWX(this, new UMShareUtil.ShareUtilCallBack() {
					
					@Override
					public void shareSuccess() {
						CepinActivity.this.shareSuccessed();
					}
					
					@Override
					public void shareStart() {
					
					}
					
					@Override
					public void shareFailed() {
						Toast.makeText(CepinActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void shareCancel() {
					
					}
				}, surl,shareTitle, shareContent, img, type);
		}
	}

	/**
	 * Records a share with action 2 for mid, the item last set by a page build or share tap.
	 */
	protected void shareSuccessed() {
		staticUtil.statistics(0, mid, 2, 0);
	}

	/**
	 * Only the page's back button is handled, and it closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
}
