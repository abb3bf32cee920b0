/*
 * Keeps one frequently asked question and its answer, plus archive flag and node tree placement,
 * as a Sugar ORM record. A reflective helper turns the names of the fields declared here into a
 * comma-joined string for columnNames.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Faq extends SugarRecord<Faq> {

    public int NodeOrder;
    public int FAQID;
    public int NodeParentID;

    public String NodeName;
    public int NodeLevel;
    public int DocumentID;
    public String FAQQuestion;
    public String FAQAnswer;
    public String DocumentNamePath;
    public int Published;
    public String DocumentCreatedWhen;
    public String NodeAlias;
    public boolean DocumentIsArchived;
    public String DocumentName;
    public String NodeAliasPath;
    public int NodeID;
    public boolean NodeHasChildren;
    public String DocumentModifiedWhen;
    public int DocumentNodeID;
    public boolean DocumentMenuItemHideInNavigation;

    /**
     * Produces one entry per declared field of the argument's class, using the Java field name as
     * is, so FAQQuestion stays "FAQQuestion". Inherited fields are not reached.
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
     * Any field added above appears in this string with no further change. Two fields FAQID and
     * FAQAnswer alone would give "FAQID,FAQAnswer".
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new Faq()));
    }
}
