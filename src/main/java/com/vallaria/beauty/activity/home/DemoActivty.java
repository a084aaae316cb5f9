/*
 * Shows two list pages in a swipeable pager under two title texts, with an underline image that
 * follows the scroll. onCreate runs initView, which finds the titles; initTopbar then crops the
 * underline and inflates the pager layout, and initViewpage fills the fragment list before
 * attaching the adapter. A single tap on a title switches to its page, while a second tap within
 * 300 ms scrolls a list back to the top. Selecting a page swaps the two titles' colours and their
 * sizes of 20 and 15. clickTest runs once at creation so the first title starts out styled as
 * selected.
 */
package com.vallaria.beauty.activity.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.ListBaseFragment;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.CircleVo;
import com.vallaria.beauty.widget.ForbidSlideViewPager;

import java.util.ArrayList;

public class DemoActivty extends UMActivity {
	private TextView fragment_activity_title1, fragment_activity_title2,
			rec_indicator_text_1, rec_indicator_text_2,
			rec_indicator_1, rec_indicator_2;
	private LinearLayout ll_title;// 切换菜单
	private RelativeLayout baseLayout;
	private ImageButton btn_back;
	public ImageButton btn_next;
	private ArrayList<CircleVo> circleVoList = new ArrayList<CircleVo>();// 圈子数据
	protected LayoutInflater inflater;
	/**
	 * Page order matters: index 0 is bound to the first title's double tap and index 1 to the
	 * second's.
	 */
	private ArrayList<ListBaseFragment> fragments = new ArrayList<ListBaseFragment>() ;// 包含多个fragment
	protected ForbidSlideViewPager viewPager;
	private LinearLayout container;
	private PrefUtil prefUtil;
	private boolean b = false;
	private LinearLayout loadview;
	private ImageView tabLine;
	private int tabWidth;
	private int textw;
	private boolean isFromNotice = false;
	private ImageView noticeImg;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(getLayoutId());
		prefUtil = PrefUtil.getInstance(this);
		inflater = LayoutInflater.from(DemoActivty.this);
		initView();
		
		// Styles the first title as selected before any page change has fired.
		clickTest();
	}
	protected int getLayoutId() {
		return R.layout.layout_magzin_activity_title;
	}
	public void initView() {
		baseLayout = (RelativeLayout) findViewById(R.id.base_rl);

		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView go_back = (ImageView) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_title = (LinearLayout) findViewById(R.id.ll_master);
		fragment_activity_title1 = (TextView) findViewById(R.id.title_notice);
		fragment_activity_title2 = (TextView) findViewById(R.id.title_message);
		container = (LinearLayout) findViewById(R.id.container);
		setFragmentActivityTitle("美周一测", "精选美刊");
		loadview=(LinearLayout) findViewById(R.id.loadview);
		// Read before layout, when getWidth returns 0; onPageScrolled measures the width again
		// itself.
		textw = fragment_activity_title1.getWidth();
		initTopbar();

	}
	
	/**
	 * 初始化顶部切换栏
	 */
	private void initTopbar() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A quarter of the screen width, reduced to the drawable's width so the crop stays inside
		// the bitmap: on a 1080-pixel screen 270 is kept unless the image is narrower, say 200,
		// which then becomes the width.
		tabWidth = dm.widthPixels / 4;
		tabLine = (ImageView) findViewById(R.id.tabLine);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.magzin_tab_line);
		
		if (tabWidth>bitmap.getWidth()){
			tabWidth = bitmap.getWidth();
		}
		
		// Keeps the full height and only the first tabWidth columns of the image.
		Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, tabWidth,
				bitmap.getHeight());
		tabLine.setImageBitmap(b);
		container.removeAllViews();
		View contenView = inflater.inflate(R.layout.meiye_contain_viewpage,null);
		container.addView(contenView);
		initViewpage(contenView);

	}

	/**
	 * 设置切换栏的标题
	 * 
	 * @param title1
	 * @param title2
	 */
	protected void setFragmentActivityTitle(String title1, String title2) {
		fragment_activity_title1.setText(title1);
		fragment_activity_title2.setText(title2);
	}
	/**
	 * fragement数组里增加fragment
	 */
	protected void addFragment(ArrayList<ListBaseFragment> fragments) {
		fragments.add(new TestFragment());
		fragments.add(new MasterMagzinFragment());
	}
	private void initViewpage(View contenView){
		viewPager = (ForbidSlideViewPager) contenView
				.findViewById(R.id.view_pager);
		viewPager.setPagingEnabled(true);
		// Must run before setAdapter, since getCount returns the list size and an empty list would
		// show no pages.
		addFragment(fragments);
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		// Keeps both pages alive, so the stored fragment instances stay in use.
		viewPager.setOffscreenPageLimit(2);
		fragment_activity_title1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 300毫秒内再次点击视为双击,列表滚回顶部
				mLastTime = mCurTime;
				// mLastTime and mCurTime are shared by both titles, so a tap on one followed
				// within 300 ms by a tap on the other also counts as a double tap. Both start at
				// 0, so the first tap always switches pages.
				mCurTime = System.currentTimeMillis();
				// A double tap does not change page; it scrolls the first fragment's list
				// whichever page is showing. The listener asks for a smooth scroll to the top on
				// each scroll callback until the first visible item is 0, then removes itself.
				if (mCurTime - mLastTime < 300) {
					((ListBaseFragment) fragments.get(0)).getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							if(firstVisibleItem != 0)  {
								((ListBaseFragment) fragments.get(0)).getListView().smoothScrollToPosition(0);//这里是测评
							} else {
								((ListBaseFragment) fragments.get(0)).getListView().setOnScrollListener(null);
							}
						}
					});
				} else {
					viewPager.setCurrentItem(0);
				}

			}

		});
		fragment_activity_title2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 300毫秒内再次点击视为双击,列表滚回顶部
				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();
				if (mCurTime - mLastTime < 300) {
					((ListBaseFragment) fragments.get(1)).getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							if(firstVisibleItem != 0)  {
								((ListBaseFragment) fragments.get(1)).getListView().smoothScrollToPosition(0);//这里是美刊
							} else {
								((ListBaseFragment) fragments.get(1)).getListView().setOnScrollListener(null);
							}
						}
					});
				} else {
					viewPager.setCurrentItem(1);
				}

			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

				// Only pages 0 and 1 exist, so any other position leaves the styling as it is.
				switch (arg0) {
					case 0:
						clickTest();
						break;
					case 1:
						clickMagzin();
						break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				// Screen x of both titles is read on each callback, so the underline tracks where
				// the titles actually sit. Example: titles 200 wide at x 100 and 400 with tabWidth
				// 120 give a resting offset of 100 - 60 = 40 for page 0 and 300 + 100 - 60 = 340
				// for page 1; halfway out of page 0 adds 0.5 × 200, giving 140.
				Matrix matrix = new Matrix();
				
				int [] locations1 = new int [2] ;
				fragment_activity_title1.getLocationOnScreen(locations1) ;
				int textx0 = locations1[0] ;
				
				int [] locations2 = new int [2] ;
				fragment_activity_title2.getLocationOnScreen(locations2) ;
				int textx1 = locations2[0] ;
				
				int textw = fragment_activity_title1.getWidth();
				switch (arg0) {
				case 0:
					matrix.setTranslate(textw / 2 - tabWidth / 2,
							0f);
					break;
				case 1:
					matrix.setTranslate(textx1-textx0+textw/2 - tabWidth
							/ 2, 0);
					break;
				default:
					break;
				}
				float t = textw * arg1;
				matrix.postTranslate(t, 0f);
				tabLine.setImageMatrix(matrix);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void clickMagzin() {
		fragment_activity_title1.setTextColor(getResources().getColor(R.color.magzin_default));
		fragment_activity_title1.setTextSize(15);
		fragment_activity_title2.setTextColor(getResources().getColor(R.color.magzin_select));
		fragment_activity_title2.setTextSize(20);
	}

	private void clickTest() {
		fragment_activity_title1.setTextColor(getResources().getColor(R.color.magzin_select));
		fragment_activity_title1.setTextSize(20);
		fragment_activity_title2.setTextColor(getResources().getColor(R.color.magzin_default));
		fragment_activity_title2.setTextSize(15);
	}

	public class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment;
			// Positions past the end of the list fall back to the first fragment rather than
			// throwing.
			if (position < fragments.size()) {
				fragment = fragments.get(position);
			} else {
				fragment = fragments.get(0);
			}
			return fragment;
		}
	}
	@Override
	public String getUMPageName(){
		return "测评美刊";
	}
	/**
	 * Times in milliseconds of the latest two title taps.
	 */
	long mLastTime,mCurTime ;
}
