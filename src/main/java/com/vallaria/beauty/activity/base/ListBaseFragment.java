/*
 * Brings the same CommonPagingList delegate behavior to a Fragment: request address, headers, page
 * size 10, JSON parsing, and per-page response caching keyed by request type. onCreate takes the
 * host activity as context and builds the preference helper, inflater and paging list; the view
 * comes from the subclass through getFragmentView. Unlike the activity versions, the list wrap is
 * abstract and containerView must be assigned by the subclass. The header map also refreshes its
 * token on every call and carries an imei value. Extra helpers let a subclass reload or refresh
 * the list.
 */
package com.vallaria.beauty.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public abstract class ListBaseFragment extends Fragment implements CommonPagingList.CommonPagingListDelegate {
    /**
     * Created in onCreate; the forwarding helpers below throw NullPointerException if called
     * earlier.
     */
    private CommonPagingList commonPagingList;
    protected PrefUtil prefUtil;
    /**
     * Built once and then changed in place on each call, so a caller holding it sees later token
     * changes.
     */
    private HashMap<String, String> headerMap;
    protected Context context;
    protected LayoutInflater inflater = null;
    private boolean hadLoadedCacheData = false;
    /**
     * Never assigned here; getContainerView returns null unless the subclass sets this field.
     */
    protected LinearLayout containerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for preferences, inflation and the paging list.
        context = getActivity();
        prefUtil = PrefUtil.getInstance(context);
        inflater = LayoutInflater.from(context);
        commonPagingList = new CommonPagingList(context, inflater, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container passed in are ignored. getFragmentView must build the view
        // itself, and it can use the inflater field set in onCreate, which runs first.
        View view = getFragmentView();
        return view;
    }

    public abstract View getFragmentView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /* *
     * 由子类提供列表包装视图
     * */
    public abstract PagingListViewWrapBase getPagingListViewWrap(PagingListViewWrapBase.PagingListViewWrapDelegate pagingListViewWrapDelegate);

    /* *
     * 返回扮演容器类视图的LinearLayout
     * */
    public ViewGroup getContainerView() {
        return containerView;
    }

    /* *
     * 返回所有的List数量
     * */
    public int getCustomListCount() {
        return getViewListData().size();
    }

    /* *
     * 只有单一item的类型，所以返回0
     * */
    public int getCustomListViewItemType(int position) {
        return 0;
    }

    /* *
     * 只有单一item的类型，所以返回1
     * */
    public int getCustomListViewTypeCount() {
        return 1;
    }

    /* *
     * item不可用，所以返回false
     * */
    public boolean isCustomAdapterItemEnable(int position) {
        return false;
    }

    /* *
     * foot view 不需要，所以返回null
     * */
    public View getCustomEmptyFooterView() {
        return null;
    }

    /* *
     * 特定项目的服务器地址，直接返回
     * */
    public String getCustomAppRequestServerUrl() {
        return RequestClient.getBaseDataInterfaceUrl();
    }

    /* *
     * 返回基类请求所需要的Header MAP，token每次重新读取
     * */
    public HashMap<String, String> getCustomRequestHeaderMap() {
        // Logged out, the map is rebuilt on every call. Logged in, the first map is kept, but its
        // token entry is still refreshed below.
        if (!AppGlobal.isLogin) {
            headerMap = null;
        }
        if (headerMap == null) {
            headerMap = new HashMap<String, String>();

            headerMap.put("reqtype", getCustomRequestType());
            headerMap.put("src", ChannelCode.getChannelCode(context));
            // The imei entry is always present, holding an empty string when nothing is stored.
            String imei = prefUtil.getString("USER_IMEI", "");
            headerMap.put("imei", imei);
            headerMap.put("version", StringUtil.getVersionName(context));
        }

        // Read on every call so that a changed token reaches the next request. Example: logged in
        // with token A, the map holds token A; after B is stored, the next call puts B; after the
        // token is cleared, the entry is removed.
        String token = prefUtil.getString("USER_ACCESS_TOKEN", "");
        if (!StringUtil.isEmpty(token))
            headerMap.put("token", token);
        else {
            // Removes a token left from an earlier call, so a cleared token is not sent again.
            if (headerMap.containsKey("token"))
                headerMap.remove("token");
        }

        return headerMap;
    }

    /* *
     * 返回基类请求所需要的BODY MAP
     * */
    public HashMap<String, String> getCustomRequestBodyMap() {
        return null;
    }

    /* *
     * 分页加载的数量
     * */
    public int getCustomRequestPageSize() {
        return 10;
    }

    /* *
     * 将服务器返回的结果转换为ResponseBody
     * */
    public ResponseBodyBase getCustomResponseBodyFromJson(String responseStr) {
        return InterfaceResultParser.getResponseBodyFromJson(getCustomRequestType(), responseStr);
    }

    /* *
     * 将服务器返回的ResponseBody中的列表添加到自己的集合
     * */
    public void addAll(ResponseBodyBase resultBody) {
        // Appends the new page to the existing items. A null list from the body throws
        // NullPointerException.
        getViewListData().addAll(resultBody.getList());
    }

    /* *
     * 根据请求类型和页码获取缓存数据，只在第一次调用时读取
     * */
    public String getCustomResponseCacheData(int curPage) {
        String responseCacheData = null;
        // Example: the first lookup, say for page 1, returns the cached page-1 response or null.
        // Later lookups for any page return null, and the cache is not read again for this
        // fragment.
        if (!hadLoadedCacheData) {
            hadLoadedCacheData = true;
            ResponseCachePolicy cachePolicy = ResponseCachePolicy.getInstance();
            responseCacheData = cachePolicy.getResponseCacheData(getCustomRequestType(), curPage);
        }
        return responseCacheData;
    }

    /* * 缓存服务器返回的数据*/
    public void cacheCustomServerResponseData(String responseString, int curPage) {
        ResponseCachePolicy cachePolicy = ResponseCachePolicy.getInstance();
        try {
            // Keyed by the same request type and page as the lookup above. On an encoding failure,
            // the trace is printed and nothing is cached.
            cachePolicy.cacheResponseData(getCustomRequestType(), curPage,
                    responseString.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /* *
     * 存在列表头时不显示empty View
     * */
    public boolean isShowEmpty() {
        return commonPagingList.getListHeaderView() == null;
    }

    /* *
     * 不需要处理空List加载事件
     * */
    public boolean ifNeedDataWhenListEmpty() {
        return false;
    }

    /* *
     * 自定义空数据显示文本
     * */
    public String getEmptyString() {
        return null;
    }

    /**
     * True by default; a subclass overrides this to change it.
     */
    public boolean ifShowNoMoreView() {
        return true;
    }

    /* *
     * 将列表视图添加到容器中
     * */
    public abstract void addCustomListViewToContainer(View listViewWrapView);

    /* *
     * 自定义显示样式
     * */
    public abstract View getCustomCovertView(int position);

    /* *
     * 自定义initializing Converted View
     * */
    public abstract void initCustomCovertView(View convertView, int position);

    /* *
     * 获取自定义的请求类型
     * */
    public abstract String getCustomRequestType();

    /**
     * This and the helpers below, including reloadFragmentListData and reFreshingListData, forward
     * to commonPagingList and need onCreate to have run.
     */
    protected View getListHeaderView() {
        return commonPagingList.getListHeaderView();
    }

    public String getListHeaderViewTag() {
        return commonPagingList.getListHeaderViewTag();
    }

    public void updateListView() {
        commonPagingList.updateListView();
    }

    public void loadListData() {
        commonPagingList.loadListData();
    }

    /* *
     * 返回ListView目前正在展示的内容
     * */
    public abstract List getViewListData();

    public ListView getListView() {
        return commonPagingList.getListView();
    }

    public BaseAdapter getListAdapter() {
        return commonPagingList.getListAdapter();
    }

    public boolean isListViewRefreshing() {
        return commonPagingList.isListViewRefreshing();
    }

    protected void reloadFragmentListData() {
        commonPagingList.reloadFragmentListData();
    }

    protected void reFreshingListData() {
        commonPagingList.reFreshingListData();
    }
}
