/*
 * Push message result that adds one XmppMessageVo body, read and written through its getter and
 * setter, to CommonResultBody.
 */
package com.vallaria.beauty.vo.push;

import com.vallaria.beauty.vo.base.CommonResultBody;

/**
 * Description : ${user info push} <br>
 */
public class PushUserDetailBody extends CommonResultBody {
    private XmppMessageVo body;

    public XmppMessageVo getBody() {
        return body;
    }

    public void setBody(XmppMessageVo body) {
        this.body = body;
    }
}
