/*
 * Adapter callbacks: move an item between positions and mark one position hidden.
 */
package com.vallaria.beauty.widget;

public interface DragGridBaseAdapter {
	public void reorderItems(int oldPosition, int newPosition);

	public void setHideItem(int hidePosition);
}
