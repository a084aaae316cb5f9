/*
 * Response with the common header and a PublishCircleList body; no paging accessors are provided
 * here.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.listvo.PublishCircleList;

public class GetAllCircleBody extends CommonResultBody {

	private PublishCircleList body;

	public PublishCircleList getBody() {
		return body;
	}

	public void setBody(PublishCircleList body) {
		this.body = body;
	}
	
	
}
