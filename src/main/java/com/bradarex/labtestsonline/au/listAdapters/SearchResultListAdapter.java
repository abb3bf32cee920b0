/*
 * Fills a list of search results, each row showing an ID, a name and an icon picked by the item's
 * class type. Rows are built once and reused through a ViewHolder kept in the view's tag. The list
 * given to the constructor is shown in its given order.
 */
package com.bradarex.labtestsonline.au.listAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.ListItem;

import java.util.List;

public class SearchResultListAdapter extends ArrayAdapter<ListItem>{

	private Context context;
	/**
	 * getItem and getCount read this list directly; it is the same list handed to ArrayAdapter.
	 */
	private List<ListItem> listItems;	
	
	//ctor
	public SearchResultListAdapter(Context context, List<ListItem> listItems) {		
		super(context, android.R.layout.simple_list_item_1, listItems);	
		this.context = context;
		this.listItems = listItems;
	}
	
	public ListItem getItem(int i) {
	    return listItems.get(i);
	}
	
	public int getCount() {
		return listItems.size();
	}
	
	@Override
	public View getView(final int pos, View view, ViewGroup parent) {		
		ViewHolder holder = new ViewHolder();
		// Views are looked up only for a new row; reused rows get them from the tagged holder.
		if (view == null) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.list_search_item, null);
			TextView nodeID = (TextView) view.findViewById(R.id.textViewSearchListItemNodeID);
			TextView name = (TextView) view.findViewById(R.id.textViewSearchListNodeName);
			ImageView icon = (ImageView) view.findViewById(R.id.imageViewSearchListItem);
			
			holder.NodeID = nodeID;
			holder.Icon = icon;
			holder.Name = name;
			view.setTag(holder);			
		}
		else {
			holder = (ViewHolder) view.getTag();
		}				
		
		// NodeName is edited in place below, so the trailing "&" stays removed. For example, "A
		// &amp; B&" is stored as "A &amp; B" and shown as "A & B".
		ListItem item = getItem(pos);
		holder.NodeID.setText(String.valueOf(item.NodeID));	
		
		// Only these four class types set an icon. For any other type no image is set, so a reused
		// row keeps the icon it last had.
		if (item.ClassType == Constants.TYPE_TEST) {
			holder.Icon.setImageResource(R.drawable.tests_list);
		}
		else if (item.ClassType == Constants.TYPE_CONDITIONS) { 
			holder.Icon.setImageResource(R.drawable.conditions_list);
		}
		else if (item.ClassType == Constants.TYPE_SCREENING) {
			holder.Icon.setImageResource(R.drawable.screening_list);
		}
		else if (item.ClassType == Constants.TYPE_NEWS) {
			holder.Icon.setImageResource(R.drawable.news_list);
		}
		
		//Strip a trailing ampersand from the Node Name
		if (item.NodeName.endsWith("&"))
			item.NodeName = item.NodeName.substring(0, item.NodeName.length() -1);
		//Restore any occurrence of ampersand in the Node Names
		holder.Name.setText(item.NodeName.replace("&amp;", "&"));
		
		return view;
	}
	
	/**
	 * Caches the row's views so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		TextView NodeID;
		TextView Name;
		ImageView Icon;
	}
}
