/*
 * Shows magazine entries for request type 2 as full-screen pages in a pull-to-refresh ViewPager,
 * requesting the "F01.15" list five entries at a time. loadData builds the body and pager maps and
 * posts them. The MagazineRequestWrapImpl callbacks either append results to voList and create or
 * refresh the pager, or replace the content with a retry page. A pull down reloads from the first
 * page, and a pull up asks for the next page while fewer than totalRows entries are loaded. The
 * ifRefreshing and ifLoading flags stop a new pull from starting while one is running, and
 * requestFinish clears them.
 */
package com.vallaria.beauty.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.garrilix.androidcommonpaginglibrary.vo.PagerVo;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.umeng.analytics.MobclickAgent;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.magazine.MagazineDetailActivity;
import com.vallaria.beauty.base.loopj.CommonListRequestWrap;
import com.vallaria.beauty.base.loopj.CommonListRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.utils.MagazineGuideTipsDialog;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.MagazineVo;
import com.vallaria.beauty.vo.body.MagazineBody;
import com.vallaria.beauty.vo.listvo.MagazineListVo;

import java.util.ArrayList;
import java.util.HashMap;

public class TextActivity extends Activity{
	
	/**
	 * Set to this activity in onCreate and used for inflation and requests.
	 */
	private Context context;
	protected ImageButton backBtn;
	protected TextView title;
	protected TextView topRightText;
	protected ImageButton topRightImg;
	protected View loadview;
	protected LayoutInflater inflater;
	protected View magazineBgView;
	// 当前view的容器
	protected LinearLayout containerView;
	protected Handler handler = new Handler();
	private DisplayImageOptions magazinePhotoOptions;
	
	private PullToRefreshViewPager mViewPager;
	private MagazinePageAdapter mAdapter;
	private PrefUtil prefUtil;
	private ImageLoader imgLoader;
	
	private LoadWatchCountUtil lwUtil;
	
	protected ImageView titleIcon;
	
	/**
	 * Backing list for the pager adapter; requestSuccess appends each page to it and clears it
	 * first on a pull-down refresh.
	 */
	private ArrayList<MagazineVo> voList = new ArrayList<MagazineVo>();
	private static int REQUEST_WATCH = 2;

	/**
	 * currentPage is the next page to request: it starts at 1 and requestSuccess increments it
	 * after each page that has entries.
	 */
	private int currentPage = 1;// 当前第几页
	private int pageSize = 5;// 每页多少个
	/**
	 * totalRows holds the count from the last response's pager; loadMore compares voList.size()
	 * against it.
	 */
	private int totalRows = 0;// 后台总返回记录数
	
	
	private int REQUEST_TYPE = 2;
	/**
	 * ifRefreshing marks a pull down in progress and ifLoading a pull up; refresh and loadMore
	 * start a request only when both are false.
	 */
	private boolean ifRefreshing = false;
	private boolean ifLoading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgLoader = ImageLoader.getInstance();
		prefUtil = PrefUtil.getInstance(this);
		lwUtil = new  LoadWatchCountUtil(this);
		this.context = this;
		inflater = LayoutInflater.from(context);
		
		// Images are cached in memory and on disc, scaled EXACTLY and decoded as RGB_565, which
		// uses 2 bytes per pixel instead of 4 for ARGB_8888, to cut memory for full-page images.
		magazinePhotoOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Until the first page arrives, the container keeps this layout's loading view;
		// initViewPager replaces it.
		setContentView(R.layout.fragment_magazine_loading);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		containerView = (LinearLayout) findViewById(R.id.container);
		topRightText = (TextView) findViewById(R.id.top_right_btn);
		topRightImg = (ImageButton) findViewById(R.id.top_right_img);
		titleIcon = (ImageView) findViewById(R.id.title_icon);
		loadview = findViewById(R.id.loadview);
		backBtn.setVisibility(View.VISIBLE);
		magazineBgView = (View)findViewById(R.id.magazine_bg);
		// Calls the one-argument setTitle overload below, not Activity.setTitle(CharSequence).
		setTitle(title);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextActivity.this.finish();
			}
		});
		// The first load runs with ifRefreshing false, so currentPage 1 and totalRows 0 go into
		// the pager map.
		loadData();
	}
	
	public void setTitle(TextView title) {
		title.setText(getResources().getString(R.string.test_title));
	}

	public void loadData(){
		HashMap<String,String> bodyMap = new HashMap<String,String>();
		HashMap<String,String> pagerMap = new HashMap<String,String>();
		bodyMap.put("type", REQUEST_TYPE+"");
		// 如果是下拉刷新，totalRows设为0，currentPage设为1
		if (ifRefreshing) {
			pagerMap.put("totalRows", "0");
			pagerMap.put("currentPage", "1");
		} else {
			// Example: after two pages of 5 have loaded, currentPage is 3 and totalRows holds the
			// server's count from the last response.
			pagerMap.put("totalRows", totalRows+"");
			pagerMap.put("currentPage", currentPage+"");
		}
		pagerMap.put("pagesize", pageSize+"");
		MagazineRequestWrapImpl rwi = new MagazineRequestWrapImpl();
		// Response handling goes to rwi, and pagerMap is passed both to the constructor and to
		// postRequest.
		CommonListRequestWrap requestWrap = new CommonListRequestWrap(this,"F01.15",bodyMap,pagerMap,rwi);
		requestWrap.postRequest(pagerMap);
	}
	
	private void initViewPager() {
		// Runs on the first successful page, or when an error page has taken the pager's place,
		// and replaces whatever the container holds.
		View contentView = inflater.inflate(R.layout.fragment_magazine, null);
		mViewPager = (PullToRefreshViewPager) contentView.findViewById(R.id.magazine_viewpager);
		// Hides the tips text in the pull-up footer when the footer and the text view both exist.
		LoadingLayout footerll = mViewPager.getFooterLayout();
		if (footerll != null) {
			TextView tipsView = (TextView) footerll
					.findViewById(R.id.pull_to_refresh_tips);
			if (tipsView != null) {
				tipsView.setVisibility(View.GONE);
			}
		}
		mAdapter = new MagazinePageAdapter();
		mViewPager.getRefreshableView().setAdapter(mAdapter);
		// Keeps up to five pages on each side of the current one attached, so nearby pages are not
		// rebuilt by instantiateItem while the user swipes.
		mViewPager.getRefreshableView().setOffscreenPageLimit(5);	
		mViewPager.getRefreshableView().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// OnRefreshListener2 separates the two pull directions: a pull down calls refresh and a
		// pull up calls loadMore.
		mViewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {
				loadMore();
			}
		});
		containerView.removeAllViews();
		containerView.addView(contentView);
		// Checked every time the pager is built, but the stored preference flag limits the guide
		// to one showing.
		showGuideDialog();
	}
	
	
	private void showGuideDialog() {
		// The flag is written right after the dialog is shown, so the guide appears at most once
		// while the preference is kept.
		boolean ifShowed = prefUtil.getBoolean("IF_SHOWED_MAGAZINE", false);
		// 如果没显示过,显示引导dialog
		if (!ifShowed) {
			MagazineGuideTipsDialog dialog = new MagazineGuideTipsDialog(this);
			dialog.showDialog();
			// 将偏好设置中显示标识标记为true
			prefUtil.addBoolean("IF_SHOWED_MAGAZINE", true);
		}

	}
	
	
	/**
	 * 下拉刷新
	 */
	private void refresh() {
		// A pull made while another request is running is ignored, and its indicator is ended only
		// when that request's requestFinish calls onRefreshComplete.
		if (!ifRefreshing && !ifLoading) {
			ifRefreshing = true;
			loadData();
		}
	}

	/**
	 * 上拉加载更多
	 */
	private void loadMore() {
		// Example: with totalRows 12 and 10 entries loaded, a pull up requests page 3; with all 12
		// loaded it shows the last-page toast instead.
		if (voList.size() < totalRows) {
			if (!ifRefreshing && !ifLoading) {
				ifLoading = true;
				loadData();
			}
		} else {
			Toast.makeText(this,
					R.string.last_page, Toast.LENGTH_SHORT).show();
			// The pull is ended here because no request is sent, so requestFinish will not run for
			// it.
			mViewPager.onRefreshComplete();
		}
	}
	
	/**
	 * 加载失败时，显示网络错误页面，点击可重新加载
	 */
	public void netErro(){
		 // Replaces whatever the container holds, including a loaded pager, with the error page;
		 // retry restores loadview and reruns loadData with the current flags and page counters.
		 View netErroView = inflater.inflate(R.layout.common_net_erro_page,null);
		 ImageView reloadBtn = (ImageView) netErroView.findViewById(R.id.reload_btn);
		 reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				containerView.removeAllViews();
				// loadview comes from the activity layout, so adding it back after removeAllViews
				// restores the loading indicator.
				containerView.addView(loadview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				loadData();
			}
		});
		 containerView.removeAllViews();
		 containerView.addView(netErroView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	class MagazineRequestWrapImpl extends CommonListRequestWrapDelegateAbstractImpl{
		
		@Override
		public void requestServerFailure() {
			// Each failure callback runs the base handling first and then shows the error page.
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
		
		@Override
		public void requestSuccess(ResponseBodyBase resultBody) {
			// The cast expects the request wrapper to have produced a MagazineBody for this
			// request.
			MagazineBody body = (MagazineBody) resultBody;
			if (body != null) {
				MagazineListVo listVo = body.getBody();
				PagerVo pagerVo = body.getPager();
				if (pagerVo != null) {
					// totalRows is updated by every response that carries a pager; a non-numeric
					// value makes Integer.parseInt throw.
					totalRows = Integer.parseInt( pagerVo
							.getTotalRows());
				}
				if (listVo != null) {
					ArrayList<MagazineVo> joumal = listVo.getJoumal();
					if (joumal != null) {
						// On a refresh, the list is cleared and currentPage is reset before
						// appending, so currentPage becomes 2 after this page.
						if (ifRefreshing) {
							System.out.println("clear...");
							voList.clear();
							currentPage = 1;
						}
						voList.addAll(joumal);
						currentPage++;
						// The pager is rebuilt when it is missing or when an error page has taken
						// its place in the container; otherwise the adapter is refreshed in place.
						if (mViewPager ==null || mAdapter == null || containerView.findViewById(R.id.magazine_viewpager) == null) {
							initViewPager();
						} else {
							mAdapter.notifyDataSetChanged();	
							if(ifLoading){
								// After a pull up, moves one page forward with a smooth scroll,
								// onto the first appended entry when the user was on the last
								// page.
								mViewPager.getRefreshableView().setCurrentItem(mViewPager.getRefreshableView().getCurrentItem()+1, true);
							}
						}
					}else{
						netErro();	
					}
				}else{
					netErro();
				}
			}else{
				netErro();
			}
		}
		
		@Override
		public void requestFinish(Dialog progressDialog) {
			// The flags are cleared only when the pager exists and is still refreshing; the first
			// load never sets either flag, so nothing needs clearing.
			if (mViewPager != null && mViewPager.isRefreshing()) {
				mViewPager.onRefreshComplete();
				ifRefreshing = false;
				ifLoading = false;
			}
		}
		
	}
	
	
	class MagazinePageAdapter extends PagerAdapter {
		/**
		 * After each notifyDataSetChanged, getItemPosition returns POSITION_NONE for as many calls
		 * as there are items, so the ViewPager drops those pages and rebuilds them from current
		 * voList data; later calls use the default answer.
		 */
		private int mChildCount = 0;

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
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
			// Each page's key is its inflated view, so the two are compared by identity.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page inflates a fresh item layout and adds it to the container, and destroyItem
			// removes that same view.
			View view = inflater.inflate(R.layout.fragment_magazine_item, null);
			ImageView magazineImg = (ImageView) view.findViewById(R.id.magazine_img);
			final FrameLayout fl = (FrameLayout) view.findViewById(R.id.magazine_progress_fl);
			final ProgressBar pb = (ProgressBar) view.findViewById(R.id.magazine_progress_bar);
			// 图片加载过程中监听
			String imgUrl = voList.get(position).getUrl();
			// The progress overlay fl is shown while the image loads and stays visible on failure
			// or cancellation; only a completed load hides it, and pb tracks the current and total
			// values that the loader reports.
			imgLoader.displayImage(imgUrl, magazineImg, magazinePhotoOptions, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					fl.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
					fl.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap arg2) {
					fl.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					fl.setVisibility(View.VISIBLE);
				}
			}, new ImageLoadingProgressListener() {
				
				@Override
				public void onProgressUpdate(String imageUri, View view,
						int current, int total) {
					pb.setMax(total);
					pb.setProgress(current);
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // Request code 99 is matched in onActivityResult, and the "position" extra is
					 // read back there to find this entry again.
					 Intent intent = new Intent(TextActivity.this, MagazineDetailActivity.class);  
					   intent.putExtra("url", voList.get(position).getCurl());  
					   intent.putExtra("position", position);
					   intent.putExtra("surl", voList.get(position).getSurl());
					   intent.putExtra("tid", voList.get(position).getId());
					   intent.putExtra("opt1", voList.get(position).getOpt1());
					   intent.putExtra("myopt1", voList.get(position).getMyopt1());
					   intent.putExtra("content", voList.get(position).getContent());
					   intent.putExtra("img", voList.get(position).getUrl());
					   intent.putExtra("title", voList.get(position).getTitle());
					   startActivityForResult(intent,99);  
					   // Reported after opening the detail screen; this helper was built without a
					   // callback, and the opt4 increment on return does not depend on its
					   // outcome.
					   lwUtil.getWatchCount(0,voList.get(position).getId(),REQUEST_WATCH);
					
				}
			});
			container.addView(view);
			return view;
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as onPause, so the analytics start and end calls pair up.
		MobclickAgent.onPageStart("测评主页面"); //统计页面
	  }
	  @Override
	public void onPause() {
		  super.onPause();
		  MobclickAgent.onPageEnd("测评主页面");
	  }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Unlike the list fragment, opt4 is always raised by one here, and the adapter is not
		 // notified of the change.
		 if(requestCode == 99&&data != null){
			 int position = data.getExtras().getInt("position", -1);
			
			 voList.get(position).setOpt4(voList.get(position).getOpt4()+1);
			 voList.get(position).setOpt1(data.getExtras().getInt("opt1"));
			 voList.get(position).setMyopt1(data.getExtras().getInt("myopt1"));
		 }
		super.onActivityResult(requestCode, resultCode, data);
		
	};

}
