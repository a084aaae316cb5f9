/*
 * Contract for a paged response: a result header that can be read and replaced, pager info, a raw
 * list and a body object.
 */
package com.garrilix.androidcommonpaginglibrary.vo;

import java.util.List;

public interface ResponseBodyBase {
	public ResultHeaderVo getHeader();

	public void setHeader(ResultHeaderVo header);

	public PagerVo getPager();

	public List getList();

	public Object getBody();

}
