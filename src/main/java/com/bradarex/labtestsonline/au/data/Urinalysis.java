/*
 * Persists one page record with Sugar ORM, using the same node and document fields as the other
 * content records. columnNames joins its own declared field names with commas.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Urinalysis extends SugarRecord<Urinalysis> {
	public int DocumentID;	
    public int NodeID;
    public int NodeLevel;
    public int NodeParentID;
    public int NodeOrder;
    public boolean NodeHasChildren;
    public int Published;
    public String DocumentModifiedWhen;
    public String DocumentCreatedWhen;
    public String DocumentName;
    public boolean DocumentMenuItemHideInNavigation;
    public String DocumentNamePath;
    public String NodeName;
    public String NodeAlias;
    public String NodeAliasPath;
    public String MenuItemName;
    public String DocumentContent;
	
	public Urinalysis(){
		super();
	}
	
	/**
	 * Returns names in whatever order the runtime reports them; inherited fields, such as those of
	 * SugarRecord, are not included.
	 */
	private static List<String> objectProperties(Object obj){
       List<String> properties = new ArrayList<String>();
       Field[] allFields = obj.getClass().getDeclaredFields();
       for (Field f : allFields){
           f.setAccessible(true);
           properties.add(f.getName());
       }
       return properties;
    }
	
	public static String columnNames(){
       return TextUtils.join(",", objectProperties(new Urinalysis()));
    }	
}
