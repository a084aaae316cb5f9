/*
 * Builds a popup menu with two publish choices and dims the host Activity while the menu is shown.
 * initWindow, run from the constructor, inflates the layout, creates the PopupWindow and wires
 * each option to dismiss the menu and report a type to PublishTopicMenuCallBack. showMoreMenu
 * anchors the menu below a view and lowers the window alpha, which the dismiss listener restores.
 * The context must be an Activity, since both steps cast it to reach its Window.
 */
package com.vallaria.beauty.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.vallaria.beauty.R;

public class PublishTopicWindowUtil {

	private Context context;
	private PublishTopicMenuCallBack callBack;
	public PopupWindow menu;
	public View vPopupWindowView;

	public PublishTopicWindowUtil(Context context, PublishTopicMenuCallBack callBack) {
		super();
		this.context = context;
		this.callBack = callBack;
		initWindow();
	}

	@SuppressWarnings("deprecation")
	private void initWindow() {
		vPopupWindowView = LayoutInflater.from(context).inflate(R.layout.activity_publish_window, null, false);
		int width = context.getResources().getDimensionPixelOffset(R.dimen.publish_topic_width);
		// The width comes from a dimension resource, and the last argument makes the window
		// focusable so it receives key and touch events.
		menu = new PopupWindow(vPopupWindowView, width, LayoutParams.WRAP_CONTENT, true);
		
		//获取控件
		LinearLayout hisPageBtn = (LinearLayout)vPopupWindowView.findViewById(R.id.publish_question);
		LinearLayout downloadBtn =(LinearLayout) vPopupWindowView.findViewById(R.id.publish_topic);
		
		hisPageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				menu.dismiss();
				// publish_question reports type 1 and publish_topic reports type 2. The menu is
				// dismissed first, which also restores the background alpha.
				callBack.publishTopic(1);
			}
		});
		
		downloadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				menu.dismiss();
				callBack.publishTopic(2);
			}
		});
		
		// 监听弹窗消失事件，恢复背景亮度
		menu.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Resets alpha to 1.0 on any dismissal, including touches outside the menu,
				// undoing the 0.3 set in showMoreMenu.
				WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
				lp.alpha = 1.0f;
				((Activity) context).getWindow().setAttributes(lp);
			}
		});
	}
	
	public void showMoreMenu(View parent) {
		if (menu == null) {
			// Rebuilds the window at full width if menu has been cleared. This copy has none of
			// the listeners set in initWindow.
			menu = new PopupWindow(vPopupWindowView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		}
		// A non-null background lets the PopupWindow close on outside touches and on the back key.
		menu.setBackgroundDrawable(new BitmapDrawable());
		// 设置动画
		menu.setAnimationStyle(R.style.AnimationPreview);
		menu.setFocusable(true);
		menu.update();
		// 设置菜单显示的位置
		int marginRight = context.getResources().getDimensionPixelOffset(R.dimen.publish_topic_margin_right);
		// Offsets the menu horizontally from the anchor by a dimension resource, with no vertical
		// offset.
		menu.showAsDropDown(parent, marginRight, 0);
		
		// 设置背景的透明度
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = 0.3f;
		((Activity) context).getWindow().setAttributes(lp);
	}
	
	public interface PublishTopicMenuCallBack {
		public void publishTopic(int type);
	}
}
