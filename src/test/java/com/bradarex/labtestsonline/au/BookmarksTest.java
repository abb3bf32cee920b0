/*
 * Robolectric tests of the bookmarks screen. Pages bookmarked from detail screens or saved
 * directly are listed in the order they were saved. In edit mode each row shows a delete button
 * whose click removes the bookmark from both the list and the store, and a pause/resume reloads
 * the list. Tapping a row opens the screen that matches the bookmark's stored data type, passing
 * NodeID and ClassType along.
 */
package com.bradarex.labtestsonline.au;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bradarex.labtestsonline.au.activities.Bookmarks;
import com.bradarex.labtestsonline.au.activities.ConditionInformation;
import com.bradarex.labtestsonline.au.activities.LabTopicDetail;
import com.bradarex.labtestsonline.au.activities.MenuSelection;
import com.bradarex.labtestsonline.au.activities.ScreeningInformation;
import com.bradarex.labtestsonline.au.activities.TestInformation;
import com.bradarex.labtestsonline.au.activities.WebContent;
import com.bradarex.labtestsonline.au.data.Bookmark;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.services.BookmarkService;
import com.bradarex.labtestsonline.au.support.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class BookmarksTest extends AppTestBase {

    /**
     * Stores a bookmark directly without going through any screen; the fixed date plays no part in
     * the assertions.
     */
    private static void save(int nodeID, String title, int type) {
        BookmarkService.saveBookmark(Bookmark.NewBookmark("2016-05-01", nodeID, title, type));
    }

    @Test
    public void bookmarksListsSavedPagesDeletesAndReloads() throws Exception {
        // Syncing first lets TestInformation and WebContent find nodes 201 and 701 and take the
        // bookmark titles from those pages.
        syncAll();
        start(TestInformation.class, new Intent().putExtra("NodeID", 201))
                .findViewById(R.id.toolbarBookmark).performClick();
        start(WebContent.class, new Intent().putExtra("ClassType", Constants.TYPE_GLOSSARY).putExtra("NodeID", 701))
                .findViewById(R.id.toolbarBookmark).performClick();
        save(501, "Adults", Constants.TYPE_SCREENING);

        MenuSelection menu = start(MenuSelection.class, new Intent());
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_bookmarks));
        ActivityController<Bookmarks> screen = Robolectric.buildActivity(Bookmarks.class, next(menu)).setup();
        ListView list = screen.get().findViewById(R.id.listViewBookmarks);
        // Rows follow save order, and the first two titles come from the synced pages rather than
        // from the test.
        assertEquals(Arrays.asList("Ferritin", "Albumin", "Adults"), rows(list));

        // The row view is rebuilt through getView to read its current state; the delete button
        // stays invisible until edit mode is on.
        View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.buttonBookmarkDelete);
        assertEquals(View.INVISIBLE, delete.getVisibility());
        Button edit = screen.get().findViewById(R.id.buttonBookmarkEdit);
        edit.performClick();
        assertEquals("Done", edit.getText().toString());
        delete = list.getAdapter().getView(0, null, list).findViewById(R.id.buttonBookmarkDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting shrinks the list at once and removes the stored record as well, as
        // isBookmark(201) then reports false.
        assertEquals(Arrays.asList("Albumin", "Adults"), rows(list));
        assertFalse(BookmarkService.isBookmark(201));

        save(1101, "About us", Constants.TYPE_ABOUTUS);
        // A bookmark saved while the screen is open shows up after the pause/resume cycle, which
        // reloads the list from the store.
        screen.pause().resume();
        assertEquals(Arrays.asList("Albumin", "Adults", "About us"), rows(list));
    }

    @Test
    public void aTapOpensThePageByItsDataType() throws Exception {
        // Each case is a NodeID, a saved data type and the activity a tap must open. Glossary,
        // about and news pages share WebContent, and the two lab-topic types share LabTopicDetail.
        Object[][] cases = {
                {201, Constants.TYPE_TEST, TestInformation.class},
                {401, Constants.TYPE_CONDITIONS, ConditionInformation.class},
                {501, Constants.TYPE_SCREENING, ScreeningInformation.class},
                {701, Constants.TYPE_GLOSSARY, WebContent.class},
                {1101, Constants.TYPE_ABOUTUS, WebContent.class},
                {811, Constants.TYPE_NEWS, WebContent.class},
                {902, Constants.TYPE_INSIDE_THE_LAB, LabTopicDetail.class},
                {1002, Constants.TYPE_UNDERSTANDING_YOUR_TEST, LabTopicDetail.class}};
        for (Object[] c : cases) save((Integer) c[0], "page " + c[0], (Integer) c[1]);
        Bookmarks bookmarks = start(Bookmarks.class, new Intent());
        ListView list = bookmarks.findViewById(R.id.listViewBookmarks);
        // Rows are in save order, so row i is case i; the intent each tap starts is checked for
        // its target class and both extras.
        for (int i = 0; i < cases.length; i++) {
            shadowOf(list).performItemClick(i);
            Intent opened = next(bookmarks);
            assertEquals(((Class<?>) cases[i][2]).getName(), opened.getComponent().getClassName());
            assertEquals(cases[i][0], opened.getIntExtra("NodeID", 0));
            assertEquals(cases[i][1], opened.getIntExtra("ClassType", 0));
        }
    }
}
