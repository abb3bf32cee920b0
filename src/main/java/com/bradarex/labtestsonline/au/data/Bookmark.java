/*
 * Stores a saved reference to a content node, with a title, a date string and an integer data
 * type, as a Sugar ORM record.
 */
package com.bradarex.labtestsonline.au.data;

import com.orm.SugarRecord;

public class Bookmark extends SugarRecord<Bookmark> {

    public String Date;
    public int NodeID;
    public String Title;
    public int DataType;

    /**
     * Only fills the four fields. Nothing is persisted until the caller calls save() on the
     * returned record.
     */
    public static Bookmark NewBookmark(String date, int nodeId, String title, int dataType) {

        Bookmark bookmark = new Bookmark();
        bookmark.Date = date;
        bookmark.NodeID = nodeId;
        bookmark.Title = title;
        bookmark.DataType = dataType;

        return bookmark;

    }
}
