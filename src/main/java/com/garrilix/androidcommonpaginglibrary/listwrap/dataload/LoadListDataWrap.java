/*
 * Loads a paged list from a server for a delegate that supplies every request input, parses
 * responses and stores the cache. loadListData works out the next page from the last pager the
 * server returned, builds a JSON POST entity and sends it; with no network it first tries a cached
 * response for that page. Cached and live responses both go through handleServerResponse. For live
 * data it caches the response, records the pager and total, and reports success or failure.
 * isListLoading is set when a load starts and cleared, together with notifyLoadListEnd, when the
 * request finishes or a cached response is served.
 */
package com.garrilix.androidcommonpaginglibrary.listwrap.dataload;

import android.content.Context;
import android.widget.Toast;

import com.garrilix.androidcommonpaginglibrary.Dialog.CustomDialog;
import com.garrilix.androidcommonpaginglibrary.R;
import com.garrilix.androidcommonpaginglibrary.loopj.PagingRequestClient;
import com.garrilix.androidcommonpaginglibrary.loopj.PagingRequestPostJsonWrap;
import com.garrilix.androidcommonpaginglibrary.util.DeviceInfoUtil;
import com.garrilix.androidcommonpaginglibrary.vo.PagerVo;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidcommonpaginglibrary.vo.ResultHeaderVo;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.handler.TextHttpResponseHandler;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class LoadListDataWrap {


    /**
     * Read by callers through isListDataLoading.
     */
    private boolean isListLoading = false;
    private Context context;
    /**
     * Total rows parsed from the last live pager; 0 forces the next load back to page 1.
     */
    private int totalCount;
    /**
     * Pager from the last live success; getLoadPage reads its current page, and an error result
     * rolls it back.
     */
    private PagerVo pageVo;
    private ListDataLoadWrapDelegate listDataLoadWrapDelegate;
    /**
     * The anonymous handler reads this field when its callbacks run, not a value captured at send
     * time.
     */
    private int curPage;

    public LoadListDataWrap(Context context, ListDataLoadWrapDelegate listDataLoadWrapDelegate) {

        this.context=context;
        this.listDataLoadWrapDelegate=listDataLoadWrapDelegate;
    }

    public void loadListData(){
        isListLoading = true;

        HashMap<String, String> bodyMap = this.listDataLoadWrapDelegate.getRequestBodyMap();
        this.curPage =getLoadPage();

        // Refreshing resets the total; in the other direction, while no total is known any
        // computed page is replaced by 1. For example, a pager saying 3 with a total of 0 still
        // loads page 1.
        if(this.curPage == 1){
            this.totalCount=0;
        }
        if(totalCount==0){
            curPage=1;
        }

        // When the entity is null no request is sent and the loading flag stays set.
        StringEntity stringEntity = PagingRequestPostJsonWrap.generateCommonPostEntity(this.listDataLoadWrapDelegate.getRequestHeaderMap(),this.curPage, this.listDataLoadWrapDelegate.getRequestPageSize(), this.totalCount, bodyMap);
        if (stringEntity != null) {

            //从缓存中获取
            if (!DeviceInfoUtil.isNetworkAvailable(context)) {
                // A cache hit ends the load without a request; on a miss the POST is still sent,
                // so its failure callback reports.
                if (handleCacheData(curPage)) {
                    isListLoading = false;
                    listDataLoadWrapDelegate.notifyLoadListEnd();
                    return;
                }
            }
            PagingRequestClient.post(context, listDataLoadWrapDelegate.getAppRequestServerUrl(), stringEntity, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {

                    listDataLoadWrapDelegate.notifyLoadListFailure(curPage);

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    System.out.println("\r\n garrilix loadListData : "+responseString+"curPage+:"+curPage);
                    // curPage here is the field as it stands when the response arrives.
                    handleServerResponse(responseString, curPage, false);

                }

                @Override
                public void onFinish() {
                    // onFinish runs after both success and failure, so the end notice always
                    // follows the outcome notice for a sent request.
                    isListLoading = false;
                    listDataLoadWrapDelegate.notifyLoadListEnd();
                }
            });
        }


    }

    /**
     * Returns true whenever the delegate's cached string is non-empty by isEmptyStr, even if
     * parsing it then notifies nothing.
     */
    private boolean handleCacheData(final int curPage) {
        String cacheJsonStr = this.listDataLoadWrapDelegate.getResponseCacheData(curPage);
        if (!isEmptyStr(cacheJsonStr)) {
            handleServerResponse(cacheJsonStr, curPage, true);
            return true;
        }
        return false;
    }

    /**
     * Result "1" with a non-null body counts as success. Cached data notifies only a non-empty
     * list, and never updates the pager or total and never reports failure. Live data is cached
     * only when its list is non-empty but always notifies.
     */
    private synchronized void handleServerResponse(String responseString, int curPage, boolean isCacheData) {
        ResponseBodyBase resultBody = listDataLoadWrapDelegate.getResponseBodyFromJson(responseString);

        if (resultBody != null) {
            ResultHeaderVo resultVo = resultBody.getHeader();
            if (resultVo != null) {
                String result = resultVo.getResult();
                if ("1".equals(result)) { //请求成功
                    Object listBody = resultBody.getBody();
                    if (listBody != null) {
                        List voList = resultBody.getList();
                        if (isCacheData) {
                            if (voList != null && voList.size() != 0) {
                                this.listDataLoadWrapDelegate.notifyLoadListSuccess(resultBody,curPage);
                            }
                        } else {
                            //缓存数据
                            if (voList != null && voList.size() > 0) {
                                this.listDataLoadWrapDelegate.cacheServerResponseData(responseString, curPage);
                            }
                            if (resultBody.getPager() != null) {
                                this.pageVo = resultBody.getPager();
                            }
                            // If parsing fails, including when no pager has been stored yet, the
                            // previous total is kept.
                            try {
                                this.totalCount=Integer.parseInt(pageVo.getTotalRows());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            this.listDataLoadWrapDelegate.notifyLoadListSuccess(resultBody, curPage);
                        }

                        return;
                    }
                } else {//网络正常，服务器返回数据,返回Result不是1的情况
                    if (!isCacheData) {
                        resultVo.getResult();
                        // Only these two codes show a one-button dialog. Any other code reports
                        // failure and shows the raw result code in a toast.
                        if (resultVo.getResult().equals("-16") ||resultVo.getResult().equals("-26")) {//-16已经封户  -26token过期
                            String m = "";
                            if (resultVo.getResult().equals("-16")) {
                                m = "已封号";
                            }else{
                                m = "登录已过期，请重新登录";
                            }
                            CustomDialog.showRadioDialog(context, null, m, "确定", new CustomDialog.CustomDialogClickListener() {
                                @Override
                                public void rightButtonClicked() {
                                    try {

                                        // Confirming the dialog gets a preferences instance by
                                        // reflection through getInstance(Context). It passes that
                                        // instance to clearUserLoginInfo, opens the login page,
                                        // and then reloads the list. A reflection exception is
                                        // printed, and the reload still runs.
                                        Class<?> infoName = Class.forName("com.vallaria.beauty.utils.PrefUtil");
                                        // 当你需要在程序运行中动态的使用某个类的时候，不知道这个类的实现，你仍可以通过用Class类的forName方法动态的加载这个类
                                        Method getinfo = infoName.getMethod("getInstance", Context.class);
                                        Object userInfo = getinfo.invoke(infoName, context);
                                        Class<?> className = Class.forName("com.vallaria.beauty.utils.LoginUtil");
                                        Method method = className.getMethod("clearUserLoginInfo", Context.class, infoName);
                                        Method method2 = className.getMethod("goLoginPage", Context.class);
                                        method.invoke(className, context, userInfo);

                                        method2.invoke(className, context);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    loadListData();
                                }

                                @Override
                                public void leftButtonClicked() {

                                }
                            });

                        } else {
                            this.listDataLoadWrapDelegate.notifyLoadListFailure(curPage);
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                        }


                        // Stepping the page back makes the next getLoadPage retry the same page.
                        // For example, page 3 failing sets the pager to "2", so the next load asks
                        // for page 3 again.
                        if (this.pageVo != null) {
                            this.pageVo.setCurrentPage(String.valueOf(curPage - 1));
                        }

                        return;

                    }

                }
            }
        }
        // Reached when parsing returns null, the header is missing, or result "1" comes with a
        // null body. Only live data shows the generic network tip.
        if (!isCacheData) {
            this.listDataLoadWrapDelegate.notifyLoadListFailure(curPage);
            Toast.makeText(context, context.getString(R.string.common_paging_network_failure_tip), Toast.LENGTH_SHORT).show();
        }
    }



    public boolean isListDataLoading(){
        return isListLoading;
    }

    public int getServerResponseTotalCount() {
        return totalCount;
    }


    /**
     * Example: pager page "2" gives 3, and a missing or non-numeric pager gives 0+1=1. A
     * refreshing list always gives 1.
     */
    private int getLoadPage() {
        int curPage = 0;
        try {
            curPage =Integer.parseInt(pageVo.getCurrentPage());
        } catch (Exception e) {
        }
        curPage += 1;
        if(this.listDataLoadWrapDelegate.isListViewRefreshing()){
            curPage = 1;
        }
        return curPage;
    }

    private boolean isEmptyStr(String str) {
        // The literal text "null" also counts as empty, so a cache holding that string is treated
        // as a miss.
        if (str == null || "".equals(str) || "null".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callbacks arrive from the network handler, from the cache path inside loadListData, and from
     * the dialog's reload.
     */
    public interface ListDataLoadWrapDelegate{


        public int getRequestPageSize();

        public boolean isListViewRefreshing();

        public void notifyLoadListEnd();

        public void notifyLoadListFailure(int curpage);

        public void notifyLoadListSuccess(ResponseBodyBase responseBodyBase,int curpage);

        /**
         * Returns the stored JSON for the page; null, "" or "null" mean a miss.
         */
        public String getResponseCacheData(int curPage);

        /**
         * Called only for live successful responses whose list is non-empty.
         */
        public void cacheServerResponseData(String responseString,int curPage );

        public HashMap<String, String> getRequestBodyMap();

        public HashMap<String, String> getRequestHeaderMap();

        public String getAppRequestServerUrl();

        /**
         * A null return is treated as a failed load.
         */
        public ResponseBodyBase getResponseBodyFromJson(String jsonStr);

        public RequestParams getRequestParams();

    }
}
