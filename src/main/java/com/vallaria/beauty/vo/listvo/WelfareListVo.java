/*
 * Holds a welfare list response: an account string and the active welfare entries. getDataList
 * returns that same active list, so code working through CommonResultList sees the welfare
 * entries.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.WelfareVo;
import com.vallaria.beauty.vo.base.CommonResultList;
import java.util.ArrayList;
import java.util.List;

/**
 * 福利列表及我的美金
 */
public class WelfareListVo extends CommonResultList {

	private String account;
	private ArrayList<WelfareVo> active;

	public String getAccount() {
		return account;
	}

	public ArrayList<WelfareVo> getActive() {
		return active;
	}

	@Override
	public List getDataList() {
		return active;
	}
}
