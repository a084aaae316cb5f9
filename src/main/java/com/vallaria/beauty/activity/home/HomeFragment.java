/*
 * Builds the home screen: a pull-to-refresh list whose header holds an auto-rotating banner pager
 * and four shortcut entries. One paged request fills both. addAll splits each response into
 * voList, which backs the list rows, and bannerList, which backs the pager pages. Taps on a row or
 * a banner open a detail screen and ask lwUtil for a watch count, and the callback records success
 * in isLoadWatchSuccess. onActivityResult later uses that flag and the returned "position" extra
 * to update the tapped item's counters. Banner rotation is a chain of delayed handler messages
 * that onResume starts and onPause cancels.
 */
package com.vallaria.beauty.activity.home;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseFragment;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.activity.magazine.MagazineCoverActivity;
import com.vallaria.beauty.activity.magazine.MagazineDetailActivity;
import com.vallaria.beauty.activity.welfare.WelfareSignActivity;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.BannerVo;
import com.vallaria.beauty.vo.ListVo;
import com.vallaria.beauty.vo.listvo.HomeListVo;
import com.vallaria.beauty.widget.refreshviewpager.InfiniteLoopViewPager;
import com.vallaria.beauty.widget.refreshviewpager.InfiniteLoopViewPagerAdapter;
import com.vallaria.beauty.widget.refreshviewpager.MyPagerAdapter;
import com.vallaria.beauty.widget.refreshviewpager.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends RefreshingListBaseFragment implements OnClickListener,LoadWatchCountUtil.LoadWatchSucessDel {
	/**
	 * Must cover every value getCustomListViewItemType returns; here that is 0 and 1, so the count
	 * is 2.
	 */
	private final int TYPE_COUNTS=2;
	private final int TYPE_NOMALE=0;
	private final int TYPE_CHOSEN=1;
	private final int TYPE_GUANGGAO=1;
	private final int TYPE_MASTER=2;
	private final int TYPE_MEISHUO=3;
	private View contentView;
	Intent intent;
	private ArrayList<ListVo> voList=new ArrayList<ListVo>();
	private ArrayList<BannerVo> bannerList=new ArrayList<BannerVo>();
	private final int REQUEST_CODE_FOR_LOGIN_PUBLISH=999;
	private View headView;
	/**
	 * Delay in milliseconds between automatic banner advances.
	 */
	private int sleepTime=5000;
	/**
	 * The two most recent title tap times, compared to detect a double tap.
	 */
	private long mLastTime,mCurTime;
	/**
	 * Cursor width in pixels: screen width divided by the banner count.
	 */
	private int offset=0;
	private DisplayMetrics dm;
	private ArrayList<View> listViews=null;
	private PrefUtil preUtil;
	private ImageLoader imageLoader;
	private DisplayImageOptions imgOptions=ImageLoadingConfig.generateDisplayImageOptions(R.drawable.meikan_default);
	private HomeListItemUtl itemUtil;
	private final int REQUET_MAFZIN_DETAIL=998;
	private final int REQUET_TOP_DETAIL=996;
	private final int HOME_HEAD_MAGZIN=999;
	private LoadWatchCountUtil lwUtil;
	/**
	 * Set by the watch-count callbacks and read in onActivityResult to decide whether a view
	 * counter is incremented.
	 */
	private boolean isLoadWatchSuccess=false;
	// viewpager
	private ImageView cursor;// 动画图片
	private MyApplication mApplication;
	private InfiniteLoopViewPagerAdapter pagerAdapter;
	private boolean scrollFlag=false;// 标记是否滑动
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置
	private PullToRefreshListView pullToRefreshListView;
	private InfiniteLoopViewPager viewPager;
	private TextView title;
	/**
	 * This handler is handed to the pager in initView. Message 0 advances one page and reschedules
	 * itself; message 1 only schedules the next advance.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With zero or one banner nothing is rescheduled, so the rotation chain ends here.
			if(bannerList.size()>1){
				switch (msg.what)
				{
				case 0:
					if(null!=viewPager)
					{
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1,true);// 滚动图片下一页
					}
	                // The chain continues only while isRun is set (onResume) and isDown is false;
	                // otherwise it stops until a new message arrives.
	                if (mApplication.isRun && !mApplication.isDown) {
	                    sendEmptyMessageDelayed(0,sleepTime);// 延时进行下一次图片切换，如果界面不是paused就循环切换图片
	                }
	                break;
	
	            case 1:
	                if (mApplication.isRun && !mApplication.isDown) {
	                    sendEmptyMessageDelayed(0,sleepTime);// 延时进行下一次图片切换，如果界面不是paused就循环切换图片
	                }
	                break;
				}
			}
		};
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object carries the isRun and isDown flags that gate banner rotation.
		mApplication = (MyApplication) getActivity().getApplicationContext();
		itemUtil=new HomeListItemUtl(getActivity());
		preUtil=PrefUtil.getInstance(context);
		// The delegate only records whether the last watch-count request succeeded.
		lwUtil=new LoadWatchCountUtil(context, new LoadWatchCountUtil.LoadWatchSucessDel() {
			
			@Override
			public void loadSuccess() {
				isLoadWatchSuccess=true;
			}
			
			@Override
			public void loadFail() {
				isLoadWatchSuccess=false;
			}
		});
		imageLoader=ImageLoader.getInstance();
		// A missing preference counts as true, so the broadcast is sent by default.
		Boolean ifNeedSign=preUtil.getBoolean("USER_IF_NEED_SIGNED", true);
		if(ifNeedSign){
		sendBroadCastForLoginSuccess();
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		// Re-measured on each start; InitImageView measures on its own if dm is still null.
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	
	private void sendBroadCastForLoginSuccess(){
		Intent serviceIntent=new Intent();
		serviceIntent.setAction("UPDATE_MESSAGE_ACTION");
		getActivity().sendBroadcast(serviceIntent);
	}
	
	@Override
	public View getFragmentView() {
		// Detaches any earlier content view from its parent before a freshly inflated one replaces
		// it.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		}
		contentView = (LinearLayout) inflater.inflate( R.layout.common_loading_with_topbar, null);
		contentView.findViewById(R.id.back_btn).setVisibility(View.GONE);
		containerView = (LinearLayout) contentView.findViewById(R.id.container);
		// 加载列表数据
		loadListData();
		return contentView;
	}

    protected View getListHeaderView(){
    	return headView;
    } 
    
    @Override
    public void addCustomListViewToContainer(View listView){
    	// The header is built here, so headView stays null and isShowEmpty returns true until this
    	// method runs.
    	headView = initHeadView();
    	headView.setTag(getListHeaderViewTag());
    	pullToRefreshListView= (PullToRefreshListView) listView;
    	((PullToRefreshListView)listView).getRefreshableView().addHeaderView(headView);
    	((PullToRefreshListView)listView).getRefreshableView().setSelector(android.R.color.transparent);
        containerView.removeAllViews();
        containerView.addView(listView, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
        title = (TextView) contentView.findViewById(R.id.title);
        title.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Shifts the tap times. Taps at 1000 ms and 1200 ms differ by 200, under 300, so
				// they count as a double tap. On the first tap mLastTime is 0, so the gap is huge
				// and nothing happens.
				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();
				if (mCurTime - mLastTime < 300)
				{
					// Smooth scrolling may stop short of the top, so setSelection(0) forces the
					// list there after 300 ms and resets the title.
					getListView().smoothScrollToPosition(0);
					getListView().postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							getListView().setSelection(0);
							title.setText("美日美夜");
						}
					}, 300);
				}
			}
		});
        // 设置listview的scroll监听
        getListView().setOnScrollListener(new OnScrollListener()
        {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// scrollFlag is true only while a finger drags; flings and idle clear it, so
				// onScroll ignores fling movement.
				switch (scrollState)
				{
				case SCROLL_STATE_IDLE:
					scrollFlag = false;
					// Restores the normal title once the list rests at the first row.
					if (getListView().getFirstVisiblePosition() == 0)
					{
						title.setText("美日美夜");
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				case SCROLL_STATE_FLING:
					scrollFlag = false;
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				// Acts only while dragging past row 40. Moving toward larger rows keeps the normal
				// title. Moving back toward the top shows the double-tap hint for 2 s. An
				// unchanged row returns early without updating lastVisibleItemPosition.
				if (scrollFlag && firstVisibleItem > 40)
				{
					// 由上向下滑动和由下向上滑动需要执行的逻辑
					if(firstVisibleItem > lastVisibleItemPosition)
					{
						// 当手指向上滑动时
						title.setText("美日美夜");

					}
					else if(firstVisibleItem < lastVisibleItemPosition)
					{
						// 当手指向下滑动时
						title.setText("双击此处回到顶部");
						// Each backward step posts its own 2000 ms restore, so several restores
						// can be pending at once.
						new Handler().postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								title.setText("美日美夜");
							}
						}, 2000);
					}
					else
					{
						return;
					}
					// 将当前屏幕第一个Item的位置赋值给记录屏幕第一个可见Item的变量
					lastVisibleItemPosition = firstVisibleItem;
				}

			}
		});
    }
    
	/**
	 * Inflates the header layout and wires its pager, cursor and shortcut entries.
	 */
	private View initHeadView() {
		View headView = inflater.inflate(R.layout.viewpager_headerview, null);
		refreshHeadView(headView);
		return headView;
	}

	/**
	 * All four shortcut entries route to this fragment's onClick, which switches on the view id.
	 */
	private void refreshHeadView(View headView) {
		initView(headView);
		LinearLayout sign = (LinearLayout)headView.findViewById(R.id.home_head_item_sign);
		LinearLayout cepin = (LinearLayout)headView.findViewById(R.id.home_head_item_cep);
		LinearLayout magzin = (LinearLayout)headView.findViewById(R.id.home_head_item_magzin);
		LinearLayout master = (LinearLayout)headView.findViewById(R.id.home_head_item_master);
		sign.setOnClickListener(this);
		cepin.setOnClickListener(this);
		magzin.setOnClickListener(this);
		master.setOnClickListener(this);
	}
	

	
	/**
	 * The first call creates the infinite-loop adapter and gives it, with the handler, to the
	 * pager. Later calls only notify the existing adapter, because its count reads bannerList
	 * directly.
	 */
	private void initView(View headView){
		InitImageView(headView);
		viewPager=(InfiniteLoopViewPager) headView.findViewById(R.id.viewpager);
        if(pagerAdapter!=null)
		{
			pagerAdapter.notifyDataSetChanged();
		}
		else
		{
			pagerAdapter=new InfiniteLoopViewPagerAdapter(new MyLoopViewPagerAdatper());
			viewPager.setInfinateAdapter(handler,pagerAdapter);
		}
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Pager adapter over bannerList. Each page is inflated on demand, and its click opens the
	 * screen matching the banner type.
	 */
	private class MyLoopViewPagerAdatper extends MyPagerAdapter
	{
		
        private ArrayList<View> listViews;  
        private int size;  
       
		
		@Override  
        public int getCount() {  
			// Reads the live banner list, so the pager must be notified after addAll changes it.
			return bannerList.size();
        }  
       
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            return view == object;  
        }  
       
        @Override  
        public void destroyItem(android.view.ViewGroup container, int position, Object object) {  
            container.removeView((View) object);  
        }  
       
        @Override  
        public Object instantiateItem(ViewGroup container, final int position) {
        	View view = inflater.inflate(R.layout.item_photo, null, false);
			ImageView img = (ImageView) view.findViewById(R.id.iv_show);
			img.setScaleType(ScaleType.CENTER_CROP);
			
			// An empty image URL gets the default drawable; otherwise the image loader fills the
			// view asynchronously with imgOptions.
			if(TextUtils.isEmpty(bannerList.get(position).getImg())){
				img.setBackgroundResource(R.drawable.meikan_default);
			}else{
			imageLoader.displayImage(bannerList.get(position).getImg(), img,imgOptions);
			}
    		
			container.addView(view); 
			// Copies the banner's fields into extras. Types 1 and 2 open MagazineDetailActivity,
			// type 3 opens TopicDetailActivity, and other types set no target class.
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					int type=bannerList.get(position).getType();
					BannerVo vo=bannerList.get(position);
					intent.putExtra("cid", vo.getCid());
					intent.putExtra("tid",vo.getMid());
					System.out.println("url"+vo.getCurl());
					intent.putExtra("url", vo.getCurl());
					intent.putExtra("surl", vo.getSurl());
					intent.putExtra("img", vo.getImg());
					intent.putExtra("title", vo.getTitle());
					intent.putExtra("position", position);
					intent.putExtra("content", vo.getContent());
					intent.putExtra("circleName", vo.getCname());
					intent.putExtra("myopt1", vo.getMyopt1());
					intent.putExtra("opt1", vo.getOpt1());
					switch (type) {
					case 1://专题
						intent.setClass(context, MagazineDetailActivity.class);	
						break;
					case 2: //杂志
						intent.setClass(context, MagazineDetailActivity.class);
						break;
					case 3://美说
						intent.setClass(context, TopicDetailActivity.class);
						break;

					default:
						break;
					}
					// The result returns under HOME_HEAD_MAGZIN, where the "position" extra
					// selects the banner to update.
					startActivityForResult(intent, HOME_HEAD_MAGZIN);
					// Type 3 banners pass their cid to the watch-count request; other types pass
					// 0.
					if(vo.getType()==3)
					lwUtil.getWatchCount(vo.getCid(), vo.getMid(), vo.getType());
					else
					lwUtil.getWatchCount(0, vo.getMid(), vo.getType());
				}
			});
        	return view;
        } 
	};
	
	private void InitImageView(View headView)
	{
		// Sizes the cursor to one banner's share of the screen: 1080 px with 4 banners gives 270
		// px. With no banners the cursor spans the full width.
		cursor=(ImageView) headView.findViewById(R.id.product_cursor);
		if(dm==null){
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		int screenW=dm.widthPixels;
		if(bannerList!=null && bannerList.size()>0){
		offset=screenW/bannerList.size();
		}else{
			offset=screenW;
		}
		LayoutParams params=(android.widget.LinearLayout.LayoutParams) cursor.getLayoutParams();
		params.width=offset;
		cursor.setLayoutParams(params);
		Matrix matrix=new Matrix();
		matrix.postTranslate(offset,0);
		cursor.setImageMatrix(matrix);
	}
	
	
	/**
	 * Moves the cursor under the selected banner when the page changes.
	 */
	private class MyOnPageChangeListener implements MyViewPager.OnPageChangeListener {

		public final static int SCROLL_STATE_IDLE = 0;
		public final static int SCROLL_STATE_DRAGGING = 1;
		public final static int SCROLL_STATE_SETTLING = 2;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state)
			{
			case SCROLL_STATE_DRAGGING:
				break;
			case SCROLL_STATE_SETTLING:
				break;
			case SCROLL_STATE_IDLE:
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		public void onPageSelected(int position) {

			// Maps the pager's looping index to a banner index: with 4 banners, page 9 becomes 1.
			position=position % bannerList.size();
			Animation animation=null;
			if(position==0){
				// Index 0 slides in from 2*offset to 0. Other indexes start and end at
				// offset*position, so the cursor jumps without sliding, e.g. to 270 px for index 1
				// with 4 banners.
				animation=new TranslateAnimation(offset*2, 0,0,0);
			}else{
			animation=new TranslateAnimation(offset*position, offset
					* position, 0, 0);
			}
			// fillAfter keeps the cursor at its end position once the 300 ms animation finishes.
			animation.setFillAfter(true);
			animation.setDuration(300);
			// A single banner never moves the cursor.
			if(bannerList.size()>1){
			cursor.startAnimation(animation);
			}
		}
	}
	
	@Override
	public int getCustomListViewItemType(int position) {
		ListVo vo=voList.get(position);
		// Type 1 rows use the normal layout (0); any other type uses the chosen layout (1).
		return vo.getType()==1?TYPE_NOMALE:TYPE_CHOSEN;
	}
	
	@Override
	public int getCustomListViewTypeCount() {
		return TYPE_COUNTS;
	}
	
	@Override
	public View getCustomCovertView(int position) {
		int type=getCustomListViewItemType(position);
		View contentView = null;
		switch (type) {
		case TYPE_NOMALE:
				contentView=itemUtil.getNomalItemView();
			break;
		case TYPE_CHOSEN:
			contentView =itemUtil.getChoosenItemView();
			break;
		default:
			break;
		}
		return contentView;
	}
	
	@Override
	public void initCustomCovertView(View convertView, int position) {
		final ListVo vo=voList.get(position);
		int type=getCustomListViewItemType(position);
		switch (type) {
		case TYPE_NOMALE:
			itemUtil.initNoMaleView(convertView, vo, position);
			break;
		case TYPE_CHOSEN:
			itemUtil.initChosenView(convertView, vo,position);
			break;
		default:
			break;
		}
		// A new listener is made on every bind, so it captures the current row's vo and position.
		convertView.setOnClickListener(new OnClickListener() {
			Intent intent=new Intent();
			public void onClick(View v) {
				if(vo.getType()==1){
					intent.setClass(context, TopicDetailActivity.class);
				}else{
					intent.setClass(context, MagazineDetailActivity.class);
				}
				intent.putExtra("isMain", true);
				intent.putExtra("cid", vo.getCid());
				intent.putExtra("tid", vo.getMid());
				intent.putExtra("url", vo.getUrl());
				intent.putExtra("position", position);
				intent.putExtra("circleName", vo.getCname());
				intent.putExtra("myopt1", vo.getMyopt1());
				intent.putExtra("opt1", vo.getOpt1());
				intent.putExtra("title", vo.getTitle());
				intent.putExtra("content", vo.getContent());
				intent.putExtra("img", vo.getImg());
				intent.putExtra("surl", vo.getSurl());
				// Type 1 rows return under REQUET_TOP_DETAIL and other rows under
				// REQUET_MAFZIN_DETAIL, which selects the update branch in onActivityResult.
				if(vo.getType()==1){
				startActivityForResult(intent, REQUET_TOP_DETAIL);
				}else{
				startActivityForResult(intent, REQUET_MAFZIN_DETAIL);
				}
				// Type 1 passes its cid to the watch-count request; other types pass 0. Both calls
				// add a trailing 1.
				if(vo.getType()==1){
				lwUtil.getWatchCount(vo.getCid(), vo.getMid(), vo.getType(),1);
				}else{
				lwUtil.getWatchCount(0, vo.getMid(), vo.getType(),1);
				}
			}
		});
		
	}
	
	/********** 解析相关 **************/
	@Override
	public String getCustomRequestType() {
		// Request type identifier for the home list; the body map carries no extra parameters.
		return "F01.41";
	}
	
	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		return bodyMap;
	}
	
	@Override
	public void addAll(ResponseBodyBase resultBody) {
		// The response body holds both topics and banners.
		HomeListVo homeListVo=(HomeListVo) resultBody.getBody();
		ArrayList<ListVo> newListVo=(ArrayList<ListVo>) homeListVo.getTopic();
		ArrayList<BannerVo> newBannerList=(ArrayList<BannerVo>) homeListVo.getBanner();
		// Old entries are cleared on refresh only when the new batch is non-empty, so a refresh
		// returning no topics keeps the previous list. Non-refresh loads append a page.
		if(null!=newListVo && newListVo.size()>0){
		  if(isListViewRefreshing()){
			  voList.clear();
		  }
		  voList.addAll(newListVo);
		}
		// Banners follow the same rule: an empty refresh keeps the old banners.
		if(null!=newBannerList && newBannerList.size()>0){
			  if(isListViewRefreshing()){
				  bannerList.clear();
			  }
			  bannerList.addAll(newBannerList);
	    }
	}
	
	public boolean isShowEmpty() {
		// True only while no header view has been built.
		return !(this.getListHeaderView() != null);
	}
	
	@Override
	public List getViewListData() {
		return voList	;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_head_item_sign:
			// The transition animation is applied after sign() starts either the sign screen or
			// the login page.
			sign();
			getActivity().overridePendingTransition(R.anim.in_translate_top, R.anim.out_translate_top);
			break;
		case R.id.home_head_item_cep:
			intent=new Intent(getActivity(),MagazineCoverActivity.class);
			startActivity(intent);
			break;
		case R.id.home_head_item_magzin:
			intent=new Intent(getActivity(),MagzinActivity.class);
			startActivity(intent);
			break;
		case R.id.home_head_item_master:
			intent=new Intent(getActivity(),MasterActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Magazine detail result: bumps opt4 only if the watch count succeeded, copies the
		// returned opt1 and myopt1, and redraws the list.
		if(requestCode==REQUET_MAFZIN_DETAIL){
			if(data!=null)
			{
				int position=data.getExtras().getInt("position", -1);
				if(null!=voList && voList.size()>0)
				{
					if(isLoadWatchSuccess){
					voList.get(position).setOpt4(voList.get(position).getOpt4()+1);
					}
					voList.get(position).setOpt1(data.getExtras().getInt("opt1"));
					voList.get(position).setMyopt1(data.getExtras().getInt("myopt1"));
					getListAdapter().notifyDataSetChanged();
				}
			}
		}else if(requestCode==REQUET_TOP_DETAIL){
			int position=0;
			if(data!=null){
			position = data.getExtras().getInt("position", -1);
			}
			// Topic detail result: only result code 997 with a successful watch count increments
			// opt4.
			if(resultCode==997){
				if(isLoadWatchSuccess)
				{
				if(null!=voList && voList.size()>0)
				{
					voList.get(position).setOpt4(voList.get(position).getOpt4()+1);
					getListAdapter().notifyDataSetChanged();
				}
				}
			}
		}else if(requestCode==HOME_HEAD_MAGZIN){
			// Banner result: sets the success flag and bumps opt4 unconditionally, then copies
			// opt1 and myopt1. The pager is not notified here.
			if(null!=data)
			{
				int position=data.getExtras().getInt("position", -1);
				if(null!=bannerList && bannerList.size()>0)
				{
					isLoadWatchSuccess=true;
					bannerList.get(position).setOpt4(bannerList.get(position).getOpt4()+1);
					bannerList.get(position).setOpt1(data.getExtras().getInt("opt1"));
					bannerList.get(position).setMyopt1(data.getExtras().getInt("myopt1"));
				}
			}
		}
		// The base class also receives every result, after the branches above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void sign(){
		boolean isLogin=LoginUtil.ifLogin(getActivity());
		// Logged-in users go straight to the sign screen; others go to the login page with request
		// code 999, passing this fragment.
		if(isLogin){
			intent=new Intent(context, WelfareSignActivity.class);
			startActivity(intent);
		}else{
			LoginUtil.goLoginPage(getActivity(), REQUEST_CODE_FOR_LOGIN_PUBLISH, this);
		}
	}
	
	/**
	 * Marks the page start for analytics, enables rotation and schedules the first advance 5 s
	 * later.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页"); 
		MyApplication.getInstance().isRun=true;// 开启自动滚动
		handler.sendEmptyMessageDelayed(0, sleepTime);// 延时发送消息，开始自动轮播
	}
	
	/**
	 * Clearing isRun and removing every pending message stops the rotation chain until the next
	 * onResume.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页"); 
		MyApplication.getInstance().isRun=false;
		handler.removeCallbacksAndMessages(null);
	}

	

	/**
	 * These interface methods on the fragment set the same flag as the delegate passed to lwUtil
	 * in onCreate.
	 */
	@Override
	public void loadSuccess() {
		isLoadWatchSuccess=true;
	}

	@Override
	public void loadFail() {
		isLoadWatchSuccess=false;
	}
}
