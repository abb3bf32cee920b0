/*
 * Checks the data rules behind the lists. Test names and aliases must become the right A-Z rows
 * and search hits. News must be ordered by date, filtered by its category tabs, and still shown
 * after recreation. ListAdapter must build separators and sections, decode entities in names, and
 * reset its filter.
 */
package com.bradarex.labtestsonline.au;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.bradarex.labtestsonline.au.activities.*;
import com.bradarex.labtestsonline.au.data.*;
import com.bradarex.labtestsonline.au.services.*;
import com.bradarex.labtestsonline.au.support.AppTestBase;
import com.bradarex.labtestsonline.au.listAdapters.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.*;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DataRulesTest extends AppTestBase {

    /**
     * Renders each item as name=NodeID so that a row's identity is compared as well as its text.
     */
    private static List<String> withIds(List<? extends ListItem> items) {
        List<String> out = new ArrayList<>();
        for (ListItem item : items) out.add(item.NodeName + "=" + item.NodeID);
        return out;
    }

    /**
     * Builds a row with only a name, which is enough for the adapter's display, sections and
     * filter.
     */
    private static ListItem item(String name) {
        ListItem item = new ListItem();
        item.NodeName = name;
        return item;
    }

    @Test
    public void testNamesAndAliases() throws Exception {
        next(syncAll());
        // split on ';' and trimmed, α/β spelled a/b, quoted and bracketed names left out, a name
        // two tests share listed once
        assertEquals(Arrays.asList("25(OH)D=206", "25-hydroxy vitamin D=206", "A-fetoprotein=203", "AFP=203",
                "Alpha-fetoprotein=203", "B2-microglobulin=204", "B2M=204", "Beta-2 microglobulin=204",
                "Blood count=205", "Calcidiol=206", "Complete blood count=205", "FBC=205", "Ferritin=201",
                "Full blood count=205", "Iron panel=202", "Iron stores=201", "Iron studies=202",
                "Serum ferritin=201", "Vitamin D=206"), withIds(TestService.getAllTestListItems()));
        // search still reaches both tests through the shared alias
        assertEquals(Arrays.asList("Iron stores=201", "Iron stores=202"), withIds(TestService.searchTests("iron STORES")));
        // Search hits come in a different order from the A-Z list, with Alpha-fetoprotein ahead of
        // A-fetoprotein.
        assertEquals(Arrays.asList("Alpha-fetoprotein=203", "A-fetoprotein=203"), withIds(TestService.searchTests("fetoprotein")));
        // nor the old names of a test, nor a test hidden in navigation (Zinc protoporphyrin, ZPP)
        assertEquals(0, TestService.searchTests("tumour").size() + TestService.searchTests("profile").size()
                + TestService.searchTests("ZPP").size());
    }

    @Test
    public void newsNewestFirstAndFilteredByCategoryTab() throws Exception {
        // News dates are formatted in the default time zone, so fixing it at UTC keeps the
        // expected days from shifting.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the stand-in's dates are UTC midnights
        next(syncAll());
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class,
                new Intent().putExtra("classType", Constants.TYPE_NEWS)).setup();
        final Dashboard dash = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = dash.findViewById(R.id.newsTabs);
        // The news screen has three category tabs, and the third is the latest additions.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Latest additions", tabs.getTabAt(2).getText().toString());
        final ListView list = dash.findViewById(R.id.fragmentListItems);
        // Newest first: 14 March 2016 comes before 2 November 2015, and each row shows the title,
        // then "|", then the formatted date.
        assertEquals(Arrays.asList("New guidance on iron testing|14 March 2016", "Vitamin D testing explained|2 November 2015"),
                rows(list));
        tabs.getTabAt(2).select();
        // A tab switch reloads the list asynchronously, so the test waits until the first row
        // belongs to the new category.
        waitFor(() -> rows(list).get(0).startsWith("Added"));
        assertEquals(Arrays.asList("Added: Beta-2 microglobulin|20 April 2016", "Added: Older adults screening|18 January 2016"),
                rows(list));
        tabs.getTabAt(1).select();
        waitFor(() -> rows(list).get(0).startsWith("Our app"));
        assertEquals(2, list.getAdapter().getCount());
        // A news row opens WebContent with TYPE_NEWS and the item's node, here 822 for the second
        // row of tab 1.
        shadowOf(list).performItemClick(1);
        Intent open = next(dash);
        assertEquals(WebContent.class.getName(), open.getComponent().getClassName());
        assertEquals(822, open.getIntExtra("NodeID", 0));
        assertEquals(Constants.TYPE_NEWS, open.getIntExtra("ClassType", 0));

        // After recreation the news list must load again and still hold two rows.
        controller.recreate(); // as on rotation: the system rebuilds the news fragment
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) controller.get().findViewById(R.id.fragmentListItems)).getAdapter().getCount());
    }

    @Test
    public void listAdapterSeparatorsSectionsAndFilter() throws Exception {
        final ListView view = new ListView(RuntimeEnvironment.getApplication());
        // Passing true turns on category separators, and the names are given already in order.
        final ListAdapter adapter = new ListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(item("1 test"),
                item("2 test"), item("Apple"), item("Avocado &amp; Lime&"), item("Banana")), true);
        view.setAdapter(adapter);
        // Names starting with a digit go under "#", and "&amp;" is decoded while the trailing "&"
        // is dropped from the shown name.
        assertEquals(Arrays.asList("#|1 test", "2 test", "A|Apple", "Avocado & Lime", "B|Banana"), rows(view));
        assertEquals(Arrays.asList("#", "A", "B"), Arrays.asList(adapter.getSections()));
        // Section 1 ("A") starts at row 2 and section 2 ("B") at row 4, counting rows of the full
        // list.
        assertEquals(2, adapter.getPositionForSection(1));
        assertEquals(4, adapter.getPositionForSection(2));

        // Filtering is asynchronous, and only Banana contains "an".
        adapter.getFilter().filter("an");
        waitFor(() -> adapter.getCount() == 1);
        assertEquals(Arrays.asList("B|Banana"), rows(view));
        // resetData brings back all five rows at once, with their separators as before.
        adapter.resetData();
        assertEquals(5, adapter.getCount());
        assertEquals("A|Apple", rows(view).get(2));

    }
}
