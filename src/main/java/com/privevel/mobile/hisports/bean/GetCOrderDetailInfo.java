/*
 * Pairs the order summary for a date with a list of full order models; both lists start empty.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetCOrderDetailInfo implements Serializable 
{
	public DateOrderInfo dateOrderInfo;
	public List<COrderModel> orderModels=new ArrayList<COrderModel>();;
	
	
	public class DateOrderInfo implements Serializable 
	{

		public String OrderID;
		public boolean IsCardPayable;
		public String PayableMsg;
		/**
		 * Reuses the line item type nested in COrderModel instead of defining its own.
		 */
		public List<COrderModel.COrderItemModel> orderitems=new ArrayList<COrderModel.COrderItemModel>();;
	}
}
