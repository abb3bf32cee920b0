/*
 * Drives the Dashboard through its bottom tabs. It opens screening through the classType extra,
 * checks the Tests A-Z list with its sections and case-insensitive search, and checks the
 * conditions and news sections. It then checks the result a detail screen returns when one of its
 * own bottom tabs is chosen, which switches the dashboard to that section.
 */
package com.bradarex.labtestsonline.au;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.*;

import com.bradarex.labtestsonline.au.activities.*;
import com.bradarex.labtestsonline.au.data.*;
import com.bradarex.labtestsonline.au.support.AppTestBase;

import org.junit.Test;

import java.util.*;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTestBase {

    /**
     * Lets queued main-thread work finish, checks the toolbar title for the current section and
     * returns the list view that every section uses.
     */
    private static ListView show(Dashboard d, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, ((TextView) d.findViewById(R.id.toolbarTitle)).getText().toString());
        return d.findViewById(R.id.fragmentListItems);
    }

    @Test
    public void sectionsTabsSearchAndDetailResult() throws Exception {
        next(syncAll());
        // The classType extra picks the starting section, and for screening that selects tab 2.
        final Dashboard dash = start(Dashboard.class, new Intent().putExtra("classType", Constants.TYPE_SCREENING));
        TabLayout tabs = dash.findViewById(R.id.dashboardTabs);
        assertEquals(Arrays.asList("Adults", "Pregnancy", "Older adults"), rows(show(dash, "Screening")));
        assertEquals(2, tabs.getSelectedTabPosition());

        tabs.getTabAt(0).select();
        final ListView tests = show(dash, "Tests A-Z");
        // Names starting with a digit fall under "#", and the first row of each section carries
        // its letter before the "|".
        assertEquals(Arrays.asList("#|25(OH)D", "25-hydroxy vitamin D", "A|A-fetoprotein", "AFP", "Alpha-fetoprotein",
                "B|B2-microglobulin", "B2M", "Beta-2 microglobulin", "Blood count", "C|Calcidiol", "Complete blood count",
                "F|FBC", "Ferritin", "Full blood count", "I|Iron panel", "Iron stores", "Iron studies",
                "S|Serum ferritin", "V|Vitamin D"), rows(tests));
        assertEquals(Arrays.asList("#", "A", "B", "C", "F", "I", "S", "V"),
                Arrays.asList(((SectionIndexer) tests.getAdapter()).getSections()));
        ((SearchView) dash.findViewById(R.id.toolbarSearchView)).setQuery("FERRITIN", false);
        waitFor(() -> tests.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("F|Ferritin", "S|Serum ferritin"), rows(tests));

        tabs.getTabAt(1).select();
        assertEquals(Arrays.asList("H|Haemochromatosis", "I|Iron deficiency anaemia", "V|Vitamin D deficiency"),
                rows(show(dash, "Conditions")));
        tabs.getTabAt(3).select();
        assertEquals(2, show(dash, "News").getAdapter().getCount());
        // The news section offers no search, so the toolbar hides its search view.
        assertEquals(View.GONE, dash.findViewById(R.id.toolbarSearchView).getVisibility());

        // A detail screen's bottom tab hands back the section to show.
        tabs.getTabAt(0).select();
        // Row 12 of the full A-Z list is Ferritin, which is node 201.
        shadowOf(show(dash, "Tests A-Z")).performItemClick(12);
        Intent open = next(dash);
        assertEquals(201, open.getIntExtra("NodeID", 0));
        TestInformation info = start(TestInformation.class, open);
        ((TabLayout) info.findViewById(R.id.dashboardTabs)).getTabAt(1).select();
        // Feeds the detail screen's result back as if it had finished. Its tab 1 asks for
        // Conditions, and the dashboard's own tab selection follows.
        shadowOf(dash).receiveResult(open, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals(3, show(dash, "Conditions").getAdapter().getCount());
        assertEquals(1, tabs.getSelectedTabPosition());
    }
}
