/*
 * Wraps a SerchLableListVo for a list response and hands out the same instance two ways: as an
 * Object through getBody and as a CommonResultList.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.SerchLableListVo;

public class SerchLableBody extends CommonResultListBody {
    private SerchLableListVo body;

    public void setBody(SerchLableListVo body) {
        this.body = body;
    }

    @Override
    public Object getBody() {
        return this.body;
    }

    /**
     * Returns null if setBody was never called, exactly as getBody does.
     */
    @Override
    public CommonResultList getCommonResultList() {
        return body;
    }
}
