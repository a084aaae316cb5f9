/*
 * Lets the user pick labels from a list fetched from the server and submit the picks. onCreate
 * inflates a container that first holds a loading view, computes grid sizes from the screen width
 * and requests the list with code "F01.01". RequestImpl then replaces the container's content with
 * the label grid (initContentView) or, on any failure, with an error page whose reload button
 * brings back the loading view and requests again. The checkbox listeners and the done button
 * share the picked ids in checkIds. The button is enabled only once more than two ids are picked.
 * postLabel sends the ids comma-joined with code "F01.02", and on success a flag is stored and the
 * main page opens.
 */
package com.vallaria.beauty.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.base.loopj.CommonListRequestWrap;
import com.vallaria.beauty.base.loopj.CommonListRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.LabelVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.LabelBody;
import com.vallaria.beauty.vo.listvo.LabelListVo;

import java.util.ArrayList;
import java.util.HashMap;

public class GuideChooseCircleActivity2 extends UMActivity {
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout containerView;
	private View mainView;
	private AbsListView.LayoutParams itemLp;
	private int horizontalSpacing, verticalSpacing, leftPadding, topPadding,
			bottomPadding;
	private GridView gridView;
	private RelativeLayout doneBtn;
	private ArrayList<LabelVo> keyList = new ArrayList<LabelVo>();
	/**
	 * Ids are kept as strings, in the order they were checked, and are removed again when
	 * unchecked.
	 */
	private ArrayList<String> checkIds = new ArrayList<String>();// 已选择的id
	private View loadingView;
	private ImageView img_table;
	private TextView tv_table;

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		context = this;
		inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(R.layout.activity_guide_choose_circle, null);
		setContentView(mainView);
		containerView = (LinearLayout) mainView.findViewById(R.id.container);
		loadingView = mainView.findViewById(R.id.loadview);
		initSize();
		getData();
	}

	private void getData() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		HashMap<String, String> pagerMap = new HashMap<String, String>();
		// Page 1 with a page size of 1000 asks for the whole label list in one page, and no
		// further pages are requested.
		pagerMap.put("currentPage", "1");
		pagerMap.put("pagesize", "1000");
		pagerMap.put("totalRows", "0");
		CommonListRequestWrap clrw = new CommonListRequestWrap(context,
				"F01.01", bodyMap, pagerMap,
				R.string.loading_tips, new RequestImpl());
		clrw.postRequest(pagerMap);
	}

	/**
	 * Must run only after keyList has been filled, because the adapter reads its size and items.
	 */
	private void initContentView() {
		View contentView = inflater.inflate(
				R.layout.activity_guide_choose_circle_content, null);
		gridView = (GridView) contentView
				.findViewById(R.id.guide_choose_key_gridview);
		doneBtn = (RelativeLayout) contentView.findViewById(R.id.done_btn);
		tv_table = (TextView) contentView.findViewById(R.id.tv_table);
		img_table = (ImageView) contentView.findViewById(R.id.img_table);
		// Runs after tv_table and img_table are looked up, because updateDoneBtnState recolors all
		// three views, and before any label is checked, so the button starts disabled.
		updateDoneBtnState();
		doneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				postLabel();
			}

		});
		initGridView();
		// Clears the loading view or the error page so that the grid is the container's only
		// child.
		containerView.removeAllViews();
		containerView.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Replaces the container's content with an error page. Its reload button shows the loading
	 * view again and repeats getData, so a failed fetch can be retried any number of times.
	 */
	public void netErro() {
		View netErroView = inflater.inflate(R.layout.common_net_erro_page,
				null);
		ImageView reloadBtn = (ImageView) netErroView.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (containerView != null) {
					containerView.removeAllViews();
				}
				containerView
						.addView(
								loadingView,
								new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));

				getData();
			}
		});
		containerView.removeAllViews();
		containerView
				.addView(
						netErroView,
						new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private void initGridView() {
		gridView.setHorizontalSpacing(horizontalSpacing);
		gridView.setVerticalSpacing(verticalSpacing);
		gridView.setPadding(leftPadding, topPadding, leftPadding,
				bottomPadding);
		gridView.setAdapter(new GridViewAdapter());
	}

	private void updateDoneBtnState() {
		// More than two means at least three labels: with 2 picked the button stays gray and
		// disabled, and the third pick enables it.
		if (checkIds.size() > 2) {
			doneBtn.setEnabled(true);
			doneBtn.setBackgroundColor(getResources().getColor(
					R.color.guide_table_select));
			tv_table.setTextColor(getResources().getColor(R.color.white));
			img_table.setBackgroundResource(R.drawable.plane_select);
		} else {
			doneBtn.setBackgroundColor(getResources().getColor(
					R.color.guide_table_default));
			tv_table.setTextColor(getResources().getColor(
					R.color.guide_txt_default));
			img_table.setBackgroundResource(R.drawable.plane_default);
			doneBtn.setEnabled(false);
		}
	}

	private void initSize() {
		// Values scale with screen width, with the multiplication done before the integer
		// division. For example, at a width of 720 the spacing is 720*44/1280 = 24 (24.75
		// truncated) and the side padding is 720*80/640 = 90.
		horizontalSpacing = AppGlobal.SCREEN_WIDTH * 44 / 1280;
		verticalSpacing = AppGlobal.SCREEN_WIDTH * 44 / 1280;
		leftPadding = AppGlobal.SCREEN_WIDTH * 80 / 640;
		topPadding = AppGlobal.SCREEN_WIDTH * 24 / 640;
		bottomPadding = AppGlobal.SCREEN_WIDTH * 36 / 640;
		// Items are square; at a width of 720 each one is 720*146/640 = 164 pixels on a side.
		int itemWidth = AppGlobal.SCREEN_WIDTH * 146 / 640;
		itemLp = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}

	private void postLabel() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		String laberId = null;
		// Joins the ids with commas in the order they were checked, so ["3","7","9"] becomes
		// "3,7,9". postLabel is called only from the done button, which is enabled only with three
		// or more ids.
		for (String id : checkIds) {
			if (laberId == null) {
				laberId = id;
			} else {
				laberId += "," + id;
			}
		}
		bodyMap.put("id", laberId);
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context,
				"F01.02", bodyMap,
				R.string.loading_tips, new LaberCommonRequestWrapDelegate(),
				true);
		commonRequestWrap.postCommonRequest();

	}

	@Override
	public String getUMPageName() {
		return "标签选择页面";
	}

	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return keyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh item is inflated on every call and convertView is not reused. The checked
			// state is restored from checkIds before the listener is attached, so the restore does
			// not fire onCheckedChanged and add the id a second time.
			View view = inflater.inflate(
					R.layout.activity_guide_choose_circle_gridview_item, null);
			view.setLayoutParams(itemLp);
			((CheckBox) view).setText(keyList.get(position).getName());
			((CheckBox) view).setChecked(checkIds.contains(keyList.get(position).getId() + ""));
			((CheckBox) view)
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean checked) {
							// The id is converted to a string, so that contains and remove match
							// the string form already stored in checkIds.
							int labelId = keyList.get(position).getId();
							if (checked) {
								checkIds.add(labelId + "");

							} else {
								checkIds.remove(labelId + "");
							}
							updateDoneBtnState();
						}
					});

			return view;
		}

	}

	/**
	 * Handles a successful label submission: it stores "if_choosed_circle" as true, opens
	 * MainPageActivity and finishes this screen so that back does not return to the label picker.
	 */
	class LaberCommonRequestWrapDelegate extends
			CommonRequestWrapDelegateAbstractImpl {
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			PrefUtil.getInstance(context).addBoolean("if_choosed_circle", true);
			Intent intent = new Intent(context, com.vallaria.beauty.activity.mainpage.MainPageActivity.class);
			context.startActivity(intent);
			GuideChooseCircleActivity2.this.finish();
		}
	}

	class RequestImpl extends CommonListRequestWrapDelegateAbstractImpl {
		@Override
		public void requestSuccess(ResponseBodyBase resultBody) {
			// Assumes that the "F01.01" list request returns a LabelBody.
			LabelBody body = (LabelBody) resultBody;
			LabelListVo listVo = body.getBody();
			// If the body or its data list is null, the error page is shown instead of the grid.
			// When listVo is null, the previous keyList is left unchanged.
			if (listVo != null) {
				keyList = listVo.getDataList();
			}

			if (listVo != null && keyList != null) {
				initContentView();
			} else {
				netErro();
			}
		}

		@Override
		public void requestServerFailure() {
			// Each failure override first runs the base handling and then switches to the error
			// page, so every failure path offers a reload.
			super.requestServerFailure();
			netErro();
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
			netErro();
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			super.requestNetWorkError(cxt);
			netErro();
		}
	}
}
