/*
 * Hosts five bottom tabs, each a fragment created on first selection and then shown or hidden by
 * tag. onCreate binds the tabs, selects the first, updates the unread dot, opens any page a push
 * asked for, and starts an update check whose download progress arrives through the handler. A
 * receiver for UPDATE_MESSAGE_ACTION refreshes the dot and the personal-center fragment, and may
 * show a sign-in notice once. A static instance counter, raised in onCreate and lowered in
 * onDestroy, lets detail pages opened from a push find out whether this page is alive.
 */
package com.vallaria.beauty.activity.mainpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.activity.circle.CircleListFragment;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.activity.home.HomeFragment;
import com.vallaria.beauty.activity.mCircle.MyCircleFragment;
import com.vallaria.beauty.activity.mCircle.MyTopCicleListFragment;
import com.vallaria.beauty.activity.magazine.MagazineDetailFromPushActivity;
import com.vallaria.beauty.activity.mycenter.MyCenterFragment;
import com.vallaria.beauty.activity.mycenter.MyNoticeViewpageAcitivity;
import com.vallaria.beauty.activity.search.SearchFragment;
import com.vallaria.beauty.activity.welfare.WelfareFragment;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.SignNoticeDialog;
import com.vallaria.beauty.utils.soft.update.SoftCheckUpdateUtil;
import com.vallaria.beauty.vo.PushMessageVo;
import com.vallaria.beauty.widget.SoftUpdateView;

/**
 * 主页面：首页 / 圈子 / 搜索 / 福利 / 我的
 */
public class MainPageActivity extends UMActivity implements View.OnClickListener,
		MyCenterFragment.MyCenterFragmentCallBack, MyCircleFragment.MyCircleFragmentCallBack,
		CircleListFragment.CircleListFragmentCallBack, MyTopCicleListFragment.CircleListFragmentCallBack,
		CurrentCircleFragment.CircleListFragmentCallBack {

	// 圈子页的tag为"magazine"，MyCenterFragment按此tag查找圈子页
	private static final String[] TAB_TAGS = { "home", "magazine", "search", "welfare", "mycenter" };
	/**
	 * Index i here, in TAB_TAGS and in tabs all refer to the same tab.
	 */
	private static final int[] TAB_IDS = { R.id.main_tab_home, R.id.main_tab_circle, R.id.main_tab_search,
			R.id.main_tab_welfare, R.id.main_tab_mine };
	/**
	 * Live instances in the process; isRunning reports whether it is above 0.
	 */
	private static int instances = 0;

	private TextView[] tabs = new TextView[TAB_IDS.length];
	private View mineDot;
	/**
	 * Starts at -1 so the first selectTab(0) is not skipped as a repeat.
	 */
	private int currentTab = -1;
	private PrefUtil prefUtil;
	/**
	 * Limits the sign-in notice to once per activity instance, however many broadcasts arrive.
	 */
	private boolean signNoticeShowed = false;
	private SoftUpdateView process;
	private Button confirmBtn;
	/**
	 * Bytes reported for each of three download parts, indexed by the message's index; their sum
	 * is the progress.
	 */
	private int[] downloadSteps = new int[3];

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshMineDot();
			refleshMyCenter();
			// Shows the notice only when both preferences are true, each counting as true when
			// unset.
			if (!signNoticeShowed && prefUtil.getBoolean("USER_IF_NEED_SIGNED", true)
					&& prefUtil.getBoolean("USER_NO_SIGN_NOTICE", true)) {
				signNoticeShowed = true;
				new SignNoticeDialog(MainPageActivity.this).showMyDialog();
			}
		}
	};

	// 自动检查更新时下载进度（同ConfigActivity）
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ignores other message codes, and any progress that arrives before the update util's
			// progress view has been assigned.
			if (msg.what == 1 && process != null) {
				Bundle data = msg.getData();
				int fileLength = data.getInt("fileLength");
				downloadSteps[data.getInt("index")] = data.getInt("step");
				// Example: steps 300, 300 and 400 against a fileLength of 1000 give 1000, which
				// meets the length and calls the install helper.
				int count = downloadSteps[0] + downloadSteps[1] + downloadSteps[2];
				process.setVisibility(View.VISIBLE);
				process.setMax(fileLength);
				process.setProgress(count);
				if (count >= fileLength) {
					DeviceInfoUtil.installFuction(MainPageActivity.this, confirmBtn);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Counted first, so isRunning is true for pages started during onCreate.
		instances++;
		setContentView(R.layout.activity_main_page);
		prefUtil = PrefUtil.getInstance(this);
		// Matched by unregisterReceiver in onDestroy.
		registerReceiver(receiver, new IntentFilter("UPDATE_MESSAGE_ACTION"));
		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = (TextView) findViewById(TAB_IDS[i]);
			tabs[i].setOnClickListener(this);
		}
		mineDot = findViewById(R.id.main_tab_mine_dot);
		selectTab(0);
		// mineDot must be looked up before this call, which reads it.
		refreshMineDot();
		// Handles a push that arrived with the launching intent; onNewIntent does the same for
		// later intents.
		openNoticePage(getIntent());

		SoftCheckUpdateUtil checkUpdateUtil = new SoftCheckUpdateUtil();
		checkUpdateUtil.checkSoftUpdate(this, handler, false, AppGlobal.SCREEN_WIDTH);
		// Read after the check starts; until process is set, the handler ignores progress
		// messages.
		process = checkUpdateUtil.getProcess();
		confirmBtn = checkUpdateUtil.getconfirmBtn();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent.
		setIntent(intent);
		openNoticePage(intent);
	}

	/**
	 * 应用未运行时收到的推送：欢迎页带isFromNotice进入本页，再打开推送对应的页面
	 */
	private void openNoticePage(Intent intent) {
		// Runs only for intents flagged isFromNotice while a message type is pending in AppGlobal.
		if (intent == null || !intent.getBooleanExtra("isFromNotice", false) || AppGlobal.messageType == 0) {
			return;
		}
		PushMessageVo vo = AppGlobal.vo;
		Intent next = null;
		// Type 2 opens the notice pages. Type 3 with cid 0 opens a magazine by mid. Any other case
		// with a message opens a topic, using mid as the tid for type 3 and tid otherwise.
		if (AppGlobal.messageType == 2) {
			next = new Intent(this, MyNoticeViewpageAcitivity.class);
		} else if (vo != null) {
			if (AppGlobal.messageType == 3 && vo.getCid() == 0) {
				next = new Intent(this, MagazineDetailFromPushActivity.class);
				next.putExtra("jid", vo.getMid());
			} else {
				next = new Intent(this, TopicDetailActivity.class);
				next.putExtra("cid", vo.getCid());
				next.putExtra("tid", AppGlobal.messageType == 3 ? vo.getMid() : vo.getTid());
				next.putExtra("circleName", vo.getCname());
				next.putExtra("if_notifation", true);
			}
		}
		// The pending message is cleared even when no page opens, so the same push is not handled
		// twice.
		AppGlobal.messageType = 0;
		AppGlobal.vo = null;
		if (next != null) {
			// TopicDetailActivity resets this flag in its onCreate.
			AppGlobal.isFromNotify = true;
			startActivity(next);
		}
	}

	private void selectTab(int index) {
		// Tapping the current tab again does nothing.
		if (index == currentTab) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Visits every tab: the chosen fragment is added on first use or else shown, and every
		// other existing fragment is hidden, so fragments are kept between switches.
		for (int i = 0; i < TAB_TAGS.length; i++) {
			Fragment fragment = fm.findFragmentByTag(TAB_TAGS[i]);
			if (i == index) {
				if (fragment == null) {
					ft.add(R.id.main_container, newTabFragment(i), TAB_TAGS[i]);
				} else {
					ft.show(fragment);
				}
			} else if (fragment != null) {
				ft.hide(fragment);
			}
			tabs[i].setSelected(i == index);
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.table_line : R.color.gray));
		}
		ft.commit();
		currentTab = index;
	}

	private Fragment newTabFragment(int index) {
		switch (index) {
		case 0:
			return new HomeFragment();
		case 1:
			return new MyCircleFragment();
		case 2:
			return new SearchFragment();
		case 3:
			return new WelfareFragment();
		default:
			// Index 4, and any other value, gets the personal center from getInstance rather than
			// from a new instance.
			return MyCenterFragment.getInstance();
		}
	}

	/**
	 * "我的"上的新消息红点
	 */
	private void refreshMineDot() {
		// Adds two preference counters, each 0 when unset; the dot shows only when the sum is
		// positive.
		int unread = prefUtil.getInt("CHAT_UNDEAD_COUNTS", 0) + prefUtil.getInt("chat_show_red_indicator", 0);
		mineDot.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Maps the clicked view to its tab by comparing ids.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				selectTab(i);
			}
		}
	}

	@Override
	public void quitLogin() {
		finish();
	}

	@Override
	public void refleshMyCenter() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[4]);
		// Refreshes only a fragment that exists and has a view; the cast relies on the tag
		// mycenter holding a MyCenterFragment.
		if (fragment != null && fragment.getView() != null) {
			((MyCenterFragment) fragment).getData();
		}
	}

	@Override
	public void RefreshMyCircle() {
		// The tag magazine belongs to the circle tab, which holds a MyCircleFragment.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[1]);
		if (fragment != null && fragment.getView() != null) {
			((MyCircleFragment) fragment).loadData();
		}
	}

	@Override
	public void RefreshCircleList() {
		// Circle-list callbacks from the other fragments reload the same circle tab.
		RefreshMyCircle();
	}

	/**
	 * 主页面是否还在（从推送打开的详情页返回时用）
	 */
	public static boolean isRunning() {
		return instances > 0;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver and lowers the counter, undoing what onCreate did.
		unregisterReceiver(receiver);
		instances--;
		super.onDestroy();
	}

	@Override
	public String getUMPageName() {
		return "主页";
	}
}
