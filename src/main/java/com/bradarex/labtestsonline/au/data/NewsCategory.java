/*
 * Represents one news category node as a Sugar ORM record, holding only node tree and document
 * metadata fields. Its columnNames reflects over a new instance to produce the declared field
 * names as one comma-separated string.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NewsCategory extends SugarRecord<NewsCategory> {

    public String NodeName;
    public int NodeOrder;
    public int NodeParentID;
    public int NodeLevel;
    public String NodeAliasPath;
    public String NodeAlias;
    public int NodeID;
    public String DocumentName;
    public int DocumentID;
    public int Published;
    public String DocumentModifiedWhen;
    public String DocumentCreatedWhen;
    public boolean DocumentMenuItemHideInNavigation;
    public String DocumentNamePath;

    /**
     * Gathers one name per declared field of the object's class, with nothing from SugarRecord.
     */
    private static List<String> objectProperties(Object object) {

        Field[] fields = object.getClass().getDeclaredFields();

        List<String> columns = new ArrayList<String>();

        for (final Field field : fields) {
            field.setAccessible(true);
            columns.add(field.getName());
        }

        return columns;

    }

    /**
     * Needs the no-argument constructor that Java supplies. NodeID and NodeName alone would give
     * "NodeID,NodeName".
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new NewsCategory()));
    }

}
