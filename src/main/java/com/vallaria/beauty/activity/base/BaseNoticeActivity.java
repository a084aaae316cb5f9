/*
 * Base for a two-tab screen. The layout's container is replaced by a ViewPager layout, the
 * subclass fills the fragment list through addFragment, and each title jumps to page 0 or 1.
 * setPagingEnabled(false) is called on the pager, and every page change recolors the titles
 * through clickNotice or clickMsg. onCreate ends by coloring the first title as selected, matching
 * the pager's starting page.
 */
package com.vallaria.beauty.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.widget.ForbidSlideViewPager;

import java.util.ArrayList;

/**
 * 描述: 两个标签页(通知、私信)的activity基类
 * 功能: 顶部两个标题切换ViewPager里的两个fragment
 */
public abstract class BaseNoticeActivity extends UMActivity {

	/**
	 * Titles for page 0 and page 1; onCreate sets their default text, and subclasses can change it
	 * through setFragmentActivityTitle.
	 */
	protected TextView fragment_activity_title1, fragment_activity_title2;
	private ForbidSlideViewPager viewPager;
	/**
	 * Filled by the subclass and read live by the adapter. Its order is the page order, so index 0
	 * must be the notice page and index 1 the message page for the title clicks and colors to
	 * match.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_magzin_activity_title);

		View.OnClickListener finishListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		// Both back and go_back close the activity.
		findViewById(R.id.back_btn).setOnClickListener(finishListener);
		findViewById(R.id.go_back).setOnClickListener(finishListener);
		fragment_activity_title1 = (TextView) findViewById(R.id.title_notice);
		fragment_activity_title2 = (TextView) findViewById(R.id.title_message);
		setFragmentActivityTitle("通知", "私信");

		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		// Existing children are removed, so only the pager layout stays in the container.
		container.removeAllViews();
		View contentView = getLayoutInflater().inflate(R.layout.meiye_contain_viewpage, null);
		container.addView(contentView);
		// initViewPager calls addFragment, so the subclass hook runs during onCreate, after the
		// title views are bound.
		initViewPager(contentView);
		clickNotice();
	}

	private void initViewPager(View contentView) {
		viewPager = (ForbidSlideViewPager) contentView.findViewById(R.id.view_pager);
		setPagingEnabled(false);
		addFragment(fragments);
		// The adapter returns the stored instances, so each page is the exact fragment object the
		// subclass added.
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		});
		fragment_activity_title1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ViewPager clamps the index to the page count, so with a single fragment this
				// click stays on page 0.
				viewPager.setCurrentItem(0);
			}
		});
		fragment_activity_title2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		// Title colors change only here, whether the page changes by click or otherwise. Selecting
		// the page already shown does not fire onPageSelected, so the colors stay as they are.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 counts as the message tab.
				if (position == 0) {
					clickNotice();
				} else {
					clickMsg();
				}
			}
		});
	}

	/**
	 * fragement数组里增加两个标签页的fragment
	 */
	protected abstract void addFragment(ArrayList<Fragment> fragments);

	/**
	 * 设置切换栏的标题
	 */
	protected void setFragmentActivityTitle(String title1, String title2) {
		fragment_activity_title1.setText(title1);
		fragment_activity_title2.setText(title2);
	}

	protected void setPagingEnabled(boolean enabled) {
		viewPager.setPagingEnabled(enabled);
	}

	/**
	 * 选中第一个标签页(通知)
	 */
	public void clickNotice() {
		// The two methods set opposite colors, so exactly one title looks selected.
		fragment_activity_title1.setTextColor(getResources().getColor(R.color.magzin_select));
		fragment_activity_title2.setTextColor(getResources().getColor(R.color.magzin_default));
	}

	/**
	 * 选中第二个标签页(私信)
	 */
	public void clickMsg() {
		fragment_activity_title1.setTextColor(getResources().getColor(R.color.magzin_default));
		fragment_activity_title2.setTextColor(getResources().getColor(R.color.magzin_select));
	}
}
