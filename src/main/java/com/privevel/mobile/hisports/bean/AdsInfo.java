/*
 * Wraps an ad list together with its result status and total count.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.List;

public class AdsInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Created eagerly, so resultInfo is never null on a new instance.
	 */
	public ResultInfo resultInfo=new ResultInfo();;

	public String total;
	public List<AdsItem> adsList=null;

}
