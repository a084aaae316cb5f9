/*
 * Subclass of ListBaseActivity that gives the pager a swipe-enabled list wrap and marks every row
 * enabled. The swipe width comes from the screen width less a dimension resource, and
 * closeAllOpenItem casts the pager's list view to SwipeListView to shut any opened rows.
 */
package com.vallaria.beauty.activity.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.garrilix.androidcommonpaginglibrary.listwrap.listview.PagingListViewWrapBase;
import com.garrilix.androidcommonpaginglibrary.listwrap.listview.PagingSwipeListViewWrap;
import com.vallaria.beauty.R;

public abstract class SwipeListBaseActivity extends ListBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 获得可滑动ListView对象
     * @return
     */
    @Override
    public PagingListViewWrapBase getPagingListViewWrap
    (PagingListViewWrapBase.PagingListViewWrapDelegate pagingListViewWrapDelegate){
        // The swipe offset is screen width minus the resource offset, e.g. a 1080 px screen with a
        // 120 px offset gives 960 px.
        Resources re = getResources();
        DisplayMetrics metrics = re.getDisplayMetrics();
        int widths = metrics.widthPixels;
        return new PagingSwipeListViewWrap(
                pagingListViewWrapDelegate, widths -
                getResources().getDimensionPixelSize(R.dimen.notice_center_left_swipe_offset)) ;
    }

    /**
     * ListView各项均可用
     * @param position
     * @return
     */
    @Override
    public boolean isCustomAdapterItemEnable(int position) {
        // Overrides the parent so every position is enabled in the adapter.
        return true;
    }

    /**
     * 关闭所有打开的ListItemView
     */
    protected void closeAllOpenItem(){
        ((SwipeListView)getListView()).closeOpenedItems();
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the parent's lifecycle handling, as does onPause below.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
