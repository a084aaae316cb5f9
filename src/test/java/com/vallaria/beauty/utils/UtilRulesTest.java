package com.vallaria.beauty.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.vallaria.beauty.activity.circle.DisplayPicActivity;
import com.vallaria.beauty.adapter.TopicPicGridAdapter;
import com.vallaria.beauty.utils.pic.select.ImageTypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void finishAllClosesTheFlowButNotTheQuestionnaire() {
		Activity step = Robolectric.setupActivity(Activity.class);
		Activity login = Robolectric.setupActivity(Activity.class);
		Activity test = Robolectric.setupActivity(Activity.class);
		ActivityCollector.addActivity(step);
		ActivityCollector.addActivity(login);
		ActivityCollector.addQActivity(test);

		ActivityCollector.finishAll();
		assertTrue(step.isFinishing() && login.isFinishing());
		assertFalse(test.isFinishing());
		ActivityCollector.finishAllQactivitie();
		assertTrue(test.isFinishing());
	}

	@Test
	public void chatListTimeIsRelative() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", DateUtil.formatGameDiscussDate(new Date(now - 20 * 1000)));
		assertEquals("5分钟前", DateUtil.formatGameDiscussDate(new Date(now - 5 * 60 * 1000)));
		assertEquals("昨天", DateUtil.formatGameDiscussDate(new Date(now - 24 * 3600 * 1000L)));
	}

	@Test
	public void imageTypeComesFromTheFileHeader() throws Exception {
		File png = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A });
		out.close();
		assertEquals("png", ImageTypeUtil.getFileType(png.getAbsolutePath()));
		assertEquals("gif", ImageTypeUtil.getFileType("/no/such/pic.GIF"));
	}

	@Test
	public void gridPictureOpensAllPicturesAtItsIndex() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		TopicPicGridAdapter adapter = new TopicPicGridAdapter(activity, Arrays.asList("http://p/1_300.jpg", "http://p/2_300.jpg"),
				new AbsListView.LayoutParams(100, 100), null);

		adapter.getView(1, null, new FrameLayout(activity)).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayPicActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Arrays.asList("http://p/1_300.jpg", "http://p/2_300.jpg"), intent.getStringArrayListExtra("pic_urls"));
		assertEquals(1, intent.getIntExtra("index", 0));
		assertTrue(intent.getBooleanExtra("isCircle", false));
	}
}
