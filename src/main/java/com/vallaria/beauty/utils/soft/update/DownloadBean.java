/*
 * Plain mutable record of four public ints: starPos, endPos, amount and index.
 */
package com.vallaria.beauty.utils.soft.update;

public class DownloadBean {

	public int starPos;
	public int endPos;
	public int amount;
	public int index;
}
