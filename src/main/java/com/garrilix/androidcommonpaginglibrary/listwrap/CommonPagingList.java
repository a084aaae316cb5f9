/*
 * Wraps a paging list screen: the caller's CommonPagingListDelegate supplies request details,
 * response parsing, row views and containers, and this class wires three helpers around it.
 * LoadListDataWrap fetches pages and reports back through ListDataLoadWrapDelegateImpl. That
 * delegate fills the caller's list, redraws the ListView and picks a footer, or a full-screen
 * error or empty view. The paging ListView wrap, obtained from the caller, asks for row data and
 * triggers further loads through PagingListViewWrapDelegateImpl. LoadListDataErrorViewWrap swaps
 * the container's content through LoadListDataErrorViewWrapDelegateImpl, and its reloading view
 * starts a fresh load.
 */
package com.garrilix.androidcommonpaginglibrary.listwrap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garrilix.androidcommonpaginglibrary.R;
import com.garrilix.androidcommonpaginglibrary.listwrap.dataload.LoadListDataWrap;
import com.garrilix.androidcommonpaginglibrary.listwrap.listview.PagingListViewWrapBase;
import com.garrilix.androidcommonpaginglibrary.listwrap.listview.PagingRefreshingListViewWrap;
import com.garrilix.androidcommonpaginglibrary.listwrap.loaderrorview.LoadListDataErrorViewWrap;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

public class CommonPagingList {

   protected LayoutInflater inflater;
   private CommonPagingListDelegate commonPagingListDelegate;
   protected LoadListDataErrorViewWrap loadListDataErrorViewWrap;
   protected PagingListViewWrapBase pagingListViewWrap;
   /**
    * Empty-state message from the delegate, falling back to the library string when the delegate
    * returns null; it is re-read on each empty first page that shows the full-screen empty view.
    */
   private String emptyString;
   protected LoadListDataWrap listDataLoadWrap;
   protected Context context;
   
   public CommonPagingList(Context context,LayoutInflater inflater,
		   CommonPagingListDelegate commonPagingListDelegate){
	   
	   this.context = context;
	   this.inflater = inflater;
	   this.commonPagingListDelegate = commonPagingListDelegate;
	   // The loader is created before the view wrap is requested, so listDataLoadWrap is already
	   // set if the wrap calls isListDataLoading or loadListData while it is being built.
	   listDataLoadWrap = new LoadListDataWrap(context,new ListDataLoadWrapDelegateImpl());
	   pagingListViewWrap = commonPagingListDelegate.getPagingListViewWrap(new PagingListViewWrapDelegateImpl());
	   loadListDataErrorViewWrap = new LoadListDataErrorViewWrap(new LoadListDataErrorViewWrapDelegateImpl());
   }
   
   public void updateListView(){
      pagingListViewWrap.updateListView(inflater);
   }

   public void loadListData() {
      listDataLoadWrap.loadListData();
   }

   public ListView getListView(){
      return pagingListViewWrap.getListView();
   }
   
   public BaseAdapter getListAdapter(){
	   return pagingListViewWrap.getListAdapter();
   }
   
   public boolean isListViewRefreshing(){
      return pagingListViewWrap.isListViewRefreshing();
   }

   public String getListHeaderViewTag(){
      return pagingListViewWrap.getListHeaderViewTag();
   }
   
   public View getListHeaderView(){
	   return pagingListViewWrap.getListHeaderView();
   }

	/**
	 * Starts a first load only when nothing is loading, no refresh is running and the caller's
	 * list is empty, so calling it on a filled or busy list does nothing. The cast requires the
	 * delegate's wrap to be a PagingRefreshingListViewWrap.
	 */
	public void reloadFragmentListData() {
		if (!listDataLoadWrap.isListDataLoading()
				&& !pagingListViewWrap.isListViewRefreshing()
				&& commonPagingListDelegate.getViewListData().size() == 0) {
			((PagingRefreshingListViewWrap) pagingListViewWrap)
					.setListViewRefreshing();

			listDataLoadWrap.loadListData();
		}
	}

	/**
	 * Unlike reloadFragmentListData, this starts a refresh whenever no load is running, even with
	 * rows on screen. The refreshing flag it sets is what notifyLoadListSuccess checks before
	 * clearing the old rows. It has the same cast requirement.
	 */
	public void reFreshingListData() {
		if (!listDataLoadWrap.isListDataLoading()) {
			((PagingRefreshingListViewWrap) pagingListViewWrap).setListViewRefreshing();
			loadListData();
		}
	}
   
   /**
    * Everything the caller supplies: request URL, headers, body map and page size; JSON parsing
    * and per-page caching of responses; the backing list and how a response is merged into it; row
    * views and types; the container for full-screen states; and which footer and empty behaviour
    * to use.
    */
   public interface CommonPagingListDelegate{
   	   public String getCustomAppRequestServerUrl();
       public HashMap<String,String> getCustomRequestBodyMap();
       public ResponseBodyBase getCustomResponseBodyFromJson(String responseString);
       public void addAll(ResponseBodyBase resultBody);
       public boolean isShowEmpty();
       public void addCustomListViewToContainer(View listView);	   
       public View getCustomCovertView(int position);
       public void initCustomCovertView(View convertView, final int position);
       public int getCustomListViewItemType(int position);
       public int getCustomListViewTypeCount();
       public boolean isCustomAdapterItemEnable(int position);
       public int getCustomListCount();
       public boolean ifShowNoMoreView();
       public String getEmptyString();
       public boolean ifNeedDataWhenListEmpty();
       public ViewGroup getContainerView();
       public View getCustomEmptyFooterView();
       public String getCustomResponseCacheData(int curLoadPage);
       public void cacheCustomServerResponseData(String responseString,int curLoadPage);
       public List getViewListData();
       public int getCustomRequestPageSize();
       public PagingListViewWrapBase getPagingListViewWrap(PagingListViewWrapBase.PagingListViewWrapDelegate pagingListViewWrapDelegateImpl);
       public HashMap<String,String> getCustomRequestHeaderMap();
   }
   
  /**
   * Answers the loader's questions from the caller's delegate and turns each load result into
   * list, footer or container updates.
   */
  private class ListDataLoadWrapDelegateImpl implements LoadListDataWrap.ListDataLoadWrapDelegate{

	@Override
	public String getAppRequestServerUrl() {
		return commonPagingListDelegate.getCustomAppRequestServerUrl();
	}

	@Override
	public HashMap<String, String> getRequestHeaderMap() {
		return commonPagingListDelegate.getCustomRequestHeaderMap();
	}

	@Override
	public HashMap<String, String> getRequestBodyMap() {
		return commonPagingListDelegate.getCustomRequestBodyMap();
	}

	@Override
	public RequestParams getRequestParams() {
		return null;
	}

	@Override
	public int getRequestPageSize() {
		return commonPagingListDelegate.getCustomRequestPageSize();
	}

	@Override
	public ResponseBodyBase getResponseBodyFromJson(String responseStr) {
		return commonPagingListDelegate.getCustomResponseBodyFromJson(responseStr);
	}

	@Override
	public boolean isListViewRefreshing() {
		return pagingListViewWrap.isListViewRefreshing();
	}

	@Override
	public void notifyLoadListFailure(int curLoadPage) {

		// A failed first page replaces the whole container with an error view only when
		// isShowEmpty allows full-screen states. Otherwise, and for any later page, the rows stay
		// and the footer shows a click-to-reload tip.
		if (curLoadPage == 1
				&& commonPagingListDelegate.isShowEmpty()) {
			loadListDataErrorViewWrap.setLoadFirstPageDataFailureView(context,inflater);
		} else {
			pagingListViewWrap.setFooterLoadCurPageView(inflater,context.getResources().getString(R.string.common_paging_click_reload_tip));
		}

	}

	@Override
	public void notifyLoadListSuccess(ResponseBodyBase resultBody,int curLoadPage) {

		List voList = resultBody.getList();
		
		// A null list and an empty list both count as zero items.
		int serverResponseCurPageCount = (voList == null || voList.size() == 0) ? 0 : voList.size();
		
		//异常情况1  list为0，且是第一页
		//情况1.1  需要初始化相关数据
		if(serverResponseCurPageCount == 0 && curLoadPage == 1 && 
				commonPagingListDelegate.ifNeedDataWhenListEmpty()){
			
			// ifNeedDataWhenListEmpty is tested before isShowEmpty. A caller that needs the
			// response's other data still gets it merged via addAll, along with a redraw and an
			// empty footer instead of the full-screen empty view.
			commonPagingListDelegate.addAll(resultBody);
			pagingListViewWrap.updateListView(inflater);
			pagingListViewWrap.setFooterEmptyView(inflater);
			
			return;
		}
		//情况1.2
		if(serverResponseCurPageCount == 0 && curLoadPage == 1 && 
				commonPagingListDelegate.isShowEmpty()){
			
			// An empty first page with isShowEmpty replaces the container with the empty view and
			// adds nothing to the list.
			emptyString = commonPagingListDelegate.getEmptyString();
			if(emptyString == null){
				emptyString = context.getResources().getString(R.string.common_paging_list_load_empty_tip);
			}
			loadListDataErrorViewWrap.setLoadDataResponseEmptyView(inflater,emptyString);
			
			return;
		}
		//情况1.3
		if(serverResponseCurPageCount == 0 && curLoadPage == 1 && 
				!commonPagingListDelegate.isShowEmpty() && getListHeaderView() != null){
			
			// With full-screen states off, an empty first page keeps the list and its header
			// visible and marks emptiness in the footer. Without a header the code falls through:
			// nothing is added, the list redraws, and the footer logic below runs with
			// isShowFooterView false.
			pagingListViewWrap.setFooterEmptyView(inflater);
			
			return;
		}
		

		if (voList != null && voList.size() > 0) {
			if (pagingListViewWrap.isListViewRefreshing()
					|| curLoadPage == 1) {
				// A refresh or a first page replaces the old rows instead of appending; later
				// pages add on.
				commonPagingListDelegate.getViewListData().clear();
			}
			commonPagingListDelegate.addAll(resultBody);
		}

		pagingListViewWrap.updateListView(inflater);

		// The loading footer stays only while the server's total exceeds what the list holds after
		// the merge. Example: total 45, 20 per page; after page 2 the list holds 40 < 45, so the
		// footer shows. After page 3 it holds 45, so the no-more footer appears if
		// ifShowNoMoreView, else the loading footer is hidden. An empty page never shows it.
		boolean isShowFooterView = false;
		if (voList != null && voList.size() > 0) {
			if (listDataLoadWrap.getServerResponseTotalCount() > commonPagingListDelegate
					.getViewListData().size()) {
				isShowFooterView = true;
			}
		}

		if (!isShowFooterView
				&& commonPagingListDelegate.ifShowNoMoreView()) {
			pagingListViewWrap.setFooterNoMoreView(inflater);
		} else {

			pagingListViewWrap.setFooterLoadingView(isShowFooterView);
		}

	}

	@Override
	public void notifyLoadListEnd() {
		// Runs when a load ends and stops the pull-to-refresh indicator only if one is running.
		if (pagingListViewWrap.isListViewRefreshing()) {
			pagingListViewWrap.refreshComplete();
		}
	}

	/**
	 * Cache reads and writes are keyed by page number and handled entirely by the caller.
	 */
	@Override
	public String getResponseCacheData(int curPage) {
		return commonPagingListDelegate.getCustomResponseCacheData(curPage);
	}

	@Override
	public void cacheServerResponseData(String responseString,int curPage) {
		commonPagingListDelegate.cacheCustomServerResponseData(responseString,curPage);
	}
	   
	  };
  
  /**
   * Lets the ListView wrap ask for load state, trigger the next page and build rows, all answered
   * by the loader or the caller's delegate.
   */
  private class PagingListViewWrapDelegateImpl implements PagingListViewWrapBase.PagingListViewWrapDelegate{

	@Override
	public boolean isListDataLoading() {
		return listDataLoadWrap.isListDataLoading();
	}

	@Override
	public void loadListData() {
		listDataLoadWrap.loadListData();
	}

	@Override
	public void addListViewToContainer(View listView) {
		commonPagingListDelegate.addCustomListViewToContainer(listView);
	}

	@Override
	public int getListCount() {
		return commonPagingListDelegate.getCustomListCount();
	}

	@Override
	public View getCovertView(int position) {
		return commonPagingListDelegate.getCustomCovertView(position);
	}

	@Override
	public void initCovertView(View convertView, int position) {
		commonPagingListDelegate.initCustomCovertView(convertView, position);
	}

	@Override
	public int getListViewItemType(int position) {
		return commonPagingListDelegate.getCustomListViewItemType(position);
	}

	@Override
	public int getListViewTypeCount() {
		return commonPagingListDelegate.getCustomListViewTypeCount();
	}

	@Override
	public boolean isAdapterItemEnable(int position) {
		return commonPagingListDelegate.isCustomAdapterItemEnable(position);
	}

	@Override
	public boolean ifShowNoMoreView() {
		return commonPagingListDelegate.ifShowNoMoreView();
	}

	@Override
	public View getEmptyFooterView() {
		return commonPagingListDelegate.getCustomEmptyFooterView();
	}

	  
  }
  
  /**
   * Each callback empties the caller's container and fills it with the given view at full width
   * and height, so the list is no longer shown there.
   */
  private class LoadListDataErrorViewWrapDelegateImpl implements 
	   LoadListDataErrorViewWrap.LoadListDataErrorViewWrapDelegate{

	@Override
	public void addLoadFirstPageDataFailureView(View errorView) {
		commonPagingListDelegate.getContainerView().removeAllViews();
		commonPagingListDelegate.getContainerView().addView(errorView, new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void addFirstPageReloadingView(View loadingView) {
		commonPagingListDelegate.getContainerView().removeAllViews();
		commonPagingListDelegate.getContainerView().addView(loadingView, new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// The retry load starts only after the loading view has replaced the error view.
		listDataLoadWrap.loadListData();
	}

	@Override
	public void addEmptyView(View emptyView) {
		commonPagingListDelegate.getContainerView().removeAllViews();
		commonPagingListDelegate.getContainerView().addView(emptyView, new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	  
  }

}
