/*
 * Tests the data sync screen. The menu's update item asks for confirmation before starting a sync;
 * the header and progress bar step through the content types; an offline start offers settings or
 * cancel and retries when settings returns; and a second full sync updates stored rows instead of
 * adding new ones. Two helpers answer the latest alert dialog after checking its message, and read
 * the header text.
 */
package com.bradarex.labtestsonline.au;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.provider.Settings;
import android.text.*;
import android.widget.*;

import com.bradarex.labtestsonline.au.activities.*;
import com.bradarex.labtestsonline.au.data.*;
import com.bradarex.labtestsonline.au.services.*;
import com.bradarex.labtestsonline.au.support.AppTestBase;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SyncUpdateTest extends AppTestBase {

    private static void answer(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idles after the click so the button's handler, and any work it posts, have run before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.textViewSyncHeader)).getText().toString();
    }

    @Test
    public void updateAsksFirstThenSyncsToDataUpdated() throws Exception {
        MenuSelection menu = follow(syncAll(), MenuSelection.class);
        shadowOf(menu).clickMenuItem(R.id.action_update);
        // Negative closes the dialog without starting anything; only positive starts SyncData.
        answer("Are you sure?", BUTTON_NEGATIVE);
        assertNull(next(menu));
        shadowOf(menu).clickMenuItem(R.id.action_update);
        answer("Are you sure?", BUTTON_POSITIVE);
        SyncData sync = follow(menu, SyncData.class);
        // The sync finishes itself once done; the header still shows the last step, and no further
        // activity follows, unlike the first start.
        waitFor(sync::isFinishing);
        assertEquals(100, ((ProgressBar) sync.findViewById(R.id.progressBarSyncData)).getProgress());
        assertEquals("Updating Staff", header(sync));
        assertEquals("Data Updated", ShadowToast.getTextOfLatestToast());
        assertNull(next(sync));
    }

    @Test
    public void progressAndLabelsMoveThroughTheNineteenSteps() throws Exception {
        // Created without being resumed, the screen already reads Updating Lab Tests.
        SyncData sync = Robolectric.buildActivity(SyncData.class, new Intent()).create().get();
        final ProgressBar bar = sync.findViewById(R.id.progressBarSyncData);
        final List<String> seen = new ArrayList<>();
        assertEquals("Updating Lab Tests", header(sync));
        ((TextView) sync.findViewById(R.id.textViewSyncHeader)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { seen.add(s + "@" + bar.getProgress()); }
            public void afterTextChanged(Editable s) { }
        });
        waitFor(sync::isFinishing);
        // Eight label changes follow the first one, and progress rises unevenly between them, for
        // example from 15 at FAQs to 21 at Conditions and 94 at Staff, before ending at 100.
        assertEquals(Arrays.asList("Updating FAQs@15", "Updating Conditions@21", "Updating Screening Items@31",
                "Updating News@47", "Updating Lab Topics@57", "Updating Glossary@78", "Updating About Us@84",
                "Updating Staff@94"), seen);
        assertEquals(100, bar.getProgress());
        assertTrue(TestService.isSynced());
    }

    @Test
    public void offlineOffersSettingsOrCancelAndSyncsOnceConnected() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no networks, starting the sync shows the offline dialog, and cancelling it finishes
        // the screen.
        shadowOf(cm).clearAllNetworks();
        SyncData cancelled = start(SyncData.class, new Intent());
        answer("Your device is not connected to the internet", BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());

        SyncData sync = start(SyncData.class, new Intent());
        answer("Your device is not connected to the internet", BUTTON_POSITIVE);
        Intent settings = next(sync);
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        // Returning from settings while still offline shows the dialog again instead of syncing,
        // so the header stays at plain Updating and nothing is synced.
        shadowOf(sync).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(next(sync)); // still offline: the choice comes back instead of settings
        answer("Your device is not connected to the internet", BUTTON_POSITIVE);
        settings = next(sync);
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        assertEquals("Updating", header(sync));
        assertFalse(TestService.isSynced());

        // Once a connected Wi-Fi network is added, returning from settings lets the sync run to
        // completion; the RESULT_CANCELED result code does not stop it.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(sync).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitFor(sync::isFinishing);
        assertEquals("Data Updated", ShadowToast.getTextOfLatestToast());
        assertTrue(TestService.isSynced());
    }

    @Test
    public void resyncUpdatesRowsByNodeIdInsteadOfAddingThem() throws Exception {
        next(syncAll());
        SyncDate.deleteAll(SyncDate.class); // every document now counts as changed and comes again
        next(syncAll());
        // After the second run the counts match a single sync and only one SyncDate row remains,
        // so rows are matched by node ID and the sync date is replaced. Lookups and search still
        // find Ferritin exactly once.
        assertEquals(7, LabTest.listAll(LabTest.class).size());
        assertEquals(3, Condition.listAll(Condition.class).size());
        assertEquals(6, News.listAll(News.class).size());
        assertEquals(1, SyncDate.listAll(SyncDate.class).size());
        assertEquals("Ferritin", TestService.getLabTest(201).NodeName);
        assertEquals(19, TestService.getAllTestListItems().size());
        assertEquals(1, TestService.searchTests("Serum ferritin").size());
    }
}
