/*
 * Represents one staff page as a Sugar ORM record, holding document content and node hierarchy
 * fields. Its columnNames lists every field declared in the class as one comma-joined string,
 * found by reflecting over a new instance.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Staff extends SugarRecord<Staff> {

    public String DocumentContent;
    public String NodeName;
    public int NodeOrder;
    public String DocumentNamePath;
    public String DocumentName;
    public boolean DocumentMenuItemHideInNavigation;
    public String NodeAlias;
    public int NodeParentID;
    public int NodeLevel;
    public int Published;
    public String NodeAliasPath;
    public int NodeID;
    public int DocumentID;
    public String DocumentCreatedWhen;
    public String DocumentModifiedWhen;

    /**
     * Returns the declared field names of the object's class, without superclass fields and in an
     * order Java does not specify.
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
     * Any field added to this class joins the output. NodeID and DocumentContent alone would
     * produce "NodeID,DocumentContent".
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new Staff()));
    }
}
