/*
 * Reads every static int field of R.layout by reflection. Each layout is inflated under a light
 * no-title theme, and any runtime failure becomes an assertion naming that layout.
 */
package com.vallaria.beauty;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** Every layout of R.layout inflates: view classes exist and the nesting fits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutInflateTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Light_NoTitleBar);
		LayoutInflater inflater = LayoutInflater.from(ctx);
		for (Field f : R.layout.class.getFields()) {
			try {
				// The FrameLayout parent lets root layout params resolve without attaching the
				// view. getInt(null) works because the fields are static.
				inflater.inflate(f.getInt(null), new FrameLayout(ctx), false);
			} catch (RuntimeException e) {
				// Keeps the original exception as the cause, so the failing view or attribute
				// stays visible.
				throw new AssertionError("layout " + f.getName(), e);
			}
		}
	}
}
