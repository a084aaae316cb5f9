/*
 * Base for response types whose payload is a paged list: subclasses supply the payload through
 * getCommonResultList, and getList and getPager read the items and pager from it.
 */
package com.vallaria.beauty.vo.base;

import com.garrilix.androidcommonpaginglibrary.vo.PagerVo;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;

import java.util.List;

/**
 * 分页数据返回元素的公共类
 * 
 * */
public abstract class CommonResultListBody extends CommonResultBody implements ResponseBodyBase {

	/**
	 * 获取列表数据
	 **/
	@SuppressWarnings("rawtypes")
	public List getList() {
		// A null payload gives null rather than an exception.
		return getCommonResultList() != null ? getCommonResultList().getList() : null;
	}

	/**
	 * 获取分页参数
	 **/
	@Override
	public PagerVo getPager() {
		return getCommonResultList() != null ? getCommonResultList().getPager() : null;
	}

	/**
	 * 将常用数据需要的参数打包一起
	 **/
	public abstract CommonResultList getCommonResultList();

}
