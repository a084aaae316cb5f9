/*
 * Base for paged payloads: keeps a PagerVo and leaves the item list to subclasses through
 * getDataList.
 */
package com.vallaria.beauty.vo.base;

import com.garrilix.androidcommonpaginglibrary.vo.PagerVo;

import java.util.List;

@SuppressWarnings("rawtypes")
public abstract class CommonResultList {
	protected PagerVo pager;
	protected List list;

	public PagerVo getPager() {
		return pager;
	}

	public void setPager(PagerVo pager) {
		this.pager = pager;
	}

	@SuppressWarnings("unchecked")
	public List getList() {

		// Returns whatever the subclass supplies, null included.
		return getDataList();
	}

	public abstract List getDataList();
}
