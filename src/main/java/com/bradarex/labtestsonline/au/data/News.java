/*
 * Stores one news article as a Sugar ORM record: title, teaser, summary, full text, release date
 * string and node placement. The static columnNames joins with commas the names of all fields
 * declared in this class, found by reflection on a new instance.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class News extends SugarRecord<News> {

    public String NewsText;
    public String NodeName;
    public int NodeOrder;
    public String DocumentNamePath;
    public String NewsTeaser;
    public String DocumentName;
    public int NewsID;
    public boolean DocumentMenuItemHideInNavigation;
    public String NodeAliasPath;
    public String NewsTitle;
    public int NodeParentID;
    public int NodeLevel;
    public String NewsReleaseDate;

    public int NodeID;
    public int DocumentID;
    public int Published;
    public String NewsSummary;
    public String NodeAlias;
    public String DocumentCreatedWhen;
    public String DocumentModifiedWhen;

    /**
     * Takes names straight from getDeclaredFields of the argument's class, so NewsReleaseDate
     * stays "NewsReleaseDate". Inherited fields are left out and the order is unspecified.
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
     * Adding a field to this class adds it here automatically. NewsID and NewsTitle alone would
     * give "NewsID,NewsTitle".
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new News()));
    }

}
