/*
 * Holds a list of MagazineVo entries in the joumal field and exposes it through getJoumal and
 * through the getDataList override.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.MagazineVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

public class MagazineListVo extends CommonResultList {
	
	private ArrayList<MagazineVo> joumal;

	/**
	 * Returns null until setJoumal has been called.
	 */
	@Override
	public List getDataList() {
		return joumal;
	}

	public ArrayList<MagazineVo> getJoumal() {
		return joumal;
	}

	public void setJoumal(ArrayList<MagazineVo> joumal) {
		this.joumal = joumal;
	}
	
	
}
