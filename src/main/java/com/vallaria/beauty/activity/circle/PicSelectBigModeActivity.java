/*
 * Shows the candidate images full size in a swipeable pager and lets the user tick or untick each
 * one, up to a maximum, before returning. The intent extras are read on a background thread, and
 * the views are then built on the main thread through a handler, main bar first and pager second.
 * The checkbox, the done button and page changes all share the current pager page, CHECKED_COUNTS
 * and each item's isSelected flag. Every exit goes through finish, which returns the whole list
 * with its flags and the code 97 for back or 98 for done.
 */
package com.vallaria.beauty.activity.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.utils.pic.select.ImageItem;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PicSelectBigModeActivity extends UMActivity {

	private LayoutInflater inflater;
	
	/*主界面容器*/
	private LinearLayout containerView;
	/*完成按钮*/
	private TextView doneBtn;
	/*图片被选中的数量*/
	private TextView picCountsView;
	/*选择图片的复选框*/
	private CheckBox picCheckBox;
	
	/**
	 * Page to show first; used both to position the pager and to set up the checkbox and counter
	 * for that page.
	 */
	private int index;
	/*显示的图片列表*/
	private ArrayList<ImageItem> itemList = new ArrayList<ImageItem>();
	/*是否已选中图片*/
	private boolean isSelect = false;
	
	/*最大能够选择的图片数*/
	private int MAX_PIC_COUNTS = 9;
	/*已经选中的图片数*/
	private int CHECKED_COUNTS = 0;
	
	/*本页面返回的码,97代表手动返回本页面，98代表点击完成按钮返回上一页面*/
	public static final int RESULT_CODE_BACK=97;
	public static final int RESULT_CODE_DONE=98;
	/**
	 * Stays RESULT_CODE_BACK unless the done button is pressed, so the back button and system back
	 * both report 97.
	 */
	private int resultCode=RESULT_CODE_BACK;
	
	private Context context;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions imgOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_select_big_mode);
		context=this;
		inflater=LayoutInflater.from(context);
		getData();
	}

	/**
	 * Created during construction on the main thread, so the runnables posted from the loader
	 * thread run on the main thread where views may be touched.
	 */
	private Handler handler=new Handler();
	private PicPageAdapter mAdapter;
	private ViewPager mViewPager;
	
	private void getData(){
		new Thread(){
			public void run() {
				Intent intent=getIntent();
				if (intent != null) {
					// When the list extra is null or empty, the posted runnable builds nothing and
					// the screen keeps only its base layout.
					itemList = intent.getParcelableArrayListExtra("img_list");
					index = intent.getIntExtra("index", 0);
					isSelect = intent.getBooleanExtra("isSelect", false);
					MAX_PIC_COUNTS=intent.getIntExtra("max_pic", 9);
					CHECKED_COUNTS=intent.getIntExtra("checked_pic", 0);
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (itemList != null && itemList.size() > 0) {
								imageLoader = ImageLoader.getInstance();
								imgOptions = ImageLoadingConfig
										.generateDisplayImageOptions(R.drawable.big_pic_default);
								// initMainView must come first: initContentView sets the checkbox
								// and done button, which must already be found and have their
								// listeners.
								initMainView();
								initContentView();
							}
						}
					});
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Example: 3 of 9 selected shows "完成(3/9)" on the theme color; 0 disables the button and shows
	 * the plain label in the unclickable color.
	 */
	private void changeDoneBtnState(){
		if(CHECKED_COUNTS!=0){
			doneBtn.setEnabled(true);
			doneBtn.setText("完成"+"("+CHECKED_COUNTS+"/"+MAX_PIC_COUNTS+")");
			doneBtn.setBackgroundColor(getResources().getColor(R.color.theme_text_color));
		}else{
			doneBtn.setEnabled(false);
			doneBtn.setText("完成");
			doneBtn.setBackgroundColor(getResources().getColor(R.color.unclickable_color));
		}
	}
	
	private void initMainView(){
		containerView=(LinearLayout)findViewById(R.id.container);
		ImageButton back_btn=(ImageButton)findViewById(R.id.back_btn);
		picCountsView=(TextView)findViewById(R.id.top_pic_counts);
		doneBtn=(TextView)findViewById(R.id.top_right_btn);
		picCheckBox=(CheckBox)findViewById(R.id.select_pic);
		// isSelect only sets the button's starting color and enabled state; later changes follow
		// CHECKED_COUNTS.
		if(isSelect){
			doneBtn.setBackgroundColor(getResources().getColor(R.color.theme_text_color));
			doneBtn.setEnabled(true);
		}else{
			doneBtn.setBackgroundColor(getResources().getColor(R.color.unclickable_color));
			doneBtn.setEnabled(false);
		}
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing ticked, done selects the current page itself, so the caller always
				// gets at least one image.
				if(CHECKED_COUNTS==0){
					CHECKED_COUNTS++;
					itemList.get(mViewPager.getCurrentItem()).setIsSelected(1);
				}
				resultCode=RESULT_CODE_DONE;
				finish();
			}
		});
		picCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click listener runs after the checked-change listener, so the button
				// reflects the updated count.
				changeDoneBtnState();
			}
		});
		picCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {// 选中
					doneBtn.setClickable(true);
					//如果原来的图片没有被选择中
					if (itemList.get(mViewPager.getCurrentItem())
							.getIsSelected() == 0) {
						if (CHECKED_COUNTS < MAX_PIC_COUNTS) {
							CHECKED_COUNTS++;
							itemList.get(mViewPager.getCurrentItem())
									.setIsSelected(1);
							doneBtn.setText("完成"+"("+CHECKED_COUNTS
									+ "/"+MAX_PIC_COUNTS+")");
						} else {
							// At the cap, for example 9 of 9, the box is set back to unchecked;
							// that re-entry hits the uncheck branch, where the item is still 0, so
							// it does nothing.
							picCheckBox.setChecked(false);
							// Toast提示最多能选择的图片数
							String str=getString(R.string.pic_max_size1)+MAX_PIC_COUNTS+getString(R.string.pic_max_size2);
							Toast.makeText(context,str , Toast.LENGTH_SHORT)
									.show();
						}
						changeDoneBtnState();
					}
				} else {// 取消选中
					if (itemList.get(mViewPager.getCurrentItem())
							.getIsSelected() == 1) {
						CHECKED_COUNTS--;
						itemList.get(mViewPager.getCurrentItem())
								.setIsSelected(0);
						if(CHECKED_COUNTS!=0){
							doneBtn.setText("完成"+"("+CHECKED_COUNTS+"/"+MAX_PIC_COUNTS+")");
						}else{
							doneBtn.setText("完成");
						}
						changeDoneBtnState();
					}
				}
			}
		});
	}
	
	private void initContentView(){
		View contentView=inflater.inflate(R.layout.activity_display_pic, null);
		mViewPager = (ViewPager)contentView.findViewById(R.id.view_pager);
		mAdapter = new PicPageAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(index, true);
		// The listener is added after setCurrentItem, so the first page is synced by hand below
		// instead of through onPageSelected.
		mViewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float arg1,
					int arg2) {
			}

			@Override
			public void onPageSelected(int currentPage) {
				// Keeps the checkbox in step with the new page's flag, and the counter shows a
				// 1-based position such as "2/5".
				if (itemList.get(currentPage).getIsSelected() == 1) {
					picCheckBox.setChecked(true);
				} else {
					picCheckBox.setChecked(false);
				}
				picCountsView
						.setText((currentPage + 1) + "/" + itemList.size());
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		if(itemList.get(index).getIsSelected()==1){
			picCheckBox.setChecked(true);
		}else{
			picCheckBox.setChecked(false);
		}
		picCountsView.setText((index+1)+"/"+itemList.size());
		if(CHECKED_COUNTS!=0){
			doneBtn.setText("完成"+"("+CHECKED_COUNTS+"/"+MAX_PIC_COUNTS+")");
		}
		containerView.removeAllViews();
		containerView.addView(contentView);
	}
	
	
	@Override
	public void finish() {
		Intent intent = new Intent();
		// The list carries the updated isSelected flags, so the caller reads the selection from it
		// under either result code.
		intent.putParcelableArrayListExtra("img_list", itemList);//无论是返回还是完成图片都存在这个List里面了
		setResult(resultCode, intent);
		super.finish();
	}


	/**
	 * Each page is a new zoomable PhotoView with the image loaded from its local file path;
	 * instantiateItem returns the view itself, so isViewFromObject compares by identity and
	 * destroyItem removes that same view.
	 */
	class PicPageAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			return itemList.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			imageLoader.displayImage("file://"+itemList.get(position).getImagePath(), photoView, 
					imgOptions);
			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}
	}

	@Override
	public String getUMPageName() {
		return "选择图片页面－－大图";
	}
}
