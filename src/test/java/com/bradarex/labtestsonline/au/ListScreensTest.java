/*
 * Opens the glossary and about lists from the main menu, checks their rows in order, and checks
 * the WebContent Intent that tapping a row starts, including its ClassType and NodeID extras.
 */
package com.bradarex.labtestsonline.au;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bradarex.labtestsonline.au.activities.AboutList;
import com.bradarex.labtestsonline.au.activities.GlossaryList;
import com.bradarex.labtestsonline.au.activities.MenuSelection;
import com.bradarex.labtestsonline.au.activities.WebContent;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.support.AppTestBase;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListScreensTest extends AppTestBase {

    /**
     * Starts a fresh menu, picks the item, and returns the activity that the selection started,
     * typed as the caller asks.
     */
    private <T extends Activity> T fromMenu(int item, Class<T> type) {
        MenuSelection menu = start(MenuSelection.class, new Intent());
        menu.onOptionsItemSelected(new RoboMenuItem(item));
        return follow(menu, type);
    }

    @Test
    public void glossaryListsAllTermsAndOpensOne() throws Exception {
        syncAll();
        GlossaryList glossary = fromMenu(R.id.action_glossary, GlossaryList.class);
        ListView list = glossary.findViewById(R.id.listViewItems);
        // The first term under each letter is shown with a letter| prefix; aPTT, the second A
        // term, has none.
        assertEquals(Arrays.asList("A|Albumin", "aPTT", "B|Bilirubin", "H|Haemoglobin", "R|Reference interval"),
                rows(list));

        // Row 2 is Bilirubin, which opens as glossary content with node 703.
        Intent opened = tap(glossary, list, 2);
        assertEquals(WebContent.class.getName(), opened.getComponent().getClassName());
        assertEquals(Constants.TYPE_GLOSSARY, opened.getIntExtra("ClassType", 0));
        assertEquals(703, opened.getIntExtra("NodeID", 0));
    }

    @Test
    public void aboutListsVisibleCategoriesAndOpensOne() throws Exception {
        syncAll();
        AboutList about = fromMenu(R.id.action_about, AboutList.class);
        ListView list = about.findViewById(R.id.listViewItems);
        // Only three categories are listed; row 1, Our partners, opens node 1102 as About Us
        // content.
        assertEquals(Arrays.asList("About us", "Our partners", "Staff"), rows(list));

        Intent opened = tap(about, list, 1);
        assertEquals(WebContent.class.getName(), opened.getComponent().getClassName());
        assertEquals(Constants.TYPE_ABOUTUS, opened.getIntExtra("ClassType", 0));
        assertEquals(1102, opened.getIntExtra("NodeID", 0));
    }
}
