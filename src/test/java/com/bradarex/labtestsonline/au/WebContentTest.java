package com.bradarex.labtestsonline.au;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.bradarex.labtestsonline.au.activities.GlossaryList;
import com.bradarex.labtestsonline.au.activities.SyncData;
import com.bradarex.labtestsonline.au.activities.WebContent;
import com.bradarex.labtestsonline.au.data.Bookmark;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.support.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebContentTest extends AppTestBase {

    /**
     * AppTestBase.start runs the full setup, so the views and the WebView content exist when this
     * returns.
     */
    static WebContent open(int classType, int nodeID) {
        return start(WebContent.class, new Intent().putExtra("ClassType", classType).putExtra("NodeID", nodeID));
    }

    static ShadowWebView.LoadDataWithBaseURL load(WebContent a) {
        return shadowOf((WebView) a.findViewById(R.id.webViewDocumentContent)).getLastLoadDataWithBaseURL();
    }

    /** Opens the page; checks its title and that its page holds the texts. */
    static WebContent check(int classType, int nodeID, String title, String... texts) {
        WebContent a = open(classType, nodeID);
        assertEquals(title, DetailPagesTest.title(a));
        ShadowWebView.LoadDataWithBaseURL page = load(a);
        assertEquals(Constants.SITE_URL, page.baseUrl);
        // This is a plain substring match on the loaded HTML, and a failure message prints the
        // whole page.
        for (String text : texts) assertTrue(text + " in " + page.data, page.data.contains(text));
        return a;
    }

    @Test
    public void eachKindOfContentPageShowsItsContent() throws Exception {
        syncAll();
        check(Constants.TYPE_GLOSSARY, 702, "aPTT", "<h4>aPTT</h4>",
                "Also known as: Activated partial thromboplastin time", "A test of how long blood takes to clot.");
        // Besides the text, this checks that a glossary link in the page is written as an absolute
        // link under SITE_URL.
        check(Constants.TYPE_ABOUTUS, 1101, "About us", "This is a made-up information service",
                "href=\"" + Constants.SITE_URL + "/learning/glossary/albumin\"",
                "<h3>Our aims</h3>", "To explain laboratory tests in plain language.",
                "<h3>How pages are reviewed</h3>");
        check(Constants.TYPE_NEWS, 811, "New guidance on iron...",
                "<strong>Advice on when to test iron stores has been updated.</strong>", "has been brought up to date");
        // The terms page is opened with NodeID 0, and its bookmark and share buttons must be
        // hidden.
        WebContent terms = check(Constants.TYPE_TERMS, 0, "Terms and Conditions", "to learn about laboratory tests");
        assertEquals(View.GONE, terms.findViewById(R.id.toolbarBookmark).getVisibility());
        assertEquals(View.GONE, terms.findViewById(R.id.toolbarShare).getVisibility());
        String staff = load(check(Constants.TYPE_STAFF, 1161, "Editor", "<p>The editor plans new pages")).data;
        // CDATA markers must not survive into the HTML the staff page loads.
        assertFalse(staff.contains("CDATA") || staff.contains("]]>"));
        String health = load(check(Constants.TYPE_HEALTH_CHECK, 560, "Health check links",
                "Links to health check information")).data;
        // This asserts that the health check page leaves out the "Ask your doctor" text.
        assertFalse(health.contains("Ask your doctor"));
        check(Constants.TYPE_URINALYSIS, 600, "Urinalysis", "Urinalysis is a set of simple checks on a urine sample.");
    }

    @Test
    public void bookmarkShareTextSizeAndMenuWork() throws Exception {
        syncAll();
        WebContent a = open(Constants.TYPE_GLOSSARY, 702);
        Bookmark b = DetailPagesTest.bookmarkAfterPress(a);
        // The stored bookmark must carry this page's node id and content type.
        assertEquals(702, b.NodeID);
        assertEquals(Constants.TYPE_GLOSSARY, b.DataType);

        assertShares(a, "aPTT", "/learning/glossary/aptt");

        WebView web = a.findViewById(R.id.webViewDocumentContent);
        // Text zoom starts at 120, and one press of the text size button takes it to 140.
        assertEquals(120, web.getSettings().getTextZoom());
        a.findViewById(R.id.toolbarTextSize).performClick();
        assertEquals(140, web.getSettings().getTextZoom());

        // getNextStartedActivity removes each intent it returns, so each next call reads the
        // following started activity in order.
        shadowOf(a).clickMenuItem(R.id.action_glossary);
        assertEquals(GlossaryList.class.getName(), next(a).getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.action_terms);
        Intent terms = next(a);
        assertEquals(WebContent.class.getName(), terms.getComponent().getClassName());
        assertEquals(Constants.TYPE_TERMS, terms.getIntExtra("ClassType", 0));

        // Empties the queue of started intents, so the later assertNull sees only what the update
        // item starts.
        while (next(a) != null) { } // the started activities so far, down to the sync's menu
        shadowOf(a).clickMenuItem(R.id.action_update);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
        // Showing the confirmation dialog must not start anything; the sync starts only after the
        // positive button is pressed.
        assertNull(next(a));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DetailPagesTest.idle();
        assertEquals(SyncData.class.getName(), next(a).getComponent().getClassName());
    }
}
