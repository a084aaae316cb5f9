/*
 * Paged response holding a MyBlackListVo, returned typed by getBody and used by the inherited
 * getList and getPager through getCommonResultList.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.MyBlackListVo;

public class MyBlackBody extends CommonResultListBody{
        
	private MyBlackListVo body;

	public MyBlackListVo getBody() {
		return body;
	}

	public void setBody(MyBlackListVo body) {
		this.body = body;
	}
	@Override
	public CommonResultList getCommonResultList() {

		return body;
	}

	
}
