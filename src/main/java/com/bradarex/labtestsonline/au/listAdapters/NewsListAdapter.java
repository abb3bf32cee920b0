/*
 * Fills a list of news items, each row showing an ID, a name and a release date formatted by
 * Utils.convertDate. Two filters narrow the shown list, both ignoring case: getFilter matches the
 * name and getAliasFilter matches NodeAliasPath. resetData puts back the list given to the
 * constructor. When categories are on, the constructor builds a letter index once over that first
 * list for the side scroller. Filtering and resetData leave that index unchanged, so
 * getPositionForSection returns positions in the list as first given.
 */
package com.bradarex.labtestsonline.au.listAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.NewsListItem;
import com.bradarex.labtestsonline.au.utils.Fonts;
import com.bradarex.labtestsonline.au.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class NewsListAdapter extends ArrayAdapter<NewsListItem> implements SectionIndexer{

	private Context context;
	private List<NewsListItem> listItems;
	/**
	 * Kept so resetData can return to the full list after a filter replaces listItems.
	 */
	private List<NewsListItem> origListItems;
	private SearchFilter searchFilter;
	private AliasFilter aliasFilter;
	private boolean displayCategories;
	
	//Below the variables are used to populate the side scroller alphabet list 
	HashMap<String, Integer> mapIndex;
	/**
	 * Filled by assignSeparatorPositions but not read by getView, which draws no headers.
	 */
	boolean[] separatorAtIndex;
	String[] sections;
	
	//Section Indexer
	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return mapIndex.get(sections[sectionIndex]);
	}
	
	//ctor
	public NewsListAdapter(Context context, List<NewsListItem> listItems, boolean displayCategories) {
		super(context, android.R.layout.simple_list_item_1, listItems);	
		this.context = context;
		this.displayCategories = displayCategories;
		this.listItems = listItems;
		
		//Separator Positions in the list
		if (this.displayCategories)
			assignSeparatorPositions(this.listItems);
		
		origListItems = listItems;
	}
	public NewsListItem getItem(int i) {
	    return listItems.get(i);
	}
	
	public int getCount() {
		return listItems.size();
	}
	
	/**
	 * Swaps back the full list only; the letter index is left as is, and rows are redrawn at the
	 * next notifyDataSetChanged.
	 */
	public void resetData() {
		listItems = origListItems;
	}
	
	public Filter getFilter() {
		if (searchFilter == null)
			searchFilter = new SearchFilter();
		
		return searchFilter;
	}
	
	/**
	 * Created on first request; it shares listItems with the name filter, so either one narrows
	 * what the other searches next.
	 */
	public Filter getAliasFilter() {
		if (aliasFilter == null)
			aliasFilter = new AliasFilter();
		
		return aliasFilter;
	}
	
	private class SearchFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			FilterResults filterResults = new FilterResults();
			if ((constraint != null) && (constraint.length() != 0)) { //constraint still contains the string that was being searched on keyup 
				//Add matching items
				List<NewsListItem> matchingItems = new ArrayList<NewsListItem>();				
				// Scans the list currently shown, so consecutive queries narrow earlier results
				// until resetData.
				for (NewsListItem item : listItems) {
													// Upper-casing both sides makes "flu" match "Flu
													// Season".
													if (item.NodeName.toUpperCase().contains(constraint.toString().toUpperCase())) {
													    matchingItems.add(item);
													}
												}
			
				filterResults.values = matchingItems;
				filterResults.count = matchingItems.size();
			}

			else { //The search box is empty, add all of the items
				filterResults.values = listItems;
				filterResults.count = listItems.size();
			}
						
			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {				
			// Swaps the shown list on the UI thread; the letter index is not rebuilt here.
			listItems = (List<NewsListItem>) results.values;
			notifyDataSetChanged();			
		}
	}
	
	private class AliasFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			FilterResults filterResults = new FilterResults();
			if ((constraint != null) && (constraint.length() != 0)) { //constraint still contains the string that was being searched on keyup 
				//Add matching items
				List<NewsListItem> matchingItems = new ArrayList<NewsListItem>();				
				for (NewsListItem item : listItems) {
													// Same rule as the name search but on the alias
													// path, so "/news" keeps items whose path contains
													// "/NEWS", "/News" and so on.
													if (item.NodeAliasPath.toUpperCase().contains(constraint.toString().toUpperCase())) {
													    matchingItems.add(item);
													}
												}
			
				filterResults.values = matchingItems;
				filterResults.count = matchingItems.size();
			}

			else { //The search box is empty, add all of the items
				// An empty query republishes the current list, so it doesn't undo an earlier
				// narrowing.
				filterResults.values = listItems;
				filterResults.count = listItems.size();
			}
						
			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {				
			listItems = (List<NewsListItem>) results.values;
			notifyDataSetChanged();			
		}
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup parent) {			
			
		ViewHolder holder = new ViewHolder();		
		if (view == null) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.list_news_item, null);			
			TextView nodeID = (TextView) view.findViewById(R.id.textViewNewsNodeID);
			TextView summary = (TextView) view.findViewById(R.id.textViewNewsSummary);
			TextView date = (TextView) view.findViewById(R.id.textViewNewsDate);
			// Fonts are set only when a row is first built; reused rows keep them.
			summary.setTypeface(Fonts.LatoLight(getContext()));
			date.setTypeface(Fonts.LatoRegular(getContext()));
			
			holder.NodeID = nodeID;
			holder.Name = summary;
			holder.Date = date;			
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}
		
		NewsListItem item = getItem(pos);
		
		holder.NodeID.setText(String.valueOf(item.NodeID));		
		
		holder.Name.setText(item.NodeName);
		
		holder.Date.setText(Utils.convertDate(item.NewsReleaseDate));
			 
		return view;
	}
	
	private class ViewHolder {
		TextView NodeID;
		TextView Name;
		TextView Date;
		
	}
	
	//Assign position of separators (used for indexing in the alphabetical scroller)
	private void assignSeparatorPositions(List<NewsListItem> list) {		
		mapIndex = new HashMap<String, Integer>();
		
		separatorAtIndex = new boolean[list.size()];
		
		char lastChar = 0;
		
		// An item with an empty name makes charAt throw. The catch prints the trace and leaves
		// sections as it was before this call, with mapIndex holding what was built so far.
		try {
			for (int x = 0; x < list.size(); x++) {				
				// The raw first character is compared with lastChar, which holds an upper-cased
				// letter, so a lower-case name gets a header even after the same capital. "Apple",
				// "alpha", "Beta" gives true, true, true.
				if (list.get(x).NodeName.charAt(0) != lastChar && !Character.isDigit(list.get(x).NodeName.charAt(0))) 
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
				
				lastChar = index.charAt(0);
				
				// Keeps the first position per letter; the example gives A→0, B→2.
				if (mapIndex.get(index) == null)
					mapIndex.put(index, x);
			}
			
			Set<String> sectionLetters = mapIndex.keySet();
			// create a list from the set to sort
			ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
			// '#' sorts ahead of capital letters, so digit-led items form the first section.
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
