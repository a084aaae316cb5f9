/*
 * Paged list payload where getDataList returns the user field, so the inherited getList yields
 * that same list, or null before setUser is called.
 */
package com.vallaria.beauty.vo;

import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

public class MasterListVo extends CommonResultList {

	private ArrayList<MasterVo> user;
    public MasterListVo(){
    	
    }
	@Override
	public List getDataList() {
		return user;
	}
	public ArrayList<MasterVo> getUser() {
		return user;
	}
	public void setUser(ArrayList<MasterVo> user) {
		this.user = user;
	}

}
