/*
 * Tests the shared helpers both through the screens and directly. Toolbar titles are cut after
 * twenty characters, the text-size button cycles zoom through fixed steps, site paths map to a
 * class type and node, and HTML and date strings are cleaned.
 */
package com.bradarex.labtestsonline.au;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bradarex.labtestsonline.au.activities.ConditionInformation;
import com.bradarex.labtestsonline.au.activities.TestInformation;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.support.AppTestBase;
import com.bradarex.labtestsonline.au.utils.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UtilsTest extends AppTestBase {

    @Test
    public void toolbarTitlesAreCutAfterTwentyCharacters() throws Exception {
        syncAll();
        // The first two titles are exactly twenty characters long and stay whole; the news title
        // is longer, so only its first twenty characters are kept and ... is appended.
        assertEquals("25-hydroxy vitamin D", DetailPagesTest.title(start(TestInformation.class, new Intent().putExtra("NodeID", 206))));
        assertEquals("Vitamin D deficiency", DetailPagesTest.title(start(ConditionInformation.class, new Intent().putExtra("NodeID", 403))));
        assertEquals("Search now covers th...", DetailPagesTest.title(WebContentTest.open(Constants.TYPE_NEWS, 822)));
    }

    /**
     * Each press is followed by an idle and a check, so zooms lists the value expected after each
     * press in turn.
     */
    static void presses(Activity a, int webViewId, int... zooms) {
        for (int zoom : zooms) {
            a.findViewById(R.id.toolbarTextSize).performClick();
            DetailPagesTest.idle();
            assertEquals(zoom, ((WebView) a.findViewById(webViewId)).getSettings().getTextZoom());
        }
    }

    @Test
    public void textSizeButtonCyclesTheZoomOfTheShownPage() throws Exception {
        syncAll();
        TestInformation t = start(TestInformation.class, new Intent().putExtra("NodeID", 201));
        DetailPagesTest.idle();
        // The zoom steps by 20 up to 180, then wraps to 100. After these six presses it is at 120;
        // one press on tab 2 reads 120, and the glossary page's first press reads 140, one step
        // past the 120 reached before.
        presses(t, R.id.webViewTab, 120, 140, 160, 180, 100, 120);
        DetailPagesTest.selectTab(t, R.id.tab_layout, 2);
        presses(t, R.id.webViewTab, 120);
        presses(WebContentTest.open(Constants.TYPE_GLOSSARY, 701), R.id.webViewDocumentContent, 140, 160, 180, 100, 120);
    }

    @Test
    public void sitePathsMapToTheirPages() throws Exception {
        syncAll();
        // Matching ignores case, a leading tilde, a trailing slash and a query string. A deeper
        // path under a condition, screening or inside-the-lab page maps to its detail or accordion
        // type, and the uppercase URINALYSIS test path has its own type.
        Object[][] cases = {
                {"~/learning/test-index/ferritin", Constants.TYPE_TEST, 201},
                {"/LEARNING/Test-Index/Ferritin/", Constants.TYPE_TEST, 201},
                {"/learning/glossary/aptt?x=1", Constants.TYPE_GLOSSARY, 702},
                {"/learning/index-of-conditions/iron-deficiency-anaemia", Constants.TYPE_CONDITIONS, 401},
                {"/learning/index-of-conditions/iron-deficiency-anaemia/treatment", Constants.TYPE_CONDITION_DETAIL, 452},
                {"/learning/list-of-screening-recommendations/adults", Constants.TYPE_SCREENING, 501},
                {"/learning/list-of-screening-recommendations/adults/ages-50-to-64", Constants.TYPE_SCREENING_DETAIL, 552},
                {"/inside-the-lab/how-a-sample-is-processed", Constants.TYPE_INSIDE_THE_LAB, 901},
                {"/inside-the-lab/quality-in-the-lab/daily-checks", Constants.TYPE_INSIDE_THE_LAB_ACCORDION, 951},
                {"/understanding/your-test-results", Constants.TYPE_UNDERSTANDING_YOUR_TEST, 1002},
                {"/about/about-us", Constants.TYPE_ABOUTUS, 1101},
                {"/about/staff/editor", Constants.TYPE_STAFF, 1161},
                {"/learning/list-of-screening-recommendations/Health-check-links", Constants.TYPE_HEALTH_CHECK, 560},
                {"~/learning/test-index/URINALYSIS", Constants.TYPE_URINALYSIS, 600},
        };
        for (Object[] c : cases) {
            ListItem item = Utils.getUrlObject((String) c[0]);
            assertEquals((String) c[0], c[1], item.ClassType);
            assertEquals((String) c[0], c[2], item.NodeID);
        }
        assertEquals("Ferritin", Utils.getUrlObject("~/learning/test-index/ferritin").NodeName);
        // A path that matches no stored item returns null rather than an item.
        assertNull(Utils.getUrlObject("/learning/test-index/no-such-test"));
    }

    @Test
    public void htmlAndDatesAreCleaned() {
        // cleanHtml strips the CDATA wrapper and turns null into an empty string. convertDate
        // reads the /Date(ms)/ form, whether escaped or with a +0000 offset, as a day-month-year
        // date, and returns a plain ISO date unchanged.
        assertEquals("<p>a</p>", Utils.cleanHtml("<![CDATA[<p>a</p>]]>"));
        assertEquals("", Utils.cleanHtml(null));
        assertEquals("2 March 2016", Utils.convertDate("\\/Date(1456920000000)\\/"));
        assertEquals("2 March 2016", Utils.convertDate("/Date(1456920000000+0000)/"));
        assertEquals("2016-03-14", Utils.convertDate("2016-03-14"));
    }
}
