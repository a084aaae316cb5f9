/*
 * Paging fields kept as strings, the current page and the total row count, so callers must parse
 * them before using them as numbers.
 */
package com.garrilix.androidcommonpaginglibrary.vo;

/**
 * 分页参数
 */
public class PagerVo {

	private String currentPage;
	private String totalRows;

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getTotalRows() {
		return totalRows;
	}
}
