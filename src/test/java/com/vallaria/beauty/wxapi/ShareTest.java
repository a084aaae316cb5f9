package com.vallaria.beauty.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.duke.shaking.utils.UMShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final List<String> calls = new ArrayList<String>();
	private final UMShareUtil.ShareUtilCallBack callBack = new UMShareUtil.ShareUtilCallBack() {
		public void shareStart() {
			calls.add("start");
		}

		public void shareSuccess() {
			calls.add("success");
		}

		public void shareFailed() {
			calls.add("failed");
		}

		public void shareCancel() {
			calls.add("cancel");
		}
	};

	@Test
	public void dialogChoiceIsHandedToTheTargetAppAndReported() {
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(qq);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qq, filter);

		new ShareDialog(activity, new ShareDialog.ShareDialogWrapDelegate() {
			public void shareType(int type) {
				ShareWXUtil.shareToWX(activity, callBack, "http://s/1", "美日美夜", "护肤经验", null, type);
			}
		}).showSelectDialog();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		assertEquals("[start, success]", calls.toString());
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", sent.getPackage());
		assertEquals("美日美夜\n护肤经验\nhttp://s/1", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void missingTargetAppFails() {
		ShareWXUtil.shareToWX(activity, callBack, "http://s/1", "t", "c", null, 0);

		assertEquals("[start, failed]", calls.toString());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
