/*
 * Builds full-page views for the first page: a centered tap-to-reload message on failure and a
 * centered text when the result is empty. Each view is handed to the delegate to place. Tapping
 * the failure message builds a centered spinner and passes it to addFirstPageReloadingView; the
 * wrapper starts no request itself, so the reload has to begin in the delegate.
 */
package com.garrilix.androidcommonpaginglibrary.listwrap.loaderrorview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.androidcommonpaginglibrary.R;

public class LoadListDataErrorViewWrap {

	private LoadListDataErrorViewWrapDelegate loadListDataErrorViewWrapDelegate;

	public LoadListDataErrorViewWrap(LoadListDataErrorViewWrapDelegate loadListDataErrorViewWrapDelegate) {
		this.loadListDataErrorViewWrapDelegate = loadListDataErrorViewWrapDelegate;
	}

	/**
	 * 第一页加载失败的整页视图，点击后显示加载中并重新加载
	 */
	public void setLoadFirstPageDataFailureView(final Context context, LayoutInflater inflater) {
		TextView errorView = createCenterTextView(context,
				context.getString(R.string.common_paging_click_reload_tip));
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new spinner view.
				FrameLayout loadingView = new FrameLayout(context);
				// The spinner keeps its natural size and is centered in a frame that fills
				// whatever space the delegate gives it.
				loadingView.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				loadListDataErrorViewWrapDelegate.addFirstPageReloadingView(loadingView);
			}
		});
		// The listener is attached before the view is handed over, so the view responds to taps as
		// soon as it is shown.
		loadListDataErrorViewWrapDelegate.addLoadFirstPageDataFailureView(errorView);
	}

	/**
	 * 第一页没有数据的整页视图
	 */
	public void setLoadDataResponseEmptyView(LayoutInflater inflater, String emptyString) {
		// The caller's text is shown unchanged, centered.
		loadListDataErrorViewWrapDelegate.addEmptyView(createCenterTextView(inflater.getContext(), emptyString));
	}

	/**
	 * Shared by both full-page views: centered text with default style and no padding.
	 */
	private TextView createCenterTextView(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		return textView;
	}

	public interface LoadListDataErrorViewWrapDelegate {
		public void addLoadFirstPageDataFailureView(View errorView);

		public void addFirstPageReloadingView(View loadingView);

		public void addEmptyView(View emptyView);
	}
}
