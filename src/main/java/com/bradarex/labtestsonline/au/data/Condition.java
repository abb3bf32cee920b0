/*
 * Persists one health condition entry, with its naming, alternate names, sort value, node tree
 * position and HTML content, through Sugar ORM. The columnNames helper reflects over a new
 * instance and joins the names of the fields declared here with commas.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Condition extends SugarRecord<Condition> {

    public String NodeName;
    public String DocumentNamePath;
    public String NodeAlias;
    public int NodeID;
    public int DocumentNodeID;
    public String DocumentName;
    public String SortValue;
    public int NodeLevel;
    public int ConditionID;
    public int DocumentID;
    public String ConditionName;
    public int Published;
    public int NodeOrder;
    public String DocumentCreatedWhen;
    public String AlsoKnownAs;
    public boolean NodeHasChildren;
    public String DocumentModifiedWhen;
    public int NodeParentID;
    public String NodeAliasPath;
    public boolean DocumentMenuItemHideInNavigation;
    public String Content;
    public String DocumentMenuRedirectUrl;

    /**
     * Walks every field declared in the given object's class and keeps each name unchanged.
     * Superclass fields such as the ORM's own are skipped.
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
     * Relies on the default constructor that Java supplies. Adding a constructor with parameters
     * and no no-argument one would stop this line from compiling.
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new Condition()));
    }
}
