package com.bradarex.labtestsonline.au.activities;

import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.services.AboutService;

import java.util.List;

/**
 * Lists the about pages; a tap opens the page in WebContent.
 */
public class AboutList extends WebContentList {

    public AboutList() {
        super("ABOUT", Constants.TYPE_ABOUTUS, false);
    }

    @Override
    protected List<ListItem> listItems() {
        return AboutService.getAboutUsListItems();
    }
}
