/*
 * A UTF-8 text response handler that carries a cache key of request address and page.
 * RequestClient reads the stored copy under that key and passes it to returnCacheJson before
 * posting, and cacheHttpResponseText writes raw response bytes under the same key.
 */
package com.vallaria.beauty.base.loopj;

import com.loopj.android.http.handler.TextHttpResponseHandler;
import com.vallaria.beauty.utils.ResponseCachePolicy;

public abstract class TextHttpResponseCacheHandler extends TextHttpResponseHandler {
    private String requestUrl;
    private int page;

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getPage() {
        return page;
    }

    public TextHttpResponseCacheHandler(String requestUrl, int page) {
        super("UTF-8");
        this.requestUrl = requestUrl;
        this.page = page;
    }

    @Override
    public void cacheHttpResponseText(byte[] responseBytes) {
        ResponseCachePolicy cachePolicy = ResponseCachePolicy.getInstance();
        cachePolicy.cacheResponseData(requestUrl, page, responseBytes);
    }

    public abstract void returnCacheJson(String cacheJson);
}
