/*
 * Name, description and distance for one list row, each a string with no default.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class UserCollectItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String desc;
    public String distance;
}
