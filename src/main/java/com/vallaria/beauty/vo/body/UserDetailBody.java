/*
 * Wraps a UserDetailListVo for a list response. Both overridden getters return the one stored
 * instance, typed as Object or as CommonResultList.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.UserDetailListVo;

public class UserDetailBody extends CommonResultListBody {
	private UserDetailListVo body;

	@Override
	public Object getBody() {
		return this.body;
	}

	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

	public void setBody(UserDetailListVo body) {
		this.body = body;
	}

}
