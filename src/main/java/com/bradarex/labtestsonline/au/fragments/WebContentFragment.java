/*
 * Renders HTML in a WebView and turns link taps into app navigation. One factory supplies raw
 * content, which setWebView wraps in a page with the shared CSS. The other supplies a LabTest and
 * a tab number; setLabTestWebView then builds that tab's page from the test's fields, and the
 * factory fetches the FAQs up front for tab 3. onCreateView chooses a builder by classType and
 * installs a WebViewClient that passes each non-YouTube link to handleUrl, which opens a matching
 * app screen by ClassType and NodeID or hands the URL to an ACTION_VIEW intent. toggleText steps
 * the WebView's text zoom.
 */
package com.bradarex.labtestsonline.au.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.activities.ConditionInformation;
import com.bradarex.labtestsonline.au.activities.LabTopicDetail;
import com.bradarex.labtestsonline.au.activities.ScreeningInformation;
import com.bradarex.labtestsonline.au.activities.TestInformation;
import com.bradarex.labtestsonline.au.activities.WebContent;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.Faq;
import com.bradarex.labtestsonline.au.data.LabTest;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.data.Screening;
import com.bradarex.labtestsonline.au.services.FaqService;
import com.bradarex.labtestsonline.au.utils.Fonts;
import com.bradarex.labtestsonline.au.utils.Utils;

import java.util.List;

public class WebContentFragment extends Fragment {
    /**
     * Created in onCreateView; the builders and toggleText use it, so they can only run after the
     * view exists.
     */
    private WebView webView;
    /**
     * content holds the raw markup from the first factory, and both builders overwrite it with the
     * finished page; css is the style block placed inside the head element.
     */
    String content, css;
    LabTest labTest;
    /**
     * labTest is set only by the LabTest factory; setLabTestWebView reads it on tabs 0, 1, 2 and
     * 4, and reads faqs on tab 3.
     */
    Screening screening;
    List<Faq> faqs;
    /**
     * Chooses the section in setLabTestWebView, from 0 to 4; any other value gives a page with
     * only the head and an empty body.
     */
    int tabNumber;

    /**
     * Stays 0 unless the LabTest factory sets it to TYPE_TEST; onCreateView uses it to choose the
     * builder.
     */
    int classType;

    /**
     * Each instance starts with the shared CSS and classType 0, so an instance made by the
     * raw-content factory falls through to setWebView.
     */
    public WebContentFragment() {
        // Required empty public constructor
        css = Constants.CSS_WEBVIEW;
        classType = 0;

    }

    /**
     * The string is kept as given; if it is null, setWebView loads nothing and the WebView stays
     * empty.
     */
    public static WebContentFragment newInstance(String content) {
        WebContentFragment fragment = new WebContentFragment();
        fragment.content = content;
        return fragment;
    }

    public static WebContentFragment newInstance(LabTest labTest, int tabNumber) {
        WebContentFragment fragment = new WebContentFragment();

        fragment.labTest = labTest;
        fragment.classType = Constants.TYPE_TEST;
        fragment.tabNumber = tabNumber;

        // Only the FAQ tab reads faqs, so FaqService.getNodeFaqs is called with the test's NodeID
        // only when tabNumber is 3.
        if (tabNumber == 3) {
            fragment.faqs = FaqService.getNodeFaqs(labTest.NodeID);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_web_view, container, false);
        // Fonts are overridden on the first child of the activity's content view, not on the view
        // inflated here, so the activity's own layout must already be set.
        Fonts.overrideFonts(getActivity(), ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0));
        webView = (WebView) view.findViewById(R.id.webViewTab);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load YouTube links itself; every other link is
                // handled in the app, and returning true stops the WebView from navigating.
                if (url.contains("youtube")) {
                    return false;
                }
    
                // Removes every occurrence of the site prefix followed by "/~". For example,
                // SITE_URL + "/~/a/b" becomes "/a/b", which handleUrl then treats as a non-http
                // path.
                url = url.replace(Constants.SITE_URL + "/~", "");

                handleUrl(url);
                return true;
            }
        });

        if (classType == Constants.TYPE_TEST) {
            setLabTestWebView(view);
        }
        else {
            setWebView(view);
        }

        return view;
    }

    private void setWebView(View v) {
        String html;

        if (content != null) {
            // get rid of the weird characters at the end of the html
            content = content.split("]]>")[0];

            html = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                   "<html> <head> " + css + " </head> <body>";
            html += content;
            html += " </body></html>";

            // Every "~" in the page, the CSS included, becomes SITE_URL, so "~/img.png" turns into
            // SITE_URL + "/img.png". The base URL passed next resolves any remaining relative
            // links against the site.
            html = html.replace("~", Constants.SITE_URL);
            webView.loadDataWithBaseURL(Constants.SITE_URL, html, "text/html", "UTF-8", null);
        }
    }

    // the tabnumber is the tag associated with the tab (0 is at a glance, 1 is the sample, etc)
    private void setLabTestWebView(View v) {
        // Rebuilds content from scratch, replacing whatever it held before. Each section below is
        // added only when its field is non-null and non-empty, and each ends with two line breaks.
        content = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        content += "<html> <head> " + css + " </head> <body>";

        if (tabNumber == 0) {
            content += "<h1>At a Glance</h1>";
            if (labTest.OverviewContent != null && !labTest.OverviewContent.isEmpty()) {
                content += "<h3>OVERVIEW:</h3>";
                // OverviewContent is appended as stored, while the other fields go through
                // Utils.cleanHtml first.
                content += labTest.OverviewContent;
                content += "<br/>";
                content += "<br/>";
            }
            if (labTest.AlsoKnownAs != null && !labTest.AlsoKnownAs.isEmpty()) {
                content += "<h3>ALSO KNOWN AS:</h3>";
                content += Utils.cleanHtml(labTest.AlsoKnownAs);
                content += "<br/>";
                content += "<br/>";
            }
            if (labTest.GlanceWhyGetTested != null && !labTest.GlanceWhyGetTested.isEmpty()) {
                content += "<h3>WHY GET TESTED:</h3>";
                content += Utils.cleanHtml(labTest.GlanceWhyGetTested);
                content += "<br/>";
                content += "<br/>";
            }
            if (labTest.GlanceWhenGetTested != null && !labTest.GlanceWhenGetTested.isEmpty()) {
                content += "<h3>WHEN TO GET TESTED:</h3>";
                content += Utils.cleanHtml(labTest.GlanceWhenGetTested);
                content += "<br/>";
                content += "<br/>";
            }
            if (labTest.GlanceSampleRequired != null && !labTest.GlanceSampleRequired.isEmpty()) {
                content += "<h3>SAMPLE REQUIRED:</h3>";
                content += Utils.cleanHtml(labTest.GlanceSampleRequired);
                content += "<br/>";
                content += "<br/>";
            }
        }
        else if (tabNumber == 1) {
            if (labTest.SampleTested != null && !labTest.SampleTested.isEmpty()) {
                // The Sample heading sits inside this first check, so it appears only when
                // SampleTested has text.
                content += "<h1>Sample</h1>";
                content += "<h3>WHAT IS BEING TESTED:</h3>";
                content += Utils.cleanHtml(labTest.SampleTested);
                content += "<br/>";
                content += "<br/>";
            }
            if (labTest.SampleCollected != null && !labTest.SampleCollected.isEmpty()) {
                content += "<h3>HOW IS THE SAMPLE COLLECTED FOR TESTING:</h3>";
                content += Utils.cleanHtml(labTest.SampleCollected);
                content += "<br/>";
                content += "<br/>";
            }
            if (labTest.SamplePreparation != null && !labTest.SamplePreparation.isEmpty()) {
                content += "<h3>IS ANY TEST NEEDED TO ENSURE THE QUALITY OF SAMPLE:</h3>";
                content += Utils.cleanHtml(labTest.SamplePreparation);
                content += "<br/>";
                content += "<br/>";
            }
        }
        else if (tabNumber == 2) {
            content += "<h1>The Test</h1>";
            if (labTest.TheTestUsed != null && !labTest.TheTestUsed.isEmpty()) {
                content += "<h3>How is it used?</h3>";
                content += Utils.cleanHtml(labTest.TheTestUsed);
                content += "<br/>";
                content += "<br/>";
            }
            if (labTest.TheTestOrdered != null && !labTest.TheTestOrdered.isEmpty()) {
                content += "<h3>When is it requested?</h3>";
                content += Utils.cleanHtml(labTest.TheTestOrdered);
                content += "<br/>";
                content += "<br/>";
            }
            if (labTest.TheTestResults != null && !labTest.TheTestResults.isEmpty()) {
                content += "<h3>What does the test result mean?</h3>";
                content += Utils.cleanHtml(labTest.TheTestResults);
                content += "<br/>";
                content += "<br/>";
            }
            if (labTest.TheTestAnythingElse != null && !labTest.TheTestAnythingElse.isEmpty()) {
                content += "<h3>Is there anything else i should know?</h3>";
                content += Utils.cleanHtml(labTest.TheTestAnythingElse);
                content += "<br/>";
                content += "<br/>";
            }
        }
        else if (tabNumber == 3) {
            content += "<h1>COMMON QUESTIONS</h1>";
            // Walks the faqs that the LabTest factory loaded for tab 3. Each question is written
            // into an h3 as given, and each answer is passed through Utils.cleanHtml.
            for (Faq faq : faqs) {
                content += "<h3>" + faq.FAQQuestion + "</h3>";
                content += Utils.cleanHtml(faq.FAQAnswer);
                content += "<br/>";
                content += "<br/>";
            }
        }
        else if (tabNumber == 4) {
            content += "<h1>RELATED INFORMATION</h1>";
            if (labTest.RelatedTests != null && !labTest.RelatedTests.isEmpty()) {
                content += "<h3>Related lab tests</h3>";
                content += Utils.cleanHtml(labTest.RelatedTests);
                content += "<br/>";
                content += "<br/>";
            }
            if (labTest.RelatedExternalLinks != null && !labTest.RelatedExternalLinks.isEmpty()) {
                content += "<h3>Elsewhere on the web</h3>";
                content += Utils.cleanHtml(labTest.RelatedExternalLinks);
                content += "<br/>";
                content += "<br/>";
            }
        }

        content += " </body></html>";

        // get rid of the weird characters at the end of the html
        content = content.split("]]>")[0];

        DisplayMetrics displayMetrics = new DisplayMetrics();

        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int widthPixels = displayMetrics.widthPixels;

        float density = getResources().getDisplayMetrics().density;

        // Converts the screen width from pixels to density-independent units and takes off 20. For
        // example, 1080 px at density 3.0 gives 360 - 20 = 340.
        content = Utils.handleYoutube(content, widthPixels / density - 20);

        // Only src attributes that start with "~/" are rewritten, into site-root paths that the
        // SITE_URL base URL resolves; any other "~" text is left as is.
        content = content.replace("src=\"~/", "src=\"/");
        webView.loadDataWithBaseURL(Constants.SITE_URL, content, "text/html", "UTF-8", null);
    }

    /**
     * Gets a URL that has already had SITE_URL + "/~" stripped and routes it. An on-site http URL
     * loses its SITE_URL prefix and is looked up with Utils.getUrlObject; an off-site http URL
     * goes straight to ACTION_VIEW; anything else is looked up as received. A found item opens the
     * activity for its ClassType with its NodeID. Conditions and condition detail both open
     * ConditionInformation, screening and screening detail both open ScreeningInformation, and a
     * ClassType that matches no branch starts nothing.
     */
    private void handleUrl(String url) {
        Intent intent;

        if (url.startsWith("http")) {
            if (url.startsWith(Constants.SITE_URL)) {
                // replace removes every occurrence of SITE_URL and leaves the path, so SITE_URL +
                // "/a/b" becomes "/a/b" before the lookup.
                url = url.replace(Constants.SITE_URL, "");
                ListItem item = Utils.getUrlObject(url);
                if (item == null) {
                    // The path gets SITE_URL prefixed back so the viewer receives an absolute URL.
                    if (url.startsWith("/")) {
                        url = Constants.SITE_URL + url;
                    }
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                else {
                    // url is for a different area
                    if (item.ClassType == Constants.TYPE_TEST) {
                        intent = new Intent(getActivity(), TestInformation.class);
                        intent.putExtra("NodeID", item.NodeID);
                        startActivity(intent);
                    }
                    else if (item.ClassType == Constants.TYPE_GLOSSARY) {
                        // WebContent and LabTopicDetail also receive ClassType, while
                        // TestInformation, ConditionInformation and ScreeningInformation get only
                        // NodeID.
                        intent = new Intent(getActivity(), WebContent.class);
                        intent.putExtra("NodeID", item.NodeID);
                        intent.putExtra("ClassType", Constants.TYPE_GLOSSARY);
                        startActivity(intent);
                    }
                    else if (item.ClassType == Constants.TYPE_CONDITIONS) {
                        intent = new Intent(getActivity(), ConditionInformation.class);
                        intent.putExtra("NodeID", item.NodeID);
                        startActivity(intent);
                    }
                    else if (item.ClassType == Constants.TYPE_CONDITION_DETAIL) {
                        intent = new Intent(getActivity(), ConditionInformation.class);
                        intent.putExtra("NodeID", item.NodeID);
                        startActivity(intent);
                    }
                    else if (item.ClassType == Constants.TYPE_SCREENING) {
                        intent = new Intent(getActivity(), ScreeningInformation.class);
                        intent.putExtra("NodeID", item.NodeID);
                        startActivity(intent);
                    }
                    else if (item.ClassType == Constants.TYPE_SCREENING_DETAIL) {
                        intent = new Intent(getActivity(), ScreeningInformation.class);
                        intent.putExtra("NodeID", item.NodeID);
                        startActivity(intent);
                    }
                    else if (item.ClassType == Constants.TYPE_UNDERSTANDING_YOUR_TEST) {
                        intent = new Intent(getActivity(), LabTopicDetail.class);
                        intent.putExtra("ClassType", Constants.TYPE_UNDERSTANDING_YOUR_TEST);
                        intent.putExtra("NodeID", item.NodeID);
                        startActivity(intent);
                    }
                    else if (item.ClassType == Constants.TYPE_INSIDE_THE_LAB) {
                        intent = new Intent(getActivity(), LabTopicDetail.class);
                        intent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB);
                        intent.putExtra("NodeID", item.NodeID);
                        startActivity(intent);
                    }
                    else if (item.ClassType == Constants.TYPE_HEALTH_CHECK) {
                        intent = new Intent(getActivity(), WebContent.class);
                        intent.putExtra("NodeID", item.NodeID);
                        intent.putExtra("ClassType", Constants.TYPE_HEALTH_CHECK);
                        startActivity(intent);
                    }
                    else if (item.ClassType == Constants.TYPE_URINALYSIS) {
                        intent = new Intent(getActivity(), WebContent.class);
                        intent.putExtra("NodeID", item.NodeID);
                        intent.putExtra("ClassType", Constants.TYPE_URINALYSIS);
                        startActivity(intent);
                    }
                }
            }
            else {
                // url is for a different site
                if (url.startsWith("/lto_au")) {
                    url = Constants.SITE_URL + url;
                }
                // Off-site links open in whatever app handles ACTION_VIEW for the parsed URI.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }
        else {
            // url is the Object type
            ListItem item = Utils.getUrlObject(url);

            // Site paths ("/...") are made absolute here. Any other unresolved string, such as a
            // "mailto:" link, goes to ACTION_VIEW unchanged.
            if (item == null) {
                if (url.startsWith("/")) {
                    url = Constants.SITE_URL + url;
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            else {
                // url is for a different area
                if (item.ClassType == Constants.TYPE_TEST) {
                    intent = new Intent(getActivity(), TestInformation.class);
                    intent.putExtra("NodeID", item.NodeID);
                    startActivity(intent);
                }
                else if (item.ClassType == Constants.TYPE_GLOSSARY) {
                    intent = new Intent(getActivity(), WebContent.class);
                    intent.putExtra("NodeID", item.NodeID);
                    intent.putExtra("ClassType", Constants.TYPE_GLOSSARY);
                    startActivity(intent);
                }
                else if (item.ClassType == Constants.TYPE_CONDITIONS) {
                    intent = new Intent(getActivity(), ConditionInformation.class);
                    intent.putExtra("NodeID", item.NodeID);
                    startActivity(intent);
                }
                else if (item.ClassType == Constants.TYPE_CONDITION_DETAIL) {
                    intent = new Intent(getActivity(), ConditionInformation.class);
                    intent.putExtra("NodeID", item.NodeID);
                    startActivity(intent);
                }
                else if (item.ClassType == Constants.TYPE_SCREENING) {
                    intent = new Intent(getActivity(), ScreeningInformation.class);
                    intent.putExtra("NodeID", item.NodeID);
                    startActivity(intent);
                }
                else if (item.ClassType == Constants.TYPE_SCREENING_DETAIL) {
                    intent = new Intent(getActivity(), ScreeningInformation.class);
                    intent.putExtra("NodeID", item.NodeID);
                    startActivity(intent);
                }
                else if (item.ClassType == Constants.TYPE_UNDERSTANDING_YOUR_TEST) {
                    intent = new Intent(getActivity(), LabTopicDetail.class);
                    intent.putExtra("ClassType", Constants.TYPE_UNDERSTANDING_YOUR_TEST);
                    intent.putExtra("NodeID", item.NodeID);
                    startActivity(intent);
                }
                else if (item.ClassType == Constants.TYPE_INSIDE_THE_LAB) {
                    intent = new Intent(getActivity(), LabTopicDetail.class);
                    intent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB);
                    intent.putExtra("NodeID", item.NodeID);
                    startActivity(intent);
                }
                else if (item.ClassType == Constants.TYPE_HEALTH_CHECK) {
                    intent = new Intent(getActivity(), WebContent.class);
                    intent.putExtra("NodeID", item.NodeID);
                    intent.putExtra("ClassType", Constants.TYPE_HEALTH_CHECK);
                    startActivity(intent);
                }
                else if (item.ClassType == Constants.TYPE_URINALYSIS) {
                    intent = new Intent(getActivity(), WebContent.class);
                    intent.putExtra("NodeID", item.NodeID);
                    intent.putExtra("ClassType", Constants.TYPE_URINALYSIS);
                    startActivity(intent);
                }
            }

        }

    }


    @Override
    public void onAttach(Context context) {
        // Only defers to the superclass; getActivity and getContext are read when needed instead
        // of being stored here.
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Raises the zoom by 20 percent and wraps at the top. Starting from 100, it goes to 120, 140,
     * 160 and 180; then (180 + 20) % 200 = 0, which the check resets to 100. It needs webView, so
     * it must not be called before onCreateView.
     */
    public void toggleText() {
        WebSettings settings = webView.getSettings();
        int textZoom = (settings.getTextZoom() + 20) % 200;

        if (textZoom == 0) {
            textZoom = 100;
        }

        settings.setTextZoom(textZoom);
    }

}
