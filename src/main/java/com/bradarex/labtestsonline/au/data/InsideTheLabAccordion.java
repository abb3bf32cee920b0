/*
 * Represents one accordion section within an inside-the-lab page, holding a section name, HTML
 * content and node tree links, as a Sugar ORM record. Its field names, read by reflection from a
 * fresh instance, are joined with commas by columnNames.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class InsideTheLabAccordion extends SugarRecord<InsideTheLabAccordion> {

    public int DocumentID;

    public String DocumentNamePath;
    public String DocumentName;
    public String DocumentCreatedWhen;
    public String AccordionName;

    public String NodeName;
    public int Published;

    public int NodeOrder;
    public String DocumentModifiedWhen;
    public String Content;
    public boolean NodeHasChildren;
    public int NodeParentID;
    public boolean DocumentMenuItemHideInNavigation;
    public int NodeID;
    public int NodeLevel;
    public String NodeAliasPath;
    public String NodeAlias;

    /**
     * Copies each declared field name of the object's class into a new list, one entry per field,
     * with no renaming and nothing from superclasses.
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
     * The joined string has no spaces. AccordionName and Content alone would yield
     * "AccordionName,Content", in reflection order.
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new InsideTheLabAccordion()));
    }

}
