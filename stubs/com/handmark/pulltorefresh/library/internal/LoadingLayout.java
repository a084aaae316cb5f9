// Stand-in for PullToRefresh's internal.LoadingLayout (Chris Banes' Android-PullToRefresh, the app's customised copy),
// written from its callers: the header/footer indicator whose tips TextView carries the app id R.id.pull_to_refresh_tips.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallaria.beauty.R;

public class LoadingLayout extends FrameLayout {

	private final ProgressBar progress;
	private final TextView tips;
	private final String pullLabel, releaseLabel, refreshingLabel;

	public LoadingLayout(Context context, boolean isHeader) {
		super(context);
		pullLabel = isHeader ? "下拉刷新" : "上拉加载更多";
		releaseLabel = isHeader ? "松开刷新" : "松开加载更多";
		refreshingLabel = isHeader ? "正在刷新…" : "正在加载…";
		LinearLayout inner = new LinearLayout(context);
		inner.setGravity(Gravity.CENTER);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		inner.addView(progress);
		tips = new TextView(context);
		tips.setId(R.id.pull_to_refresh_tips);
		tips.setGravity(Gravity.CENTER);
		inner.addView(tips);
		addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		reset();
	}

	public void reset() {
		progress.setVisibility(View.GONE);
		tips.setText(pullLabel);
	}

	public void pullToRefresh() {
		tips.setText(pullLabel);
	}

	public void releaseToRefresh() {
		tips.setText(releaseLabel);
	}

	public void refreshing() {
		progress.setVisibility(View.VISIBLE);
		tips.setText(refreshingLabel);
	}
}
