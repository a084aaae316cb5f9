/*
 * A read-only holder for one reward item. All values are kept as strings.
 */
package com.vallaria.beauty.vo;

/**
 * 相关美晶项：名称、奖励美金、已得/上限
 */
public class AboutMjVo {

	private String name;
	private String dollar;
	private String earned;
	private String max;

	public String getName() {
		return name;
	}

	public String getDollar() {
		return dollar;
	}

	public String getEarned() {
		return earned;
	}

	public String getMax() {
		return max;
	}
}
