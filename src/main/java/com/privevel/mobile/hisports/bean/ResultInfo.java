/*
 * Status fields that StadiumListInfo and UserInfo each create when constructed. All five values
 * are strings, so flags and codes are compared as text.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class ResultInfo implements Serializable {

	public String errorCode; // 0表示成功 ，其他为失败
	public String errorMessge;
	public String message;
	public String Read; // : false,
	public String Mark; // : 0

}
