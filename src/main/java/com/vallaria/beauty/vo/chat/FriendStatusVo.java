/*
 * Holds two independent string values, block and report. They are read and written through plain
 * accessors with no validation or conversion.
 */
package com.vallaria.beauty.vo.chat;

public class FriendStatusVo {
	private String block;
	private String report;

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
	}
	

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

}
