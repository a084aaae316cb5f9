/*
 * Adapter base for DynamicGridView that keeps its own list of items, copied in by the constructor
 * and replaced by set. Subclasses supply getView, and each change notifies observers.
 */
package com.vallaria.beauty.widget.draggridview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序网格的适配器，持有数据的副本
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Object> items = new ArrayList<Object>();
	private final int columnCount;

	public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
		this.context = context;
		this.columnCount = columnCount;
		this.items.addAll(items);
	}

	public Context getContext() {
		return context;
	}

	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes when it is moved.
		return position;
	}

	public void add(Object item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void set(List<?> newItems) {
		items.clear();
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	/** 把from位置的元素移到to位置 */
	public void reorderItems(int from, int to) {
		// Remove, then insert: [A, B, C, D] with from 0 and to 2 becomes [B, C, A, D];
		// out-of-range indexes throw.
		items.add(to, items.remove(from));
		notifyDataSetChanged();
	}
}
