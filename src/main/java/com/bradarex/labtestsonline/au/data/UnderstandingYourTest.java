/*
 * Holds one content record as a Sugar ORM entity, with node tree fields (level, parent, order,
 * children flag) plus the page's menu name and content. columnNames turns the fields declared on
 * this class into one comma-joined string.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UnderstandingYourTest extends SugarRecord<UnderstandingYourTest> {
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

	
	public UnderstandingYourTest(){
		super();
	}
	
	/**
	 * Collects the names of the fields declared directly on the object's runtime class. The object
	 * is used only for its class, so its field values never affect the result.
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
       return TextUtils.join(",", objectProperties(new UnderstandingYourTest()));
    }	
	
}
