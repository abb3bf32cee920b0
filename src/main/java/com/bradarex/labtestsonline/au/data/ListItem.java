package com.bradarex.labtestsonline.au.data;

import java.io.Serializable;

/**
 * Not a SugarRecord, so it has no save() of its own. Serializable so that list fragments can keep
 * their rows in saved state.
 */
public class ListItem implements Serializable {

    public String NodeName;
    public int NodeID;
    public int NodeLevel;

    public int ClassType;

}
