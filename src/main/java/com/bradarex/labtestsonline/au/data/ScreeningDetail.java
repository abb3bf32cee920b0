/*
 * Persists one screening detail page, its HTML content and node links, through Sugar ORM. The
 * static columnNames joins with commas the names of fields declared here, read from a fresh
 * instance by reflection.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ScreeningDetail extends SugarRecord<ScreeningDetail> {

    public String NodeName;
    public String DocumentNamePath;
    public String DocumentName;
    public String DocumentCreatedWhen;
    public String NodeAliasPath;
    public int Published;
    public String DocumentModifiedWhen;
    public String NodeAlias;
    public int NodeParentID;
    public int ScreeningDetailID;
    public int DocumentID;
    public int NodeID;
    public String Content;
    public boolean DocumentMenuItemHideInNavigation;
    public int NodeOrder;

    /**
     * Walks getDeclaredFields and keeps each name exactly, so every entry matches a Java field of
     * this class.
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
     * The throwaway instance only supplies its class. NodeID and Content alone would give
     * "NodeID,Content".
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new ScreeningDetail()));
    }
}
