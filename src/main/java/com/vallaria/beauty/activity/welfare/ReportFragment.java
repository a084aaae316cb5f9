/*
 * Shows a paged list of replies for the item in WelfareDetailActivity.aid, requested with type "2"
 * through CommonListRequestWrap. onCreateView sizes the picture grid cells, builds the statistics
 * helper and the list, then calls loadData after 500 ms. DecRequestWrapImpl.requestSuccess appends
 * each page to replyList, advances currentPage and loadedCount, and stretches the ListView to its
 * full content height. loadMore is guarded by ifLoading, which requestFinish clears 500 ms after a
 * request ends. A praise tap stores the row in storeIndex and calls staticUtil.statistics, and
 * statisticsSuccess then flips that row's praise state and count.
 */
package com.vallaria.beauty.activity.welfare;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilix.androidcommonpaginglibrary.vo.PagerVo;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.circle.UserInfoActivity;
import com.vallaria.beauty.adapter.TopicPicGridAdapter;
import com.vallaria.beauty.base.loopj.CommonListRequestWrap;
import com.vallaria.beauty.base.loopj.CommonListRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.DetailReplyVo;
import com.vallaria.beauty.vo.body.WelfareDetailDecBody;
import com.vallaria.beauty.vo.listvo.WelfareDetailDecListVo;
import com.vallaria.beauty.widget.CircleImageView;
import com.vallaria.beauty.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportFragment extends Fragment implements StaticShareAndStoreUtil.StatisticsCallBack{

	/**
	 * The adapter keeps this same list object, so clear and addAll here change what it shows once
	 * it is notified.
	 */
	private ArrayList<DetailReplyVo> replyList = new ArrayList<DetailReplyVo>();
	private AbsListView.LayoutParams gridItemLp;
	private int gridPadding;
	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_pic_default);
	
	private DisplayImageOptions imgOptions = ImageLoadingConfig
	.generateDisplayImageOptions(R.drawable.meikan_default);
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private ListView mListview = null;
	private LinearLayout loading_nodata;
	private PaginationAdapter mAdapter;
	private LinearLayout mloadingLinear;

	/**
	 * Starts at 1 and rises by one after each page that returns a reply list; RefreshData sets it
	 * back to 1.
	 */
	private int currentPage = 1;
	/**
	 * Rows asked for per request.
	 */
	private int pageSize = 5;
	/**
	 * Total taken from the server's pager and sent back in the next request; it stays 0 until the
	 * first response arrives.
	 */
	private int totalRows = 0;

	// 加载更多
	private View mFooterView;
	/**
	 * Sum of all replies received so far; loading stops once it reaches totalRows.
	 */
	public int loadedCount = 0;
	private int userId;
	/**
	 * Set before a load-more request and cleared in requestFinish, so only one load-more request
	 * runs at a time.
	 */
	private boolean ifLoading = false;
	private View nodataFooterView;
	public StaticShareAndStoreUtil staticUtil;
	int lastItem;
	private Handler handler = new Handler();
	/**
	 * Row of the last praise tap; statisticsSuccess applies its result to this row, so only one
	 * pending tap is tracked.
	 */
	private int storeIndex = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_declaration, container, false);
		 initGridItemSize();
		 staticUtil = new StaticShareAndStoreUtil(getActivity(), this);
		 initView(view);
		// The activity is checked again because the fragment may be detached by the time the 500
		// ms delay ends.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (getActivity() != null)
					loadData();
			}
		}, 500);
		return view;
		
	}
	
	private void initView(View view){
		mFooterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.loadmore, null);
		nodataFooterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.load_finish, null);
		mloadingLinear = (LinearLayout) mFooterView
				.findViewById(R.id.loading_linear);
		loading_nodata = (LinearLayout) view.findViewById(R.id.loading_nodata);
        mListview = (ListView) view.findViewById(R.id.listview);
        mListview.setFocusable(false);
        // The footer is added before setAdapter because older Android versions only accept footers
        // added before the adapter is set.
        mListview.addFooterView(mFooterView);
        mAdapter = new PaginationAdapter(getActivity(), replyList);
        mListview.setAdapter(mAdapter);
        // The list is still empty here, so only the footer row is measured.
        setListViewHeightBasedOnChildren(mListview);
	}
	
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// The adapter returned by the ListView wraps the footer, so while mFooterView is attached
		// the count includes it as one extra row.
		final int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each row is built without a recycled view and measured with UNSPECIFIED specs to get
			// its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			if (listItem != null)
				listItem.measure(View.MeasureSpec.UNSPECIFIED,
						View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between rows, hence count minus one: three rows of 100 px with a 2 px
		// divider give 300 + 2*2 = 304 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 加载更多
	 */
	protected void loadMore() {
		mloadingLinear.setVisibility(View.VISIBLE);
		// Posting queues the load on the main thread after the current work finishes.
		handler.post(new Runnable() {
			public void run() {
				mloadingLinear.setVisibility(View.VISIBLE);
				loadMoreData();
			}
		});
	}


	private void loadMoreData() {
		Log.e("replyList",replyList.size()+"");
		if (!ifLoading) {
			// Before the first response both values are 0, so no load-more request is sent until
			// the server has reported a total.
			if (loadedCount < totalRows) {
				ifLoading = true;
				loadData();
			}
		}
	}
	
	public void RefreshData() {
		// The rows are removed at once so the old data disappears before the reload starts.
		if (replyList != null && replyList.size() > 0) {
			replyList.clear();
			mAdapter.notifyDataSetInvalidated();
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The page and count are reset only when the delayed reload runs, right before
				// loadData.
				currentPage = 1;
				loadedCount = 0;
				if (getActivity() != null)
					loadData();
				mAdapter.notifyDataSetChanged();
			}
		}, 500);
	}
	
	/**
	 * Sends the current page state with each call; the next page number comes only from
	 * currentPage, which requestSuccess advances.
	 */
	public void loadData(){
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("aid", WelfareDetailActivity.aid);
		body.put("type", "2");
		HashMap<String, String> pager = new HashMap<String, String>();
		pager.put("totalRows", totalRows + "");
		pager.put("currentPage", currentPage + "");
		pager.put("pagesize", pageSize + "");
		DecRequestWrapImpl requestWrapImpl = new DecRequestWrapImpl();
		CommonListRequestWrap requestWrap = new CommonListRequestWrap(getActivity(), "F01.65", body, pager,
				requestWrapImpl);
		requestWrap.postRequest(pager);
	}
	
	
	

	/**
	 * 设置单个图片的大小
	 */
	private void initGridItemSize() {
		// Padding is 28 units of a 640-wide baseline, and four columns share the width left after
		// five gaps: at 720 px, padding is 31 and each cell (720 - 155) / 4 = 141 px square.
		gridPadding = AppGlobal.SCREEN_WIDTH * 28 / 640;
		int itemWidth = (AppGlobal.SCREEN_WIDTH - gridPadding * 5) / 4;
		gridItemLp = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}
	
	/**
	 * 适配器
	 * 
	 */
	public class PaginationAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		ArrayList<DetailReplyVo> replyList;
		
		/**
		 * Keeps the caller's list reference rather than a copy, so changes to the fragment's list
		 * show up here.
		 */
		public PaginationAdapter(Context context, ArrayList<DetailReplyVo> replyList) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			this.replyList = replyList;
		}

		public int getCount() {
			return replyList == null ? 0 : replyList.size();
		}

		public Object getItem(int position) {
			return replyList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		
		/**
		 * Recycled rows reuse the ViewHolder stored in the view tag, so every field that varies
		 * must be set again on each bind.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_fragment_declaration, null); 
				holder.user_name = (TextView)convertView.findViewById(R.id.user_name);
				holder.content = (TextView)convertView.findViewById(R.id.content);
				holder.create_time = (TextView)convertView.findViewById(R.id.create_time);
				holder.user_photo = (CircleImageView)convertView.findViewById(R.id.user_photo);
				holder.reply_girdview = (NoScrollGridView)convertView.findViewById(R.id.reply_girdview);
				holder.bt_zan = (ImageView)convertView.findViewById(R.id.bt_zan);
				holder.tv_zan_count = (TextView)convertView.findViewById(R.id.tv_zan_count);
				holder.user_details = (TextView)convertView.findViewById(R.id.user_details);
				holder.userSign = (ImageView)convertView.findViewById(R.id.user_sign);
				holder.ll_zan = (RelativeLayout)convertView.findViewById(R.id.ll_zan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The picture grid shows only when the reply has URLs, and it gets a new
			// TopicPicGridAdapter on every bind.
			if (replyList.get(position).getUrls() != null && replyList.get(position).getUrls().size() != 0) {
				holder.reply_girdview.setVisibility(View.VISIBLE);
				holder.reply_girdview.setHorizontalSpacing(gridPadding);
				holder.reply_girdview.setVerticalSpacing(gridPadding);
				holder.reply_girdview.setPadding(0, gridPadding, gridPadding, gridPadding);
				holder.reply_girdview.setAdapter(new TopicPicGridAdapter(mContext,
						replyList.get(position).getUrls(), gridItemLp, imgOptions));
			} else {
				holder.reply_girdview.setVisibility(View.GONE);
			}
			
			final DetailReplyVo detailReplyVo = replyList.get(position);
			
			// Utype 1 hides the badge and 2 or 3 show a badge icon; any other value leaves the
			// badge as the recycled row had it.
			switch (detailReplyVo.getUtype()) {
			case 1:
				holder.userSign.setVisibility(View.GONE);
				break;
			case 2:
				holder.userSign.setVisibility(View.VISIBLE);
				holder.userSign
						.setImageResource(R.drawable.circle_details_icon_tarento);
				break;
			case 3:
				holder.userSign.setVisibility(View.VISIBLE);
				holder.userSign
						.setImageResource(R.drawable.circle_details_icon_v);
				break;
			}
			
			String sex = "";
			String skin_type = "";
			// A sex value of 1 gives female and every other value gives male.
			if (detailReplyVo.getSex() == 1) {
				sex = "女";
			} else {
				sex = "男";
			}
			// Skin codes 1 to 5 map to labels, and any other code leaves the label empty.
			switch (detailReplyVo.getSkin()) {
			case 1:
				skin_type = "干性";
				break;
			case 2:
				skin_type = "油性";
				break;
			case 3:
				skin_type = "中性";
				break;
			case 4:
				skin_type = "敏感性";
				break;
			case 5:
				skin_type = "混合性";
				break;
			}
			// For example sex 1, age 25 and skin 2 give "女 25岁 油性".
			holder.user_details.setText(sex + " " + detailReplyVo.getAge()
					+ "岁" + " "
					+ skin_type);
			holder.user_name.setText(detailReplyVo.getNickname());
			holder.create_time.setText(detailReplyVo.getCreatetime());
			holder.content.setText(detailReplyVo.getContent());
			holder.tv_zan_count.setText(detailReplyVo.getPraisenum()+"");
			imageLoader.displayImage(detailReplyVo.getPhoto(), holder.user_photo, photoOptions);
			// An ispraise value of 1 shows the stored icon; anything else shows the plain praise
			// icon.
			if (detailReplyVo.getIspraise() == 1) {
				holder.bt_zan.setImageResource(R.drawable.magzin_stored);
			} else {
				holder.bt_zan.setImageResource(R.drawable.magzin_zan);
			}
			holder.ll_zan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					storeIndex = position;
					// An already praised reply sends state 0 to undo it, and any other reply sends
					// state 1 to add praise; statisticsSuccess receives that state back.
					if (detailReplyVo.getIspraise() == 1) {
						staticUtil.statistics(Integer.parseInt(WelfareDetailActivity.aid),
								Integer.parseInt(detailReplyVo.getId()), 5, 0);
					} else {
						staticUtil.statistics(Integer.parseInt(WelfareDetailActivity.aid),
								Integer.parseInt(detailReplyVo.getId()), 5, 1);
					}

				}
			});
			
			holder.user_photo.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					// The profile opens only for a non-empty user id that differs from this
					// fragment's userId.
					if (!TextUtils.isEmpty(detailReplyVo.getUserid())
							&& userId != Integer.valueOf(detailReplyVo.getUserid())) {
						Intent intent = new Intent();
						intent.setClass(mContext, UserInfoActivity.class);
						intent.putExtra("fuid", detailReplyVo.getUserid());
						intent.putExtra("fname", detailReplyVo.getNickname());
						intent.putExtra("furl", detailReplyVo.getPhoto());
						mContext.startActivity(intent);
					}
				}
			});
			return convertView;
		}

		public final class ViewHolder {
			public TextView user_name;
			public TextView content;
			public TextView create_time;
			public CircleImageView user_photo;
			public NoScrollGridView reply_girdview;
			public ImageView bt_zan;
			public TextView tv_zan_count;
			public TextView user_details;
			public ImageView userSign;
			public RelativeLayout ll_zan;
		}
	}
	
	/**
	 * State 0 clears the praise and lowers the count without going below zero, so 3 becomes 2 and
	 * 0 stays 0; any other state sets the praise and adds one.
	 */
	@Override
	public void statisticsSuccess(int type, int mState) {
		if (mState == 0) {
			replyList.get(storeIndex).setIspraise(0);
			if(replyList.get(storeIndex).getPraisenum() > 0){
				replyList.get(storeIndex).setPraisenum(replyList.get(storeIndex).getPraisenum()-1);
			}
			
			mAdapter.notifyDataSetChanged();
		} else {
			replyList.get(storeIndex).setIspraise(1);
			replyList.get(storeIndex).setPraisenum(replyList.get(storeIndex).getPraisenum()+1);
			mAdapter.notifyDataSetChanged();
		}
	}
	
/**
 * The three failure callbacks only pass through to the base class; page state changes only on
 * success and in requestFinish.
 */
class DecRequestWrapImpl extends CommonListRequestWrapDelegateAbstractImpl {		
		
		@Override
		public void requestServerFailure() {
			super.requestServerFailure();
		}
		
		@Override
		public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
		}
		
		@Override
		public void requestNetWorkError(Context cxt) {
			super.requestNetWorkError(cxt);
		}
		
		@Override
		public void requestSuccess(ResponseBodyBase resultBody) {
			// The response is cast to the reply body type, and a null body changes nothing.
			WelfareDetailDecBody bean = (WelfareDetailDecBody)resultBody;
			if(bean != null){
				WelfareDetailDecListVo listVo = bean.getBody();
				PagerVo pagerVo = bean.getPager();
				if(pagerVo != null){
					// The total is parsed from the pager's string; 0 hides the list and shows the
					// no-data view.
					totalRows =  Integer.parseInt(pagerVo.getTotalRows());
					Log.e("totalRows",totalRows+"");
					if(totalRows == 0){
						mListview.setVisibility(View.GONE);
						loading_nodata.setVisibility(View.VISIBLE);
					}else{
						mListview.setVisibility(View.VISIBLE);
						loading_nodata.setVisibility(View.GONE);
					}
				}
				
				if(listVo != null){
				ArrayList<DetailReplyVo> replies = listVo.getDetail();
				if(replies != null){
					// With totalRows 12 and pageSize 5, pages of 5, 5 and 2 give counts of 5, 10
					// and 12, and the third page removes the footer and shows the last-page toast.
					loadedCount += replies.size();
					
					if(loadedCount >= totalRows){
						mListview.removeFooterView(mFooterView);
						Toast.makeText(mListview.getContext(), R.string.last_page, Toast.LENGTH_SHORT).show();
					}
					if (replies != null) {
						replyList.addAll(replies);
						Log.e("第一次replyList",replyList.size() + "");
						currentPage++;
						if (mListview != null && mAdapter != null) {
							// The height is measured through the adapter's getView, which reads
							// replyList directly, so it includes the new rows before the adapter
							// is notified.
							setListViewHeightBasedOnChildren(mListview);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			}
		}
		
		@Override
		public void requestFinish(Dialog progressDialog) {
			// The guard clears 500 ms after the request ends, so a load-more call within that half
			// second is still ignored.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					ifLoading = false;
				}
			}, 500);
		}
		
	}
}
