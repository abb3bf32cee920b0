/*
 * Represents one glossary term with its name, alternate names, HTML content and node position as a
 * Sugar ORM record. The static columnNames lists this class's declared fields, comma-separated, by
 * reflecting over a new, empty instance.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Glossary extends SugarRecord<Glossary> {

    public String GlossaryName;

    public int DocumentID;

    public int NodeOrder;

    public String DocumentModifiedWhen;
    public int NodeParentID;
    public int NodeLevel;
    public String NodeAlias;
    public String Content;
    public String AlsoKnownAs;
    public boolean DocumentMenuItemHideInNavigation;
    public String NodeAliasPath;
    public int DocumentNodeID;
    public String DocumentNamePath;
    public String NodeName;
    public String DocumentName;
    public int NodeID;
    public int Published;
    public String DocumentCreatedWhen;

    /**
     * Gets the field list from the object's runtime class, so passing a subclass instance would
     * list only that subclass's own fields.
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
     * The instance is thrown away at once. GlossaryName and Content alone would give
     * "GlossaryName,Content", with no spaces and in reflection order.
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new Glossary()));
    }
}
