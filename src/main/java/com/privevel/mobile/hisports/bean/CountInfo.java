/*
 * Wraps a list of per-date idle court counts with result status and total; starts empty, not null.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CountInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public ResultInfo resultInfo = new ResultInfo();
	public String total;
	public List<Count> countList = new ArrayList<Count>();
	
}
