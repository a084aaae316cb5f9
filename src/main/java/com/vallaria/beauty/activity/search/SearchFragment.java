/*
 * Shows the search tab: a header of nine label images and a grid of hot words, both filled from
 * one server request. loadData posts the request, and HotRequestWrapImpl either builds the content
 * with initView or swaps in an error page whose reload button calls loadData again. Tapping an
 * image opens the label result screen with that label's id. Tapping a word copies it into the
 * search box and opens the word result screen. Both screens are started with the same request
 * code, so onActivityResult clears the search box when either returns.
 */
package com.vallaria.beauty.activity.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseFragment;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.vo.LableVo;
import com.vallaria.beauty.vo.WordVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.base.HotWordBody;
import com.vallaria.beauty.vo.listvo.HotWordListVo;
import com.vallaria.beauty.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFragment extends BaseFragment implements OnClickListener {

	/**
	 * requestSuccess replaces this with the response's list. initView and goHeadLableSerch read
	 * indices 0 to 8 without checks, which the size check in requestSuccess makes valid.
	 */
	private ArrayList<LableVo> lableList = new ArrayList<LableVo>();
	private ArrayList<WordVo> wordList = new ArrayList<WordVo>();
	private PopupWindow menu;
	private View view;
	private View contentView;
	/**
	 * Request code shared by label and word searches; onActivityResult checks it to know when to
	 * clear the search box.
	 */
	private final int REQUEST_FOR_SERCH=1;
	private ImageLoader imageLoader;
	private boolean isClickedEditText=false;
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.meikan_default);
	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.meikan_default);
	/**
	 * Swaps the title text for the search box, button and icon. The box is made non-focusable, so
	 * tapping it does not give it focus; its click listener opens FloatViewAcitivity instead.
	 */
	@Override
	public void setTitle(TextView title) {
		title.setVisibility(View.GONE);
		et_serch.setVisibility(View.VISIBLE);
		tv_serch.setVisibility(View.VISIBLE);
		im_serch.setVisibility(View.VISIBLE);
		// imageLoader is assigned only here and imgLoad uses it, so setTitle has to run before
		// initView builds the header.
		imageLoader = ImageLoader.getInstance();
		et_serch.setFocusable(false);
		et_serch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FloatViewAcitivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Posts request "F01.45" with an empty body and the loading tip resource; the outcome arrives
	 * through the HotRequestWrapImpl callbacks.
	 */
	@Override
	public void loadData() {
		HotRequestWrapImpl hotRequestWrap = new HotRequestWrapImpl();
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		CommonRequestWrap requestWrap = new CommonRequestWrap(getActivity(),
				"F01.45", bodyMap, R.string.loading_tips, hotRequestWrap);
		requestWrap.postCommonRequest();
	}

	/**
	 * Replaces whatever the container shows with the error page. The reload button first puts the
	 * loading view back, then calls loadData again, which ends in either initView or another
	 * netErro.
	 */
	private void netErro() {
		View netErroView = inflater.inflate(R.layout.common_net_erro_page,
				null);
		ImageView reloadBtn = (ImageView) netErroView
				.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				containerView.removeAllViews();
				containerView.addView(loadview, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				loadData();
			}
		});
		containerView.removeAllViews();
		containerView.addView(netErroView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds the content view from the loaded lists. Heights are derived from the screen width:
	 * with SCREEN_WIDTH 1080 the first block becomes 540 tall, and the bottom row and items 2 and
	 * 3 each 270. Call it only after requestSuccess has confirmed lableList holds at least nine
	 * entries.
	 */
	private void initView() {

		contentView = inflater.inflate(R.layout.fragment_serch_head, null);
		containerView.removeAllViews();

		RelativeLayout ll_first = (RelativeLayout) contentView
				.findViewById(R.id.serch_head_first);
		LinearLayout ll_bottom = (LinearLayout) contentView
				.findViewById(R.id.serch_head_bottom);
		// ll_bottom's params are cast to RelativeLayout.LayoutParams (the imported LayoutParams),
		// while ll_first's below use LinearLayout's; each cast must match that view's parent in
		// the layout XML or it throws ClassCastException.
		LayoutParams params = (LayoutParams) ll_bottom
				.getLayoutParams();
		params.height = AppGlobal.SCREEN_WIDTH / 4;
		ll_bottom.setLayoutParams(params);
		
		LinearLayout.LayoutParams head_params = (LinearLayout.LayoutParams) ll_first
				.getLayoutParams();
		head_params.height = AppGlobal.SCREEN_WIDTH / 2;
		ll_first.setLayoutParams(head_params);
		
		LinearLayout ll_head_item2 = (LinearLayout) contentView
				.findViewById(R.id.ll_item2);
		LinearLayout ll_head_item3 = (LinearLayout) contentView
				.findViewById(R.id.ll_item3);
		LayoutParams params2 = (LayoutParams) ll_head_item2
				.getLayoutParams();
		params2.height = AppGlobal.SCREEN_WIDTH / 4;
		ll_head_item2.setLayoutParams(params2);
		LayoutParams params3 = (LayoutParams) ll_head_item3
				.getLayoutParams();
		params3.height = AppGlobal.SCREEN_WIDTH / 4;
		ll_head_item3.setLayoutParams(params3);

		ImageView head_item1 = (ImageView) contentView
				.findViewById(R.id.serch_head_item1);
		ImageView head_item2 = (ImageView) contentView
				.findViewById(R.id.serch_head_item2);
		ImageView head_item3 = (ImageView) contentView
				.findViewById(R.id.serch_head_item3);
		ImageView head_item4 = (ImageView) contentView
				.findViewById(R.id.serch_head_item4);
		ImageView head_item5 = (ImageView) contentView
				.findViewById(R.id.serch_head_item5);
		ImageView head_item6 = (ImageView) contentView
				.findViewById(R.id.serch_head_item6);
		ImageView head_item7 = (ImageView) contentView
				.findViewById(R.id.serch_head_item7);
		ImageView head_item8 = (ImageView) contentView
				.findViewById(R.id.serch_head_item8);
		ImageView head_item9 = (ImageView) contentView
				.findViewById(R.id.serch_head_item9);
		
		String url=lableList.get(0).getUrl();
		// Only label 0 uses imgOptions; both option sets are built from the same default drawable.
		imgLoad(lableList.get(0).getUrl(), head_item1,imgOptions);
		imgLoad(lableList.get(1).getUrl(), head_item2,photoOptions);
		imgLoad(lableList.get(2).getUrl(), head_item3,photoOptions);
		imgLoad(lableList.get(3).getUrl(), head_item4,photoOptions);
		imgLoad(lableList.get(4).getUrl(), head_item5,photoOptions);
		imgLoad(lableList.get(5).getUrl(), head_item6,photoOptions);
		imgLoad(lableList.get(6).getUrl(), head_item7,photoOptions);
		imgLoad(lableList.get(7).getUrl(), head_item8,photoOptions);
		imgLoad(lableList.get(8).getUrl(), head_item9,photoOptions);
		
		// All nine images share the fragment as listener; onClick tells them apart by view id.
		head_item1.setOnClickListener(this);
		head_item2.setOnClickListener(this);
		head_item3.setOnClickListener(this);
		head_item4.setOnClickListener(this);
		head_item5.setOnClickListener(this);
		head_item6.setOnClickListener(this);
		head_item7.setOnClickListener(this);
		head_item8.setOnClickListener(this);
		head_item9.setOnClickListener(this);

		NoScrollGridView wordGradView = (NoScrollGridView) contentView
				.findViewById(R.id.serch_hot_word);
		WordAdapter adapter = new WordAdapter();
		wordGradView.setAdapter(adapter);
		// The container was cleared at the start of this method, so this replaces the loading or
		// error view.
		containerView.addView(contentView);
	}
	public void imgLoad(String uri, ImageView view,
			DisplayImageOptions options) {
		imageLoader.displayImage(uri, view, options);
	}
	
	/**
	 * Feeds the hot-word grid straight from wordList. getItem and getItemId return null and 0, so
	 * row data reaches the grid only through getView.
	 */
	private class WordAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return wordList.size();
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
			View view = null;
			// Reuses a recycled row when the grid offers one; the height, text and click listener
			// are set again each time, so a recycled row takes on the new position.
			if (convertView == null) {
				view = inflater
						.inflate(R.layout.fragment_serch_word_item, null);
			} else {
				view = convertView;
			}
			TextView word_name = (TextView) view
					.findViewById(R.id.serch_tv_item_name);
			LinearLayout.LayoutParams text_params = (LinearLayout.LayoutParams) word_name
					.getLayoutParams();
			// Each word cell is a twelfth of the screen width tall, e.g. 90 for a width of 1080.
			text_params.height = AppGlobal.SCREEN_WIDTH / 12;
			word_name.setLayoutParams(text_params);
			word_name.setText(wordList.get(position).getName());
			word_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String serch_name=wordList.get(position).getName();
					// The word is written into the search box before the result screen opens;
					// onActivityResult clears it again on return.
					et_serch.setText(serch_name);	
					goWordSerchResult(position);
				}
			});

			return view;
		}

	}
	/**
	 * Passes the tapped word under the "word" extra to the word result screen.
	 */
	private void goWordSerchResult(int position){
		
		Intent intent=new Intent();
		intent.putExtra("word", wordList.get(position).getName());
		intent.setClass(getActivity(), WordSearchResultActivty.class);
		startActivityForResult(intent, REQUEST_FOR_SERCH);
		
	}

	@Override
	public void onClick(View v) {
		
		goHeadLableSerch(v);
	}
	
	/**
	 * Maps the tapped image's id to its label index, 0 for item1 through 8 for item9; any other id
	 * falls to the default and keeps index 0. The label's id travels as the "lid" extra.
	 */
	private void goHeadLableSerch(View v){
		int position=0;
		Intent intent=new Intent();
		switch (v.getId()) {
			case R.id.serch_head_item1:
				position=0;
				break;
			case R.id.serch_head_item2:
				position=1;
				break;
			case R.id.serch_head_item3:
				position=2;
				break;
			case R.id.serch_head_item4:
				position=3;
				break;
			case R.id.serch_head_item5:
				position=4;
				break;
			case R.id.serch_head_item6:
				position=5;
				break;
			case R.id.serch_head_item7:
				position=6;
				break;
			case R.id.serch_head_item8:
				position=7;
				break;
			case R.id.serch_head_item9:
				position=8;
				break;

			default:
				break;
		}
		intent.putExtra("lid",lableList.get(position).getId());
		intent.setClass(getActivity(), LableSearchResultActivty.class);
		startActivityForResult(intent, REQUEST_FOR_SERCH);
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs for both label and word searches and does not look at resultCode, so the box is
		// cleared however the result screen finished.
		if(requestCode==REQUEST_FOR_SERCH){
			et_serch.setText("");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Routes each outcome of the hot-word request. Only a success whose label list has at least
	 * nine entries builds the view; a missing or short list, a server failure, a network error or
	 * a failure result from the server all end on the error page.
	 */
	class HotRequestWrapImpl extends CommonRequestWrapDelegateAbstractImpl {
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			HotWordListVo listVo = ((HotWordBody) resultBody).getBody();
			System.out.println(listVo);
			// Nine is the number of header images initView fills by fixed index, so a shorter list
			// would make those reads throw.
			if (listVo != null && listVo.getLabel() != null
					&& listVo.getLabel().size() >= 9) {
				lableList = listVo.getLabel();
				wordList = listVo.getWord();
				initView();
			} else {
				netErro();
			}
		}

		@Override
		public void requestServerFailure() {

			netErro();

		}

		@Override
		public void requestNetWorkError(Context cxt) {
			// The base handler runs first, then the error page replaces the content.
			super.requestNetWorkError(cxt);

			netErro();
		}

		@SuppressWarnings("static-access")
		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);

			netErro();
		}
	}

}
