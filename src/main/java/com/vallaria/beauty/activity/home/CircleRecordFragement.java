/*
 * Builds a three-tab screen of action-list pages for the stored user, each page asking for a
 * different action type, hosted in a ViewPager under three text tabs. loadData runs initView,
 * which inflates the layout, wires tab clicks to setCurrentItem, crops the underline image and
 * swaps the result into containerView. Paging moves the underline through PageListener's matrix.
 * Activity results go to whichever page fragment is shown, found through the adapter's position
 * map.
 */
package com.vallaria.beauty.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseFragment;
import com.vallaria.beauty.utils.PrefUtil;

public class CircleRecordFragement extends BaseFragment implements
		View.OnClickListener {


	private ViewPager viewPager;
	private PullToRefreshListView pullToRefreshListView;
	private CircleViewpageAdapter adapter;
	private TextView my_publish, my_store, my_comment;
	private View contentView;// 填充Fragment的View
	private ImageView tabline;// 动画图片
	/**
	 * Static, so every instance shares it and the last initView to run sets it; one quarter of the
	 * screen width, used as the underline's crop width and its per-page slide distance.
	 */
	private static int tabWidth;//左右移动的距离
	/**
	 * One eighth of the screen width; its odd multiples give the underline's resting x for pages 1
	 * and 2.
	 */
	private int moveWidth;
	/**
	 * Written by getItem for whichever page was built last; with neighbouring pages built ahead,
	 * this need not be the visible page.
	 */
	private int currentActionType;
	Fragment fragment = null;

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		tabWidth = dm.widthPixels / 4;
		moveWidth = dm.widthPixels / 8;
		View contentView = inflater.inflate(R.layout.fragment_message_record, null);
		my_publish = (TextView) contentView.findViewById(R.id.text1);
		my_publish.setTextColor(getActivity().getResources().getColor(
				R.color.circle_record));// 默认选择的第一个
		my_store = (TextView) contentView.findViewById(R.id.text2);
		my_comment = (TextView) contentView.findViewById(R.id.text3);
		my_publish.setOnClickListener(this);
		my_store.setOnClickListener(this);
		my_comment.setOnClickListener(this);
		tabline = (ImageView) contentView.findViewById(R.id.tabLine);
	
		// Posted so the crop runs after the view is attached; createBitmap needs the drawable to
		// be at least tabWidth pixels wide and 5 tall, otherwise it throws
		// IllegalArgumentException.
		tabline.post(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.tab_line);
				if (bitmap.getHeight() < 8) {
					Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, 5);
					if (b != null) {
						tabline.setImageBitmap(b);
					}
				} else {
					Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, 5);
					if (b != null) {
						tabline.setImageBitmap(b);
					}
				}
			}
		});
		viewPager = (ViewPager) contentView.findViewById(R.id.circle_viewpager);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		adapter = new CircleViewpageAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageListener());
		// Clears whatever the container held, so repeated loads don't stack layouts.
		containerView.removeAllViews();
		containerView.addView(contentView);
	}

	@Override
	public void setTitle(TextView title) {
		rl_title_bar.setVisibility(View.GONE);
	}

	@Override
	public void loadData() {
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("当前activity被销毁。。。。。。。。。。。。。。。。。。。。");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.text2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.text3:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	class CircleViewpageAdapter extends FragmentStatePagerAdapter {
		/**
		 * Filled in instantiateItem, which runs for both newly built and restored fragments, so it
		 * maps a position to the instance the pager really shows; onActivityResult relies on it.
		 */
		SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

		public CircleViewpageAdapter(FragmentManager fm) {
			super(fm);
		}

		public SparseArray getSparseArray() {
			return registeredFragments;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			registeredFragments.put(position, fragment);
			return fragment;
		}

		public Fragment getRegisteredFragment(int position) {
			return registeredFragments.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			// Falls back to -1 when no user id has been stored.
			int userid = PrefUtil.getInstance(getActivity())
					.getInt("USER_ID", -1);
			args.putInt("userId", userid);
			// Page-to-type map: page 0 asks for type 3, page 1 for type 1, page 2 for type 4; any
			// other position would carry only the user id.
			switch (position) {
			case 0:
				args.putInt("actionType", 3);
				currentActionType = 3;
				break;
			case 1:
				args.putInt("actionType", 1);
				currentActionType = 1;
				break;
			case 2:
				args.putInt("actionType", 4);
				currentActionType = 4;
				break;
			}
			fragment = UserAcitionDataFragment.newInstance(args);
			return fragment;

		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Resting offset for each page plus a slide proportional to the scroll fraction. On a
			// 1080-pixel screen tabWidth is 270 and moveWidth 135, so pages rest at 135, 405 and
			// 675; halfway out of page 0 gives 135 + 0.5 × 270 = 270, and a full step lands on
			// 405, page 1's rest.
			Matrix matrix = new Matrix();
			switch (arg0) {
			case 0:
				matrix.setTranslate(tabWidth / 2, 0f);
				break;
			case 1:
				matrix.setTranslate(moveWidth * 3, 0);
				break;
			case 2:
				matrix.setTranslate(moveWidth * 5, 0);
				break;
			default:
				break;
			}
			float t = tabWidth * arg1;
			matrix.postTranslate(t, 0f);
			tabline.setImageMatrix(matrix);
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				my_publish.setTextColor(getResources().getColor(
						R.color.circle_record));
				my_store.setTextColor(getResources().getColor(
						R.color.circle_record));
				my_comment.setTextColor(getResources().getColor(
						R.color.circle_record));
				break;

			case 1:
				my_store.setTextColor(getResources().getColor(
						R.color.circle_record));
				my_publish.setTextColor(getResources().getColor(
						R.color.circle_record));
				my_comment.setTextColor(getResources().getColor(
						R.color.circle_record));
				break;
			case 2:
				my_comment.setTextColor(getResources().getColor(
						R.color.circle_record));
				my_publish.setTextColor(getResources().getColor(
						R.color.circle_record));
				my_store.setTextColor(getResources().getColor(
						R.color.circle_record));
				break;
			}

		}
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// adapter is null until loadData has run, and then nothing is forwarded.
		Fragment current = adapter == null ? null : adapter
				.getRegisteredFragment(viewPager.getCurrentItem());
		if (current instanceof UserAcitionDataFragment) {
			((UserAcitionDataFragment) current).setDate(requestCode, resultCode,
					data);
		}
	}
	
}
