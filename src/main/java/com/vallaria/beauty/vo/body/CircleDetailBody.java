/*
 * Response with the common header and a single CircleVo body, stored and returned unchanged.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.CircleVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class CircleDetailBody extends CommonResultBody{
        private CircleVo body;

		public CircleVo getBody() {
			return body;
		}

		public void setBody(CircleVo body) {
			this.body = body;
		}
        
}
