/*
 * Supplies TabPageIndicator with each tab's icon address and whether icons change with selection.
 */
package com.vallaria.beauty.widget.viewpageindicator;

/**
 * 为TabPageIndicator提供每个标签的图标地址
 */
public interface IconPagerAdapter {
	/** 第index个标签的图标地址 */
	String getImgUrl(int index);

	/** 图标地址是否随选中状态变化（为true时切换页面后要重新加载图标） */
	boolean isSelect();

	int getCount();
}
