/*
 * Shows a list of ListItem rows and opens the matching detail screen when one is tapped.
 * newInstance sets the items and the category flag, onCreate restores them after the system
 * recreates the fragment, and onCreateView hands them to a ListAdapter and installs the click
 * router. Tap routing looks up the tapped node through TestService and picks an activity by
 * ClassType, passing the NodeID as an extra. Tests without content of their own go through
 * handleUrl, which opens an app screen for a known site path or otherwise falls back to a browser
 * view intent.
 */
package com.bradarex.labtestsonline.au.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.activities.ConditionInformation;
import com.bradarex.labtestsonline.au.activities.LabTopicDetail;
import com.bradarex.labtestsonline.au.activities.ScreeningInformation;
import com.bradarex.labtestsonline.au.activities.TestInformation;
import com.bradarex.labtestsonline.au.activities.WebContent;
import com.bradarex.labtestsonline.au.data.Condition;
import com.bradarex.labtestsonline.au.data.ConditionDetail;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.LabTest;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.listAdapters.ListAdapter;
import com.bradarex.labtestsonline.au.services.TestService;
import com.bradarex.labtestsonline.au.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends Fragment{

	/**
	 * Passed to ListAdapter, and saved along with the items so that a recreated fragment shows the
	 * same layout.
	 */
	private boolean displayCategories;
	/**
	 * These are public, but they are set only in onCreateView and are null before it runs.
	 */
	public ListAdapter listAdapter;
	public ListView listView;
	/**
	 * Set by newInstance or restored from saved state; it must not be null when state is saved,
	 * because it is copied into a new ArrayList there.
	 */
	private List<ListItem> listItems;
	
	/**
	 * The items and the flag are kept in fields rather than in an arguments bundle. An instance
	 * that the system recreates gets them back from the saved state in onCreate.
	 */
	public static ListFragment newInstance(List<ListItem> items, boolean displayCategories) {	
		ListFragment f = new ListFragment();
		f.listItems = items;
		f.displayCategories = displayCategories;
        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restoring here, before onCreateView, means the adapter is built from the saved items
			// rather than from the empty fields of a fragment that the system created with the
			// no-argument constructor.
			listItems = (List<ListItem>) savedInstanceState.getSerializable("listItems");
			displayCategories = savedInstanceState.getBoolean("displayCategories");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list is copied into an ArrayList because putSerializable needs a Serializable
		// object; the ListItem elements must also be serializable when the bundle is written.
		outState.putSerializable("listItems", new ArrayList<ListItem>(listItems));
		outState.putBoolean("displayCategories", displayCategories);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_items, container, false);
        listView = (ListView)view.findViewById(R.id.fragmentListItems);
        listAdapter = new ListAdapter(getActivity(), listItems, displayCategories);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
    		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    			// The tapped item is read back through the adapter at the clicked position, not
    			// from listItems.
    			ListItem listItem = listAdapter.getItem(position);
    			// A test opens its information screen only if it has glance or overview text;
    			// otherwise its redirect URL, with every ".aspx" removed, goes to handleUrl, e.g.
    			// "/lto_au/x.aspx" becomes "/lto_au/x".
    			if(listItem.ClassType == Constants.TYPE_TEST){
    				LabTest labTest = TestService.getLabTest(listItem.NodeID);
    				if(labTest.GlanceWhyGetTested != null || labTest.OverviewContent != null)
    				{
	    				Intent intent = new Intent(getActivity(), TestInformation.class);
	    				intent.putExtra("NodeID",listItem.NodeID);
	    				startActivityForResult(intent, Constants.TYPE_TEST);	    				
    				}
    				else
    				{
    					handleUrl(labTest.DocumentMenuRedirectUrl.replace(".aspx", ""));
    				}
    			}
    			else if(listItem.ClassType == Constants.TYPE_CONDITIONS)
    			{
    				// The intent is built up front with the tapped NodeID, but it is used only
    				// when the condition has its own content or a parent to point at.
    				Intent intent = new Intent(getActivity(), ConditionInformation.class);
    				intent.putExtra("NodeID",listItem.NodeID);
    				Condition selectedCondition = TestService.getCondition(listItem.NodeID);
    				// A condition with null Content is resolved through its ConditionDetail record
    				// instead of being opened directly.
    				if(selectedCondition.Content == null)
    				{
    					ConditionDetail conditionDetail= TestService.getConditionDetail(listItem.NodeID);
    					// A detail with a non-zero parent opens the parent condition instead;
    					// putExtra replaces the NodeID set above, so node 42 with parent 7 opens
    					// condition 7.
    					if(conditionDetail.NodeParentID != 0)
    					{
    						intent.putExtra("NodeID", conditionDetail.NodeParentID);
    						startActivityForResult(intent, Constants.TYPE_CONDITIONS);
    					}
    					else
    					{
	    					// With no parent, the condition's redirect URL decides the screen; a
	    					// URL that resolves to no item, or to a type not listed below, opens
	    					// nothing.
	    					ListItem selectedListItem = Utils.getUrlObject(selectedCondition.DocumentMenuRedirectUrl);
	    					if(selectedListItem !=null)
	    					{
	    						// Each resolved type starts its own screen with the resolved
	    						// item's NodeID, not the tapped one; glossary entries also pass
	    						// their ClassType to WebContent.
	    						if(selectedListItem.ClassType == Constants.TYPE_TEST)
		    					{
		    						Intent testInfoIntent = new Intent(getActivity(), TestInformation.class);
		    						testInfoIntent.putExtra("NodeID",selectedListItem.NodeID);
		    						startActivityForResult(testInfoIntent, Constants.TYPE_TEST);
		    					}
		    					else if(selectedListItem.ClassType == Constants.TYPE_GLOSSARY)
		    					{
		    						Intent webContentIntent = new Intent(getActivity(), WebContent.class);
		    						webContentIntent.putExtra("NodeID",selectedListItem.NodeID);
		    						webContentIntent.putExtra("ClassType",Constants.TYPE_GLOSSARY);
		    						startActivityForResult(webContentIntent, Constants.TYPE_GLOSSARY);
		    					}
		    					else if(selectedListItem.ClassType == Constants.TYPE_CONDITIONS)
		    					{
		    						Intent conditionIntent = new Intent(getActivity(), ConditionInformation.class);
		    						conditionIntent.putExtra("NodeID",selectedListItem.NodeID);
		    						startActivityForResult(conditionIntent, Constants.TYPE_CONDITIONS);
		    					}
		    					else if(selectedListItem.ClassType == Constants.TYPE_SCREENING)
		    					{
		    						Intent screeningIntent = new Intent(getActivity(), ScreeningInformation.class);
		    						screeningIntent.putExtra("NodeID",selectedListItem.NodeID);
		    						startActivityForResult(screeningIntent, Constants.TYPE_SCREENING);
		    					}
		    					else if(selectedListItem.ClassType == Constants.TYPE_UNDERSTANDING_YOUR_TEST)
		    					{
		    						Intent labTopicIntent = new Intent(getActivity(), LabTopicDetail.class);
		    						labTopicIntent.putExtra("ClassType", Constants.TYPE_UNDERSTANDING_YOUR_TEST);
		    						labTopicIntent.putExtra("NodeID", selectedListItem.NodeID);
		    						startActivityForResult(labTopicIntent, Constants.TYPE_TEST);
		    					}
		    					else if(selectedListItem.ClassType == Constants.TYPE_INSIDE_THE_LAB)
		    					{
		    						Intent labTopicIntent = new Intent(getActivity(), LabTopicDetail.class);
		    						labTopicIntent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB);
		    						labTopicIntent.putExtra("NodeID", selectedListItem.NodeID);
		    						startActivityForResult(labTopicIntent, Constants.TYPE_TEST);
		    					}
	    					}
    					}
    				}
    				else{
    					//condition has content of its own
    					startActivityForResult(intent, Constants.TYPE_CONDITIONS);
    				}

    			}
    			else if(listItem.ClassType == Constants.TYPE_SCREENING)
    			{
    				// Screening and news items open directly by NodeID; news goes to WebContent
    				// with TYPE_NEWS as its ClassType.
    				Intent intent = new Intent(getActivity(), ScreeningInformation.class);
    				intent.putExtra("NodeID",listItem.NodeID);
    				startActivityForResult(intent, Constants.TYPE_SCREENING);
    			}
    			else if(listItem.ClassType == Constants.TYPE_NEWS)
    			{
    				Intent intent = new Intent(getActivity(), WebContent.class);
    				intent.putExtra("NodeID",listItem.NodeID);
    				intent.putExtra("ClassType",Constants.TYPE_NEWS);
    				startActivityForResult(intent, Constants.TYPE_NEWS);
    			}
    			else if(listItem.ClassType == Constants.TYPE_UNDERSTANDING_YOUR_TEST || listItem.ClassType == Constants.TYPE_INSIDE_THE_LAB)
    			{
    				Intent intent = new Intent(getActivity(), LabTopicDetail.class);
    				intent.putExtra("NodeID",listItem.NodeID);
    				intent.putExtra("ClassType",listItem.ClassType);
    				// Lab topic screens are started without asking for a result, unlike the other
    				// types, and pass the tapped item's own ClassType as an extra. A tapped item
    				// whose type matches no branch here opens nothing.
    				startActivity(intent);    				
    			}
    		}
        });
        // setTextFilterEnabled lets typed text filter the rows, which ListView does only when the
        // adapter implements Filterable.
        listView.setFastScrollEnabled(true);
        listView.setTextFilterEnabled(true); 
        return view;
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	@Override
	public void onDetach() {		
		super.onDetach();
	}
	
	/**
	 * Handles three kinds of input: absolute URLs off the site, absolute URLs on the site (reduced
	 * to a site-relative path first), and paths without a scheme, which are treated as site paths.
	 * Every app screen here is started with startActivity, so no result comes back.
	 */
	public void handleUrl(String url){
		//links outside the site open in a browser; site links open the matching screen when one is known
		ListItem listItem;
		if(url.startsWith("http"))
		{
			// Any http URL that does not begin with SITE_URL is treated as external and handed to
			// an ACTION_VIEW intent.
			if(!url.startsWith(Constants.SITE_URL))
			{
				String modifiedUrl = url;
				if(modifiedUrl.startsWith("/lto_au")) {
					modifiedUrl = Constants.SITE_URL+url;
				}
				// ACTION_VIEW passes the URL to whichever app handles it; startActivity throws
				// ActivityNotFoundException if none does.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(modifiedUrl));
				startActivity(intent);
			}
			else{//internal link received as an url
				if(url.startsWith(Constants.SITE_URL)){
					// replace removes every occurrence of SITE_URL, leaving the path that
					// getUrlObject matches, e.g. SITE_URL + "/lto_au/x" becomes "/lto_au/x".
					url = url.replace(Constants.SITE_URL, "");
				}
				listItem = Utils.getUrlObject(url);
				// A site path with no matching item opens in the browser with SITE_URL in front,
				// e.g. "/lto_au/x" becomes SITE_URL + "/lto_au/x".
				if(listItem == null){
					String modifiedUrl = url;
					if(modifiedUrl.startsWith("/")) {
						modifiedUrl = Constants.SITE_URL+url;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(modifiedUrl));
					startActivity(intent);
				}
				else
				{
					// Detail types open the same screen as their parent type, using the item's own
					// NodeID. An absolute link of any type not listed here opens nothing.
					if(listItem.ClassType == Constants.TYPE_TEST)
					{
						Intent intent = new Intent(getActivity(), TestInformation.class);
						intent.putExtra("NodeID",listItem.NodeID);
						startActivity(intent);
					}
					else if(listItem.ClassType == Constants.TYPE_GLOSSARY)
					{
						Intent intent = new Intent(getActivity(), WebContent.class);
						intent.putExtra("NodeID",listItem.NodeID);
						intent.putExtra("ClassType",Constants.TYPE_GLOSSARY);
						startActivity(intent);
					}
					else if(listItem.ClassType == Constants.TYPE_CONDITIONS)
					{
						Intent intent = new Intent(getActivity(), ConditionInformation.class);
						intent.putExtra("NodeID",listItem.NodeID);
						startActivity(intent);
					}
					else if(listItem.ClassType == Constants.TYPE_CONDITION_DETAIL)
					{
						// TYPE_CONDITION_DETAIL and TYPE_SCREENING_DETAIL are routed only in
						// handleUrl; the tap handler has no branch for them.
						Intent intent = new Intent(getActivity(), ConditionInformation.class);
						intent.putExtra("NodeID",listItem.NodeID);
						startActivity(intent);
					}
					else if(listItem.ClassType == Constants.TYPE_SCREENING)
					{
						Intent intent = new Intent(getActivity(), ScreeningInformation.class);
						intent.putExtra("NodeID",listItem.NodeID);
						startActivity(intent);
					}
					else if(listItem.ClassType == Constants.TYPE_SCREENING_DETAIL)
					{
						Intent intent = new Intent(getActivity(), ScreeningInformation.class);
						intent.putExtra("NodeID",listItem.NodeID);
						startActivity(intent);
					}
					else if(listItem.ClassType == Constants.TYPE_UNDERSTANDING_YOUR_TEST)
					{
						Intent intent = new Intent(getActivity(), LabTopicDetail.class);
						intent.putExtra("ClassType", Constants.TYPE_UNDERSTANDING_YOUR_TEST);
						intent.putExtra("NodeID", listItem.NodeID);
						startActivity(intent);
					}
					else if(listItem.ClassType == Constants.TYPE_INSIDE_THE_LAB)
					{
						Intent intent = new Intent(getActivity(), LabTopicDetail.class);
						intent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB);
						intent.putExtra("NodeID", listItem.NodeID);
						startActivity(intent);
					}
				}
			}
		}
		else
		{
			// The same types as above are routed here. Any other unlisted type does nothing.
			listItem = Utils.getUrlObject(url);
			// Unlike the absolute branch, a path here is anything not starting with "http"; one
			// without a leading "/" is passed to the view intent unchanged.
			if(listItem == null){
				String modifiedUrl = url;
				if(modifiedUrl.startsWith("/")) {
					modifiedUrl = Constants.SITE_URL+url;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(modifiedUrl));
				startActivity(intent);
			}
			else
			{
				if(listItem.ClassType == Constants.TYPE_TEST)
				{
					Intent intent = new Intent(getActivity(), TestInformation.class);
					intent.putExtra("NodeID",listItem.NodeID);
					startActivity(intent);
				}
				else if(listItem.ClassType == Constants.TYPE_GLOSSARY)
				{
					Intent intent = new Intent(getActivity(), WebContent.class);
					intent.putExtra("NodeID",listItem.NodeID);
					intent.putExtra("ClassType",Constants.TYPE_GLOSSARY);
					startActivity(intent);
				}
				else if(listItem.ClassType == Constants.TYPE_CONDITIONS)
				{
					Intent intent = new Intent(getActivity(), ConditionInformation.class);
					intent.putExtra("NodeID",listItem.NodeID);
					startActivity(intent);
				}
				else if(listItem.ClassType == Constants.TYPE_CONDITION_DETAIL)
				{
					Intent intent = new Intent(getActivity(), ConditionInformation.class);
					intent.putExtra("NodeID",listItem.NodeID);
					startActivity(intent);
				}
				else if(listItem.ClassType == Constants.TYPE_SCREENING)
				{
					Intent intent = new Intent(getActivity(), ScreeningInformation.class);
					intent.putExtra("NodeID",listItem.NodeID);
					startActivity(intent);
				}
				else if(listItem.ClassType == Constants.TYPE_SCREENING_DETAIL)
				{
					Intent intent = new Intent(getActivity(), ScreeningInformation.class);
					intent.putExtra("NodeID",listItem.NodeID);
					startActivity(intent);
				}
				else if(listItem.ClassType == Constants.TYPE_UNDERSTANDING_YOUR_TEST)
				{
					Intent intent = new Intent(getActivity(), LabTopicDetail.class);
					intent.putExtra("ClassType", Constants.TYPE_UNDERSTANDING_YOUR_TEST);
					intent.putExtra("NodeID", listItem.NodeID);
					startActivity(intent);
				}
				else if(listItem.ClassType == Constants.TYPE_INSIDE_THE_LAB)
				{
					Intent intent = new Intent(getActivity(), LabTopicDetail.class);
					intent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB);
					intent.putExtra("NodeID", listItem.NodeID);
					startActivity(intent);
				}
			}
		}
	}
	
}
