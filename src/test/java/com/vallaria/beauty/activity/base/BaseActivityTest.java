package com.vallaria.beauty.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.mycenter.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void pageGoesIntoTheContainerUnderTheTitleBarAndBackFinishes() {
		AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);

		assertEquals("关于美日美夜", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertTrue(activity.containerView.findViewById(R.id.version) != null);
		assertEquals(View.GONE, activity.findViewById(R.id.top_right_img).getVisibility());
		activity.findViewById(R.id.back_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void containerStartsLoadingAndFollowsALayoutASubclassSetsItself() {
		OwnLayoutActivity activity = Robolectric.buildActivity(OwnLayoutActivity.class).create().get();

		assertSame(activity.loadview, activity.initialChild);
		assertSame(activity.findViewById(R.id.container), activity.containerView);
		assertSame(activity.findViewById(R.id.loadview), activity.containerView.getChildAt(0));
	}

	/** 与SolutionDetailBaseActivity一样，在基类之后换上自己的布局 */
	public static class OwnLayoutActivity extends BaseActivity {
		View initialChild;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initialChild = containerView.getChildAt(0);
			setContentView(inflater.inflate(R.layout.activity_solution_detail_base, null));
		}

		@Override
		public String getUMPageName() {
			return null;
		}
	}
}
