/*
 * Defines the Sugar ORM record for accordion sections of the about-us content, with one public
 * field per stored value. Its static columnNames turns the class's own field names into one
 * comma-separated string by reflecting over a throwaway instance.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AboutUsAccordion extends SugarRecord<AboutUsAccordion> {

    public int DocumentID;

    public String Content;

    public String NodeName;
    public String DocumentNamePath;
    public String DocumentName;
    public int NodeID;
    public int Published;
    public String DocumentCreatedWhen;
    public String DocumentModifiedWhen;
    public int NodeOrder;
    public boolean DocumentMenuItemHideInNavigation;
    public int NodeParentID;
    public int NodeLevel;
    public String NodeAlias;
    public String NodeAliasPath;

    /**
     * Lists the simple names of the fields declared directly in the object's class. Inherited
     * SugarRecord fields are not included, and Java does not promise that getDeclaredFields keeps
     * declaration order.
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
     * Needs the implicit no-argument constructor. Any field added or renamed above changes this
     * output directly: fields NodeID and NodeName alone would give "NodeID,NodeName", joined with
     * no spaces.
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new AboutUsAccordion()));
    }
}
