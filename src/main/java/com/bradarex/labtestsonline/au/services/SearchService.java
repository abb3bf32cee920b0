/*
 * Runs one search text across tests, conditions, screenings, news and lab topics, and merges the
 * hits into a single list. Each per-category method forwards to TestService, NewsService or
 * LabService, and searchGlobal joins their results in a fixed order.
 */
package com.bradarex.labtestsonline.au.services;

import com.bradarex.labtestsonline.au.data.ListItem;

import java.util.ArrayList;
import java.util.List;

public class SearchService {

	public static List<ListItem> searchGlobal(String searchText) {
		List<ListItem> listItems = new ArrayList<ListItem>();
		
		// An empty search text returns the empty list without querying any service.
		if (!searchText.equals("")) {

			// Results keep category order: tests, then conditions, screenings, news and lab
			// topics. Hits that appear in more than one category are not removed.
			for (ListItem listItem : searchTests(searchText)) {
				listItems.add(listItem);			
			}

			for (ListItem listItem : searchConditions(searchText)) {
				listItems.add(listItem);			
			}

			for (ListItem listItem : searchScreenings(searchText)) {
				listItems.add(listItem);			
			}

			for (ListItem listItem : searchNews(searchText)) {
				listItems.add(listItem);			
			}

			for (ListItem listItem : searchLabTopics(searchText)) {
				listItems.add(listItem);			
			}
		}

		return listItems;
	}
	
	public static List<ListItem> searchTests(String searchText) {
		return TestService.searchTests(searchText);		
	}

	public static List<ListItem> searchConditions(String searchText) {
		return TestService.searchConditions(searchText);
	}

	public static List<ListItem> searchScreenings(String searchText) {
		return TestService.searchScreenings(searchText);
	}

	public static List<ListItem> searchNews(String searchText) {
		return NewsService.searchNews(searchText);
	}

	public static List<ListItem> searchLabTopics(String searchText) {
		return LabService.searchInsideTheLab(searchText);		
	}	
}
