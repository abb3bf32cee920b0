/*
 * Keeps one inside-the-lab page with its menu item name, document content and node hierarchy as a
 * Sugar ORM record. The columnNames helper gives every field declared in this class as one
 * comma-joined string, built by reflection on a new instance.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class InsideTheLab extends SugarRecord<InsideTheLab> {

    public int DocumentID;

    public String DocumentContent;
    public String MenuItemName;


    public String NodeAlias;
    public boolean NodeHasChildren;

    public String DocumentNamePath;
    public String DocumentName;
    public int Published;
    public String DocumentModifiedWhen;
    public String DocumentCreatedWhen;
    public boolean DocumentMenuItemHideInNavigation;
    public String NodeAliasPath;

    public int NodeLevel;
    public int NodeID;
    public String NodeName;
    public int NodeParentID;
    public int NodeOrder;

    /**
     * Builds the list from getDeclaredFields, so only fields in this class count and inherited
     * record fields are left out.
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
     * Depends on the implicit no-argument constructor. Renaming any field above renames its entry
     * here, for example "NodeOrder" in a result such as "NodeLevel,NodeOrder".
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new InsideTheLab()));
    }

}
