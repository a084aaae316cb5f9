/*
 * Paged response for a UserListVo; the same instance backs getBody and the inherited getList and
 * getPager, which return null until setBody is called.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.UserListVo;

public class CircleMembersBody extends CommonResultListBody {

	private UserListVo body;

	public void setBody(UserListVo body) {
		this.body = body;
	}
	@Override
	public Object getBody() {

		return body;
	}

	@Override
	public CommonResultList getCommonResultList() {

		return body;
	}
}
