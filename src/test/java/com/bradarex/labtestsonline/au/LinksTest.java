/*
 * Checks where links inside loaded pages lead. Each tap asserts that the page's HTML carries the
 * href, hands the resolved URL to the WebView's client, and returns the Intent that was then
 * started. Site links that map to stored content open the matching screen with ClassType and
 * NodeID extras; a site page with no stored copy opens as ACTION_VIEW on its full address; any
 * other address opens outside the app unchanged. The helpers are static and package-visible, and
 * are called both from this class's tests and with activities opened through WebContentTest.
 */
package com.bradarex.labtestsonline.au;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bradarex.labtestsonline.au.activities.ConditionInformation;
import com.bradarex.labtestsonline.au.activities.LabTopicDetail;
import com.bradarex.labtestsonline.au.activities.ScreeningInformation;
import com.bradarex.labtestsonline.au.activities.TestInformation;
import com.bradarex.labtestsonline.au.activities.WebContent;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.support.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LinksTest extends AppTestBase {

    /** Taps url in the WebView's page, which must hold href; returns what was started. */
    static Intent tap(Activity a, int webViewId, String href, String url) {
        DetailPagesTest.idle();
        WebView web = a.findViewById(webViewId);
        // The href check runs on the raw HTML, while the override call gets url, the address the
        // WebView resolves that href to. The client must return true, meaning it handled the link
        // itself instead of letting the WebView navigate.
        assertTrue(href, shadowOf(web).getLastLoadDataWithBaseURL().data.contains("href=\"" + href + "\""));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return next(a);
    }

    /** A link the page has as SITE_URL + path. */
    static Intent tapSite(Activity a, int webViewId, String path) {
        return tap(a, webViewId, Constants.SITE_URL + path, Constants.SITE_URL + path);
    }

    /** A "~/..." link, which the WebView resolves against the base SITE_URL. */
    static Intent tapTilde(Activity a, int webViewId, String path) {
        // For path /find-a-lab the page holds href ~/find-a-lab, and the tap delivers SITE_URL
        // followed by /~/find-a-lab, the form a relative tilde link takes against the base.
        return tap(a, webViewId, "~" + path, Constants.SITE_URL + "/~" + path);
    }

    /**
     * A classType of 0 is what a missing ClassType extra reads as, so passing 0 asserts the extra
     * is absent or 0, as it is for the test and condition screens here.
     */
    static void opens(Intent i, Class<?> type, int classType, int nodeID) {
        assertEquals(type.getName(), i.getComponent().getClassName());
        assertEquals(nodeID, i.getIntExtra("NodeID", 0));
        assertEquals(classType, i.getIntExtra("ClassType", 0));
    }

    @Test
    public void linksInTestConditionAndScreeningPagesOpenTheirScreens() throws Exception {
        syncAll();
        // Condition 401's page links to a test, a glossary term and a lab topic, each by its full
        // site address, and each opens its own screen type.
        ConditionInformation c = start(ConditionInformation.class, new Intent().putExtra("NodeID", 401));
        opens(tapSite(c, R.id.webViewTab, "/learning/test-index/ferritin"), TestInformation.class, 0, 201);
        opens(tapSite(c, R.id.webViewTab, "/learning/glossary/haemoglobin"), WebContent.class, Constants.TYPE_GLOSSARY, 704);
        opens(tapSite(c, R.id.webViewTab, "/inside-the-lab/how-a-sample-is-processed"),
                LabTopicDetail.class, Constants.TYPE_INSIDE_THE_LAB, 901);

        ScreeningInformation s = start(ScreeningInformation.class, new Intent().putExtra("NodeID", 501));
        opens(tapSite(s, R.id.webViewTab, "/learning/list-of-screening-recommendations/Health-check-links"),
                WebContent.class, Constants.TYPE_HEALTH_CHECK, 560);

        TestInformation t = start(TestInformation.class, new Intent().putExtra("NodeID", 201));
        opens(tapTilde(t, R.id.webViewTab, "/learning/index-of-conditions/iron-deficiency-anaemia"),
                ConditionInformation.class, 0, 401);
        // find-a-lab matches no stored page, so the tap leaves the app with the full site address.
        opensSitePage(tapTilde(t, R.id.webViewTab, "/find-a-lab"));
        DetailPagesTest.selectTab(t, R.id.tab_layout, 4);
        // Tab 4 of the test screen holds the link to an address outside the site.
        outside(t, R.id.webViewTab, "http://example.org/iron-and-health");
    }

    /** A site page that the app holds no copy of opens outside the app at its full address. */
    static void opensSitePage(Intent out) {
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Constants.SITE_URL + "/find-a-lab", out.getDataString());
    }

    static void outside(Activity a, int webViewId, String url) {
        // Addresses outside the site pass through the same client and must come out as ACTION_VIEW
        // carrying exactly the tapped address.
        Intent out = tap(a, webViewId, url, url);
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(url, out.getDataString());
    }

    @Test
    public void linksInContentAndLabTopicPagesOpenTheirScreens() throws Exception {
        syncAll();
        // News pages use the document WebView with tilde links, while the about page uses full
        // site links; both resolve to the same screens as on the detail pages.
        WebContent news = WebContentTest.open(Constants.TYPE_NEWS, 811);
        opens(tapTilde(news, R.id.webViewDocumentContent, "/learning/test-index/ferritin"), TestInformation.class, 0, 201);
        opensSitePage(tapTilde(news, R.id.webViewDocumentContent, "/find-a-lab"));

        outside(WebContentTest.open(Constants.TYPE_NEWS, 832), R.id.webViewDocumentContent, "http://example.org/healthy-ageing");

        WebContent about = WebContentTest.open(Constants.TYPE_ABOUTUS, 1101);
        opens(tapSite(about, R.id.webViewDocumentContent, "/learning/glossary/albumin"), WebContent.class, Constants.TYPE_GLOSSARY, 701);
        opens(tapSite(about, R.id.webViewDocumentContent, "/inside-the-lab/how-a-sample-is-processed"),
                LabTopicDetail.class, Constants.TYPE_INSIDE_THE_LAB, 901);

        LabTopicDetail topic = start(LabTopicDetail.class, new Intent()
                .putExtra("ClassType", Constants.TYPE_UNDERSTANDING_YOUR_TEST).putExtra("NodeID", 1002));
        // A lab topic's link to another topic opens LabTopicDetail again, this time with the new
        // node and class type.
        opens(tapSite(topic, R.id.webView, "/inside-the-lab/how-a-sample-is-processed"),
                LabTopicDetail.class, Constants.TYPE_INSIDE_THE_LAB, 901);
        opensSitePage(tapSite(topic, R.id.webView, "/find-a-lab"));
    }
}
