/*
 * Drives the lab-topic screens under Robolectric: the two-tab topic list reached from the menu and
 * its search filter, the topic detail page with its bookmark, share, text-size and scroll
 * behaviour, and the two-level Inside The Lab list. Each test calls syncAll first, then starts an
 * activity and checks either what it shows or the Intent it starts. Four private helpers read
 * state the screens do not expose directly: the list on the current pager page, the HTML last
 * loaded into a WebView, a row's left padding, and the target of an opened Intent.
 */
package com.bradarex.labtestsonline.au;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.activities.LabTopicDetail;
import com.bradarex.labtestsonline.au.activities.LabTopics;
import com.bradarex.labtestsonline.au.activities.MenuSelection;
import com.bradarex.labtestsonline.au.data.Bookmark;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.fragments.ListFragment;
import com.bradarex.labtestsonline.au.pageAdapters.LabTopicsPageAdapter;
import com.bradarex.labtestsonline.au.services.BookmarkService;
import com.bradarex.labtestsonline.au.services.LabService;
import com.bradarex.labtestsonline.au.support.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LabTopicsTest extends AppTestBase {

    /**
     * Idles the main looper before reading, so work posted to the main thread, such as fragment
     * setup, has run. It returns the ListView of whichever page the adapter reports as current, so
     * after a tab change it gives the new page's list, not the old one.
     */
    private static ListView shownList(LabTopics topics) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = topics.findViewById(R.id.labTopicsViewPager);
        return ((ListFragment) ((LabTopicsPageAdapter) pager.getAdapter()).getCurrentFragment()).listView;
    }

    /**
     * Missing extras read as 0, so an Intent without ClassType or NodeID fails against any nonzero
     * expected value rather than throwing.
     */
    private static void assertOpens(Intent opened, int classType, int nodeID) {
        assertEquals(LabTopicDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(classType, opened.getIntExtra("ClassType", 0));
        assertEquals(nodeID, opened.getIntExtra("NodeID", 0));
    }

    /**
     * Builds a fresh row view for the given position and returns its text view's left padding;
     * nesting depth in the two-level list is compared through this value.
     */
    private static int indent(ListView list, int row) {
        return list.getAdapter().getView(row, null, list).findViewById(R.id.textViewDisplayListItem).getPaddingLeft();
    }

    /**
     * Returns the HTML passed in the last loadDataWithBaseURL call on the detail WebView, which is
     * the page the activity built itself, not a URL it navigated to.
     */
    private static String loaded(LabTopicDetail detail) {
        return shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void labTopicsShowsBothTabsFiltersAndOpensATopic() throws Exception {
        syncAll();
        MenuSelection menu = start(MenuSelection.class, new Intent());
        // Selecting the lab-topics menu item must start LabTopics, which follow then returns.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_labTopics));
        LabTopics topics = follow(menu, LabTopics.class);
        TabLayout tabs = topics.findViewById(R.id.labTopicsTab);
        assertEquals("Understanding Your Tests", tabs.getTabAt(0).getText());
        assertEquals("Inside The Lab", tabs.getTabAt(1).getText());
        ListView list = shownList(topics);
        assertEquals(Arrays.asList("Reference intervals", "How intervals are set",
                "Results outside the interval", "Your test results"), rows(list));

        SearchView search = topics.findViewById(R.id.toolbarSearchView);
        // The SearchView's inner text field is found by the platform id search_src_text and given
        // focus before the query is set; the tab switch further down relies on that focus being
        // kept.
        search.findViewById(search.getContext().getResources()
                .getIdentifier("search_src_text", "id", "android")).requestFocus();
        search.setQuery("outside", false);
        // Filtering does not finish at once, so the test polls until a single row remains instead
        // of checking immediately.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Results outside the interval"), rows(list));
        // The one remaining row opens node 1012 as an Understanding Your Tests topic, and the
        // service search for the same word tags its first result with that class type.
        assertOpens(tap(topics, list, 0), Constants.TYPE_UNDERSTANDING_YOUR_TEST, 1012);
        assertEquals(Constants.TYPE_UNDERSTANDING_YOUR_TEST, LabService.searchUnderstandingYourTest("outside").get(0).ClassType);

        tabs.getTabAt(1).select(); // the search keeps its focus
        search.setQuery("quality", false);
        // shownList is called again inside the wait because the current fragment changed with the
        // tab; the new query filters the second tab's list down to one row.
        waitFor(() -> shownList(topics).getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Quality in the lab"), rows(shownList(topics)));
    }

    @Test
    public void labTopicDetailShowsPageBookmarksSharesZoomsAndScrolls() throws Exception {
        syncAll();
        // Node 1002 is opened directly by its extras, without going through the list.
        LabTopicDetail detail = start(LabTopicDetail.class, new Intent()
                .putExtra("ClassType", Constants.TYPE_UNDERSTANDING_YOUR_TEST).putExtra("NodeID", 1002));
        assertEquals("Your test results", ((TextView) detail.findViewById(R.id.toolbarTitle)).getText());
        String page = loaded(detail);
        assertTrue(page.contains("Talk about your results with your doctor."));
        // Site links in the page must be absolute SITE_URL addresses, and the accordion block for
        // node 1051 must come before the Questions to ask heading, so section order is checked by
        // comparing indexes.
        assertTrue(page.contains("href=\"" + Constants.SITE_URL + "/inside-the-lab/how-a-sample-is-processed\""));
        assertTrue(page.indexOf("<div id=\"accordion1051\" >") < page.indexOf("<h3>Questions to ask</h3>"));
        assertTrue(page.contains("<h3>Why results vary</h3><p>Food, exercise"));

        // Clicking the bookmark button stores a bookmark found by node ID, holding the page title
        // and its data type.
        detail.findViewById(R.id.toolbarBookmark).performClick();
        Bookmark saved = BookmarkService.getBookmark(1002);
        assertEquals("Your test results", saved.Title);
        assertEquals(Constants.TYPE_UNDERSTANDING_YOUR_TEST, saved.DataType);

        assertShares(detail, "Your test results", "/understanding/your-test-results");

        // One press raises the zoom to 120, the first step of the cycle checked in UtilsTest.
        detail.findViewById(R.id.toolbarTextSize).performClick();
        assertEquals(120, ((WebView) detail.findViewById(R.id.webView)).getSettings().getTextZoom());

        // Accordion node 952 loads a page that holds the Daily checks section; once the page
        // finishes, the WebView is sent a javascript scrollTo call for the anchor accordion952.
        LabTopicDetail accordion = start(LabTopicDetail.class, new Intent()
                .putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB_ACCORDION).putExtra("NodeID", 952));
        WebView web2 = accordion.findViewById(R.id.webView);
        assertTrue(loaded(accordion).contains("<h3>Daily checks</h3>"));
        shadowOf(web2).getWebViewClient().onPageFinished(web2, Constants.SITE_URL);
        assertEquals("javascript:scrollTo('accordion952')", shadowOf(web2).getLastLoadedUrl());
        // Bookmarking from the accordion stores the parent node 902 with type Inside The Lab
        // rather than the accordion type; a second click on the same button removes it, so the
        // button toggles.
        accordion.findViewById(R.id.toolbarBookmark).performClick();
        assertEquals(Constants.TYPE_INSIDE_THE_LAB, BookmarkService.getBookmark(902).DataType);
        accordion.findViewById(R.id.toolbarBookmark).performClick();
        assertFalse(BookmarkService.isBookmark(902));
    }

    @Test
    public void labListsAreTwoLevelWithoutHiddenPages() throws Exception {
        syncAll();
        // Starting LabTopics with ClassType Inside The Lab selects the second tab directly, which
        // the tab position check confirms.
        ActivityController<LabTopics> controller = Robolectric.buildActivity(LabTopics.class,
                new Intent().putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB)).setup();
        LabTopics topics = controller.get();
        ListView list = shownList(topics);
        assertEquals(1, ((TabLayout) topics.findViewById(R.id.labTopicsTab)).getSelectedTabPosition());
        assertEquals(Arrays.asList("How a sample is processed", "Collection", "Analysis", "Quality in the lab"), rows(list));
        // Child rows are indented further than top-level rows: row 1, Collection, is deeper than
        // row 0, and row 3, Quality in the lab, is back at row 0's level.
        assertTrue(indent(list, 1) > indent(list, 0) && indent(list, 3) == indent(list, 0));

        // Tapping top-level row 3 opens node 902, whose page holds both accordion sections;
        // tapping child row 1 opens node 911.
        assertOpens(tap(topics, list, 3), Constants.TYPE_INSIDE_THE_LAB, 902);
        String page = loaded(follow(topics, LabTopicDetail.class));
        assertTrue(page.contains("<h3>Daily checks</h3>") && page.contains("<h3>External checks</h3>"));
        assertOpens(tap(topics, list, 1), Constants.TYPE_INSIDE_THE_LAB, 911);
        page = loaded(follow(topics, LabTopicDetail.class));
        assertTrue(page.contains("<body><p>Samples are labelled at the collection centre"));
        // The body must begin with the content itself and hold no CDATA wrapper text, so the
        // wrapper has been stripped before loading.
        assertFalse(page.contains("]]>") || page.contains("CDATA"));

        controller.recreate(); // as on rotation: the system rebuilds the page fragments
        // The list reference taken before recreate still holds the old rows, and the rebuilt
        // activity's current list must show the same ones.
        assertEquals(rows(list), rows(shownList(controller.get())));
    }
}
