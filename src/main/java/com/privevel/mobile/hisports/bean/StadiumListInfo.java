/*
 * Pairs a ResultInfo status with a list of StadiumInfo. Both are created with the object, so
 * neither starts null; total does.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StadiumListInfo implements Serializable {


	private static final long serialVersionUID = 1L;
	public ResultInfo resultInfo = new ResultInfo();
	public List<StadiumInfo> stadiumList = new ArrayList<StadiumInfo>();
	public String total;

}
