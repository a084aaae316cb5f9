/*
 * Wraps a WelfareDetailDecListVo for a list response, with both overridden getters returning the
 * one stored field.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.WelfareDetailDecListVo;

/**
 * 福利评论
 */
public class WelfareDetailDecBody extends CommonResultListBody {

	private WelfareDetailDecListVo body;

	/**
	 * Narrows the Object return type to WelfareDetailDecListVo, so callers need no cast while the
	 * parent method stays overridden.
	 */
	@Override
	public WelfareDetailDecListVo getBody() {
		return body;
	}

	public void setBody(WelfareDetailDecListVo body) {
		this.body = body;
	}

	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

}
