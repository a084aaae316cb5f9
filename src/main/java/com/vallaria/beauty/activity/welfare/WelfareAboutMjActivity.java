/*
 * Shows the ways of earning the points currency as a list fed by the "F01.40" request through
 * RefreshingListBaseActivity. The base class places the list with addCustomListViewToContainer,
 * which adds an explanatory header, then builds and binds each row with getCustomCovertView and
 * initCustomCovertView from the aboutMjVoList that getViewListData hands it.
 */
package com.vallaria.beauty.activity.welfare;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.vo.AboutMjVo;

import java.util.ArrayList;
import java.util.List;

public class WelfareAboutMjActivity extends RefreshingListBaseActivity {
	private ArrayList<AboutMjVo> aboutMjVoList = new ArrayList<AboutMjVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(getUMPageName());
		updateListView();
		loadListData();
	}


	@Override
	public String getUMPageName() {
		return "关于美金";
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		View headView = initHeadView();
		// The header is tagged with the base class's header tag before being added to the list.
		headView.setTag(getListHeaderViewTag());
		((PullToRefreshListView) listView).getRefreshableView().addHeaderView(headView);
		((PullToRefreshListView) listView).getRefreshableView().setSelector(android.R.color.transparent);
		// 讲自定义的view，添加到基类中的容器中去
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private View initHeadView() {
		View headView = inflater.inflate(R.layout.activity_welfare_about_head, null);
		TextView welfare_about_info = (TextView) headView.findViewById(R.id.welfare_about_info);
		// Html.fromHtml renders the first word in the font colour given and the rest of the
		// sentence in the default style.
		welfare_about_info.setText(Html.fromHtml("<html><font color=#c029be>福利</font>"+"是为了使用美日美夜的美妞们量身打造的福利兑换乐园，美金是免费兑换福利的积分币，可以通过如下方式轻松获得。</html>"));
		return headView;
	}

	@Override
	public View getCustomCovertView(int position) {
		return inflater.inflate(R.layout.activity_welfare_about_item, null);
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		AboutMjVo vo = aboutMjVoList.get(position);
		LinearLayout itemLl = (LinearLayout) convertView.findViewById(R.id.about_mj_item_ll);;
		TextView actionText = (TextView) convertView.findViewById(R.id.action_text);
		TextView actionReward = (TextView) convertView.findViewById(R.id.action_every_time_reward);
		TextView actionRewardRecord = (TextView) convertView.findViewById(R.id.action_reward_counts);
		// Rows alternate by position: odd positions get the white background with text colour 2,
		// even ones the red background with text colour 1, so position 0 is red and position 1
		// white.
		if(position % 2 != 0){
			itemLl.setBackgroundResource(R.drawable.about_mj_item_white_bg);
			actionText.setTextColor(getResources().getColor(R.color.welfare_about_item_text_color2));
			actionReward.setTextColor(getResources().getColor(R.color.welfare_about_item_text_color2));
			actionRewardRecord.setTextColor(getResources().getColor(R.color.welfare_about_item_text_color2));
		}else{
			itemLl.setBackgroundResource(R.drawable.about_mj_item_red_bg);
			actionText.setTextColor(getResources().getColor(R.color.welfare_about_item_text_color1));
			actionReward.setTextColor(getResources().getColor(R.color.welfare_about_item_text_color1));
			actionRewardRecord.setTextColor(getResources().getColor(R.color.welfare_about_item_text_color1));
		}
		
		actionText.setText(vo.getName());
		actionReward.setText(vo.getDollar());
		// Shows progress as earned over max, for example "3/5" when 3 of a possible 5 have been
		// earned.
		actionRewardRecord.setText(vo.getEarned() + "/" + vo.getMax());

	}

	@Override
	public String getCustomRequestType() {
		return "F01.40";
	}

	@Override
	public List getViewListData() {
		return aboutMjVoList;
	}

	@Override
	public boolean ifShowNoMoreView() {
		return false;
	}

}
