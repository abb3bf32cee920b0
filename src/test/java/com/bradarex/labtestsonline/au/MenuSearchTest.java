/*
 * Tests the main menu screen. Its four image buttons and four tabs each open the dashboard for one
 * content type. Its search box hides the dashboard, lists matches from several content types with
 * an icon for each type, and opens the matching detail screen for a tapped result. The opens
 * helper takes the next started Intent, checks its target class, and returns it for further
 * checks.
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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MenuSearchTest extends AppTestBase {

    /**
     * Fails with a message when no activity was started, instead of a NullPointerException on
     * getComponent.
     */
    private static Intent opens(MenuSelection menu, Class<?> type) {
        Intent intent = next(menu);
        assertNotNull("nothing was opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void imageButtonsAndTabsOpenTheirDashboardSection() {
        MenuSelection menu = start(MenuSelection.class, new Intent());
        TabLayout tabs = menu.findViewById(R.id.menuTabs);
        // Buttons, types and tab positions line up by index: button i and tab i both open the
        // Dashboard with types[i] in the classType extra, which is read with -1 as the value when
        // absent.
        int[] buttons = {R.id.mainTestImageButton, R.id.mainConditionImageButton,
                R.id.mainScreeningImageButton, R.id.mainNewsImageButton};
        int[] types = {Constants.TYPE_TEST, Constants.TYPE_CONDITIONS, Constants.TYPE_SCREENING, Constants.TYPE_NEWS};
        for (int i = 0; i < 4; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(types[i], opens(menu, Dashboard.class).getIntExtra("classType", -1));
            tabs.getTabAt(i).select(); // tab 0 starts selected, so this is a reselect
            assertEquals(types[i], opens(menu, Dashboard.class).getIntExtra("classType", -1));
        }
        // Each click and tab selection started exactly one activity, so nothing is left queued.
        assertNull(next(menu));
    }

    @Test
    public void globalSearchShowsResultsByTypeAndOpensThem() throws Exception {
        // The menu is built from the next Intent started after syncAll, and through a controller
        // so that it can be recreated at the end.
        ActivityController<MenuSelection> controller = Robolectric.buildActivity(MenuSelection.class, next(syncAll())).setup();
        MenuSelection menu = controller.get();
        SearchView search = menu.findViewById(R.id.toolbarSearchView);
        search.setQuery("vitamin d", true);
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting the query and idling the looper replaces the dashboard with the results list.
        assertEquals(View.GONE, menu.findViewById(R.id.dashboardContainer).getVisibility());
        ListView results = menu.findViewById(R.id.listViewSearchResults);
        assertEquals(Arrays.asList("25-hydroxy vitamin D", "Vitamin D", "Vitamin D deficiency", "Vitamin D testing explained"),
                rows(results));
        // Expected icons by row are two tests, one condition and one news item; each icon's
        // drawable is checked against the resource it was created from.
        int[] icons = {R.drawable.tests_list, R.drawable.tests_list, R.drawable.conditions_list, R.drawable.news_list};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = results.getAdapter().getView(i, null, results).findViewById(R.id.imageViewSearchListItem);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Rows 1 to 3 open test 206, condition 403 and news item 812, the last as WebContent with
        // ClassType News.
        shadowOf(results).performItemClick(1);
        assertEquals(206, opens(menu, TestInformation.class).getIntExtra("NodeID", 0));
        shadowOf(results).performItemClick(2);
        assertEquals(403, opens(menu, ConditionInformation.class).getIntExtra("NodeID", 0));
        shadowOf(results).performItemClick(3);
        Intent news = opens(menu, WebContent.class);
        assertEquals(812, news.getIntExtra("NodeID", 0));
        assertEquals(Constants.TYPE_NEWS, news.getIntExtra("ClassType", 0));

        search.setQuery("pregnancy", true);
        shadowOf(Looper.getMainLooper()).idle();
        // The new query rebuilds the results, so the list is looked up again before reading it; a
        // screening result opens ScreeningInformation.
        results = menu.findViewById(R.id.listViewSearchResults);
        assertEquals(Arrays.asList("Pregnancy"), rows(results));
        shadowOf(results).performItemClick(0);
        assertEquals(502, opens(menu, ScreeningInformation.class).getIntExtra("NodeID", 0));

        controller.recreate(); // as on rotation: the system rebuilds the results fragment
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the dashboard is visible again, so the shown search results are not kept
        // across the rebuild.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.dashboardContainer).getVisibility());
    }
}
