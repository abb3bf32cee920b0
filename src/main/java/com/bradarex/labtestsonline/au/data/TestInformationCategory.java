/*
 * Maps one category record onto a Sugar ORM table through its public fields. columnNames joins the
 * names of those fields with commas, which suits a column list in a query.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TestInformationCategory extends SugarRecord<TestInformationCategory> {
	public int DocumentID;
    public int NodeID;
    public int NodeLevel;
    public int NodeParentID;
    public int NodeOrder;
    public int Published;
    public String DocumentModifiedWhen;
    public String DocumentCreatedWhen;
    public String DocumentName;
    public boolean DocumentMenuItemHideInNavigation;
    public String DocumentNamePath;
    public String NodeName;
    public String NodeAlias;
    public String NodeAliasPath;    
    
	public TestInformationCategory(){
		super();
	}
	
	private static List<String> objectProperties(Object obj){
       List<String> properties = new ArrayList<String>();
       Field[] allFields = obj.getClass().getDeclaredFields();
       for (Field f : allFields){
           f.setAccessible(true);
           properties.add(f.getName());
       }
       return properties;
    }
	
	/**
	 * Reflects over a throwaway instance, so only fields declared in this class appear, not
	 * inherited SugarRecord ones. getDeclaredFields promises no order, so the joined column order
	 * may differ from the declaration order.
	 */
	public static String columnNames(){
       return TextUtils.join(",", objectProperties(new TestInformationCategory()));
    }
}
