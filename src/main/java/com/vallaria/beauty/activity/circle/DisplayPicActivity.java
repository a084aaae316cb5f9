/*
 * Shows a list of image addresses as full-screen, zoomable pages that the user swipes through,
 * starting at a chosen index. onCreate reads the list, the start index and a flag from the
 * launching intent; when the flag is set, getPics rewrites each address before it is used. If the
 * list is missing or empty, the activity finishes at once. Otherwise initContentView puts a
 * ViewPager backed by PicPageAdapter into the inherited container. The adapter reads the shared
 * picUrls list on every call, so a change to that list shows up after notifyDataSetChanged.
 */
package com.vallaria.beauty.activity.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class DisplayPicActivity extends BaseActivity {
    public ViewPager mViewPager;
    public PicPageAdapter mAdapter;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * Shared with PicPageAdapter and with subclasses, and the only source of both the page count
     * and each page's address, so any change to it has to be followed by
     * mAdapter.notifyDataSetChanged() before the pager reflects it.
     */
    public ArrayList<String> picUrls;
    private int index;

    private String firstString;
    private String endString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            picUrls = intent.getStringArrayListExtra("pic_urls");
            boolean isCircle = intent.getBooleanExtra("isCircle", false);
            if (isCircle) {
                picUrls = getPics(picUrls);
            }
            index = intent.getIntExtra("index", 0);
            // The early return skips the finish() below, so the activity closes only when there is
            // no intent or the intent gives no addresses.
            if (picUrls != null && picUrls.size() > 0) {
                imageLoader = ImageLoader.getInstance();
                options = ImageLoadingConfig.generateDisplayImageOptions();
                initContentView();
                return;
            }
        }
        finish();
    }

    /**
     * Keeps each address up to and including its last underscore and replaces every "300" after
     * that point with "0", so "pic_300.jpg" becomes "pic_0.jpg". An address without an underscore
     * gives last = -1, so the prefix is empty and "300" is replaced across the whole string.
     */
    public ArrayList<String> getPics(List<String> picUrls) {
        ArrayList<String> newList = new ArrayList<String>();
        for (String s : picUrls) {
            int last = s.lastIndexOf("_");
            this.firstString = s.substring(0, last + 1);
            this.endString = this.firstString + s.substring(last + 1).replace("300", "0");
            newList.add(endString);
        }
        return newList;
    }

    public void initContentView() {
        View contentView = inflater.inflate(R.layout.activity_display_pic, null);
        mViewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
        mAdapter = new PicPageAdapter();
        mViewPager.setAdapter(mAdapter);
        // The page is selected only after the adapter is set, so the pager opens straight on the
        // requested picture.
        mViewPager.setCurrentItem(index);

        containerView.removeAllViews();
        containerView.addView(contentView);
    }

    /**
     * Each page's key object is its own item view, which is why isViewFromObject compares by
     * identity and destroyItem removes the object directly.
     */
    class PicPageAdapter extends PagerAdapter {
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.activity_display_pic_item, null);
            final PhotoView photoView = (PhotoView) itemView.findViewById(R.id.photo_view);
            final FrameLayout fl = (FrameLayout) itemView.findViewById(R.id.magazine_progress_fl);
            final ProgressBar pb = (ProgressBar) itemView.findViewById(R.id.magazine_progress_bar);
            String imgUrl = picUrls.get(position);
            if (imgUrl.contains("file://")) {
                imgUrl = imgUrl.replace("file://", "");
            }
            if (!imgUrl.contains("http://") && !imgUrl.contains("https://")) {
                imgUrl = "file://" + imgUrl;
            }
            // The progress overlay stays visible on start, failure and cancel and is hidden only
            // when the bitmap arrives. On each update the bar's maximum is reset to the reported
            // total.
            imageLoader.displayImage(imgUrl, photoView, options,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            fl.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            fl.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            fl.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            fl.setVisibility(View.VISIBLE);
                        }
                    },
                    new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            pb.setMax(total);
                            pb.setProgress(current);
                        }
                    }
            );
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return itemView;
        }

        /**
         * Recording the page count here makes the next getCount() calls to getItemPosition answer
         * POSITION_NONE. The pager then discards and rebuilds those pages instead of keeping views
         * that still show old addresses after a removal.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * Each call uses up one unit of the count set in notifyDataSetChanged. Once the count
         * reaches zero, PagerAdapter's default answer, POSITION_UNCHANGED, applies again.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    @Override
    public String getUMPageName() {
        return "看大图页面";
    }
}
