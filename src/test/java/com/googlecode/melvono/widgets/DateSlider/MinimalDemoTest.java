/*
 * Builds MinimalDemo under Robolectric, opens its date dialog, sets a date in the dialog's
 * DatePicker, presses the first Button in the dialog and checks the label text.
 */
package com.googlecode.melvono.widgets.DateSlider;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MinimalDemoTest {

	@Test
	public void theDatePickedInTheDialogIsShown() {
		MinimalDemo demo = Robolectric.buildActivity(MinimalDemo.class).setup().get();
		demo.findViewById(R.id.defaultDateSelectButton).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((DatePicker) find(dialog, DatePicker.class)).updateDate(2015, 5, 18);
		// DatePicker months are zero-based, so the 5 set above is June in the expected label. The
		// first Button found depth-first is pressed as the confirming one.
		find(dialog, Button.class).performClick();
		assertEquals("The chosen date:\n18. June 2015", ((TextView) demo.findViewById(R.id.selectedDateLabel)).getText().toString());
	}

	/**
	 * Depth-first, pre-order search that returns v itself when it matches and null when nothing
	 * does. The loop condition keeps the ViewGroup cast from running on leaf views.
	 */
	private static View find(View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
