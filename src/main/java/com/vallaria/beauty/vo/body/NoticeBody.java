/*
 * Paged response holding a NoticeListVo; getBody returns it as Object, and getList and getPager
 * return null until setBody supplies it.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.NoticeListVo;

public class NoticeBody extends CommonResultListBody {

	private NoticeListVo body;

	@Override
	public Object getBody() {
		return body;
	}

	public void setBody(NoticeListVo body) {
		this.body = body;
	}
	
	@Override
	public CommonResultList getCommonResultList() {

		return body;
	}
}
