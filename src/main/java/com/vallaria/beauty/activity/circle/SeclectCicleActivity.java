/*
 * Lets the user pick the circle to post in. It fetches every circle through request F01.60 with an
 * empty body and shows them in a grid of icons and names. A server failure, a network error, a
 * server-side error or an empty list all swap the container for an error page, whose reload button
 * shows loadview and requests again. Tapping a cell records the circle's name and id and checks
 * the id against a comma-separated list saved in SharedPreferences under "foucesed_circle_id",
 * which sets isFoucesd. It then finishes with result code SELECT_CIELCE_ID.
 */
package com.vallaria.beauty.activity.circle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.vo.MyCircleVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.GetAllCircleBody;
import com.vallaria.beauty.widget.roundimage.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SeclectCicleActivity extends BaseActivity {
	/**
	 * Result code the caller checks; its intent carries the extras isFoucesd, cName and cid.
	 */
	public static final int SELECT_CIELCE_ID = 999;
	private ImageLoader imageLoader;
	/**
	 * Replaced as a whole by requestSuccess; the adapter reads this field on every call.
	 */
	private ArrayList<MyCircleVo> voList = new ArrayList<MyCircleVo>();
	private DisplayImageOptions photoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_pic_default);
	private boolean isFoucesd;
	private int cid,selectId;
	private String cName;
	
	public int[] imags = new int[]{
        R.drawable.dodou,
        R.drawable.dodou,
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(getResources().getString(R.string.select_cirlce_title));
        imageLoader = ImageLoader.getInstance();
        getData();
	}
	private void getData() {
		SelectCirlceRequestWrapImpl crwi = new SelectCirlceRequestWrapImpl();
    	HashMap<String,String> bodyMap = new HashMap<String,String>();
    	CommonRequestWrap mCommonRequestWrap = new CommonRequestWrap(SeclectCicleActivity.this,
    			"F01.60", bodyMap, R.string.loading_tips, crwi);
    	mCommonRequestWrap.postCommonRequest(true);
	}
	class SelectCirlceRequestWrapImpl extends CommonRequestWrapDelegateAbstractImpl {
		@Override
		public void requestServerFailure() {
			netErro();
		}
		@Override
		public void requestNetWorkError(Context cxt) {
			super.requestNetWorkError(cxt);
			netErro();
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
			netErro();
		}
	
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			GetAllCircleBody body = (GetAllCircleBody) resultBody;
			// A null or empty circle list is treated as a failure and shows the error page.
			voList = body.getBody().getCircle();
			if(voList!=null&&voList.size()>0){
				initView();
			}else{
				netErro();
			}
		}
	};
	
	private void netErro() {
		View netErroView = inflater.inflate(R.layout.common_net_erro_page, null);
		ImageView reloadBtn = (ImageView) netErroView.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading view goes back in before the request repeats, so the user sees
				// progress rather than the error page.
				containerView.removeAllViews();
				containerView.addView(loadview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				getData();
			}
		});
		containerView.removeAllViews();
		containerView.addView(netErroView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void initView() {
		GridView  gv = (GridView)inflater.inflate(R.layout.activity_select_circle, null);
		MyGridViewAdapter madAdapter =new MyGridViewAdapter();
		gv.setAdapter(madAdapter);
		if(containerView!=null){
			containerView.removeAllViews();
			containerView.addView(gv);
		}
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cName = voList.get(position).getName();
				// Highlights the tapped cell just before the screen closes.
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_circle_storke));
				String selectId = voList.get(position).getId();
				// Circle ids must be numeric strings; any other value makes Integer.parseInt throw
				// NumberFormatException.
				cid = Integer.parseInt(selectId);
				SharedPreferences preferences =getSharedPreferences("foucesed_circle_id", 0);
				String idStr = preferences.getString("foucesed_circle_id", "");
				// A stored value of "3,7,12" splits into "3", "7" and "12", so selecting id "7"
				// sets isFoucesd. An empty stored value splits into one empty string, which
				// matches no non-empty id.
				String[] tmpHistory = idStr.split(",");
				ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
				if(history.size()>0){
					for (int i = 0; i < history.size(); i++) {
						if (selectId.equals(history.get(i))) {
							isFoucesd=true;
							break;
						}
					}
				}
				exit();
			}
		});
	}
	//退出
	private void exit() {
		Intent intent = new Intent();
		intent.putExtra("isFoucesd",isFoucesd);
		intent.putExtra("cName",cName);
		intent.putExtra("cid", cid);
		// Returns the name, numeric id and followed flag to the caller, then closes.
		setResult(SELECT_CIELCE_ID, intent);
		finish();
	}
	
	class MyGridViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return voList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses recycled cells and inflates only when none is given; name and icon are reset
			// on each call, so a reused cell shows its new position's data.
			if(view==null){
				view = inflater.inflate(R.layout.activity_select_circle_item,null);
				
			}
			RoundedImageView circle_icon =(RoundedImageView) view.findViewById(R.id.slect_circle_icon);
			TextView circleName =(TextView) view.findViewById(R.id.circle_name);
			circleName.setText(voList.get(position).getName());
			// Loads the circle's icon from getNurl and shows the default user picture until it
			// arrives.
			imageLoader.displayImage(voList.get(position).getNurl(), circle_icon, photoOptions);
			return view;
		}
		
	}

	@Override
	public String getUMPageName() {
		
		return "发帖选择圈子页面";
	}
	
}
