/*
 * Plain, non-persisted holder for one news row's node id, name, release date, alias path and
 * ClassType.
 */
package com.bradarex.labtestsonline.au.data;

public class NewsListItem {

    public int NodeID;
    public String NodeName;
    public String NewsReleaseDate;
    public String NodeAliasPath;

    public int ClassType;
}
