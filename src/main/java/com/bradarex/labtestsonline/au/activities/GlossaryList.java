package com.bradarex.labtestsonline.au.activities;

import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.services.TestService;

import java.util.List;

/**
 * Lists the glossary's terms A-Z; a tap opens the term in WebContent.
 */
public class GlossaryList extends WebContentList {

    public GlossaryList() {
        super("GLOSSARY", Constants.TYPE_GLOSSARY, true);
    }

    @Override
    protected List<ListItem> listItems() {
        return TestService.getAllGlossaryListItems();
    }
}
