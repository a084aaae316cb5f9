package com.vallaria.beauty.widget.draggridview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicGridViewTest {

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** ManageCircleActivity: long press starts the drag, moving over other cells reorders, the activity mirrors it, drop re-syncs */
	@Test
	public void dragReordersAdapterAndReportsMovesAndDrop() {
		Context ctx = RuntimeEnvironment.getApplication();
		final List<String> circles = new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e", "f"));
		final BaseDynamicGridAdapter adapter = new BaseDynamicGridAdapter(ctx, circles, 3) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = new TextView(getContext());
				v.setText((String) getItem(position));
				v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
				return v;
			}
		};
		final DynamicGridView grid = new DynamicGridView(ctx);
		grid.setAdapter(adapter);
		final List<String> events = new ArrayList<String>();
		grid.setOnDragListener(new DynamicGridView.OnDragListener() {
			@Override
			public void onDragStarted(int position) {
				events.add("start " + position);
			}

			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				events.add(oldPosition + "->" + newPosition);
				circles.add(newPosition, circles.remove(oldPosition));
			}
		});
		grid.setOnDropListener(new DynamicGridView.OnDropListener() {
			@Override
			public void onActionDrop() {
				events.add("drop");
				grid.stopEditMode();
				adapter.set(circles);
			}
		});
		grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
		grid.layout(0, 0, 300, 200);
		assertEquals(6, grid.getChildCount());

		touch(grid, MotionEvent.ACTION_DOWN, 50, 50);
		grid.startEditMode(0);
		touch(grid, MotionEvent.ACTION_MOVE, 150, 50);
		grid.layout(0, 0, 300, 200);
		touch(grid, MotionEvent.ACTION_MOVE, 250, 150);
		touch(grid, MotionEvent.ACTION_UP, 250, 150);

		assertEquals("[start 0, 0->1, 1->5, drop]", events.toString());
		assertEquals("[b, c, d, e, f, a]", circles.toString());
		for (int i = 0; i < circles.size(); i++) {
			assertEquals(circles.get(i), adapter.getItem(i));
		}
		assertEquals(false, grid.isEditMode());
	}
}
