/*
 * Stores one health check page, with menu item name, HTML document content and node tree fields,
 * as a Sugar ORM record. Reflection over an empty instance supplies the names that columnNames
 * joins with commas.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HealthCheck extends SugarRecord<HealthCheck> {

    public int DocumentID;

    public String DocumentContent;
    public String MenuItemName;

    public int NodeParentID;
    public int NodeOrder;
    public boolean NodeHasChildren;
    public int NodeID;
    public String NodeName;
    public String DocumentNamePath;
    public String DocumentName;
    public int Published;
    public String DocumentCreatedWhen;
    public String DocumentModifiedWhen;
    public boolean DocumentMenuItemHideInNavigation;
    public int NodeLevel;
    public String NodeAlias;
    public String NodeAliasPath;

    /**
     * Returns the unchanged names of the fields declared directly in the class. Getting names
     * needs no access, so the setAccessible call does not alter the result.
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
     * With only NodeID and NodeName declared, this would return "NodeID,NodeName". Java does not
     * fix the order of declared fields.
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new HealthCheck()));
    }

}
