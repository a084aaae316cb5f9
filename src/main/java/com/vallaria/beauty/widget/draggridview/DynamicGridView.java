/*
 * Grid in which a cell can be dragged to a new place. A caller starts a drag with startEditMode,
 * which snapshots the cell into a bitmap and hides it. While dragging, onTouchEvent swaps the
 * adapter item with whichever cell is under the finger, and dispatchDraw paints the snapshot
 * offset by the finger's travel. Release or cancel ends the drag and calls the drop listener. The
 * adapter must be a BaseDynamicGridAdapter during a drag, because each move casts to it.
 */
package com.vallaria.beauty.widget.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 长按后拖动排序的GridView：拖动的格子跟随手指，经过别的格子时交换位置，松手时回调onActionDrop
 */
public class DynamicGridView extends GridView {
	private OnDropListener onDropListener;
	private OnDragListener onDragListener;
	/**
	 * Set by startEditMode and cleared only by stopEditMode; ending a drag leaves it set.
	 */
	private boolean editMode;
	/** 正在拖动的格子位置，-1表示没有拖动 */
	private int mobilePosition = -1;
	private float downX, downY, lastX, lastY;
	private Bitmap hoverBitmap;
	/**
	 * The cell's top-left corner at drag start; the snapshot is drawn relative to this fixed
	 * point, not to the cell's new slots.
	 */
	private int hoverLeft, hoverTop;

	public interface OnDropListener {
		void onActionDrop();
	}

	public interface OnDragListener {
		void onDragStarted(int position);

		void onDragPositionsChanged(int oldPosition, int newPosition);
	}

	public DynamicGridView(Context context) {
		super(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDropListener(OnDropListener l) {
		onDropListener = l;
	}

	public void setOnDragListener(OnDragListener l) {
		onDragListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof BaseDynamicGridAdapter) {
			// Takes the column count from the adapter.
			setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
		}
	}

	public boolean isEditMode() {
		return editMode;
	}

	/** 进入编辑模式并开始拖动position处的格子 */
	public void startEditMode(int position) {
		editMode = true;
		mobilePosition = position;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		View cell = getChildAt(position - getFirstVisiblePosition());
		if (cell != null && cell.getWidth() > 0 && cell.getHeight() > 0) {
			hoverBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
			cell.draw(new Canvas(hoverBitmap));
			hoverLeft = cell.getLeft();
			hoverTop = cell.getTop();
			cell.setVisibility(INVISIBLE);
		}
		// lastX and lastY hold the latest touch seen by onTouchEvent, so the drag starts from the
		// touch that led here.
		downX = lastX;
		downY = lastY;
		if (onDragListener != null) {
			onDragListener.onDragStarted(position);
		}
	}

	public void stopEditMode() {
		editMode = false;
		endDrag();
	}

	private void endDrag() {
		mobilePosition = -1;
		hoverBitmap = null;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(VISIBLE);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		lastX = ev.getX();
		lastY = ev.getY();
		// Outside a drag the grid behaves normally, though every event still updates the last
		// touch point.
		if (mobilePosition < 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int target = pointToPosition((int) lastX, (int) lastY);
			if (target != INVALID_POSITION && target != mobilePosition) {
				int old = mobilePosition;
				// Tracking the new slot lets later moves swap from where the item now is; a move
				// from 2 to 5 shifts items 3 to 5 back by one.
				mobilePosition = target;
				((BaseDynamicGridAdapter) getAdapter()).reorderItems(old, target);
				if (onDragListener != null) {
					onDragListener.onDragPositionsChanged(old, target);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			if (onDropListener != null) {
				onDropListener.onActionDrop();
			}
			break;
		}
		// Every event of a drag is consumed.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		for (int i = 0; i < getChildCount(); i++) {
			// Adapter changes rebind views, so after each layout only the view at the dragged slot
			// is hidden, and only while a snapshot exists.
			getChildAt(i).setVisibility(getFirstVisiblePosition() + i == mobilePosition && hoverBitmap != null ? INVISIBLE : VISIBLE);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (hoverBitmap != null) {
			// Grabbed at (100, 200) and now at (130, 260), the snapshot is drawn 30 px right of
			// and 60 px below its start.
			canvas.drawBitmap(hoverBitmap, hoverLeft + lastX - downX, hoverTop + lastY - downY, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures every row, as a non-scrolling grid does.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
