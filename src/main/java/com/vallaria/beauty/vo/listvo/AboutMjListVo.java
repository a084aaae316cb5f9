/*
 * Holds a list of AboutMjVo entries in the node field and exposes it to CommonResultList callers
 * through getDataList.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.AboutMjVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关美晶圈
 */
public class AboutMjListVo extends CommonResultList {
	private ArrayList<AboutMjVo> node;

	public ArrayList<AboutMjVo> getNode() {
		return node;
	}

	public void setNode(ArrayList<AboutMjVo> node) {
		this.node = node;
	}

	/**
	 * Returns the same node list as getNode, null until setNode runs.
	 */
	@Override
	public List getDataList() {
		return node;
	}

}
