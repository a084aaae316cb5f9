/*
 * Carries a RegisterVo as the typed body of a CommonResultBody response, set and read through one
 * field.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.RegisterVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class RegisterBody extends CommonResultBody {

    private RegisterVo body;

    public RegisterVo getBody() {
        return this.body;
    }

    public void setBody(RegisterVo body) {
        this.body = body;
    }

}
