/*
 * Robolectric test that drives one question through TopicDetailActivity. It uses helpers imported
 * from CircleJobsTest to create an asker and a second user, the asker's question with a picture
 * and one reply. It then logs in as the asker and opens the circle tab of MainPageActivity. Each
 * visit reaches the detail screen by clicking the question's row in the list. back() delivers the
 * detail screen's result to the main activity, so the row's counts can be read after each return.
 */
package com.vallaria.beauty.activity.circle;

import static com.vallaria.beauty.activity.circle.CircleJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.vallaria.beauty.R;
import com.vallaria.beauty.StandIn;
import com.vallaria.beauty.activity.mCircle.QuestionAndExperiFragment;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.vo.ReplyVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens topic tid from its row in the circle tab's question list. */
	private TopicDetailActivity open(MainPageActivity main, int tid) throws Exception {
		// The list is the QuestionAndExperiFragment found with questType 1. The value from at()
		// serves as the row position to click, and the detail screen is built from the intent that
		// the click started, so it gets the same tid.
		QuestionAndExperiFragment questions = fragment(main, QuestionAndExperiFragment.class, "questType", 1);
		row(questions, at(questions.getViewListData(), tid)).performClick();
		final TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, next(main, TopicDetailActivity.class)).setup().get();
		await(() -> detail.findViewById(R.id.content) != null);
		return detail;
	}

	/**
	 * Looks the list up afresh on every call, so refreshed data is seen. It returns null when at()
	 * gives a negative position, and the final assertion relies on that to show the deleted
	 * question's row is gone.
	 */
	private View myRow(MainPageActivity main, int tid) {
		QuestionAndExperiFragment questions = fragment(main, QuestionAndExperiFragment.class, "questType", 1);
		return at(questions.getViewListData(), tid) < 0 ? null : row(questions, at(questions.getViewListData(), tid));
	}

	/**
	 * Clicks back only if the screen is still open, because deleting the question finishes the
	 * screen by itself. The result code and intent are then handed to MainPageActivity, which is
	 * how the row learns the new counts.
	 */
	private void back(MainPageActivity main, TopicDetailActivity detail) {
		if (!detail.isFinishing())
			detail.findViewById(R.id.back_btn).performClick();
		shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}

	/** Read my question: its picture, accept an answer, share, reply with a photo, store, delete; the list row follows. */
	@Test
	public void readAcceptShareReplyStoreAndDeleteMyQuestion() throws Exception {
		// The other user's upload is the question's single reply, which is why the sign reads one
		// reply and the detail list first holds one row.
		JsonObject me = account("13912000051", "提问者", "6,4,5");
		final int tid = upload(me, "reqtype=F01.10&method=send&cid=6&type=1", "过敏后能化妆吗",
				picture(new File(app.getCacheDir(), "q.png"), 0xff8800));
		JsonObject other = account("13912000052", "回答者", "6,4,5");
		upload(other, "reqtype=F01.14&method=rec&cid=6&tid=" + tid, "先停用彩妆一周");
		StandIn.login(app, "13912000051", "pw", "提问者");
		final MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, new Intent(app, MainPageActivity.class)).setup().get();
		main.findViewById(R.id.main_tab_circle).performClick();
		await(() -> fragment(main, QuestionAndExperiFragment.class, "questType", 1) != null
				&& myRow(main, tid) != null);

		final TopicDetailActivity detail = open(main, tid);
		assertEquals("来自敏感肌圈子  1条回复", text(detail.getWindow().getDecorView(), R.id.topic_sign));
		detail.findViewById(R.id.topic_img).performClick();
		DisplayPicActivity pic = Robolectric.buildActivity(DisplayPicActivity.class, next(detail, DisplayPicActivity.class)).setup().get();
		// The full picture URL's last path segment names a file that the server's store must hold
		// with a non-empty body.
		String full = pic.picUrls.get(0);
		assertTrue(StandIn.server().getStore().file(full.substring(full.lastIndexOf('/') + 1)).length > 0);

		await(() -> detail.getViewListData().size() == 1);
		// Row 0 is the other user's reply. Clicking its praise button accepts it, and the await
		// holds until the button text changes to the accepted label.
		row(detail, 0).findViewById(R.id.praise_btn).performClick();
		await(() -> "已采纳".equals(text(row(detail, 0), R.id.praise_btn)));

		// installQQ comes before the share dialog opens. Item 2 of the dialog must start an
		// activity in the QQ package, and this single share is the 1 checked later on the row.
		StandIn.installQQ();
		detail.findViewById(R.id.topic_share_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("com.tencent.mobileqq", shadowOf(detail).getNextStartedActivity().getPackage());

		detail.findViewById(R.id.topic_reply_btn).performClick();
		Intent replyIntent = next(detail, ReplyTopicActivity.class);
		final ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class, replyIntent).setup().get();
		gallery(0x3366ff);
		GridView pics = (GridView) reply.findViewById(R.id.topic_pic_gridview);
		pics.getAdapter().getView(0, null, pics).performClick();
		Intent pickIntent = next(reply, PicSelectGridModeActivity.class);
		PicSelectGridModeActivity picker = Robolectric.buildActivity(PicSelectGridModeActivity.class, pickIntent).setup().get();
		final GridView cells = (GridView) picker.findViewById(R.id.pic_select_grid);
		// The picker's grid must show two cells before cell 1's check box is ticked. result() then
		// gets the reply screen, the pick intent and the picker, the same pattern used later to
		// return the reply to the detail screen.
		await(() -> cells.getAdapter().getCount() == 2);
		cells.getAdapter().getView(1, null, cells).findViewById(R.id.pic_select_check).performClick();
		picker.findViewById(R.id.top_right_btn).performClick();
		result(reply, pickIntent, picker);
		((EditText) reply.findViewById(R.id.topic_content)).setText("谢谢，已经好多了");
		// Sending finishes the reply screen. The detail list reaches two rows only after the
		// reply's result is passed on, and the new ReplyVo carries the one picked picture.
		reply.findViewById(R.id.top_right_btn).performClick();
		await(() -> reply.isFinishing());
		result(detail, replyIntent, reply);
		await(() -> detail.getViewListData().size() == 2);
		assertEquals(1, ((ReplyVo) detail.getViewListData().get(1)).getUrls().size());
		back(main, detail);
		// Two comments are the first reply plus the new one.
		assertEquals("2", text(myRow(main, tid), R.id.comment_counts));
		assertEquals("1", text(myRow(main, tid), R.id.share_counts));

		// The await on the store button text switching to the stored string shows that the store
		// request finished before the screen is left.
		final TopicDetailActivity again = open(main, tid);
		again.findViewById(R.id.topic_store_btn).performClick();
		await(() -> app.getString(R.string.stored).equals(text(again.getWindow().getDecorView(), R.id.topic_store_btn)));
		back(main, again);
		assertEquals("1", text(myRow(main, tid), R.id.store_counts));
		// Reading the topic back with the asker's token must give myopt1 1 after the store, and
		// opt2 1 to match the single share.
		JsonObject stored = StandIn.post("F01.11", me.get("token").getAsString(), "{\"tid\":" + tid + "}").getAsJsonObject("body");
		assertEquals(1, stored.get("myopt1").getAsInt());
		assertEquals(1, stored.get("opt2").getAsInt());

		final TopicDetailActivity last = open(main, tid);
		// On the asker's own question top_right_btn deletes it after the confirm dialog. The
		// screen then finishes itself, so back() only forwards its result.
		last.findViewById(R.id.top_right_btn).performClick();
		dialogOk();
		await(() -> last.isFinishing());
		back(main, last);
		assertEquals(null, myRow(main, tid));
		// A tokenless query for the deleted tid must come back with header result -11.
		assertEquals(-11, StandIn.post("F01.11", null, "{\"tid\":" + tid + "}").getAsJsonObject("header").get("result").getAsInt());
	}
}
