package com.vallaria.beauty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.vallaria.beauty.R;
import com.vallaria.beauty.StandIn;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** F01.01 labels shown; two chosen is refused (button off); three saved (F01.02) open the main page. */
	@Test
	public void interestLabelsNeedThreeAndOpenTheMainPage() throws Exception {
		String token = StandIn.login(app, "13914900001", "pw1234", "标签甲").getToken();
		final GuideChooseCircleActivity2 guide = Robolectric.buildActivity(GuideChooseCircleActivity2.class).setup().get();
		// The grid fills from a network answer delivered on the main looper, so it is polled; the
		// null check covers the time before the view exists.
		StandIn.await(() -> guide.findViewById(R.id.guide_choose_key_gridview) != null
				&& ((GridView) guide.findViewById(R.id.guide_choose_key_gridview)).getChildCount() > 2);
		GridView grid = (GridView) guide.findViewById(R.id.guide_choose_key_gridview);
		// Cells are CheckBoxes, and clicking one toggles its label's choice.
		assertEquals("美白", ((CheckBox) grid.getChildAt(0)).getText().toString());
		grid.getChildAt(0).performClick();
		grid.getChildAt(1).performClick();
		assertFalse(guide.findViewById(R.id.done_btn).isEnabled());

		grid.getChildAt(2).performClick();
		assertTrue(guide.findViewById(R.id.done_btn).isEnabled());
		guide.findViewById(R.id.done_btn).performClick();
		// Finishing waits on the save answer, so it is polled rather than asserted at once.
		StandIn.await(() -> guide.isFinishing());
		assertEquals(MainPageActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PrefUtil.getInstance(app).getBoolean("if_choosed_circle", false));
		String joined = "";
		for (JsonElement c : StandIn.post("F01.05", token, "{}").getAsJsonObject("body").getAsJsonArray("joincircel"))
			joined += c.getAsJsonObject().get("name").getAsString() + " ";
		assertEquals("美白 补水 祛痘 ", joined);
	}
}
