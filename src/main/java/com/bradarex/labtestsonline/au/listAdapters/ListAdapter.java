/*
 * Fills a list of items with an ID and a name, and indents rows of two class types by level. When
 * categories are on, it also puts a letter header above the first item of each letter. A search
 * filter narrows the shown list by a case-blind name match, and resetData puts back the list given
 * to the constructor. Whenever the shown list changes with categories on, assignSeparatorPositions
 * rebuilds the header flags and the letter index that the side scroller reads through getSections
 * and getPositionForSection.
 */
package com.bradarex.labtestsonline.au.listAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.utils.Fonts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/******************************************************************************************
	Custom ListView Adapter to populate the text of a list
 ******************************************************************************************/

public class ListAdapter extends ArrayAdapter<ListItem> implements SectionIndexer
{	
	private Context context;
	private List<ListItem> listItems;
	private List<ListItem> origListItems;
	private SearchFilter searchFilter;
	private boolean displayCategories;
	
	//Below the variables are used to populate the side scroller alphabet list 
	HashMap<String, Integer> mapIndex;
	/**
	 * One flag per position of the list shown; true puts a header above that row.
	 */
	boolean[] separatorAtIndex;
	/**
	 * Sorted distinct first letters, with "#" standing for every digit; each maps through mapIndex
	 * to its first position.
	 */
	String[] sections;
	
	//Section Indexer
	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns the first position whose name starts with the chosen section's letter, as
		// recorded in mapIndex.
		return mapIndex.get(sections[sectionIndex]);
	}
	
	//ctor
	public ListAdapter(Context context, List<ListItem> listItems, boolean displayCategories) {
		super(context, android.R.layout.simple_list_item_1, listItems);	
		this.context = context;
		this.displayCategories = displayCategories;
		this.listItems = listItems;
		
		//Separator Positions in the list
		if (this.displayCategories)
			assignSeparatorPositions(this.listItems);
		
		// Kept so resetData can go back to the full list after filtering replaces listItems.
		origListItems = listItems;
	}
	public ListItem getItem(int i) {
	    return listItems.get(i);
	}
	
	public int getCount() {
		return listItems.size();
	}
	
	/**
	 * Restores the full list given to the constructor and rebuilds its header flags and letter
	 * index.
	 */
	public void resetData() {
		listItems = origListItems;
		if (this.displayCategories)
			assignSeparatorPositions(this.listItems);
	}
	
	/**
	 * Created on first request and reused afterwards.
	 */
	public Filter getFilter() {
		if (searchFilter == null)
			searchFilter = new SearchFilter();
		
		return searchFilter;
	}
	
	private class SearchFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			FilterResults filterResults = new FilterResults();
			if ((constraint != null) && (constraint.length() != 0)) { //constraint still contains the string that was being searched on keyup 
				//Add matching items
				List<ListItem> matchingItems = new ArrayList<ListItem>();				
				// Searches the list currently shown, so after one filter a later query only
				// searches its matches until resetData restores the full list.
				for (ListItem item : listItems) {
													// Both sides are upper-cased, so "iron" matches
													// "Serum Iron".
													if (item.NodeName.toUpperCase().contains(constraint.toString().toUpperCase())) {
													    matchingItems.add(item);
													}
												}
			
				filterResults.values = matchingItems;
				filterResults.count = matchingItems.size();
			}

			else { //The search box is empty, add all of the items
				// An empty query republishes the list currently shown; it does not bring back
				// items an earlier filter removed.
				filterResults.values = listItems;
				filterResults.count = listItems.size();
			}
						
			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {				
			// Runs on the UI thread and swaps the shown list; headers are rebuilt because their
			// positions depend on it.
			listItems = (List<ListItem>) results.values;
			if (displayCategories)
				assignSeparatorPositions(listItems);
			notifyDataSetChanged();			
		}
	}
	
	@Override
	public android.view.View getView(int pos, View view, ViewGroup parent) {
		
		ListItem item = getItem(pos);				
		// Replaced by the tagged holder when a row is reused; only a new row fills this one.
		ViewHolder holder = new ViewHolder();		
		if (view == null) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.list_general_item, null);			
			TextView nodeID = (TextView) view.findViewById(R.id.textViewDisplayListItemNodeID);
			TextView name = (TextView) view.findViewById(R.id.textViewDisplayListItem);
			TextView separator = (TextView) view.findViewById(R.id.textViewDisplayListItemSeparator);
			LinearLayout categoryFrame = (LinearLayout) view.findViewById(R.id.listItemCatFrame);
			// Default face for new rows; the level rule below may switch it.
			name.setTypeface(Fonts.LatoLight(context));
			
			holder.NodeID = nodeID;
			holder.Name = name;
			holder.Separator = separator;						
			holder.CategoryFrame = categoryFrame;
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.NodeID.setText(String.valueOf(item.NodeID));
		// The trailing "&" is cut from the item itself, so it stays cut. For example, "Iron &amp;
		// Folate&" is stored as "Iron &amp; Folate" and shown as "Iron & Folate".
		if (item.NodeName.endsWith("&"))
			item.NodeName = item.NodeName.substring(0, item.NodeName.length() -1);
		holder.Name.setText(item.NodeName.replace("&amp;", "&"));
		
		//Indentation for Children 
		if (item.ClassType == Constants.TYPE_UNDERSTANDING_YOUR_TEST || item.ClassType == Constants.TYPE_INSIDE_THE_LAB) {
			if (item.NodeLevel == 0 || item.NodeLevel == 1) {
				// Levels 0 and 1 get the same small indent in the regular face, and level 2 a
				// deeper indent in the light face. Other levels and other class types keep
				// whatever padding and face the row already had.
				holder.Name.setPadding(30, 10, 0, 10);
				holder.Name.setTypeface(Fonts.LatoRegular(context));
			}
			else if (item.NodeLevel == 2) {
				holder.Name.setPadding(90, 10, 0, 10);	
				holder.Name.setTypeface(Fonts.LatoLight(context));
			}
		}		
		
		//Set the category separator
		if (this.displayCategories) {
			// separatorAtIndex is indexed by position in the list shown, filtered or not.
			if (separatorAtIndex[pos]) {
				// Shows the name's first character as stored, not upper-cased, while a digit-led
				// name gets "#".
				if (!Character.isDigit(item.NodeName.charAt(0))) {
					holder.Separator.setText(Character.toString(item.NodeName.charAt(0)));
					holder.CategoryFrame.setVisibility(View.VISIBLE);	
				}	
				else {
					holder.Separator.setText("#");
					holder.CategoryFrame.setVisibility(View.VISIBLE);	
				}
			}
			else 
				holder.CategoryFrame.setVisibility(View.GONE);	
		}
			 
		return view;
	}
	
	private class ViewHolder {
		TextView NodeID;
		TextView Name;
		TextView Separator;
		LinearLayout CategoryFrame;
	}
	
	//Assign position of separators (used for indexing in the alphabetical scroller)
	private void assignSeparatorPositions(List<ListItem> list) {		
		mapIndex = new HashMap<String, Integer>();
		
		// Sized to the list shown so getView can index it by position.
		separatorAtIndex = new boolean[list.size()];
		
		char lastChar = 0;
		
		// An item with an empty name makes charAt throw. The catch prints the trace and leaves
		// sections as it was before this call, while mapIndex and separatorAtIndex hold what was
		// built so far.
		try {
			for (int x = 0; x < list.size(); x++) {				
				// A header goes where the upper-cased first letter differs from the previous
				// item's; a digit-led item gets one only at position 0. For "Albumin", "alcohol",
				// "B12", "17-OH" the flags are true, false, true, false.
				if (Character.toUpperCase(list.get(x).NodeName.charAt(0)) != lastChar && !Character.isDigit(list.get(x).NodeName.charAt(0))) 
					separatorAtIndex[x] = true;
				else {
					if (x == 0)
						separatorAtIndex[x] = true;					
					else 
						separatorAtIndex[x] = false;
				}
							
				String index = list.get(x).NodeName.substring(0, 1).toUpperCase(Locale.US);	
				
				//If it is a digit, make just one # header 
				if (Character.isDigit(index.charAt(0))) 
					index = "#";
				
				// Holds the upper-cased letter, or '#', that the next item is compared with.
				lastChar = index.charAt(0);
				
				// Only the first position per letter is kept; the example gives A→0, B→2, #→3.
				if (mapIndex.get(index) == null)
					mapIndex.put(index, x);
			}
			
			Set<String> sectionLetters = mapIndex.keySet();
			// create a list from the set to sort
			ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
			// '#' sorts before the capital letters, so the example gives sections "#", "A", "B".
			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
		} catch (Exception ex) { ex.printStackTrace();}
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
