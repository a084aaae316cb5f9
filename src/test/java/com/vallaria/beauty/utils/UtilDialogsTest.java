package com.vallaria.beauty.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilDialogsTest {

	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void skinDialogGivesTheSkinCodeOrCancel() {
		ChooseSkinDialog dialog = new ChooseSkinDialog(activity, new ChooseSkinDialog.ChooseSkinDialogWrapDelegate() {
			public void showUserSkinSelect(int skin) {
				calls.add("skin" + skin);
			}

			public void showCaccle() {
				calls.add("cancel");
			}
		});
		dialog.showSelectDialog();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		dialog.showSelectDialog();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[skin5, cancel]", calls.toString());
	}

	@Test
	public void sexDialogGivesTheChosenText() {
		new ChooseSexDialog(activity, new ChooseSexDialog.ChooseSexDialogWrapDelegate() {
			public void showUserSexSelect(String sexString) {
				calls.add(sexString);
			}
		}).showSelectDialog();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		assertEquals("[男]", calls.toString());
	}

	@Test
	public void birthdayDialogReadsTheSavedDateAndGivesThePickedOne() {
		final ChooseBirthdayDialog dialog = new ChooseBirthdayDialog(activity, new ChooseBirthdayDialog.UserBirthdaySelectDialogWrapDelegate() {
			public void updateSelectDate(Calendar selectedDate) {
				calls.add(selectedDate.get(Calendar.YEAR) + "/" + (selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.DAY_OF_MONTH));
			}
		});
		Calendar saved = dialog.getCalendarFromString("1992-3-8");
		assertEquals("1992-03-08", dialog.getDateStrFromCalendar(saved));
		assertEquals(null, dialog.getCalendarFromString(""));

		dialog.showBirthdaySelectDialog(saved);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1995, 11, 24);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[1995/12/24]", calls.toString());
	}
}
