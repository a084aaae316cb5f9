/*
 * Carries a ReportListVo as the typed body of a CommonResultBody response. getBody returns null
 * until setBody has been called.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.ReportListVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class ReportBody extends CommonResultBody {

    private ReportListVo body;

    public ReportListVo getBody() {
        return this.body;
    }

    public void setBody(ReportListVo body) {
        this.body = body;
    }

}
