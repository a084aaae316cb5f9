/*
 * Lists the search results for one label id, each row using one of four views chosen by the
 * result's type. Tapping a row opens a topic page for type 1, or a magazine page otherwise, with
 * the row's fields, and also requests the watch count; loadSuccess and loadFail record how that
 * went. When the detail page returns, the row's store flag is copied from the result, and its opt4
 * count goes up only if the last watch-count request succeeded.
 */
package com.vallaria.beauty.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.activity.magazine.MagazineDetailActivity;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.vo.SerchListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标签搜索结果（热门标签）
 */
public class LableSearchResultActivty extends RefreshingListBaseActivity implements LoadWatchCountUtil.LoadWatchSucessDel {
	/**
	 * Row view types 0 to 3; getCustomListViewTypeCount returns 4 to match.
	 */
	public final int SERCH_ITEM_MEISHUO = 0;
	public final int SERCH_ITEM_MAGZIN = 1;
	public final int SERCH_ITEM_TEST = 2;
	public final int SERCH_ITEM_MASTER = 3;
	/**
	 * One request code for both detail pages, so onActivityResult treats their returns alike.
	 */
	private final int REQUEST_DETAIL = 0;

	private ArrayList<SerchListVo> voList = new ArrayList<SerchListVo>();
	private SerchResultUtil resultUtil;
	private LoadWatchCountUtil lwUtil;
	/**
	 * Set by the LoadWatchCountUtil callbacks; it gates the local opt4 increment.
	 */
	private boolean isLoadSuccess = false;
	/**
	 * Label id from the intent, default 0; sent with each list request and to each detail page.
	 */
	private int lid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lid = getIntent().getIntExtra("lid", 0);
		title.setText(getString(R.string.lable_search_title));
		lwUtil = new LoadWatchCountUtil(context, this);
		resultUtil = new SerchResultUtil(context);
		loadListData();
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		((PullToRefreshListView) listView).getRefreshableView().setSelector(android.R.color.transparent);
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public int getCustomListViewItemType(int position) {
		// Type 1 gives MEISHUO, 2 gives MAGZIN, 3 gives TEST, and any other value, 0 included,
		// gives MASTER.
		int type = voList.get(position).getType();
		if (type == 1) {
			return SERCH_ITEM_MEISHUO;
		} else if (type == 2) {
			return SERCH_ITEM_MAGZIN;
		} else if (type == 3) {
			return SERCH_ITEM_TEST;
		}
		return SERCH_ITEM_MASTER;
	}

	@Override
	public int getCustomListViewTypeCount() {
		return 4;
	}

	@Override
	public View getCustomCovertView(int position) {
		switch (getCustomListViewItemType(position)) {
		case SERCH_ITEM_MEISHUO:
			return resultUtil.getMeishuoView();
		case SERCH_ITEM_MAGZIN:
			return resultUtil.getMeikanView();
		case SERCH_ITEM_TEST:
			return resultUtil.getTestView();
		default:
			return resultUtil.getMasterView();
		}
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		final SerchListVo vo = voList.get(position);
		final int type = getCustomListViewItemType(position);
		switch (type) {
		case SERCH_ITEM_MEISHUO:
			resultUtil.initMeishuoItemView(convertView, vo, position, true, null);
			break;
		case SERCH_ITEM_MAGZIN:
			resultUtil.initMagzinItemView(convertView, vo, position, true, null);
			break;
		case SERCH_ITEM_TEST:
			resultUtil.initTextItemView(convertView, vo, position, true, null);
			break;
		default:
			resultUtil.initMasterItemView(convertView, vo, position, true, null);
			break;
		}
		// Set on each bind, replacing the listener from the row's previous use.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Both destinations get the same extras; the result's mid is sent as tid.
				intent.putExtra("cid", vo.getCid());
				intent.putExtra("tid", vo.getMid());
				intent.putExtra("url", vo.getCurl());
				intent.putExtra("opt4", vo.getOpt4());
				intent.putExtra("position", position);
				intent.putExtra("circleName", vo.getCname());
				intent.putExtra("opt1", vo.getOpt1());
				intent.putExtra("lid", lid);
				intent.putExtra("myopt1", vo.getMyopt1());
				intent.putExtra("surl", vo.getSurl());
				intent.putExtra("title", vo.getTitle());
				intent.putExtra("img", vo.getImg());
				intent.putExtra("content", vo.getContent());
				// Watch-count type: 1 for topic rows, 2 for all others.
				int requestType = 2;
				if (type == SERCH_ITEM_MEISHUO) {
					intent.setClass(LableSearchResultActivty.this, TopicDetailActivity.class);
					requestType = 1;
				} else {
					intent.setClass(LableSearchResultActivty.this, MagazineDetailActivity.class);
				}
				startActivityForResult(intent, REQUEST_DETAIL);
				// Sent right after the detail page opens, so its callback can arrive while that
				// page is showing.
				lwUtil.getWatchCount(vo.getCid(), vo.getMid(), requestType, (long) lid);
			}
		});
	}

	@Override
	public String getCustomRequestType() {
		return "F01.46";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// Only lid is sent; no paging key is added.
		bodyMap.put("lid", lid + "");
		return bodyMap;
	}

	@Override
	public List getViewListData() {
		return voList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return that carries data updates the row at the returned position, which defaults to
		// 0.
		if (requestCode == REQUEST_DETAIL && data != null) {
			int position = data.getIntExtra("position", 0);
			if (isLoadSuccess) {
				// Example: an opt4 of 12 becomes 13 only if loadSuccess ran after the last tap.
				voList.get(position).setOpt4(voList.get(position).getOpt4() + 1);
			}
			// A missing myopt1 extra sets the row's flag to 0.
			voList.get(position).setMyopt1(data.getIntExtra("myopt1", 0));
			getListAdapter().notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void loadSuccess() {
		isLoadSuccess = true;
	}

	@Override
	public void loadFail() {
		isLoadSuccess = false;
	}
}
