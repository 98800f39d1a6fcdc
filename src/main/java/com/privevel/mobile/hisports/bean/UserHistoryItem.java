/*
 * Same three string fields as UserCollectItem but a separate type, so one cannot stand in for the
 * other. The serialVersionUID is fixed.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class UserHistoryItem implements Serializable{

	private static final long serialVersionUID = 1L;
    
    public String name ;
    public String desc ;
    public String distance ;
}
