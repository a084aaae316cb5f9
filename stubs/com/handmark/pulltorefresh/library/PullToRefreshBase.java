// Stand-in for Chris Banes' Android-PullToRefresh PullToRefreshBase as this app's customised copy is called: Mode, the refresh
// listeners, setRefreshing() that fires the listener, onRefreshComplete(), a non-final getRefreshableView() and a public
// getFooterLayout(). Pulling past the header/footer size and releasing starts a refresh.
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final LoadingLayout headerLayout, footerLayout;
	private final int loadingSize, touchSlop;
	private Mode mode, currentMode;
	private boolean refreshing, beingDragged;
	private float initialMotion, lastMotion, lastOther;
	private ValueAnimator scrollAnimator;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		boolean vertical = isVertical();
		setOrientation(vertical ? VERTICAL : HORIZONTAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		loadingSize = Math.round(60 * getResources().getDisplayMetrics().density);
		// The mode comes only from getDefaultMode(). The library reads a ptrMode attribute from
		// the XML attributes; this stub ignores it, along with its other styling attributes.
		mode = getDefaultMode();
		currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLayout, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize)
				: new LayoutParams(loadingSize, LayoutParams.MATCH_PARENT));
		addView(refreshableView, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)
				: new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(footerLayout, new LayoutParams(headerLayout.getLayoutParams()));
		if (vertical) {
			setPadding(0, -loadingSize, 0, -loadingSize);
		} else {
			setPadding(-loadingSize, 0, -loadingSize, 0);
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	protected boolean isVertical() {
		return true;
	}

	protected Mode getDefaultMode() {
		return Mode.PULL_FROM_START;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	/**
	 * This only stores the mode. The library's setMode also rebuilds the header and footer layouts
	 * for the new mode; here both stay in place, hidden by the negative padding.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * 显示刷新视图，滚动结束后回调刷新监听
	 */
	public void setRefreshing() {
		if (!refreshing) {
			startRefreshing();
		}
	}

	public void onRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			headerLayout.reset();
			footerLayout.reset();
			smoothScrollTo(0, false);
		}
	}

	private void startRefreshing() {
		refreshing = true;
		boolean fromEnd = currentMode == Mode.PULL_FROM_END;
		(fromEnd ? footerLayout : headerLayout).refreshing();
		smoothScrollTo(fromEnd ? loadingSize : -loadingSize, true);
	}

	private void callRefreshListener() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (currentMode == Mode.PULL_FROM_END) {
				onRefreshListener2.onPullUpToRefresh(this);
			} else {
				onRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private void smoothScrollTo(int value, final boolean fireListener) {
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		scrollAnimator = ValueAnimator.ofInt(getScrollValue(), value).setDuration(200);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setScrollValue((Integer) animation.getAnimatedValue());
			}
		});
		if (fireListener) {
			scrollAnimator.addListener(new AnimatorListenerAdapter() {
				private boolean cancelled;

				@Override
				public void onAnimationCancel(Animator animation) {
					cancelled = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (!cancelled && refreshing) {
						callRefreshListener();
					}
				}
			});
		}
		scrollAnimator.start();
	}

	private int getScrollValue() {
		return isVertical() ? getScrollY() : getScrollX();
	}

	private void setScrollValue(int value) {
		if (isVertical()) {
			scrollTo(0, value);
		} else {
			scrollTo(value, 0);
		}
	}

	private float motion(MotionEvent ev) {
		return isVertical() ? ev.getY() : ev.getX();
	}

	private float other(MotionEvent ev) {
		return isVertical() ? ev.getX() : ev.getY();
	}

	private boolean isPullEnabled() {
		return !refreshing && (mode.showHeaderLoadingLayout() || mode.showFooterLoadingLayout());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isPullEnabled()) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			beingDragged = false;
			return false;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			initialMotion = lastMotion = motion(ev);
			lastOther = other(ev);
			beingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE && !beingDragged) {
			float diff = motion(ev) - lastMotion;
			if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(other(ev) - lastOther)) {
				if (diff > 0 && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
					currentMode = Mode.PULL_FROM_START;
					beingDragged = true;
				} else if (diff < 0 && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
					currentMode = Mode.PULL_FROM_END;
					beingDragged = true;
				}
				lastMotion = motion(ev);
			}
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!beingDragged) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			lastMotion = motion(ev);
			float pulled = (initialMotion - lastMotion) / FRICTION;
			int value = Math.round(currentMode == Mode.PULL_FROM_START ? Math.min(pulled, 0) : Math.max(pulled, 0));
			setScrollValue(value);
			LoadingLayout layout = currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout;
			if (Math.abs(value) >= loadingSize) {
				layout.releaseToRefresh();
			} else {
				layout.pullToRefresh();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			if (Math.abs(getScrollValue()) >= loadingSize) {
				startRefreshing();
			} else {
				smoothScrollTo(0, false);
			}
			return true;
		}
		return true;
	}
}
