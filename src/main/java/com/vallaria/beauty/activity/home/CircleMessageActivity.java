/*
 * Two-page notice screen whose base activity collects fragments through addFragment and calls
 * clickMsg or clickNotice when a tab is chosen. Each of those swaps the two titles' backgrounds
 * and text colors so the chosen one looks selected.
 */
package com.vallaria.beauty.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseNoticeActivity;
import com.vallaria.beauty.activity.mycenter.MyNoticeFragment;

import java.util.ArrayList;

public class CircleMessageActivity extends BaseNoticeActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Before any click, title1 gets the same selected look that clickNotice applies, with
		// paging between the fragments turned on.
		setFragmentActivityTitle("互动消息", "圈子记录");
		
		fragment_activity_title1.setBackgroundResource(R.drawable.circle_seleted);
		fragment_activity_title2.setBackgroundResource(R.drawable.message_default);
		fragment_activity_title1.setTextColor(getResources().getColor(R.color.title_cirlce_message_default));
		fragment_activity_title2.setTextColor(getResources().getColor(R.color.title_cirlce_record_select));
		setPagingEnabled(true);
	}

	@Override
	public String getUMPageName() {
		return "圈子记录";
	}
	

	@Override
	protected void addFragment(ArrayList<Fragment> fragments) {
		// List order sets page order: MyNoticeFragment first, then CircleRecordFragement.
		fragments.add(new MyNoticeFragment());
		fragments.add(new CircleRecordFragement());
	}

	@Override
	public void clickMsg(){
		// The mirror of clickNotice, it gives title2 the selected background and title1 the
		// default one.
		fragment_activity_title1.setBackgroundResource(R.drawable.cielce_default);
		fragment_activity_title2.setBackgroundResource(R.drawable.message_selected);
		fragment_activity_title1.setTextColor(getResources().getColor(R.color.title_cirlce_message_select));
		fragment_activity_title2.setTextColor(getResources().getColor(R.color.title_cirlce_record_default));
	}
	@Override
	public void clickNotice(){
		fragment_activity_title1.setBackgroundResource(R.drawable.circle_seleted);
		fragment_activity_title2.setBackgroundResource(R.drawable.message_default);
		fragment_activity_title1.setTextColor(getResources().getColor(R.color.title_cirlce_message_default));
		fragment_activity_title2.setTextColor(getResources().getColor(R.color.title_cirlce_record_select));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
