/*
 * Base screen for choosing pictures, with a pop-up list for switching between image folders.
 * onCreate sets the layout and wires the back button. Subclasses fill dataList, call initWindow to
 * build the pop-up and its adapter, and call showSelectBucketWindow to open it. Picking a row
 * stores the folder name in currentBucket, or "all" for the first row, then dismisses the pop-up
 * and calls changeBucket. Any dismissal calls closeBucketMenu, and opening calls openBucketMenu.
 */
package com.vallaria.beauty.activity.circle;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.pic.select.ImageBucket;

import java.util.List;

public abstract class BucketSelectActivity extends UMActivity {
    public BucketListAdapter bucketAdapter;
    public ListView bucketListView;
    public LinearLayout containerView;
    public Context context;
    /**
     * Holds the folders shown in the list, and the adapter reads it on every refresh, so after
     * changing it bucketAdapter must be notified. List rows are offset by one from this list
     * because row 0 is the all-pictures entry.
     */
    public List<ImageBucket> dataList;
    public TextView doneBtn;
    private int top_bar_height;
    public ImageLoader imgLoader;
    public DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.big_pic_default);
    public LayoutInflater inflater;
    public PopupWindow menu;
    public View vPopupWindowView;
    
	/**
	 * The value "all" selects every folder, so a folder actually named "all" would match it too.
	 */
	public String currentBucket = "all";
	
	public Handler handler = new Handler();

	public abstract void changeBucket();
	
	public abstract void closeBucketMenu();
	
	public abstract void openBucketMenu();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.inflater = LayoutInflater.from(this.context);
        setContentView(R.layout.activity_pic_select_grid_mode);
        initMainView();
        this.imgLoader = ImageLoader.getInstance();
    }
    
    
	private void initMainView() {
		containerView = (LinearLayout) findViewById(R.id.container);
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
		doneBtn = (TextView) findViewById(R.id.top_right_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

    
    public void initWindow() {
		vPopupWindowView = LayoutInflater.from(context).inflate(
				R.layout.activity_pic_select_bucket_window, null, false);
		top_bar_height = getResources().getDimensionPixelOffset(
				R.dimen.abc_action_bar_default_height);
		// Pop-up height leaves out four action bar heights: with a 1920 px screen and a 112 px
		// bar, 1920 - 448 = 1472 px.
		int height = AppGlobal.SCREEN_HEIGHT - top_bar_height * 4;
		menu = new PopupWindow(vPopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
				height, true);

		bucketListView = (ListView) vPopupWindowView
				.findViewById(R.id.bucket_listview);
		bucketListView.setDividerHeight(0);
		bucketAdapter = new BucketListAdapter();
		bucketListView.setAdapter(bucketAdapter);
		
		bucketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// row 0 is the "all pictures" entry
				if (position == 0) {
					currentBucket = "all";
				} else {
					// Row numbers are one ahead of dataList, so row 2 maps to dataList.get(1).
					ImageBucket b = dataList.get(position - 1);
					currentBucket = b.getBucketName();
				}

				menu.dismiss();
				changeBucket();
			}
		});
		
		menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				closeBucketMenu();
			}
		});
	}
    
	/**
	 * Call initWindow first, since it sets up the list, the listeners and the offset used here.
	 */
	public void showSelectBucketWindow(View v) {
		if (menu == null) {
			menu = new PopupWindow(vPopupWindowView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_bg));
		menu.setAnimationStyle(R.style.AnimationUpDown);
		menu.setFocusable(true);
		menu.update();
		// Shown at the bottom of the window containing v, raised by top_bar_height pixels.
		menu.showAtLocation(v, Gravity.BOTTOM, 0, top_bar_height);
		openBucketMenu();
	}
    
    
    public class BucketListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra row is added for the all-pictures entry: three folders give four rows, and
            // a null list gives one.
            return BucketSelectActivity.this.dataList != null ? BucketSelectActivity.this.dataList.size() + 1 : 1;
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
            // Row views are recycled, so every branch below sets the visibility of the size and
            // check views to avoid showing stale state.
            if (convertView == null) {
                convertView = BucketSelectActivity.this.inflater.inflate(R.layout.activity_pic_select_bucket_window_item, null);
            }
            ImageView bucketImg = (ImageView) convertView.findViewById(R.id.bucket_img);
            TextView bucketName = (TextView) convertView.findViewById(R.id.bucket_name);
            TextView bucketSize = (TextView) convertView.findViewById(R.id.bucket_size);
            ImageView bucketCheckBox = (ImageView) convertView.findViewById(R.id.bucket_checkbox);
            if (position == 0) {
                List<ImageBucket> buckets = BucketSelectActivity.this.dataList;
                // The all-pictures thumbnail is the first image of the first folder. If there is
                // no folder, or the first folder has no images, the default drawable is shown.
                if (buckets != null && !buckets.isEmpty() && buckets.get(0).getImageList() != null && !buckets.get(0).getImageList().isEmpty()) {
                    BucketSelectActivity.this.imgLoader.displayImage("file://" + buckets.get(0).getImageList().get(0).getImagePath(), bucketImg, BucketSelectActivity.this.imgOptions);
                } else {
                    bucketImg.setImageResource(R.drawable.big_pic_default);
                }
                bucketName.setText("所有图片");
                bucketSize.setVisibility(View.GONE);
                if (BucketSelectActivity.this.currentBucket.equals("all")) {
                    bucketCheckBox.setVisibility(View.VISIBLE);
                } else {
                    bucketCheckBox.setVisibility(View.GONE);
                }
            } else {
                ImageBucket b = BucketSelectActivity.this.dataList.get(position - 1);
                // Each folder past row 0 needs at least one image, since its first image is read
                // without a check.
                BucketSelectActivity.this.imgLoader.displayImage("file://" + b.getImageList().get(0).getImagePath(), bucketImg, BucketSelectActivity.this.imgOptions);
                bucketName.setText(b.getBucketName());
                bucketSize.setVisibility(View.VISIBLE);
                bucketSize.setText(b.getCount() + "张");
                // Selection is matched by name, so the check mark shows on every folder whose name
                // equals currentBucket.
                if (BucketSelectActivity.this.currentBucket.equals(b.getBucketName())) {
                    bucketCheckBox.setVisibility(View.VISIBLE);
                } else {
                    bucketCheckBox.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }
}
