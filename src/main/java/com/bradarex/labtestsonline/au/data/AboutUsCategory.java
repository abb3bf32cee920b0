/*
 * Holds one about-us category page as a Sugar ORM record: node placement, document metadata, menu
 * item name and HTML content. Like the other content records, it can report its declared field
 * names as one comma-joined string.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AboutUsCategory extends SugarRecord<AboutUsCategory> {

    public int DocumentID;
    public int NodeOrder;

    public String DocumentContent;
    public String MenuItemName;
    public String NodeName;
    public String DocumentNamePath;
    public String DocumentName;
    public int NodeID;
    public int Published;
    public String DocumentCreatedWhen;
    public String DocumentModifiedWhen;
    public boolean DocumentMenuItemHideInNavigation;
    public int NodeParentID;
    public int NodeLevel;
    public String NodeAlias;
    public String NodeAliasPath;

    /**
     * Reads the names from the runtime class of the argument, not from this class, so the result
     * depends on what is passed in. Only fields declared in that class appear, not inherited ones.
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
     * Builds a fresh instance only to reach its class. Two fields A and B would yield "A,B"; the
     * order is whatever reflection returns.
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new AboutUsCategory()));
    }

}
