/*
 * Wraps one AddressVo as the typed body of a CommonResultBody response, stored in a single field
 * with plain accessors.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.AddressVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class PostAddressBody extends CommonResultBody {

    private AddressVo body;

    public AddressVo getBody() {
        return body;
    }

    public void setBody(AddressVo body) {
        this.body = body;
    }
}
