/*
 * Paged response holding an ExchageListVo; setBody is the only writer, and getBody and
 * getCommonResultList both return that one reference.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.ExchageListVo;

public class ExchangeRecoderBody extends CommonResultListBody {
	private ExchageListVo body;

	public void setBody(ExchageListVo body) {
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
