/*
 * Fragment subclass of ListBaseFragment whose only change is the list wrap it hands to the pager:
 * a pull-to-refresh wrap built around the given delegate.
 */
package com.vallaria.beauty.activity.base;

import android.os.Bundle;

import com.garrilix.androidcommonpaginglibrary.listwrap.listview.PagingListViewWrapBase;
import com.garrilix.androidcommonpaginglibrary.listwrap.listview.PagingRefreshingListViewWrap;

public abstract class RefreshingListBaseFragment extends ListBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the parent's setup.
        super.onCreate(savedInstanceState);
    }

    /**
     * 获得下拉刷新ListView对象
     * @return
     */
    @Override
    public PagingListViewWrapBase getPagingListViewWrap
    (PagingListViewWrapBase.PagingListViewWrapDelegate pagingListViewWrapDelegate){
        // A new wrap is made on each call, tied to the delegate passed in.
        return new PagingRefreshingListViewWrap(pagingListViewWrapDelegate) ;
    }
}
