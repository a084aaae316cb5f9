/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.vallaria.beauty.vo;

public class LableSerchVo  {
}
