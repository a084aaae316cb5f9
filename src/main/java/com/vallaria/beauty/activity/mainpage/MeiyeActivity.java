/*
 * Shows a two-page screen of circle lists, driven by one request for the user's focused circles.
 * On creation it looks up the views, styles the first title as selected and posts the request. On
 * success, the nested delegate stores the first circle's id and name in preferences and renames
 * the first title. It then swaps the container's content for a view pager holding a current-circle
 * fragment and a history fragment, and links the titles and the pager in both directions. Any
 * failure puts an error page in the container, whose reload button shows the loading view and
 * repeats the request. Page scrolling slides a tab-line image under the titles.
 */
package com.vallaria.beauty.activity.mainpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.ListBaseFragment;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.activity.home.HistoryFragment;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.CircleVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.FocusedCircleBody;
import com.vallaria.beauty.vo.listvo.FocusedCircleListVo;
import com.vallaria.beauty.widget.ForbidSlideViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class MeiyeActivity extends UMActivity {

	public TextView rec_indicator_1;
	public TextView rec_indicator_text_1;
	public TextView rec_indicator_2;
	public TextView rec_indicator_text_2;
	public ImageButton btn_next;

	private ImageButton btn_back;
	private LinearLayout ll_title;
	protected ForbidSlideViewPager viewPager;

	
	private TextView fragment_activity_title1;
	private TextView fragment_activity_title2;
	/**
	 * Replaced by the server's list in requestSuccess, which checks it for null and emptiness
	 * before reading the first entry.
	 */
	private ArrayList<CircleVo> circleVoList = new ArrayList<CircleVo>();
	/**
	 * Filled by addFragment when the pager is built; index 0 backs the first title and page 0,
	 * index 1 the second title and page 1, and the adapter reads this list directly.
	 */
	private ArrayList<ListBaseFragment> fragments = new ArrayList<ListBaseFragment>();
	private ImageView tabLine;
	private int textw;
	/**
	 * Width in pixels of the tab-line image: a quarter of the screen width, capped at the
	 * drawable's width so the crop in initTopbar stays inside the bitmap.
	 */
	private int tabWidth;
	private ImageView go_back;
	private LinearLayout container;
	private PrefUtil prefUtil;
	private LinearLayout loadview;

	private boolean b = false;
	private boolean isFromNotice = false;
	protected LayoutInflater inflater;

	private RelativeLayout baseLayout;


	private ImageView noticeImg;

	/**
	 * Times of the previous and latest title tap, shared by both title listeners; a gap under 300
	 * ms takes the scroll-to-top path even when the two taps land on different titles.
	 */
	long mLastTime;
	long mCurTime;

	@Override
	protected  void onCreate(Bundle savedInstanceBundle){
		super.onCreate(savedInstanceBundle);

		MyApplication.getInstance().addActivity(this);

		setContentView(getLayoutId());

		prefUtil=PrefUtil.getInstance(this);

		inflater = LayoutInflater.from(this);
		// initView must run before clickTest and loadData, because both use the title views and
		// the container it looks up.
		initView();
		clickTest();
		loadData();
	}
	protected int getLayoutId() {
		return R.layout.layout_magzin_activity_title;
	}
	public void initView(){
		baseLayout = (RelativeLayout)findViewById(R.id.base_rl);
		go_back=(ImageView) findViewById(R.id.go_back);
		go_back.setVisibility(View.GONE);
		go_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();	
			}
		});


		ImageButton back_btn= (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();	
			}
		});
		ll_title = (LinearLayout)findViewById(R.id.ll_master);
		fragment_activity_title1 = (TextView) findViewById(R.id.title_notice);
		fragment_activity_title2 = (TextView) findViewById(R.id.title_message);
		container = (LinearLayout) findViewById(R.id.container);
		setFragmentActivityTitle("痘痘圈子","历史圈子");				

		loadview = (LinearLayout) findViewById(R.id.loadview);
		textw=fragment_activity_title1.getWidth();

		initTopbar();


	}
	/**
	 * Example: on a 1080-pixel-wide screen tabWidth starts at 270; if the drawable is only 200
	 * wide, tabWidth drops to 200 and the crop keeps the whole image width.
	 */
	private void initTopbar(){
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		tabWidth = screenW/4;
		tabLine = (ImageView)findViewById(R.id.tabLine); 
		tabLine.setVisibility(View.INVISIBLE);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.magzin_tab_line);
		if(tabWidth>bitmap.getWidth()){
			tabWidth = bitmap.getWidth();
		}
		Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, bitmap.getHeight()); 
		tabLine.setImageBitmap(b);
	}
	protected void setFragmentActivityTitle(String title1, String title2) {

		fragment_activity_title1.setText(title1);
		fragment_activity_title2.setText(title2);
	}
	/**
	 * Posts the request with an empty body map; the outcome arrives on the CircleRequestWrapImpl
	 * callbacks. The error page's reload button calls this again.
	 */
	public void loadData(){
		CircleRequestWrapImpl crwi = new CircleRequestWrapImpl();
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		CommonRequestWrap requestWrap = new CommonRequestWrap(this, "F01.03", bodyMap, R.string.loading_tips, crwi);
		requestWrap.postCommonRequest();

	}

	/**
	 * Styles the titles for page 1: the second title grows to 20sp with color 0xff663589 and the
	 * first shrinks to 15sp in black. The last setTextColor on each title decides its color.
	 */
	private void clickMagzin(){
		go_back.setVisibility(View.GONE);
		fragment_activity_title1.setTextColor(getResources().getColor(R.color.gray));
		fragment_activity_title1.setTextSize(15f);
		fragment_activity_title1.setTextColor(Color.BLACK);
		fragment_activity_title2.setTextColor(getResources().getColor(R.color.black));
		fragment_activity_title2.setTextSize(20f);
		fragment_activity_title2.setTextColor(0xff663589);	
	}


	/**
	 * Mirror of clickMagzin for page 0; onCreate calls it so the screen opens with the first title
	 * highlighted.
	 */
	private void clickTest() {
		go_back.setVisibility(View.GONE);
		fragment_activity_title1.setTextColor(getResources().getColor(R.color.black));
		fragment_activity_title1.setTextSize(20f);
		fragment_activity_title1.setTextColor(0xff663589);
		fragment_activity_title2.setTextColor(getResources().getColor(R.color.gray));
		fragment_activity_title2.setTextSize(15f);
		fragment_activity_title2.setTextColor(Color.BLACK);
	}
	/**
	 * Appends the two page fragments in tab order, which must match the title indices the click
	 * listeners use.
	 */
	protected void addFragment(ArrayList<ListBaseFragment> fragments) {
		fragments.add(new CurrentCircleFragment());
		fragments.add(new HistoryFragment());
	}

	@Override
	public String getUMPageName() {
		return "美夜";
	}

	/**
	 * The three failure callbacks run the parent handling first and then replace the container
	 * with the error page.
	 */
	class CircleRequestWrapImpl extends CommonRequestWrapDelegateAbstractImpl {

		private String cName;
		@Override
		public void requestNetWorkError(Context cxt) {
			super.requestNetWorkError(cxt);
			netError();

		}
		@Override
		public void requestServerFailure() {
			super.requestServerFailure();
			netError();

		}
		@Override
		public void requestServerResponseResultFailure(final Context cxt,
				final String errorMsg) {

			super.requestServerResponseResultFailure(cxt, errorMsg);
			netError();

		}
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// The cast relies on the request layer building a FocusedCircleBody for this request.
			FocusedCircleBody body = (FocusedCircleBody)resultBody;
			FocusedCircleListVo listVo = body.getBody();
			circleVoList = listVo.getCircle();
			// With a null or empty list nothing here runs, and the container keeps whatever it
			// already shows.
			if(null != circleVoList && circleVoList.size() > 0){
				int cid= circleVoList.get(0).getId();
				cName = circleVoList.get(0).getName();
				// The first circle becomes the current one: its id, as a decimal string, and its
				// name are written to preferences under these keys.
				prefUtil.remove("regester_question_type");
				prefUtil.addString("regester_question_type", String.valueOf(cid));
				prefUtil.addString("current_circl_name",cName);
				fragment_activity_title1.setText(cName+"圈子");
				// The pager view replaces the container's previous content, so initViewpage can
				// find the pager inside it.
				container.removeAllViews();
				View contenView = inflater.inflate(R.layout.meiye_contain_viewpage, null);
				container.addView(contenView);
				initViewpage(contenView);
			}

		}

		/**
		 * The error page fills the container; reload puts loadview back at full size before
		 * requesting again, so loading shows while the new request runs.
		 */
		private void netError(){
			View netErroView = inflater.inflate(R.layout.common_net_erro_page, null);
			ImageView reloadBtn = (ImageView)netErroView.findViewById(R.id.reload_btn);
			reloadBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					container.removeAllViews();
					container.addView(loadview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					loadData();
				}
			});
			container.removeAllViews();
			container.addView(netErroView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		private void initViewpage(View contenView){
			viewPager = (ForbidSlideViewPager)contenView.findViewById(R.id.view_pager);
			viewPager.setPagingEnabled(true);
			addFragment(fragments);
			viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
			// With only two pages, a limit of 2 keeps both fragments alive as the user switches
			// between them.
			viewPager.setOffscreenPageLimit(2);

			fragment_activity_title1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Example: taps at 1000 ms and 1200 ms give a gap of 200, so the list scrolls
					// to the top; the very first tap compares against a stored time of 0 and just
					// selects page 0.
					mLastTime =  mCurTime; 
					mCurTime = System.currentTimeMillis(); 
					// a double tap on the title scrolls its list back to the top
					if(mCurTime - mLastTime < 300){
						fragments.get(0).getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState) {

							}
							@Override
							public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

								// Keeps requesting a smooth scroll to row 0 while the top row is
								// not the first one, then removes itself once the top is reached.
								if( firstVisibleItem != 0 ){
									fragments.get(0).getListView().smoothScrollToPosition(0);
								}else{
									fragments.get(0).getListView().setOnScrollListener(null);					
								}					
							}
						});	
					}else{
						viewPager.setCurrentItem(0);
					}			
				}
			});
			fragment_activity_title2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {					
					mLastTime =  mCurTime; 
					mCurTime = System.currentTimeMillis(); 
					// Same double-tap handling as the first title, but for the second fragment's
					// list and page 1.
					if(mCurTime - mLastTime < 300){
						fragments.get(1).getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState) {

							}
							@Override
							public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

								if( firstVisibleItem != 0 ){
									fragments.get(1).getListView().smoothScrollToPosition(0);
								}else{

									fragments.get(1).getListView().setOnScrollListener(null);					
								}					
							}
						});	
					}else{
						viewPager.setCurrentItem(1);
					}
				}
			});
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageScrollStateChanged(int arg0) {

				}
				// A swipe and a title tap both land here, so the title styling always follows the
				// page that is actually shown.
				public void onPageSelected(int arg0) {
					switch (arg0) {
					case 0:
								clickTest();
						break;
					case 1:
								clickMagzin();
						break;			
					default:
						break;
					}
				}

				// arg0 is the left page in view and arg1 the fraction scrolled toward the next.
				// The base offset centers the line under the first title for page 0. For page 1 it
				// adds the screen distance between the titles. The offset then slides by textw
				// times the fraction. Example: textw 200 and tabWidth 150 at page 0 with fraction
				// 0.5 give 100-75=25 plus 100, so 125.
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					Matrix matrix = new Matrix();				
					int [] location1 = new int [2];
					fragment_activity_title1.getLocationOnScreen(location1);
					int textx0  = location1[0];
					int [] location2 = new int [2];
					fragment_activity_title2.getLocationOnScreen(location2);
					int textx1 = location2[0];		
					int textw = fragment_activity_title1.getWidth();
					float t;	
					switch (arg0) {
					case 0:

						matrix.setTranslate((textw/2)-(tabWidth/2), 0);
						break;
					case 1:
						matrix.setTranslate((textx1 - textx0) + (textw/2)-(tabWidth/2), 0);
						break;
					}
					t = textw*arg1;
					matrix.postTranslate(t, 0);
					tabLine.setImageMatrix(matrix);

				}
			});


		}

	}





	/**
	 * Hands out the fragment instances stored in fragments instead of creating new ones.
	 */
	public class ViewPagerAdapter extends FragmentStatePagerAdapter {  


		public ViewPagerAdapter(FragmentManager fm) {  
			super(fm);  
		}  

		@Override  
		public int getCount() {  
			return fragments.size();  
		}  

		@Override  
		public Fragment getItem(int pos) {  
			// Any position outside the list falls back to the first fragment instead of throwing.
			if( pos < fragments.size() ){
				return fragments.get(pos);
			}
			return fragments.get(0);
		}  

	}  




}
