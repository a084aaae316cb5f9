/*
 * Fills BaseNoticeActivity with two pages, the notice list followed by the message list, and
 * clears AppGlobal.isFromNotify after base setup.
 */
package com.vallaria.beauty.activity.mycenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.vallaria.beauty.activity.base.BaseNoticeActivity;
import com.vallaria.beauty.global.AppGlobal;

import java.util.ArrayList;

public class MyNoticeViewpageAcitivity extends BaseNoticeActivity {

	@Override
	protected void addFragment(ArrayList<Fragment> dataList) {
		// The order of these adds sets the page order.
		dataList.add(new MyNoticeFragment());
		dataList.add(new MyMessageFragment());
	}

	@Override
	public String getUMPageName() {
		return "我的通知";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppGlobal.isFromNotify = false;

	}
}
