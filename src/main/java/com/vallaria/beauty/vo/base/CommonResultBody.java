/*
 * Base for response types: holds a ResultHeaderVo that subclasses can reach directly through the
 * protected field.
 */
package com.vallaria.beauty.vo.base;

import com.garrilix.androidcommonpaginglibrary.vo.ResultHeaderVo;

public class CommonResultBody {
	protected ResultHeaderVo header;

	public ResultHeaderVo getHeader() {
		return header;
	}

	public void setHeader(ResultHeaderVo header) {
		this.header = header;
	}
}
