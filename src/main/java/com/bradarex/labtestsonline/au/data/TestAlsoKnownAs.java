/*
 * Sugar ORM record tying a node id to a test name, a node name and a navigation-hide flag.
 */
package com.bradarex.labtestsonline.au.data;

import com.orm.SugarRecord;

public class TestAlsoKnownAs extends SugarRecord<TestAlsoKnownAs> {

    public int NodeID;
    public String TestName;
    public String NodeName;
    public boolean DocumentMenuItemHideInNavigation;
}
