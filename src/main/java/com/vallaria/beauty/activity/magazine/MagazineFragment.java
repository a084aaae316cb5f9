/*
 * Shows a paged, pull-to-refresh magazine carousel: onCreateView shows a loading layout and calls
 * loadData, and the first successful response swaps in the ViewPager built by initViewPager. All
 * loads go through loadData, whose request callbacks in MagazineRequestWrapImpl append to or
 * replace voList. The page adapter reads voList directly. The flags ifRefreshing and ifLoading are
 * shared between the pull gestures and the callbacks, so that only one request runs at a time;
 * requestFinish clears them. Any failure, or a response without an item list, replaces the content
 * with a reload page that restarts the same cycle.
 */
package com.vallaria.beauty.activity.magazine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.vallaria.beauty.base.loopj.CommonListRequestWrap;
import com.vallaria.beauty.base.loopj.CommonListRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.MagazineGuideTipsDialog;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.MagazineVo;
import com.vallaria.beauty.vo.body.MagazineBody;
import com.vallaria.beauty.vo.listvo.MagazineListVo;

import java.util.ArrayList;
import java.util.HashMap;

public class MagazineFragment extends Fragment {

	protected TextView title;
	protected LinearLayout containerView;
	protected ImageButton backBtn;
	protected TextView topRightText;
	protected ImageView titleIcon;
	protected ImageButton topRightImg;
	protected View loadview;
	private ImageLoader imgLoader;
	protected LayoutInflater inflater;
	protected Handler handler = new Handler();
	protected View magazineBgView;
	private PullToRefreshViewPager mViewPager;
	private PrefUtil prefUtil;

	/**
	 * Every loaded item, in display order; the adapter's count and positions index straight into
	 * this list.
	 */
	private ArrayList<MagazineVo> voList = new ArrayList<MagazineVo>();
	/**
	 * Next page number to request; it starts at 1 and rises by one after each successful load.
	 */
	private int currentPage = 1;
	private int pageSize = 5;
	/**
	 * Total item count reported by the server; loadMore compares voList.size() against it to
	 * decide whether more pages exist.
	 */
	private int totalRows = 0;
	/**
	 * True while a pull-down refresh request is in flight; it makes loadData ask for page 1 and
	 * makes requestSuccess clear the list.
	 */
	private boolean ifRefreshing = false;
	/**
	 * True while a pull-up load request is in flight; on success it moves the pager one page
	 * forward.
	 */
	private boolean ifLoading = false;

	private DisplayImageOptions magazinePhotoOptions;

	private MagazinePageAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgLoader = ImageLoader.getInstance();
		prefUtil = PrefUtil.getInstance(getActivity());
		// Options for the cover images: cached in memory and on disc, EXIF orientation applied,
		// scaled exactly, and decoded as RGB_565 to cut bitmap memory.
		magazinePhotoOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The loading layout stays as the root view; later content is placed inside containerView
		// rather than replacing this view.
		View mainView = inflater.inflate(R.layout.fragment_magazine_loading,
				null);
		backBtn = (ImageButton) mainView.findViewById(R.id.back_btn);
		title = (TextView) mainView.findViewById(R.id.title);
		containerView = (LinearLayout) mainView.findViewById(R.id.container);
		topRightText = (TextView) mainView.findViewById(R.id.top_right_btn);
		topRightImg = (ImageButton) mainView.findViewById(R.id.top_right_img);
		titleIcon = (ImageView) mainView.findViewById(R.id.title_icon);
		loadview = mainView.findViewById(R.id.loadview);

		backBtn.setVisibility(View.GONE);
		magazineBgView = mainView.findViewById(R.id.magazine_bg);
		setTitle(title);
		// Starts the first request right away; the pager is only built once data arrives.
		loadData();
		return mainView;
	}

	public void setTitle(TextView title) {
		title.setText(getResources().getString(R.string.magazine_title));
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param position
	 */
	private void setBg(int position) {
		// Fallback colour, kept when the item's bgcolor is missing or cannot be parsed by
		// Color.parseColor.
		int color = getResources().getColor(R.color.magazine_bg_0);
		try {
			color = Color.parseColor(voList.get(position).getBgcolor());
		} catch (Exception e) {
			e.printStackTrace();
		}
		magazineBgView.setBackgroundColor(color);
	}

	public void loadData() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		HashMap<String, String> pagerMap = new HashMap<String, String>();
		// A refresh always asks for page 1 with totalRows 0. Otherwise the stored values are sent,
		// e.g. after one page of 5 out of 12 rows: currentPage "2", totalRows "12".
		if (ifRefreshing) {
			pagerMap.put("totalRows", "0");
			pagerMap.put("currentPage", "1");
		} else {
			pagerMap.put("totalRows", String.valueOf(totalRows));
			pagerMap.put("currentPage", String.valueOf(currentPage));
		}
		pagerMap.put("pagesize", String.valueOf(pageSize));
		MagazineRequestWrapImpl rwi = new MagazineRequestWrapImpl();
		CommonListRequestWrap requestWrap = new CommonListRequestWrap(
				getActivity(), "F01.15", bodyMap, pagerMap, rwi);
		// The pager values are passed again to postRequest as well as to the constructor.
		requestWrap.postRequest(pagerMap);
	}

	/**
	 * Receives the request's outcome callbacks; each failure path calls the base handler first and
	 * then shows the reload page.
	 */
	class MagazineRequestWrapImpl extends
			CommonListRequestWrapDelegateAbstractImpl {
		@Override
		public void requestServerFailure() {
			super.requestServerFailure();
			netErro();
		}

		@Override
		public void requestServerResponseResultFailure(Context ctx,
				String errorMsg) {
			super.requestServerResponseResultFailure(ctx, errorMsg);
			netErro();
		}

		@Override
		public void requestNetWorkError(Context ctx) {
			super.requestNetWorkError(ctx);
			netErro();
		}

		@Override
		public void requestSuccess(ResponseBodyBase resultBody) {
			MagazineBody body = (MagazineBody) resultBody;
			if (body != null) {
				MagazineListVo listVo = body.getBody();
				PagerVo pagerVo = body.getPager();
				if (pagerVo != null) {
					// Integer.parseInt throws if the server sends a non-numeric totalRows.
					totalRows = Integer.parseInt(pagerVo.getTotalRows());
				}
				if (listVo != null) {
					ArrayList<MagazineVo> joumal = listVo.getJoumal();
					if (joumal != null) {
						// On refresh the old items are dropped and the counter reset, so the
						// increment below leaves currentPage at 2, the next page after the fresh
						// first page.
						if (ifRefreshing) {
							System.out.println("clear...");
							voList.clear();
							currentPage = 1;
						}

						voList.addAll(joumal);
						currentPage++;
						// A pager that already exists is only notified; the first success builds
						// it instead.
						if (mViewPager != null && mAdapter != null) {
							mAdapter.notifyDataSetChanged();
							// After a pull-up load, scroll smoothly to the next page, which is the
							// first newly appended item.
							if (ifLoading) {
								((ViewPager) mViewPager.getRefreshableView())
										.setCurrentItem(
												((ViewPager) mViewPager
														.getRefreshableView())
														.getCurrentItem() + 1,
												true);
							}
						} else {
							initViewPager();
						}
						return;
					}
				}
			}
			// Reached when the body, its list object or the item list is null; this shows the
			// reload page even if data was loaded before.
			netErro();
		}

		@Override
		public void requestFinish(Dialog progressDialog) {
			// The refresh flags are cleared only here, and only while the pull view is still in
			// its refreshing state.
			if (mViewPager != null && mViewPager.isRefreshing()) {
				mViewPager.onRefreshComplete();
				ifRefreshing = false;
				ifLoading = false;
			}

		}
	}

	/**
	 * Builds the pager once: the footer tip text is hidden, the adapter and listeners are
	 * attached, then the container's loading content is swapped for it.
	 */
	private void initViewPager() {
		View contentView = inflater.inflate(R.layout.fragment_magazine, null);
		mViewPager = (PullToRefreshViewPager) contentView
				.findViewById(R.id.magazine_viewpager);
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
		// Keeps up to 5 pages on each side of the current one alive, so neighbouring covers stay
		// loaded while swiping.
		mViewPager.getRefreshableView().setOffscreenPageLimit(5);
		mViewPager.getRefreshableView().setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						setBg(position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		mViewPager
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ViewPager> refreshView) {
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ViewPager> refreshView) {
						loadMore();
					}
				});

		// Clearing first removes the loading view or error page, so only the pager is left in the
		// container.
		containerView.removeAllViews();
		containerView.addView(contentView);
		// onPageSelected is not called for the initial page, so the first background colour is set
		// by hand.
		setBg(0);
		showGuideDialog();
	}

	private void showGuideDialog() {
		// A preference flag makes the guide dialog appear only once per install, the first time
		// the pager is built.
		boolean ifShowed = prefUtil.getBoolean(
				"IF_SHOWED_MAGAZINE", false);
		if (!ifShowed) {
			MagazineGuideTipsDialog dialog = new MagazineGuideTipsDialog(
					getActivity());
			dialog.showDialog();
			prefUtil.addBoolean("IF_SHOWED_MAGAZINE", true);
		}
	}

	private void refresh() {
		// A new request starts only when neither kind is in flight; a gesture that arrives during
		// a request is dropped.
		if (!ifRefreshing && !ifLoading) {
			ifRefreshing = true;
			loadData();
		}
	}

	private void loadMore() {
		// Example: 10 items loaded with totalRows 10 shows the "last page" toast and ends the pull
		// at once instead of requesting.
		if (voList.size() < totalRows) {
			if (!ifRefreshing && !ifLoading) {
				ifLoading = true;
				loadData();
			}
		} else {
			Toast.makeText(getActivity(), R.string.last_page, Toast.LENGTH_SHORT).show();
			mViewPager.onRefreshComplete();
		}
	}

	public void netErro() {
		// Replaces whatever the container holds with an error page; its reload button puts the
		// loading view back and repeats the same request.
		View netErroView = inflater.inflate(R.layout.common_net_erro_page, null);
		ImageView reloadBtn = (ImageView) netErroView.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				containerView.removeAllViews();
				containerView.addView(loadview,new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				loadData();
			}
		});
		containerView.removeAllViews();
		containerView.addView(netErroView,new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 美刊adapter
	 */
	class MagazinePageAdapter extends PagerAdapter {
		/**
		 * Number of pending getItemPosition calls that should report POSITION_NONE after a data
		 * change.
		 */
		private int mChildCount = 0;

		@Override
		public void notifyDataSetChanged() {
			// Recording the count before notifying makes getItemPosition return POSITION_NONE for
			// each existing page, so the ViewPager destroys and recreates them all rather than
			// keeping stale views.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			} else {
				return super.getItemPosition(object);
			}
		}

		@Override
		public int getCount() {
			// Reads the shared list live, so the count changes as soon as requestSuccess adds
			// items.
			return voList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is a freshly inflated item view; no views are recycled.
			View view = inflater.inflate(R.layout.fragment_magazine_item, null);
			ImageView magazineImg = (ImageView) view.findViewById(R.id.magazine_img);
			final FrameLayout fl = (FrameLayout) view.findViewById(R.id.magazine_progress_fl);
			final ProgressBar pb = (ProgressBar) view.findViewById(R.id.magazine_progress_bar);
			String imgUrl = voList.get(position).getUrl();
			
			// The progress overlay is shown while loading and after a failure or cancel, and is
			// hidden only when the image completes.
			imgLoader.displayImage(imgUrl, magazineImg,
					magazinePhotoOptions, new ImageLoadingListener() {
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
						public void onProgressUpdate(String arg0, View arg1,
								int arg2, int arg3) {
							// The library reports bytes loaded so far and the total size; the
							// total becomes the bar's maximum.
							pb.setMax(arg3);
							pb.setProgress(arg2);
						}
					});
			
			// The click handler reads voList at the captured position when tapped, so it uses
			// whatever item sits there at that moment.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MagazineDetailActivity.class);
					intent.putExtra("url", voList.get(position).getCurl());
					intent.putExtra("surl", voList.get(position).getSurl());
					intent.putExtra("tid", voList.get(position).getId());
					intent.putExtra("opt1", voList.get(position).getOpt1());
					intent.putExtra("myopt1", voList.get(position).getMyopt1());
					intent.putExtra("content", voList.get(position).getContent());
					intent.putExtra("img", voList.get(position).getUrl());
					intent.putExtra("title", voList.get(position).getTitle());
					startActivity(intent);
				}
			});
			container.addView(view);
			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported in onResume and onPause under the same page name, so
		// each visit is timed as one span.
		MobclickAgent.onPageStart("美刊主页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("美刊主页面");
	}
}
