/*
 * Copies content-tree nodes from JSON payloads into four local tables and reads them back as flat
 * list items. The four tables hold inside-the-lab pages, inside-the-lab accordions,
 * understanding-your-test pages and understanding-your-test accordions. Each save method walks one
 * JSON array and gets a row for each entry from the matching get method: either a stored row or a
 * new record carrying only the node ID. It then overwrites that row's fields from the entry, marks
 * it published and saves it, so repeated syncs update rows keyed by node ID. The list methods
 * build a two-level menu from level-2 and level-3 rows, and the search methods match node names.
 * Every inside-the-lab read, both list builders and both searches leave out rows flagged hidden in
 * navigation, while the understanding-your-test lookups by node and by parent keep them.
 */
package com.bradarex.labtestsonline.au.services;

import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.InsideTheLab;
import com.bradarex.labtestsonline.au.data.InsideTheLabAccordion;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.data.UnderstandingYourTest;
import com.bradarex.labtestsonline.au.data.UnderstandingYourTestAccordion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every member is static and works only through the record classes' find,
 * findWithQuery and save calls, so calls may come in any order.
 */
public class LabService {

    /**
     * Expects a "cms_MenuItem" array and upserts one row per entry. A missing key or a wrong-typed
     * value throws JSONException, which ends the loop. Entries before the bad one stay saved,
     * later ones are skipped, and the error is only printed, so callers get no signal that the
     * sync was partial. If the array itself is missing, nothing is saved.
     */
    public static void saveInsideTheLab(JSONObject jsonObject) {
        try {
            JSONArray insideTheLabJSONArray = jsonObject.getJSONArray("cms_MenuItem");
            for (int i=0; i<insideTheLabJSONArray.length(); i++) {
                // Every element must be a JSON object; any other element raises
                // ClassCastException, which is not a JSONException and so leaves this method.
                JSONObject jsonObj = (JSONObject) insideTheLabJSONArray.get(i);
                // Hidden rows are matched too, so a resync updates them instead of adding a copy.
                List<InsideTheLab> stored = InsideTheLab.find(InsideTheLab.class, "Node_ID = ?", String.valueOf(jsonObj.getInt("NodeID")));
                // When the NodeID lookup above finds no row, getInsideTheLab finds none either,
                // because its query is narrower. It then returns a new record holding only NodeID,
                // and the assignments below fill in everything else.
                InsideTheLab insideTheLab = stored.size() > 0 ? stored.get(0) : getInsideTheLab(jsonObj.getInt("NodeID"));

                insideTheLab.MenuItemName = jsonObj.getString("MenuItemName");
                // Each synced row is marked published whatever the payload says; no JSON field
                // controls this value.
                insideTheLab.Published = 1;
                insideTheLab.DocumentID = jsonObj.getInt("DocumentID");
                insideTheLab.NodeAlias = jsonObj.getString("NodeAlias");
                insideTheLab.DocumentNamePath = jsonObj.getString("DocumentNamePath");
                insideTheLab.DocumentModifiedWhen = jsonObj.getString("DocumentModifiedWhen");
                insideTheLab.DocumentCreatedWhen = jsonObj.getString("DocumentCreatedWhen");
                insideTheLab.NodeName = jsonObj.getString("NodeName");
                insideTheLab.NodeOrder = jsonObj.getInt("NodeOrder");
                insideTheLab.NodeLevel = jsonObj.getInt("NodeLevel");
                insideTheLab.DocumentName = jsonObj.getString("DocumentName");
                insideTheLab.NodeAliasPath = jsonObj.getString("NodeAliasPath");
                insideTheLab.NodeParentID = jsonObj.getInt("NodeParentID");
                insideTheLab.NodeHasChildren =  jsonObj.getBoolean("NodeHasChildren");
                // The hidden flag is copied as sent. A node turned hidden upstream keeps its row
                // but drops out of the filtered reads after the next sync.
                insideTheLab.DocumentMenuItemHideInNavigation =  jsonObj.getBoolean("DocumentMenuItemHideInNavigation");
                insideTheLab.DocumentContent =  jsonObj.getString("DocumentContent");

                insideTheLab.save();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first visible row with this node ID. A hidden row counts as absent, so the
     * caller then gets a new record with only NodeID set and every other field at its default.
     * nodeID must not be null, since toString is called on it.
     */
    public static InsideTheLab getInsideTheLab(Integer nodeID) {
        List<InsideTheLab> result = InsideTheLab.find(InsideTheLab.class,"Node_ID = ? AND DOCUMENT_MENU_ITEM_HIDE_IN_NAVIGATION=0 ", nodeID.toString());
        if (result.size() > 0) {
            return result.get(0);
        }
        else {
            InsideTheLab insideTheLab = new InsideTheLab();
            insideTheLab.NodeID = nodeID;
            return insideTheLab;
        }
    }

    /**
     * Wraps the text in % wildcards for a substring match on the node name, so "blood" becomes
     * "%blood%". Any % or _ in the text also acts as a wildcard.
     */
    public static List<ListItem> searchInsideTheLab(String searchText) {
        List<InsideTheLab> result = InsideTheLab.find(InsideTheLab.class,"Node_Name LIKE ? AND DOCUMENT_MENU_ITEM_HIDE_IN_NAVIGATION=0 ", "%" + searchText + "%");
        List<ListItem> returnList = new ArrayList<ListItem>();
        for (InsideTheLab insideTheLab : result) {
            // The query already excludes hidden rows, so this check keeps every row. Each row
            // becomes a search item with NodeLevel left unset, in the order the query returns
            // them.
            if(!insideTheLab.DocumentMenuItemHideInNavigation){
                ListItem tempInsideTheLab =new ListItem();
                tempInsideTheLab.NodeID = insideTheLab.NodeID;
                tempInsideTheLab.NodeName = insideTheLab.NodeName;
                tempInsideTheLab.ClassType = Constants.TYPE_INSIDE_THE_LAB;
                returnList.add(tempInsideTheLab);
            }
        }
        return returnList;
    }

    /**
     * Flattens the visible tree into one list: each level-2 row becomes a NodeLevel 1 item,
     * followed at once by its visible level-3 children as NodeLevel 2 items, each group in
     * NodeOrder order. For example, parent A (order 1, children x and y) and parent B (order 2)
     * give [A(1), x(2), y(2), B(1)].
     */
    public static List <ListItem> getInsideTheLabList() {
        List<InsideTheLab> insideTheLabList = InsideTheLab.findWithQuery(InsideTheLab.class,"select * from INSIDE_THE_LAB  WHERE NODE_LEVEL=2 AND DOCUMENT_MENU_ITEM_HIDE_IN_NAVIGATION=0 ORDER BY NODE_ORDER ");

        List<ListItem> returnThis = new ArrayList<ListItem>();
        for (InsideTheLab itl : insideTheLabList) {
            ListItem temp = new ListItem();
            temp.NodeID = itl.NodeID;
            temp.NodeName = itl.NodeName;
            temp.NodeLevel = 1;
            temp.ClassType = Constants.TYPE_INSIDE_THE_LAB;
            returnThis.add(temp);

            // Children are fetched only when the parent's NodeHasChildren flag is true, so child
            // rows under a parent saved with the flag false never appear. One extra query runs for
            // each parent that has children.
            if(itl.NodeHasChildren){
                List<InsideTheLab> insideTheLabChildList = InsideTheLab.findWithQuery(InsideTheLab.class,"select * from INSIDE_THE_LAB  WHERE NODE_LEVEL=3 AND DOCUMENT_MENU_ITEM_HIDE_IN_NAVIGATION=0 AND NODE_PARENT_ID="+itl.NodeID+" ORDER BY NODE_ORDER");
                for(InsideTheLab itlc : insideTheLabChildList){
                    ListItem temp1 = new ListItem();
                    temp1.NodeID = itlc.NodeID;
                    temp1.NodeName = itlc.NodeName;
                    temp1.NodeLevel = 2;
                    temp1.ClassType = Constants.TYPE_INSIDE_THE_LAB;
                    returnThis.add(temp1);
                }
            }

        }
        return returnThis;
    }

    /**
     * Same upsert flow as saveInsideTheLab, but for the "lto_Accordion" array, and stored rows are
     * matched by NodeID whether hidden or not. Accordion entries carry AccordionName and Content
     * instead of MenuItemName and DocumentContent. The same partial-save behaviour applies when a
     * JSONException stops the loop.
     */
    public static void saveInsideTheLabAccordion(JSONObject jsonObject) {
        try {
            JSONArray insideTheLabAccordionJSONArray = jsonObject.getJSONArray("lto_Accordion");
            for (int i=0; i<insideTheLabAccordionJSONArray.length(); i++) {
                JSONObject jsonObj = (JSONObject) insideTheLabAccordionJSONArray.get(i);
                List<InsideTheLabAccordion> stored = InsideTheLabAccordion.find(InsideTheLabAccordion.class, "Node_ID = ?", String.valueOf(jsonObj.getInt("NodeID")));
                // The lookup on this line already covers hidden rows, so the fallback only runs
                // when no row has this NodeID, and it then yields a new record holding only
                // NodeID.
                InsideTheLabAccordion insideTheLabAccordion = stored.size() > 0 ? stored.get(0) : getInsideTheLabAccordion(jsonObj.getInt("NodeID"));

                insideTheLabAccordion.AccordionName = jsonObj.getString("AccordionName");
                insideTheLabAccordion.Content = jsonObj.getString("Content");
                insideTheLabAccordion.Published = 1;
                insideTheLabAccordion.DocumentID = jsonObj.getInt("DocumentID");
                insideTheLabAccordion.NodeAlias = jsonObj.getString("NodeAlias");
                insideTheLabAccordion.DocumentNamePath = jsonObj.getString("DocumentNamePath");
                insideTheLabAccordion.DocumentModifiedWhen = jsonObj.getString("DocumentModifiedWhen");
                insideTheLabAccordion.DocumentCreatedWhen = jsonObj.getString("DocumentCreatedWhen");
                insideTheLabAccordion.NodeName = jsonObj.getString("NodeName");
                insideTheLabAccordion.NodeOrder = jsonObj.getInt("NodeOrder");
                insideTheLabAccordion.NodeLevel = jsonObj.getInt("NodeLevel");
                insideTheLabAccordion.DocumentName = jsonObj.getString("DocumentName");
                insideTheLabAccordion.NodeAliasPath = jsonObj.getString("NodeAliasPath");
                insideTheLabAccordion.NodeParentID = jsonObj.getInt("NodeParentID");
                insideTheLabAccordion.NodeHasChildren =  jsonObj.getBoolean("NodeHasChildren");
                insideTheLabAccordion.DocumentMenuItemHideInNavigation =  jsonObj.getBoolean("DocumentMenuItemHideInNavigation");

                insideTheLabAccordion.save();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first visible accordion with this node ID. Otherwise it returns a new record
     * with only NodeID set, so a hidden accordion looks the same as an unknown one.
     */
    public static InsideTheLabAccordion getInsideTheLabAccordion(Integer nodeID) {
        List<InsideTheLabAccordion> result = InsideTheLabAccordion.find(InsideTheLabAccordion.class,"Node_ID = ? AND DOCUMENT_MENU_ITEM_HIDE_IN_NAVIGATION=0 ", nodeID.toString());
        if (result.size() > 0) {
            return result.get(0);
        }
        else {
            InsideTheLabAccordion insideTheLabAccordion = new InsideTheLabAccordion();
            insideTheLabAccordion.NodeID = nodeID;
            return insideTheLabAccordion;
        }
    }

    /**
     * Returns the visible accordions whose parent is parentID, ordered by NodeOrder; a parent with
     * no such children yields no rows.
     */
    public static List<InsideTheLabAccordion> getInsideTheLabChildAccordions(Integer parentID) {
        return InsideTheLabAccordion.findWithQuery(InsideTheLabAccordion.class,
                "Select * From Inside_The_Lab_Accordion Where Node_Parent_ID = ? AND DOCUMENT_MENU_ITEM_HIDE_IN_NAVIGATION=0 ORDER BY Node_Order", parentID.toString());
    }

    /**
     * Also reads a "cms_MenuItem" array, the same key saveInsideTheLab reads, so the table a
     * payload lands in depends only on which method the caller picks. Rows are looked up through
     * getUnderstandingYourTest, which ignores the hidden flag, so a hidden row with the same
     * NodeID is updated rather than joined by a second row.
     */
    public static void saveUnderstandingYourTest(JSONObject jsonObject) {
        try {
            JSONArray understandingYourTestJSONArray = jsonObject.getJSONArray("cms_MenuItem");
            for (int i=0; i<understandingYourTestJSONArray.length(); i++) {
                JSONObject jsonObj = (JSONObject) understandingYourTestJSONArray.get(i);
                UnderstandingYourTest understandingYourTest = getUnderstandingYourTest(jsonObj.getInt("NodeID"));

                understandingYourTest.MenuItemName = jsonObj.getString("MenuItemName");
                understandingYourTest.Published = 1;
                understandingYourTest.DocumentID = jsonObj.getInt("DocumentID");
                understandingYourTest.NodeAlias = jsonObj.getString("NodeAlias");
                understandingYourTest.DocumentNamePath = jsonObj.getString("DocumentNamePath");
                understandingYourTest.DocumentModifiedWhen = jsonObj.getString("DocumentModifiedWhen");
                understandingYourTest.DocumentCreatedWhen = jsonObj.getString("DocumentCreatedWhen");
                understandingYourTest.NodeName = jsonObj.getString("NodeName");
                understandingYourTest.NodeOrder = jsonObj.getInt("NodeOrder");
                understandingYourTest.NodeLevel = jsonObj.getInt("NodeLevel");
                understandingYourTest.DocumentName = jsonObj.getString("DocumentName");
                understandingYourTest.NodeAliasPath = jsonObj.getString("NodeAliasPath");
                understandingYourTest.NodeParentID = jsonObj.getInt("NodeParentID");
                understandingYourTest.NodeHasChildren =  jsonObj.getBoolean("NodeHasChildren");
                understandingYourTest.DocumentMenuItemHideInNavigation =  jsonObj.getBoolean("DocumentMenuItemHideInNavigation");
                understandingYourTest.DocumentContent =  jsonObj.getString("DocumentContent");

                understandingYourTest.save();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on NodeID alone, hidden rows included. With no match it returns a new record holding
     * only NodeID; nodeID must not be null.
     */
    public static UnderstandingYourTest getUnderstandingYourTest(Integer nodeID) {
        List<UnderstandingYourTest> result = UnderstandingYourTest.find(UnderstandingYourTest.class,"Node_ID = ?", nodeID.toString());
        if (result.size() > 0) {
            return result.get(0);
        }
        else {
            UnderstandingYourTest understanding = new UnderstandingYourTest();
            understanding.NodeID = nodeID;
            return understanding;
        }
    }

    /**
     * The query has no hidden filter; the loop below drops hidden rows instead, so the result
     * matches what searchInsideTheLab gives for its table. The text becomes a "%text%" pattern,
     * with NodeLevel left unset on each item.
     */
    public static List<ListItem> searchUnderstandingYourTest(String searchText) {
        List<UnderstandingYourTest> result = UnderstandingYourTest.find(UnderstandingYourTest.class,"Node_Name LIKE ?", "%" + searchText + "%");

        List<ListItem> returnList = new ArrayList<ListItem>();
        for (UnderstandingYourTest understandingYourTest : result) {
            if(!understandingYourTest.DocumentMenuItemHideInNavigation){
                ListItem tempUnderstanding =new ListItem();
                tempUnderstanding.NodeID = understandingYourTest.NodeID;
                tempUnderstanding.NodeName = understandingYourTest.NodeName;
                tempUnderstanding.ClassType = Constants.TYPE_UNDERSTANDING_YOUR_TEST;
                returnList.add(tempUnderstanding);
            }
        }
        return returnList;
    }

    /**
     * Builds the same two-level list as getInsideTheLabList from the understanding-your-test
     * table. Level-2 rows become NodeLevel 1 items, each followed by its visible level-3 children
     * as NodeLevel 2 items, in NodeOrder order.
     */
    public static List <ListItem> getUnderstandingYourTestList() {
        List<UnderstandingYourTest> understandingYourTestList = UnderstandingYourTest.findWithQuery(UnderstandingYourTest.class,"select * from UNDERSTANDING_YOUR_TEST  WHERE NODE_LEVEL=2 AND DOCUMENT_MENU_ITEM_HIDE_IN_NAVIGATION=0 ORDER BY NODE_ORDER");

        List<ListItem> returnThis = new ArrayList<ListItem>();
        for (UnderstandingYourTest uyt : understandingYourTestList) {
            ListItem temp = new ListItem();
            temp.NodeID = uyt.NodeID;
            temp.NodeName = uyt.NodeName;
            temp.NodeLevel = 1;
            temp.ClassType = Constants.TYPE_UNDERSTANDING_YOUR_TEST;
            returnThis.add(temp);

            // As in the inside-the-lab list, children are queried only when the parent's
            // NodeHasChildren flag is true.
            if(uyt.NodeHasChildren){
                List<UnderstandingYourTest> understandingYourTestChildList = UnderstandingYourTest.findWithQuery(UnderstandingYourTest.class,"select * from UNDERSTANDING_YOUR_TEST  WHERE NODE_LEVEL=3 AND DOCUMENT_MENU_ITEM_HIDE_IN_NAVIGATION=0 AND NODE_PARENT_ID="+uyt.NodeID+" ORDER BY NODE_ORDER");
                for(UnderstandingYourTest uytc : understandingYourTestChildList){
                    ListItem temp1 = new ListItem();
                    temp1.NodeID = uytc.NodeID;
                    temp1.NodeName = uytc.NodeName;
                    temp1.NodeLevel = 2;
                    temp1.ClassType = Constants.TYPE_UNDERSTANDING_YOUR_TEST;
                    returnThis.add(temp1);
                }
            }

        }
        return returnThis;
    }

    /**
     * Upserts each "lto_Accordion" entry by NodeID through getUnderstandingYourTestAccordion,
     * which also matches hidden rows. As in the other save methods, a JSONException stops the loop
     * with the earlier entries already saved.
     */
    public static void saveUnderstandingYourTestAccordion(JSONObject jsonObject) {
        try {
            JSONArray understandingYourTestAccordionJSONArray = jsonObject.getJSONArray("lto_Accordion");
            for (int i=0; i<understandingYourTestAccordionJSONArray.length(); i++) {
                JSONObject jsonObj = (JSONObject) understandingYourTestAccordionJSONArray.get(i);
                UnderstandingYourTestAccordion understandingYourTestAccordion = getUnderstandingYourTestAccordion(jsonObj.getInt("NodeID"));

                understandingYourTestAccordion.AccordionName = jsonObj.getString("AccordionName");
                understandingYourTestAccordion.Content = jsonObj.getString("Content");
                understandingYourTestAccordion.Published = 1;
                understandingYourTestAccordion.DocumentID = jsonObj.getInt("DocumentID");
                understandingYourTestAccordion.NodeAlias = jsonObj.getString("NodeAlias");
                understandingYourTestAccordion.DocumentNamePath = jsonObj.getString("DocumentNamePath");
                understandingYourTestAccordion.DocumentModifiedWhen = jsonObj.getString("DocumentModifiedWhen");
                understandingYourTestAccordion.DocumentCreatedWhen = jsonObj.getString("DocumentCreatedWhen");
                understandingYourTestAccordion.NodeName = jsonObj.getString("NodeName");
                understandingYourTestAccordion.NodeOrder = jsonObj.getInt("NodeOrder");
                understandingYourTestAccordion.NodeLevel = jsonObj.getInt("NodeLevel");
                understandingYourTestAccordion.DocumentName = jsonObj.getString("DocumentName");
                understandingYourTestAccordion.NodeAliasPath = jsonObj.getString("NodeAliasPath");
                understandingYourTestAccordion.NodeParentID = jsonObj.getInt("NodeParentID");
                understandingYourTestAccordion.NodeHasChildren =  jsonObj.getBoolean("NodeHasChildren");
                understandingYourTestAccordion.DocumentMenuItemHideInNavigation =  jsonObj.getBoolean("DocumentMenuItemHideInNavigation");

                understandingYourTestAccordion.save();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on NodeID alone, hidden rows included. With no match it returns a new record holding
     * only NodeID.
     */
    public static UnderstandingYourTestAccordion getUnderstandingYourTestAccordion(Integer nodeID) {
        List<UnderstandingYourTestAccordion> result = UnderstandingYourTestAccordion.find(UnderstandingYourTestAccordion.class,"Node_ID = ?", nodeID.toString());
        if (result.size() > 0) {
            return result.get(0);
        }
        else {
            UnderstandingYourTestAccordion understandingYourTestAccordion = new UnderstandingYourTestAccordion();
            understandingYourTestAccordion.NodeID = nodeID;
            return understandingYourTestAccordion;
        }
    }

    /**
     * Unlike getInsideTheLabChildAccordions, hidden accordions are included here. Results come
     * back ordered by NodeOrder.
     */
    public static List<UnderstandingYourTestAccordion> getUnderstandingYourTestChildAccordions(Integer parentID) {
        return UnderstandingYourTestAccordion.findWithQuery(UnderstandingYourTestAccordion.class,
                "Select * From Understanding_Your_Test_Accordion Where Node_Parent_ID = ? ORDER BY Node_Order", parentID.toString());
    }
}
