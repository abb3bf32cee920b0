/*
 * Stores one accordion section through Sugar ORM, keeping its node position in the content tree
 * plus a section name and body. columnNames lists this class's declared fields joined by commas,
 * for example "DocumentID,NodeID,...", though reflection fixes no order.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UnderstandingYourTestAccordion extends SugarRecord<UnderstandingYourTestAccordion> {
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
    public String AccordionName;
    public String Content;
    
    
	public UnderstandingYourTestAccordion(){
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
	 * Creates an instance only so objectProperties can read its class; a class with no declared
	 * fields would yield an empty string.
	 */
	public static String columnNames(){
       return TextUtils.join(",", objectProperties(new UnderstandingYourTestAccordion()));
    }	
}
