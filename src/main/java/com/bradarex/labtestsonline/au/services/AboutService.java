/*
 * Copies three kinds of content nodes from a JSON payload into stored records and reads them back
 * as lists for the screens. Each save method walks its named JSON array and asks the matching get
 * method for the stored record with that NodeID, or a fresh one carrying the NodeID. It then
 * overwrites the record's fields from the element, marks it published and saves it, so running
 * again with the same payload updates rows instead of adding duplicates. The list and child
 * queries read back what those saves left in storage.
 */
package com.bradarex.labtestsonline.au.services;

import com.bradarex.labtestsonline.au.data.AboutUsAccordion;
import com.bradarex.labtestsonline.au.data.AboutUsCategory;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.data.Staff;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutService {
    //About Us Category
    public static void saveAboutUsCategory(JSONObject n)
    {
        try {
            JSONArray nodes = n.getJSONArray("cms_MenuItem");
            for(int i =0; i < nodes.length(); i++) {
                JSONObject tempObj = (JSONObject) nodes.get(i);
                AboutUsCategory t = getAboutUsCategory(tempObj.getInt("NodeID"));
                t.DocumentContent = tempObj.getString("DocumentContent");
                // Set to 1 on every save; no published flag is read from the payload.
                t.Published = 1;
                t.DocumentID = tempObj.getInt("DocumentID");
                t.NodeAlias = tempObj.getString("NodeAlias");
                t.DocumentNamePath = tempObj.getString("DocumentNamePath");
                t.DocumentModifiedWhen = tempObj.getString("DocumentModifiedWhen");
                t.DocumentCreatedWhen = tempObj.getString("DocumentCreatedWhen");
                t.NodeName = tempObj.getString("NodeName");
                t.NodeOrder = tempObj.getInt("NodeOrder");
                t.NodeLevel = tempObj.getInt("NodeLevel");
                t.DocumentName = tempObj.getString("DocumentName");
                t.NodeAliasPath = tempObj.getString("NodeAliasPath");
                t.NodeParentID = tempObj.getInt("NodeParentID");
                t.MenuItemName = tempObj.getString("MenuItemName");
                t.DocumentMenuItemHideInNavigation = tempObj.getBoolean("DocumentMenuItemHideInNavigation");
                // For a record built fresh by getAboutUsCategory this is the first time it is
                // stored; for an existing one it overwrites the row found by NodeID.
                t.save();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When several stored rows share the NodeID, only the first one returned is updated; with
     * none, the returned object exists only in memory until the caller saves it.
     */
    public static AboutUsCategory getAboutUsCategory(Integer nodeId)
    {
        AboutUsCategory aboutUsCategory;
        List<AboutUsCategory> aboutUsCategories = AboutUsCategory.find(AboutUsCategory.class, "Node_ID = ?", nodeId.toString());
        if(aboutUsCategories.size() > 0) {
            aboutUsCategory = aboutUsCategories.get(0);
        } else {
            aboutUsCategory = new AboutUsCategory();
            aboutUsCategory.NodeID = nodeId;
        }
        return aboutUsCategory;
    }

    public static List<ListItem> getAboutUsListItems()
    {
    	// NODE_LEVEL > 1 drops the root and first-level nodes, so with levels 1, 2 and 3 only the
    	// level 2 and 3 rows come back, sorted by NODE_ORDER.
    	List<AboutUsCategory> aboutUsCategories = AboutUsCategory.findWithQuery(AboutUsCategory.class, "select  * from ABOUT_US_CATEGORY WHERE NODE_LEVEL > 1 ORDER BY NODE_ORDER ");
    	List<ListItem> listItems = new ArrayList<>();
    	for (AboutUsCategory item : aboutUsCategories)
    	{
    		// Hidden nodes are filtered here rather than in the query, so the NODE_ORDER sort
    		// still holds for what remains.
    		if (!item.DocumentMenuItemHideInNavigation)
    		{
    			ListItem listItem = new ListItem();
    			listItem.NodeID = item.NodeID;
    			listItem.NodeName = item.NodeName;
    			// Tags each item with the About Us type constant, which the bookmark list items
    			// built in BookmarkService do not set.
    			listItem.ClassType = Constants.TYPE_ABOUTUS;
    			listItems.add(listItem);
    		}
    	}
    	return listItems;    	
    }
    
    //About Us Accordion
    public static void saveAboutUsAccordion(JSONObject n)
    {
        try {
            JSONArray nodes = n.getJSONArray("lto_Accordion");
            for(int i =0; i < nodes.length(); i++) {
                JSONObject tempObj = (JSONObject) nodes.get(i);
                AboutUsAccordion t = getAboutUsAccordion(tempObj.getInt("NodeID"));
                t.Content = tempObj.getString("Content");
                t.Published = 1;
                t.DocumentID = tempObj.getInt("DocumentID");
                t.NodeAlias = tempObj.getString("NodeAlias");
                t.DocumentNamePath = tempObj.getString("DocumentNamePath");
                t.DocumentModifiedWhen = tempObj.getString("DocumentModifiedWhen");
                t.DocumentCreatedWhen = tempObj.getString("DocumentCreatedWhen");
                t.NodeName = tempObj.getString("NodeName");
                t.NodeOrder = tempObj.getInt("NodeOrder");
                t.NodeLevel = tempObj.getInt("NodeLevel");
                t.DocumentName = tempObj.getString("DocumentName");
                t.NodeAliasPath = tempObj.getString("NodeAliasPath");
                t.NodeParentID = tempObj.getInt("NodeParentID");
                t.DocumentMenuItemHideInNavigation = tempObj.getBoolean("DocumentMenuItemHideInNavigation");
                t.save();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static AboutUsAccordion getAboutUsAccordion(Integer nodeId)
    {
        AboutUsAccordion aboutUsAccordion;
        List<AboutUsAccordion> aboutUsAccordions = AboutUsAccordion.find(AboutUsAccordion.class, "Node_ID = ?", nodeId.toString());
        if(aboutUsAccordions.size() > 0) {
            aboutUsAccordion = aboutUsAccordions.get(0);
        } else {
            aboutUsAccordion = new AboutUsAccordion();
            aboutUsAccordion.NodeID = nodeId;
        }
        return aboutUsAccordion;
    }
    
    /**
     * Returns the accordions whose NodeParentID equals nodeId, as saved from the payload; the
     * query sets no sort, so their order follows whatever the store returns rather than NodeOrder.
     */
    public static List<AboutUsAccordion> getChildAccordions(Integer nodeId)
    {
        return AboutUsAccordion.find(AboutUsAccordion.class, "Node_Parent_ID = ?", nodeId.toString());   	
    }
    
    
    //Staff
    public static void saveStaff(JSONObject n)
    {
        try {
            JSONArray nodes = n.getJSONArray("lto_Staff");
            for(int i =0; i < nodes.length(); i++) {
                JSONObject tempObj = (JSONObject) nodes.get(i);
                Staff t = getStaff(tempObj.getInt("NodeID"));
                t.DocumentContent = tempObj.getString("DocumentContent");
                t.Published = 1;
                t.DocumentID = tempObj.getInt("DocumentID");
                t.NodeAlias = tempObj.getString("NodeAlias");
                t.DocumentNamePath = tempObj.getString("DocumentNamePath");
                t.DocumentModifiedWhen = tempObj.getString("DocumentModifiedWhen");
                t.DocumentCreatedWhen = tempObj.getString("DocumentCreatedWhen");
                t.NodeName = tempObj.getString("NodeName");
                t.NodeOrder = tempObj.getInt("NodeOrder");
                t.NodeLevel = tempObj.getInt("NodeLevel");
                t.DocumentName = tempObj.getString("DocumentName");
                t.NodeAliasPath = tempObj.getString("NodeAliasPath");
                t.NodeParentID = tempObj.getInt("NodeParentID");
                t.DocumentMenuItemHideInNavigation = tempObj.getBoolean("DocumentMenuItemHideInNavigation");
                t.save();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup-or-create rule as getAboutUsCategory, applied to staff records.
     */
    public static Staff getStaff(Integer nodeId)
    {
        Staff staff;
        List<Staff> staffs = Staff.find(Staff.class, "Node_ID = ?", nodeId.toString());
        if(staffs.size() > 0) {
            staff = staffs.get(0);
        } else {
            staff = new Staff();
            staff.NodeID = nodeId;
        }
        return staff;
    }
}
