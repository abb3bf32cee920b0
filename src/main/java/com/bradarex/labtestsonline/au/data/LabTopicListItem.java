/*
 * Plain holder for a topic row's node fields and an isAddedToList flag; it is not a SugarRecord.
 */
package com.bradarex.labtestsonline.au.data;

public class LabTopicListItem {

    public boolean NodeHasChildren;
    public int NodeParentID;
    public int NodeLevel;
    public String NodeName;
    public int NodeID;

    public boolean isAddedToList;
}
