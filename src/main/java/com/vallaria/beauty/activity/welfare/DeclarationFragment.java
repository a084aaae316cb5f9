/*
 * Shows a paged list of replies for the item whose id is in WelfareDetailActivity.aid, fetched
 * with request "F01.65" (type 1), five per page. onCreateView builds the list and its footer, then
 * loads the first page after 500 ms; each successful response appends rows to replyList, advances
 * currentPage, stretches the ListView to its full content height and refreshes the adapter.
 * Further pages load only while loadedCount is below the server's totalRows and ifLoading is
 * clear. Tapping a row's praise area stores its position in storeIndex and sends a statistics
 * call, whose result comes back through statisticsSuccess to flip that row's praise state.
 */
package com.vallaria.beauty.activity.welfare;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

/**
 * Implements StatisticsCallBack so staticUtil, built with this fragment as callback, reports
 * praise results to statisticsSuccess.
 */
public class DeclarationFragment extends Fragment implements
		StaticShareAndStoreUtil.StatisticsCallBack {
	/**
	 * The same list instance is handed to PaginationAdapter, so rows appended here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<DetailReplyVo> replyList = new ArrayList<DetailReplyVo>();
	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_pic_default);
	// 大图
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.meikan_default);
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ListView mListview = null;
	/**
	 * Raised by one after every successful page that carries a detail list; RefreshData sets it
	 * back to 1.
	 */
	private int currentPage = 1;// 当前页码,默认第一页
	private int pageSize = 5;
	/**
	 * Taken from the pager of each response; while still 0, loadMoreData starts no request.
	 */
	private int totalRows = 0;// 列表总数
	/**
	 * Sum of the detail sizes received so far; compared against totalRows to decide whether
	 * another page exists.
	 */
	public int loadedCount = 0;// 已经加载的总数
	/**
	 * Set only by loadMoreData and cleared 500 ms after a request finishes, so only one paging
	 * request runs at a time.
	 */
	private boolean ifLoading = false;
	private LinearLayout mloadingLinear;
	private LinearLayout loading_nodata;
	private View mFooterView;
	private Handler handler = new Handler();
	/**
	 * Square cell size for the reply image grids, computed by initGridItemSize.
	 */
	private AbsListView.LayoutParams gridItemLp;
	private int userId;
	private int gridPadding;
	int lastItem;
	public StaticShareAndStoreUtil staticUtil;
	/**
	 * Position of the row whose praise area was tapped last; statisticsSuccess updates that row.
	 */
	private int storeIndex = 0;
	private PaginationAdapter mAdapter;
	private View nodataFooterView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_declaration, container,
				false);
		// Must run before any row is built, since getView passes gridItemLp and gridPadding to the
		// image grids.
		initGridItemSize();
		staticUtil = new StaticShareAndStoreUtil(getActivity(), this);
		initView(view);
		// The getActivity check skips the first load if the fragment is detached during the 500 ms
		// delay.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (getActivity() != null)
					loadData();
			}

		}, 500);
		return view;
	}

	private void initView(View view) {
		// 加载更多Row
		mFooterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.loadmore, null);
		// 没数据了的Row
		nodataFooterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.load_finish, null);
		// The spinner inside the load-more footer, made visible by loadMore.
		mloadingLinear = (LinearLayout) mFooterView
				.findViewById(R.id.loading_linear);
		loading_nodata = (LinearLayout) view.findViewById(R.id.loading_nodata);
		mListview = (ListView) view.findViewById(R.id.listview);
		mListview.setFocusable(false);
		// The footer is added before setAdapter, which older platform versions require.
		mListview.addFooterView(mFooterView);

		mAdapter = new PaginationAdapter(getActivity(), replyList);
		mListview.setAdapter(mAdapter);
		setListViewHeightBasedOnChildren(mListview);

	}

	/**
	 * Measures every row the adapter returns and sets the ListView height to their sum plus
	 * dividers, so all rows show without the list scrolling itself. With a footer added,
	 * getAdapter returns the wrapping adapter, so the footer is counted as a row too.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			/** 计算子项View 的宽高 **/
			if (listItem != null) {
				// A spec of 0 in both dimensions is UNSPECIFIED, so each row reports its natural
				// height.
				listItem.measure(0, 0);
			}
			/** 统计所有子项的总高度 **/
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		/** listView.getDividerHeight()获取子项间分隔符占用的高度 params.height最后得到整个ListView完整显示需要的高度 **/
		listView.setLayoutParams(params);
	}

	protected void loadMore() {
		mloadingLinear.setVisibility(View.VISIBLE);
		// The request itself is posted to the main-thread handler after the spinner is shown.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mloadingLinear.setVisibility(View.VISIBLE);
				loadMoreData();
			}
		});
	}

	private void loadMoreData() {
		Log.e("replyList", replyList.size() + "");
		if (!ifLoading) {
			// Before the first response totalRows is 0, so no further page is requested.
			if (loadedCount < totalRows) {
				ifLoading = true;
				loadData();
			}
		}
	}

	/**
	 * 刷新数据
	 */
	public void RefreshData() {
		// Clears the rows and invalidates the adapter at once, then reloads page 1 after 500 ms.
		if (replyList != null && replyList.size() > 0) {
			replyList.clear();
			mAdapter.notifyDataSetInvalidated();
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				currentPage = 1;
				if (getActivity() != null)
					loadData();
				mAdapter.notifyDataSetChanged();
			}

		}, 500);

	}

	public void loadData() {
		// body参数
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// The item id comes from a static field of WelfareDetailActivity, so it must be set before
		// any load.
		bodyMap.put("aid", WelfareDetailActivity.aid);
		// type
		bodyMap.put("type", "1");
		// pager参数
		HashMap<String, String> pagerMap = new HashMap<String, String>();
		// The same pager map goes to the wrapper's constructor and to postRequest.
		pagerMap.put("totalRows", totalRows + "");
		pagerMap.put("currentPage", currentPage + "");
		pagerMap.put("pagesize", pageSize + "");

		// request
		DecRequestWrapImpl rwi = new DecRequestWrapImpl();
		CommonListRequestWrap requestWrap = new CommonListRequestWrap(
				getActivity(), "F01.65", bodyMap, pagerMap, rwi);
		requestWrap.postRequest(pagerMap);
	}

	private void initGridItemSize() {
		// Example: with SCREEN_WIDTH 640, padding is 28 and each cell is (640 − 140) / 4 = 125 px,
		// leaving five gaps around four columns; integer division drops remainders.
		gridPadding = AppGlobal.SCREEN_WIDTH * 28 / 640;
		int itemWidth = (AppGlobal.SCREEN_WIDTH - gridPadding * 5) / 4;
		gridItemLp = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}

	/**
	 * Receives the outcome of each "F01.65" request; the failure callbacks only defer to the base
	 * class, and requestSuccess does the list updates.
	 */
	class DecRequestWrapImpl extends
			CommonListRequestWrapDelegateAbstractImpl {

		@Override
		public void requestServerFailure() {

			super.requestServerFailure();
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
		}

		@Override
		public void requestNetWorkError(Context cxt) {

			super.requestNetWorkError(cxt);
		}

		@Override
		public void requestSuccess(ResponseBodyBase resultBody) {
			WelfareDetailDecBody body = (WelfareDetailDecBody) resultBody;
			if (body != null) {
				WelfareDetailDecListVo listVo = body.getBody();
				PagerVo pagerVo = body.getPager();
				if (pagerVo != null) {
					// Integer.parseInt throws NumberFormatException if the server sends a
					// non-numeric total.
					totalRows = Integer.parseInt(pagerVo.getTotalRows());
					Log.e("totalRows", totalRows + "");
					// A total of 0 hides the list and shows the no-data view instead.
					if (totalRows == 0) {
						mListview.setVisibility(View.GONE);
						loading_nodata.setVisibility(View.VISIBLE);
					} else {
						mListview.setVisibility(View.VISIBLE);
						loading_nodata.setVisibility(View.GONE);
					}
				}
				if (listVo != null) {
					ArrayList<DetailReplyVo> detail = listVo.getDetail();
					if (detail != null) {
						loadedCount += detail.size();
						// Example: with totalRows 12, pages of 5, 5 and 2 bring loadedCount to 12
						// on the third response, which removes the load-more footer and shows the
						// last-page toast.
						if (loadedCount >= totalRows) {
							mListview.removeFooterView(mFooterView);

							Toast.makeText(mListview.getContext(), R.string.last_page,
									Toast.LENGTH_SHORT).show();
						}
						if (detail != null) {
							replyList.addAll(detail);
							Log.e("第一次replyList", replyList.size() + "");
							currentPage++;
							if (mListview != null && mAdapter != null) {
								// Height is recomputed from the enlarged list before the adapter
								// is told to redraw.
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
			// Clearing ifLoading 500 ms late keeps a quick scroll from firing the next page
			// immediately.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					ifLoading = false;
				}

			}, 500);
		}

	}

	/**
	 * Builds each reply row from replyList with a ViewHolder, and wires its praise and avatar
	 * taps.
	 */
	public class PaginationAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		ArrayList<DetailReplyVo> replyList;

		public PaginationAdapter(Context context,
				ArrayList<DetailReplyVo> replyList) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			this.replyList = replyList;
		}

		@Override
		public int getCount() {
			return replyList == null ? 0 : replyList.size();
		}

		@Override
		public Object getItem(int position) {
			// Throws IndexOutOfBoundsException for a position outside the list.
			return replyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its views looked up once; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_fragment_declaration, null);
				// 发帖人昵称
				holder.user_name = (TextView) convertView
						.findViewById(R.id.user_name);
				// 内容
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				// 创建时间
				holder.create_time = (TextView) convertView
						.findViewById(R.id.create_time);
				// 发言人头像
				holder.user_photo = (CircleImageView) convertView
						.findViewById(R.id.user_photo);

				// 回帖附图
				holder.reply_girdview = (NoScrollGridView) convertView
						.findViewById(R.id.reply_girdview);
				// 点赞按钮
				holder.bt_zan = (ImageView) convertView
						.findViewById(R.id.bt_zan);
				// 点赞计数
				holder.tv_zan_count = (TextView) convertView
						.findViewById(R.id.tv_zan_count);
				// 用户详情
				holder.user_details = (TextView) convertView
						.findViewById(R.id.user_details);
				// 用户标识
				holder.userSign = (ImageView) convertView
						.findViewById(R.id.user_sign);
				// 点赞
				holder.ll_zan = (RelativeLayout) convertView
						.findViewById(R.id.ll_zan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 回复大图，显示多个宫格
			if (replyList.get(position).getUrls() != null
					&& replyList.get(position).getUrls().size() != 0) {
				holder.reply_girdview.setVisibility(View.VISIBLE);
				holder.reply_girdview.setHorizontalSpacing(gridPadding);
				holder.reply_girdview.setVerticalSpacing(gridPadding);
				holder.reply_girdview.setPadding(0, gridPadding, gridPadding, gridPadding);
				holder.reply_girdview.setAdapter(new TopicPicGridAdapter(
						mContext, replyList.get(position).getUrls(),
						gridItemLp, imgOptions));
			} else {
				holder.reply_girdview.setVisibility(View.GONE);
			}

			final DetailReplyVo detailReplyVo = replyList.get(position);

			// Codes 1, 2 and 3 hide or set the badge; any other code leaves userSign as it was on
			// a recycled row.
			switch (detailReplyVo.getUtype()) {
			case 1:// 普通用户
				holder.userSign.setVisibility(View.GONE);
				break;
			case 2:// 艺人
				holder.userSign.setVisibility(View.VISIBLE);
				holder.userSign.setImageResource(R.drawable.circle_details_icon_tarento);
				break;
			case 3:// 认证
				holder.userSign.setVisibility(View.VISIBLE);
				holder.userSign.setImageResource(R.drawable.circle_details_icon_v);
				break;
			default:
				break;
			}
			String sex;
			// Only 1 maps to 女; every other value shows 男.
			if (detailReplyVo.getSex() == 1) {
				sex = "女";
			} else {
				sex = "男";
			}

			// An unknown skin code leaves the text empty.
			String skin_type = "";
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
			default:
				break;
			}

			// Example: sex 1, age 25, skin 2 gives "女 25岁 油性".
			holder.user_details.setText(sex + " " + detailReplyVo.getAge()
					+ "岁" + " " + skin_type);
			holder.user_name.setText(detailReplyVo.getNickname());
			holder.create_time.setText(detailReplyVo.getCreatetime());
			holder.content.setText(detailReplyVo.getContent());
			holder.tv_zan_count.setText(detailReplyVo.getPraisenum() + "");
			imageLoader.displayImage(detailReplyVo.getPhoto(),
					holder.user_photo, photoOptions);
			// 0未赞 1已赞
			if (detailReplyVo.getIspraise() == 1) {
				holder.bt_zan.setImageResource(R.drawable.magzin_stored);
			} else {
				holder.bt_zan.setImageResource(R.drawable.magzin_zan);
			}

			holder.ll_zan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					storeIndex = position;
					// Sends status 0 when the reply is already praised and 1 otherwise, with the
					// item id and reply id; both ids go through parseInt, which throws on
					// non-numeric text.
					if (detailReplyVo.getIspraise() == 1) {
						staticUtil.statistics(
								Integer.parseInt(WelfareDetailActivity.aid),
								Integer.parseInt(detailReplyVo.getId()), 5, 0);
					} else {
						staticUtil.statistics(
								Integer.parseInt(WelfareDetailActivity.aid),
								Integer.parseInt(detailReplyVo.getId()), 5, 1);
					}
				}
			});

			holder.user_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The Integer is unboxed, so this is a numeric comparison; the profile opens
					// only for a userid different from userId.
					if (userId != Integer.valueOf(detailReplyVo.getUserid())) {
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
			public CircleImageView user_photo;
			public TextView user_name;
			public TextView content;
			public NoScrollGridView reply_girdview;
			public TextView create_time;
			public ImageView bt_zan;
			public TextView tv_zan_count;
			public TextView user_details;
			public ImageView userSign;
			public RelativeLayout ll_zan;
		}

	}

	@Override
	public void statisticsSuccess(int type, int status) {
		// Status 0 clears the flag and lowers the count without going below 0; any other status
		// sets the flag and adds one. Both act on storeIndex, the last tapped row.
		if (status == 0) {// 未赞
			replyList.get(storeIndex).setIspraise(0);
			if (replyList.get(storeIndex).getPraisenum() > 0) {
				replyList.get(storeIndex).setPraisenum(
						replyList.get(storeIndex).getPraisenum() - 1);
			}
			mAdapter.notifyDataSetChanged();
		} else {// zan
			replyList.get(storeIndex).setIspraise(1);
			replyList.get(storeIndex).setPraisenum(
					replyList.get(storeIndex).getPraisenum() + 1);
			mAdapter.notifyDataSetChanged();
		}
	}
}
