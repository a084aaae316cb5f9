/*
 * Carries a ProductListVo as the body of a list response, stored in a single field.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.ProductListVo;

public class ProductBody extends CommonResultListBody {

    private ProductListVo body;

    public void setBody(ProductListVo body) {
        this.body = body;
    }

    @Override
    public Object getBody() {
        return this.body;
    }

    /**
     * Returns the same object as getBody, typed as the list base class. That needs no cast because
     * ProductListVo extends CommonResultList. Both are null until setBody runs.
     */
    @Override
    public CommonResultList getCommonResultList() {
        return body;
    }
}
