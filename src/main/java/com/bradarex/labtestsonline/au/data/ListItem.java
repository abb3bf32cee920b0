package com.bradarex.labtestsonline.au.data;

/**
 * Not a SugarRecord, so it has no save() of its own.
 */
public class ListItem {

    public String NodeName;
    public int NodeID;
    public int NodeLevel;

    public int ClassType;

}
