/*
 * Tests the detail screens for tests, conditions and screening. It covers their tab titles, the
 * HTML each tab loads into the shared WebView, the toolbar title, what the bookmark button stores
 * and what sharing sends. Opening a condition or screening detail node shows its parent page with
 * that detail's tab selected. Choosing a bottom dashboard tab finishes each of the three screens
 * with its own data type as the result code and the chosen section in the result intent.
 */
package com.bradarex.labtestsonline.au;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.activities.ConditionInformation;
import com.bradarex.labtestsonline.au.activities.ScreeningInformation;
import com.bradarex.labtestsonline.au.activities.TestInformation;
import com.bradarex.labtestsonline.au.data.Bookmark;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.support.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailPagesTest extends AppTestBase {

    /**
     * Runs queued main-thread work so that tab switches and page loads finish before any view is
     * read.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the HTML last passed to loadDataWithBaseURL, which is the content of the selected
     * tab.
     */
    static String page(Activity a) {
        idle();
        return shadowOf((WebView) a.findViewById(R.id.webViewTab)).getLastLoadDataWithBaseURL().data;
    }

    static List<String> tabs(Activity a) {
        TabLayout t = a.findViewById(R.id.tab_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < t.getTabCount(); i++) names.add(String.valueOf(t.getTabAt(i).getText()));
        return names;
    }

    static void selectTab(Activity a, int id, int position) {
        ((TabLayout) a.findViewById(id)).getTabAt(position).select();
        idle();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.toolbarTitle)).getText().toString();
    }

    /**
     * Presses bookmark and expects exactly one stored bookmark, which holds only if none existed
     * before the press.
     */
    static Bookmark bookmarkAfterPress(Activity a) {
        a.findViewById(R.id.toolbarBookmark).performClick();
        List<Bookmark> all = Bookmark.listAll(Bookmark.class);
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void testPageShowsItsTabsBookmarksAndShares() throws Exception {
        syncAll();
        TestInformation a = start(TestInformation.class, new Intent().putExtra("NodeID", 201));
        assertEquals("Ferritin", title(a));
        assertEquals("[GLANCE, SAMPLE, TEST, FAQS, INFORMATION]", tabs(a).toString());
        // The first tab's HTML opens with a heading and an OVERVIEW label before the body text.
        assertTrue(page(a).contains("<h1>At a Glance</h1><h3>OVERVIEW:</h3><p>Ferritin is a protein that stores iron."));
        selectTab(a, R.id.tab_layout, 3);
        assertTrue(page(a).contains("<h3>Can ferritin be normal when iron is low?</h3>"));

        Bookmark b = bookmarkAfterPress(a);
        assertEquals(201, b.NodeID);
        assertEquals("Ferritin", b.Title);
        assertEquals(Constants.TYPE_TEST, b.DataType);

        // assertShares is given the title and the site path the share must carry.
        assertShares(a, "Ferritin", "/learning/test-index/ferritin");
    }

    @Test
    public void conditionPageHasOneTabPerDetailAndADetailOpensItsParent() throws Exception {
        syncAll();
        ConditionInformation a = start(ConditionInformation.class, new Intent().putExtra("NodeID", 401));
        assertEquals("[OVERVIEW, Signs and symptoms, Treatment]", tabs(a).toString());
        // The long condition name is cut after 20 characters and "..." is added in the toolbar.
        assertEquals("Iron deficiency anae...", title(a));
        assertTrue(page(a).contains("does not have enough iron to make haemoglobin"));
        Bookmark b = bookmarkAfterPress(a);
        assertEquals(401, b.NodeID);
        assertEquals(Constants.TYPE_CONDITIONS, b.DataType);

        // Node 452 is a condition detail: it opens its parent page at the detail's own tab, index
        // 2, and the toolbar shows the detail's name.
        ConditionInformation d = start(ConditionInformation.class, new Intent().putExtra("NodeID", 452));
        assertEquals(2, ((TabLayout) d.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals("Treatment", title(d));
        assertTrue(page(d).contains("Treatment aims to find the cause"));
    }

    @Test
    public void screeningPageHasOneTabPerDetailAndADetailOpensItsParent() throws Exception {
        syncAll();
        ScreeningInformation a = start(ScreeningInformation.class, new Intent().putExtra("NodeID", 501));
        assertEquals("[OVERVIEW, Ages 18 to 49, Ages 50 to 64]", tabs(a).toString());
        assertTrue(page(a).contains("Suggested checks for adults"));
        // Selecting a detail tab changes the toolbar title to that detail's name.
        selectTab(a, R.id.tab_layout, 1);
        assertEquals("Ages 18 to 49", title(a));
        assertTrue(page(a).contains("A general health check every few years"));
        // The bookmark stores the parent node 501 even while a detail tab is selected.
        Bookmark b = bookmarkAfterPress(a);
        assertEquals(501, b.NodeID);
        assertEquals(Constants.TYPE_SCREENING, b.DataType);

        ScreeningInformation d = start(ScreeningInformation.class, new Intent().putExtra("NodeID", 552));
        assertEquals(2, ((TabLayout) d.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertTrue(page(d).contains("Checks become more regular"));
    }

    @Test
    public void bottomTabsCloseTheDetailPagesWithTheChosenSection() throws Exception {
        syncAll();
        // All three pages are started before any tab is chosen, and the arrays below line up with
        // them by index.
        Activity[] pages = {
                start(TestInformation.class, new Intent().putExtra("NodeID", 201)),
                start(ConditionInformation.class, new Intent().putExtra("NodeID", 401)),
                start(ScreeningInformation.class, new Intent().putExtra("NodeID", 501))};
        int[] codes = {Constants.TYPE_TEST, Constants.TYPE_CONDITIONS, Constants.TYPE_SCREENING};
        // Tabs 1, 3 and 0 ask for Conditions, News and Tests, while each page's result code is its
        // own data type.
        int[] sections = {Constants.TYPE_CONDITIONS, Constants.TYPE_NEWS, Constants.TYPE_TEST};
        int[] tabs = {1, 3, 0};
        for (int i = 0; i < pages.length; i++) {
            selectTab(pages[i], R.id.dashboardTabs, tabs[i]);
            assertTrue(pages[i].isFinishing());
            assertEquals(codes[i], shadowOf(pages[i]).getResultCode());
            assertEquals(sections[i], shadowOf(pages[i]).getResultIntent().getIntExtra("classType", 0));
        }
    }
}
