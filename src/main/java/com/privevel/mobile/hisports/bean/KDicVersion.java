/*
 * Holds one dictionary row as public fields that Java serialization can store, with a fixed
 * serialVersionUID. Its string fields start as empty strings, not null.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class KDicVersion implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dictid;
    public String name = "";
    public String value = "";
    public int parentid;
    public int sort;
    public int curversion;
    public int cid;
    public int tid;
    public String district = "";
    public int courttypeid;
    public String usercourttyperelid = "";
    public String createtime = "";

    /**
     * Joins seven fields with ".." in a fixed order. For example, dictid 3, parentid 0, name "a",
     * sort 1, curversion 2, value "b" and courttypeid 4 give 3..0..a..1..2..b..4.
     */
    @Override
    public String toString() {
        return dictid + ".." + parentid + ".." + name + ".." + sort + ".." + curversion + ".." + value + ".." + courttypeid;
    }

    
}
