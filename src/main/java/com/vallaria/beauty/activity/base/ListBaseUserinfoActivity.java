/*
 * Base activity that runs a paged list through the CommonPagingList it builds in onCreate, acting
 * as that pager's delegate. The pager calls back here for the request URL, headers, page size,
 * JSON parsing, response caching and empty-state choices, while subclasses supply the request
 * type, the backing data list and the row views. Parsed pages are appended to the subclass list in
 * addAll, and the row count is read from that same list. The request type ties the reqtype header,
 * the parser and the cache key together. The protected helpers at the end forward to the pager,
 * which is null until onCreate has run.
 */
package com.vallaria.beauty.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garrilix.androidcommonpaginglibrary.listwrap.CommonPagingList;
import com.garrilix.androidcommonpaginglibrary.listwrap.listview.PagingListViewWrapBase;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.util.ChannelCode;
import com.garrilix.androidnetwork.util.StringUtil;
import com.vallaria.beauty.base.jsonparser.InterfaceResultParser;
import com.vallaria.beauty.base.loopj.RequestClient;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.ResponseCachePolicy;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public abstract class ListBaseUserinfoActivity extends BaseUserinfoActivity
        implements CommonPagingList.CommonPagingListDelegate {

    /**
     * Built in onCreate with this activity as delegate; every forwarding helper needs onCreate to
     * have run first.
     */
    private CommonPagingList commonPagingList ;
    /**
     * Request headers built on demand and kept while logged in, so repeat requests reuse one map.
     */
    private HashMap<String, String> headerMap;
    protected PrefUtil prefUtil ;

    /**
     * Flipped by the first cache lookup, so a stored response is offered at most once per activity
     * instance.
     */
    private boolean hadLoadedCacheData = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Header building reads the stored access token through this.
        prefUtil = PrefUtil.getInstance(context) ;
        // Uses the inherited context and inflater; passing this makes the activity the pager's
        // delegate.
        commonPagingList = new CommonPagingList(context, inflater, this) ;
    }

    /**
     * 获得ListView包装对象，默认不提供
     * @param pagingListViewWrapDelegate
     */
    @Override
    public PagingListViewWrapBase getPagingListViewWrap
    (PagingListViewWrapBase.PagingListViewWrapDelegate pagingListViewWrapDelegate){
        // Returns no wrap by default; the Refreshing subclass of this class returns a
        // pull-to-refresh wrap instead.
        return null;
    }

    /**
     * 获得整体的基本View
     * @return
     */
    @Override
    public ViewGroup getContainerView() {
        return containerView ;
    }

    /**
     * 获得整体View的数据总量
     * @return
     */
    public int getCustomListCount(){
        // Count follows the subclass list, so it grows each time addAll appends a page.
        return getViewListData().size() ;
    }

    /**
     * 获得ListView中getView方法返回类型
     * @param position
     * @return
     */
    public int getCustomListViewItemType(int position){
        return 0 ;
    }

    /**
     * 获得ListView中类型总数
     * @return
     */
    public int getCustomListViewTypeCount(){
        // Must stay above every value getCustomListViewItemType returns; with one type, every
        // position maps to type 0.
        return 1 ;
    }

    /**
     * ListView各项是否可用
     * @param position
     * @return
     */
    @Override
    public boolean isCustomAdapterItemEnable(int position) {
        // Rows are not enabled by default; the swipe base classes override this to return true.
        return false;
    }

    /**
     * 因为ListView数据为空时，无上拉加载更多View
     * 则通过设置空白尾部View方式，使其可以显示，而不影响布局样式
     * @return
     */
    public View getCustomEmptyFooterView(){
        return null ;
    };

    /**
     * 获得网络请求地址
     */
    @Override
    public String getCustomAppRequestServerUrl() {
        return RequestClient.getBaseDataInterfaceUrl();
    }

    /**
     * 获得网络请求头信息
     */
    @Override
    public HashMap<String, String> getCustomRequestHeaderMap() {
        // When logged out the kept map is dropped, so a new one is built on every call and no
        // token from an earlier session stays in it.
        if(!AppGlobal.isLogin){
            headerMap = null ;
        }
        if(headerMap==null){
            headerMap = new HashMap<String, String>();
            headerMap.put("reqtype", getCustomRequestType()) ;
            headerMap.put("src", ChannelCode.getChannelCode(context));
            String token = prefUtil.getString("USER_ACCESS_TOKEN", "");
            // The token header is added only for a non-empty stored token; a user with no saved
            // token sends just reqtype, src and version.
            if(!StringUtil.isEmpty(token)){
                headerMap.put("token", token);
            }
            headerMap.put("version", StringUtil.getVersionName(context));
        }
        return headerMap;
    }

    /**
     * 获得网络请求内容信息
     *
     * @return
     */
    @Override
    public HashMap<String, String> getCustomRequestBodyMap() {
        return null;
    }

    /**
     * 获得网络请求每次获取信息条数
     */
    @Override
    public int getCustomRequestPageSize() {
        return 10;
    }

    /**
     * 获得网络请求响应Json体
     */
    @Override
    public ResponseBodyBase getCustomResponseBodyFromJson(String responseStr) {
        // The request type is passed with the raw JSON so parsing matches the interface being
        // called.
        return InterfaceResultParser.getResponseBodyFromJson(
                getCustomRequestType(), responseStr);
    }

    /**
     * ListView集合数据放置
     * @param resultBody
     */
    @Override
    public void addAll(ResponseBodyBase resultBody) {
        // Appends without clearing: a 10-item page added to 20 existing rows gives a count of 30.
        getViewListData().addAll(resultBody.getList());
    }

    /**
     * 获得网络响应ListView本地缓存
     * @param curPage
     * @return
     */
    public String getCustomResponseCacheData(int curPage) {
        // The first call, for whatever page is asked, returns that page's cached string for this
        // request type (possibly null) and sets the flag; every later call returns null.
        if (!hadLoadedCacheData) {
            hadLoadedCacheData = true;
            ResponseCachePolicy cachePolicy = ResponseCachePolicy.getInstance();
            return cachePolicy.getResponseCacheData(getCustomRequestType(),
                    curPage);
        }
        return null;
    }

    /**
     * 缓存网络响应
     */
    @Override
    public void cacheCustomServerResponseData(String responseString,
                                              int curPage) {
        ResponseCachePolicy cachePolicy = ResponseCachePolicy.getInstance();
        try {
            // Stored as UTF-8 bytes under the request type and page number, the same key
            // getCustomResponseCacheData reads back.
            cachePolicy.cacheResponseData(getCustomRequestType(), curPage,
                    responseString.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected;
            // if reached, nothing is cached.
            e.printStackTrace();
        }
    }

    /**
     * ListView是否显示空白
     * @return
     */
    @Override
    public boolean isShowEmpty() {
        // The empty state is allowed only when no list header view exists.
        if(commonPagingList.getListHeaderView()!=null){
            return false ;
        }
        return true ;
    }

    @Override
    public boolean ifNeedDataWhenListEmpty(){
        return false ;
    }

    /**
     * ListView数据为空时显示文字
     * @return
     */
    @Override
    public String getEmptyString() {
        return null;
    }

    /**
     * 是否显示没有更多数据的View
     * @return
     */
    @Override
    public boolean ifShowNoMoreView() {
        return true;
    }

    /**
     * 获得本页的代码名称
     * @return
     */
    @Override
    public String getUMPageName(){
        return null ;
    }

    /**
     * 子类将ListView添加到容器中
     * @param view
     */
    @Override
    public abstract void addCustomListViewToContainer(View view) ;

    /**
     * 子类实现ListView的getView方法中返回的View
     * 若不存在，则返回null
     * @param position
     * @return
     */
    @Override
    public abstract View getCustomCovertView(int position) ;

    /**
     * 子类实现ListView的getView方法中初始化的View
     * @param convertView
     * @param position
     */
    @Override
    public abstract void initCustomCovertView(View convertView, int position) ;

    /**
     * 获得网络请求type
     * @return
     */
    public abstract String getCustomRequestType() ;

    /**
     * 存放ListView数据集合
     * @return
     */
    @Override
    public abstract List getViewListData() ;

    /**
     * 获得HeaderListView的View
     * @return
     */
    protected View getListHeaderView(){
        return commonPagingList.getListHeaderView();
    }

    /**
     * 刷新主ListView
     */
    protected void updateListView() {
        // Forwards to the pager so it can redraw from the current contents of the data list.
        commonPagingList.updateListView();
    }

    /**
     * 主动加载ListView数据
     */
    protected void loadListData(){
        // Starts a load through the pager, which then calls back into the delegate methods above.
        commonPagingList.loadListData();
    }

    /**
     * 获得主ListView
     */
    protected ListView getListView(){
        return commonPagingList.getListView() ;
    }

    /**
     * 获得主ListViewAdapter
     */
    protected BaseAdapter getListAdapter(){
        return commonPagingList.getListAdapter() ;
    }

    /**
     * 判断ListView是否正在刷新
     * @return
     */
    protected boolean isListViewRefreshing(){
        return commonPagingList.isListViewRefreshing() ;
    }

    /**
     * 获得ListHeaderView引用名称
     * @return
     */
    protected String getListHeaderViewTag(){
        return commonPagingList.getListHeaderViewTag() ;
    }
}
