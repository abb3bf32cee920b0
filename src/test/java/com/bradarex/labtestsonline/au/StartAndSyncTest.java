/*
 * Follows a first launch: the launcher starts the sync screen with first set to true, and the sync
 * fills its progress bar to 100, toasts Data Updated and opens the menu. After that the stores
 * report synced data, for example seven lab tests including Ferritin as node 201. A second launch
 * then opens the menu directly.
 */
package com.bradarex.labtestsonline.au;

import android.widget.ProgressBar;

import com.bradarex.labtestsonline.au.activities.Launcher;
import com.bradarex.labtestsonline.au.activities.MenuSelection;
import com.bradarex.labtestsonline.au.activities.SyncData;
import com.bradarex.labtestsonline.au.data.LabTest;
import com.bradarex.labtestsonline.au.services.TestService;
import com.bradarex.labtestsonline.au.support.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartAndSyncTest extends AppTestBase {

    @Test
    public void firstStartSyncsEverythingThenOpensTheMenu() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        SyncData sync = follow(launcher, SyncData.class);
        assertTrue(sync.getIntent().getBooleanExtra("first", false));
        // The sync does not finish at once, so the test polls until it has started its next
        // activity before following it.
        waitFor(() -> org.robolectric.Shadows.shadowOf(sync).peekNextStartedActivity() != null);
        MenuSelection menu = follow(sync, MenuSelection.class);
        assertEquals(100, ((ProgressBar) sync.findViewById(R.id.progressBarSyncData)).getProgress());
        assertEquals("Data Updated", ShadowToast.getTextOfLatestToast());
        assertTrue(TestService.isSynced());
        assertEquals("Ferritin", TestService.getLabTest(201).NodeName);
        assertEquals(7, LabTest.listAll(LabTest.class).size());

        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        follow(again, MenuSelection.class);
    }
}
