package com.bradarex.labtestsonline.au.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.activities.MenuSelection;
import com.bradarex.labtestsonline.au.activities.SyncData;
import com.bradarex.labtestsonline.au.data.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.CmsStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the CMS stand-in, doing the host's part: starting the activities that the
 * app asks for and letting its background work finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static CmsStandIn cms;

    @Before
    public void pointAtStandIn() throws Exception {
        if (cms == null) cms = CmsStandIn.start(0);
        Constants.APP_URL = cms.appUrl();
        Constants.SITE_URL = cms.siteUrl();
    }

    /** Runs the main looper until the condition holds, while background tasks do their work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(5);
        }
    }

    /** The first start: SyncData with "first", run through every step until it opens the menu. */
    protected SyncData syncAll() throws Exception {
        final SyncData sync = Robolectric.buildActivity(SyncData.class,
                new Intent().putExtra("first", true)).setup().get();
        waitFor(() -> shadowOf(sync).peekNextStartedActivity() != null);
        assertEquals(MenuSelection.class.getName(),
                shadowOf(sync).peekNextStartedActivity().getComponent().getClassName());
        return sync;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that from asked for next, started as Android would; it must be of that type. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Presses the toolbar's share button: a chooser around ACTION_SEND with the page's title and link. */
    protected static void assertShares(Activity page, String subject, String path) {
        page.findViewById(R.id.toolbarShare).performClick();
        Intent send = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constants.SITE_URL + path));
    }

    /** Each row of the list as shown: its visible texts joined by "|" ("A|Albumin" under header A). */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** Taps a row of the list and returns what the screen asked to open. */
    protected static Intent tap(Activity screen, ListView list, int position) {
        shadowOf(list).performItemClick(position);
        return shadowOf(screen).peekNextStartedActivity();
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
