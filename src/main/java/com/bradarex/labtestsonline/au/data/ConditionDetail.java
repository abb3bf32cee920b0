/*
 * Models one detail page under a condition as a Sugar ORM record, keeping node links such as
 * NodeParentID and NodeLevel plus HTML content. The static columnNames produces the class's
 * declared field names as a single comma-separated string.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ConditionDetail extends SugarRecord<ConditionDetail> {

    public int ConditionDetailID;

    public String NodeName;
    public String DocumentNamePath;
    public String DocumentName;
    public String DocumentCreatedWhen;
    public String NodeAliasPath;
    public int Published;
    public String DocumentModifiedWhen;
    public String NodeAlias;
    public int NodeParentID;
    public int NodeLevel;
    public int DocumentID;
    public int NodeID;
    public int NodeOrder;
    public String Content;
    public boolean DocumentMenuItemHideInNavigation;
    public boolean NodeHasChildren;
    public int DocumentNodeID;

    /**
     * Returns names in whatever order getDeclaredFields yields, which the Java specification
     * leaves unspecified.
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
     * Creates an instance only to reach its class. Fields Content and NodeID alone would produce
     * "Content,NodeID".
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new ConditionDetail()));
    }
}
