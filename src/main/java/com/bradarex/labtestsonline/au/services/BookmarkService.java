/*
 * Stores, finds, lists and removes bookmarks keyed by NodeID, and turns them into list items for
 * display.
 */
package com.bradarex.labtestsonline.au.services;

import com.bradarex.labtestsonline.au.data.Bookmark;
import com.bradarex.labtestsonline.au.data.ListItem;

import java.util.ArrayList;
import java.util.List;

public class BookmarkService {

	public static boolean isBookmark(Integer nodeId)
	{
		return Bookmark.find(Bookmark.class, "Node_ID = ?", nodeId.toString()).size() > 0;
	}
	
	public static Bookmark getBookmark(Integer nodeId)
	{
		// Throws when no bookmark has this NodeID, so call it only after isBookmark returns true.
		return Bookmark.find(Bookmark.class, "Node_ID = ?", nodeId.toString()).get(0);		
	}
	
	public static List<Bookmark> getAllBookmarks()
	{
		return Bookmark.listAll(Bookmark.class);
	}
	
	public static List<ListItem> getAllBookmarkListItems()
	{
		List<Bookmark> bookmarks = getAllBookmarks();
		List<ListItem> listItems = new ArrayList<>();
		for (Bookmark item : bookmarks)
		{
			ListItem listItem = new ListItem();
			listItem.NodeID = item.NodeID;
			// The bookmark's Title is shown as the item name, and ClassType is left unset.
			listItem.NodeName = item.Title;
			listItems.add(listItem);
		}
		return listItems;
	}
	
	public static void saveBookmark(Bookmark bookmark)
	{
		bookmark.save();
	}
	
	public static void deleteBookmark(Integer nodeId)
	{
		// Removes every bookmark with this NodeID, including duplicates.
		Bookmark.deleteAll(Bookmark.class, "Node_ID = ?", nodeId.toString());		
	}
}
