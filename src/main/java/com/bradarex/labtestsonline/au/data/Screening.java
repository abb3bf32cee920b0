/*
 * Holds one screening entry with its name, review date, sort value, HTML content and node
 * placement as a Sugar ORM record. Reflection over an empty instance gives the field names that
 * columnNames joins with commas.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Screening extends SugarRecord<Screening> {

    public String ReviewDate;
    public int ScreeningID;
    public String DocumentNamePath;
    public String DocumentName;
    public int Published;
    public String NodeName;
    public String DocumentCreatedWhen;
    public String SortValue;
    public String NodeAliasPath;
    public String NodeAlias;
    public int NodeID;
    public int DocumentID;
    public String DocumentModifiedWhen;
    public int NodeParentID;
    public String ScreeningName;
    public boolean DocumentMenuItemHideInNavigation;
    public String Content;

    /**
     * Lists the names of the fields declared in the argument's runtime class unchanged. Inherited
     * fields do not appear, and Java fixes no order for them.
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
     * For a class holding only ScreeningID and Content, this would return "ScreeningID,Content",
     * with no spaces.
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new Screening()));
    }
}
