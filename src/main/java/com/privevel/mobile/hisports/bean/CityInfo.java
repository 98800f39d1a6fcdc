/*
 * Wraps a city list with its result status and total; both objects are created empty.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public ResultInfo resultInfo=new ResultInfo();;

	public String total;
	public List<City> citys=new ArrayList<City>();

}
