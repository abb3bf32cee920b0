/*
 * Shows bookmarked items in a list whose rows each carry an ID, a name and a delete button, and
 * lets the user delete a bookmark from its row. Rows are built once and reused through a
 * ViewHolder kept in the view's tag. Each bind writes the row position into the delete button's
 * tag so the one click handler finds the right item. hideDeleteButton and refreshList both make
 * the list rebind its rows.
 */
package com.bradarex.labtestsonline.au.listAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.services.BookmarkService;

import java.util.List;

public class BookmarkListAdapter extends ArrayAdapter<ListItem>{

	private Context context;
	private List<ListItem> listItems;	
	/**
	 * Read on every bind, so a change made through hideDeleteButton reaches rows already built
	 * once they are redrawn.
	 */
	private boolean hideDelButton;
	
	//ctor
	public BookmarkListAdapter(Context context, List<ListItem> listItems, boolean hideDelButton) {		
		super(context, android.R.layout.simple_list_item_1, listItems);	
		this.context = context;
		this.listItems = listItems;
		this.hideDelButton = hideDelButton;
	}
	
	public void hideDeleteButton(boolean hideDelButton) {
		this.hideDelButton = hideDelButton;
		//Call this to trigger the refresh
		this.notifyDataSetChanged();
	}
	
	public void refreshList() {		
		this.notifyDataSetChanged();
	}
	
	@Override
	public ListItem getItem(int i) {
	    return listItems.get(i);
	}
	
	@Override
	public View getView(final int pos, View view, ViewGroup parent) {		
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.list_bookmark_item, null);
			TextView nodeID = (TextView) view.findViewById(R.id.textViewDisplayListItemNodeID);
			TextView name = (TextView) view.findViewById(R.id.textViewDisplayListItem);	
			
			ImageButton deleteButton = (ImageButton) view.findViewById(R.id.buttonBookmarkDelete);
			
			holder.NodeID = nodeID;
			holder.Name = name;
			holder.DeleteButton = deleteButton;
			holder.DeleteButton.setVisibility((hideDelButton) ? View.INVISIBLE : View.VISIBLE);
			holder.DeleteButton.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View view) {
                	//The row may have been recycled, so read the current position from the button's tag
                	int position = (Integer) view.getTag();
                	// The NodeID must be read before the item is removed, since after removal the
                	// same position points at the next item.
                	BookmarkService.deleteBookmark(getItem(position).NodeID);
                	// ArrayAdapter was handed this same list and its inherited count reads it, so
                	// the row count drops by one.
                	listItems.remove(position);
                	notifyDataSetChanged();
                }
            });			
			view.setTag(holder);			
		}
		else {
			holder = (ViewHolder) view.getTag();
		}
		
		ListItem item = getItem(pos);
		holder.NodeID.setText(String.valueOf(item.NodeID));		
		
		holder.Name.setText(item.NodeName);
		holder.DeleteButton.setTag(pos);
		// Set again on every bind because a reused row keeps the visibility it had when it was
		// last shown.
		holder.DeleteButton.setVisibility((hideDelButton) ? View.INVISIBLE : View.VISIBLE);
		
		return view;
	}
	
	private class ViewHolder {
		TextView NodeID;
		TextView Name;
		ImageButton DeleteButton;
	}
	
}
