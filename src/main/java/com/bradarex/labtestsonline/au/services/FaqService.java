/*
 * Syncs FAQ nodes from the cms_Faq array of a JSON payload into stored Faq records and lists the
 * FAQs under a parent node. saveFaq upserts each element by NodeID through getFaq, so repeated
 * syncs overwrite rows rather than duplicate them. getNodeFaqs reads the saved rows back by
 * NodeParentID.
 */
package com.bradarex.labtestsonline.au.services;

import com.bradarex.labtestsonline.au.data.Faq;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqService {

    /**
     * A JSONException from any element ends the loop there; earlier FAQs stay saved and the error
     * is only printed.
     */
    public static void saveFaq(JSONObject n)
    {
        try {
            JSONArray nodes = n.getJSONArray("cms_Faq");
            for(int i =0; i < nodes.length(); i++) {
                JSONObject tempObj = (JSONObject) nodes.get(i);
                Faq t = getFaq(tempObj.getInt("NodeID"));
                t.FAQQuestion = tempObj.getString("FAQQuestion");
                t.DocumentCreatedWhen = tempObj.getString("DocumentCreatedWhen");
                t.Published = 1;
                t.DocumentID = tempObj.getInt("DocumentID");
                t.NodeAlias = tempObj.getString("NodeAlias");
                t.DocumentNamePath = tempObj.getString("DocumentNamePath");
                t.NodeOrder = tempObj.getInt("NodeOrder");
                t.DocumentModifiedWhen = tempObj.getString("DocumentModifiedWhen");
                // The display name is the question text, not the payload's NodeName, so lists
                // built from NodeName show the question.
                t.NodeName = tempObj.getString("FAQQuestion");
                t.DocumentIsArchived = tempObj.getBoolean("DocumentIsArchived");
                t.NodeID = tempObj.getInt("NodeID");
                t.NodeHasChildren = tempObj.getBoolean("NodeHasChildren");
                t.FAQID = tempObj.getInt("FAQID");
                t.FAQAnswer = tempObj.getString("FAQAnswer");
                t.DocumentNodeID = tempObj.getInt("DocumentNodeID");
                t.DocumentName = tempObj.getString("DocumentName");
                t.NodeAliasPath = tempObj.getString("NodeAliasPath");
                t.NodeLevel = tempObj.getInt("NodeLevel");
                t.NodeParentID = tempObj.getInt("NodeParentID");
                t.DocumentMenuItemHideInNavigation = tempObj.getBoolean("DocumentMenuItemHideInNavigation");
                t.save();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first stored FAQ with this NodeID, or an unsaved new one with NodeID set when
     * none exists.
     */
    private static Faq getFaq(Integer nodeId)
    {
        Faq faq;
        List<Faq> faqs = Faq.find(Faq.class, "Node_ID = ?", nodeId.toString());
        if(faqs.size() > 0) {
            faq = faqs.get(0);
        } else {
            faq = new Faq();
            faq.NodeID = nodeId;
        }
        return faq;
    }
    
    public static List<Faq> getNodeFaqs(Integer nodeId)
    {
    	// Sorted by Document_Name, so the FAQs under a parent come back in name order rather than
    	// by NodeOrder.
    	return Faq.findWithQuery(Faq.class, "Select * From FAQ Where Node_Parent_ID = ? ORDER BY Document_Name",  nodeId.toString());
    }
}
