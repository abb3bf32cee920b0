/*
 * Shows all news items in one list, with a tab per news category; choosing a tab narrows the list
 * to one alias path. newInstance, or onCreate after recreation, loads every item through
 * NewsService. onCreateView then builds the tabs, the NewsListAdapter and the click handler, and
 * applies the first tab's filter. Tapping an item opens WebContent with its NodeID and TYPE_NEWS.
 */
package com.bradarex.labtestsonline.au.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.activities.WebContent;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.data.NewsListItem;
import com.bradarex.labtestsonline.au.listAdapters.NewsListAdapter;
import com.bradarex.labtestsonline.au.services.NewsService;
import com.bradarex.labtestsonline.au.utils.Fonts;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment{
	public NewsListAdapter listAdapter;
	public ListView listView;
	private List<ListItem> newsCategories;
	private List<NewsListItem> listItems;
	private TabLayout newsTabLayout;
	
	/**
	 * Walks the TabLayout's first child, the strip holding one view per tab, and sets the Lato
	 * Light typeface on each TextView inside a tab. Tabs added later would keep the default font,
	 * so it runs after all tabs exist.
	 */
	private void changeTabsFont(TabLayout tabLayout) {

	    ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
	    int tabsCount = vg.getChildCount();
	    for (int j = 0; j < tabsCount; j++) {
	        ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
	        int tabChildsCount = vgTab.getChildCount();
	        for (int i = 0; i < tabChildsCount; i++) {
	            View tabViewChild = vgTab.getChildAt(i);
	            if (tabViewChild instanceof TextView) {
	            	((TextView) tabViewChild).setTypeface(Fonts.LatoLight(getActivity().getApplicationContext()));
	            }
	        }
	    }
	}
	
	/**
	 * All news is loaded once, here, and kept for the fragment's lifetime (a fragment that the
	 * system recreates loads it again in onCreate). Tabs only filter this list.
	 */
	public static NewsFragment newInstance(List<ListItem> newsCategories) {	
		NewsFragment f = new NewsFragment();
        f.newsCategories = newsCategories;
        f.listItems = NewsService.getAllNews();
        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			newsCategories = (List<ListItem>) savedInstanceState.getSerializable("newsCategories");
			// News items are not kept in the bundle; they are loaded again from NewsService, so
			// only the category list needs saving.
			listItems = NewsService.getAllNews();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Requires newsCategories to be non-null; the copy gives putSerializable a Serializable
		// list.
		outState.putSerializable("newsCategories", new ArrayList<ListItem>(newsCategories));
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        Fonts.overrideFonts(getActivity(), view);
        initiateTabsLayout(view);
        listView = (ListView)view.findViewById(R.id.fragmentListItems);        
        listAdapter = new NewsListAdapter(getActivity(), listItems,false);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
    		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    			NewsListItem listItem = listAdapter.getItem(position);				
				Intent intent = new Intent(getActivity(), WebContent.class);
				intent.putExtra("NodeID",listItem.NodeID);
				intent.putExtra("ClassType",Constants.TYPE_NEWS);
				startActivity(intent);
    		}
        });
        listView.setFastScrollEnabled(true);
        listView.setTextFilterEnabled(true);
        // Applies the first tab's filter directly, because the tab listener is set after the tabs
        // are added, so selecting the first tab on insertion fires no callback.
        listAdapter.getAliasFilter().filter("/news/Pathology-update/");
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
	
	private void initiateTabsLayout(View view) {
		newsTabLayout = (TabLayout) view.findViewById(R.id.newsTabs);
		// Adds one tab per category, in list order, labelled with its NodeName.
		for( ListItem li : newsCategories){
			newsTabLayout.addTab(newsTabLayout.newTab().setText(li.NodeName));
		}
		newsTabLayout.setTabMode(TabLayout.MODE_FIXED);		
		newsTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Positions map to fixed alias paths, not to the categories' data, so the first
				// three categories must come in this order; selecting a fourth or later tab leaves
				// the list as it was.
				if(tab.getPosition() == 0) {
					listAdapter.resetData();
					listAdapter.getAliasFilter().filter("/news/Pathology-update/");
				}
				else if(tab.getPosition() == 1) {
					listAdapter.resetData();
					listAdapter.getAliasFilter().filter("/news/Site-news/");
				}
				else if(tab.getPosition() == 2) {
					listAdapter.resetData();
					listAdapter.getAliasFilter().filter("/news/Latest-additions/");
				}
			}
			@Override
		    public void onTabUnselected(TabLayout.Tab tab) {}
			@Override
		    public void onTabReselected(TabLayout.Tab tab) {}
		    });
		  changeTabsFont(newsTabLayout);
	}
}
