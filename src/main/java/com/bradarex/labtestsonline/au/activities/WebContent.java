/*
 * Shows one content item as HTML in a WebView. The item is a glossary entry, about-us page, news
 * story, staff page, health check, urinalysis page or fixed terms text, chosen by the "ClassType"
 * and "NodeID" intent extras. onCreate reads the extras and builds the toolbar; then setWebView
 * loads the record through the service classes, assembles HTML after a stylesheet string and loads
 * it with the site URL as base. Tapped links are intercepted, and handleUrl maps each one to
 * another activity or to an external ACTION_VIEW. Toolbar buttons share the page link, cycle text
 * zoom and toggle a bookmark, reading classType, nodeID and the record fields that setWebView
 * filled.
 */
package com.bradarex.labtestsonline.au.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.AboutUsAccordion;
import com.bradarex.labtestsonline.au.data.AboutUsCategory;
import com.bradarex.labtestsonline.au.data.Bookmark;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.Glossary;
import com.bradarex.labtestsonline.au.data.HealthCheck;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.data.News;
import com.bradarex.labtestsonline.au.data.Staff;
import com.bradarex.labtestsonline.au.data.Urinalysis;
import com.bradarex.labtestsonline.au.services.AboutService;
import com.bradarex.labtestsonline.au.services.BookmarkService;
import com.bradarex.labtestsonline.au.services.NewsService;
import com.bradarex.labtestsonline.au.services.TestService;
import com.bradarex.labtestsonline.au.utils.Fonts;
import com.bradarex.labtestsonline.au.utils.Utils;

import java.util.List;

public class WebContent extends AppCompatActivity {
    private WebView webView;
    /**
     * HTML body built by setWebView for the current type; it is split on "]]>" before any of it
     * reaches the page.
     */
    String content = "";
    /**
     * Starts as the stylesheet markup from Constants, and setWebView appends the chosen body parts
     * to it, so at load time this holds the whole page rather than only styles.
     */
    String css = Constants.CSS_WEBVIEW;
    /**
     * Both stay 0 when the intent has no extras; nodeID is never read for the terms page, which
     * has no record.
     */
    int classType = 0, nodeID = 0;
    /**
     * Only the record matching classType is loaded and the others stay null, so the share and
     * bookmark handlers check classType before reading any of them.
     */
    Glossary glossary;
    AboutUsCategory aboutUsCategory;
    News news;
    Staff staff;
    HealthCheck healthCheck;
    Urinalysis urinalysis;
    /**
     * Bookmark toolbar button; its background drawable shows whether the current item is saved.
     */
    ImageButton favourite;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fullScreen calls requestWindowFeature, which Android only accepts before content is set,
        // so it runs ahead of super.onCreate and setContentView.
        fullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content);

        // get intent
        Bundle bundle = getIntent().getExtras();
        // classType and nodeID must be read here, before initiateToolbar and setWebView, because
        // both branch on them; initiateToolbar must also run before setWebView, since
        // setToolbarText writes to the toolbarTitle view that initiateToolbar looks up.
        if (bundle != null) {
            classType = bundle.getInt("ClassType");
            // The terms page has no stored record, so NodeID is not read and nodeID keeps its
            // default of 0.
            if (classType != Constants.TYPE_TERMS)
                nodeID = bundle.getInt("NodeID");
        }

        // Toolbar initiation and some settings
        initiateToolbar();

        // webView settings and initiation
        setWebView();
    }

    private void setWebView() {
        webView = (WebView) findViewById(R.id.webViewDocumentContent);
        WebSettings settings = webView.getSettings();
        // Initial zoom of 120 percent; toggleText steps on from whatever value the settings hold.
        settings.setTextZoom(120);
        // Every link tap goes through this client, so page links never navigate inside the WebView
        // itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Turns a site-relative link such as Constants.SITE_URL + "/~/page" into "/page",
                // so handleUrl sees it as a plain path; other URLs pass through unchanged.
                url = url.replace(Constants.SITE_URL + "/~", "");
                handleUrl(url);
                // Returning true tells the WebView not to load the URL, leaving handleUrl as the
                // only handler.
                return true;
            }
        });

        // Each branch loads its record by nodeID, builds content and sets the toolbar title; the
        // code reads fields of the returned record without a null check.
        if (classType == Constants.TYPE_GLOSSARY) {
            glossary = TestService.getGlossary(nodeID);
            content = "<h4>" + glossary.GlossaryName + "</h4>";
            // The "Also known as" heading is added only when the field is neither null nor empty.
            if (glossary.AlsoKnownAs != null && !glossary.AlsoKnownAs.isEmpty())
                content += "<h3>Also known as: " + glossary.AlsoKnownAs + "</h3>";
            setToolbarText(glossary.GlossaryName);
            content += "<h5>" + glossary.Content + "</h5>";

        } else if (classType == Constants.TYPE_ABOUTUS) {
            aboutUsCategory = AboutService.getAboutUsCategory(nodeID);
            content = aboutUsCategory.DocumentContent;
            // Accordions are appended in list order, each under its NodeName as an h3 heading.
            // After the loop, a second pass over the whole string also expands "~" and strips
            // CDATA markers in the category's own DocumentContent, which the loop does not touch,
            // and renames every "h6" text to "h3".
            List<AboutUsAccordion> arrayList = AboutService.getChildAccordions(aboutUsCategory.NodeID);
            for (AboutUsAccordion accordion : arrayList) {
                content += "<h3>" + accordion.NodeName + "</h3>";
                // expand site-relative links and strip CDATA markers
                content += accordion.Content.replace("~", Constants.SITE_URL).replace("<![CDATA[", "");
            }
            // turn h6 headings into h3, expand site-relative links and strip CDATA markers
            content = content
                    .replace("h6", "h3")
                    .replace("~", Constants.SITE_URL).replace("<![CDATA[", "");

            setToolbarText(aboutUsCategory.NodeName);

        } else if (classType == Constants.TYPE_NEWS) {
            news = NewsService.getNews(nodeID);
            // The summary goes first as a bold paragraph, followed by the story text exactly as
            // stored.
            content = "<p><strong>" + news.NewsSummary + "</strong></p>";
            content += news.NewsText;
            setToolbarText(news.NodeName);

        } else if (classType == Constants.TYPE_TERMS) {
            // Fixed HTML text with no record behind it; because of this, initiateToolbar hides the
            // share and bookmark buttons for this type.
            content = "<p>Thank you for using the Medinfo Guide app to learn about laboratory tests and topics related to testing (\"the Service\"). Please note that information provided through this free Service is not intended to be medical advice and should not be used as such.</p>\n" +
                    "        <p>It is important that you communicate with your doctor so that together you can use all the pertinent available information including age, ethnicity, health history, signs and symptoms, laboratory and other procedures (radiology, endoscopy, etc.), to determine the state of your health. The information provided through this Service is not intended to substitute for such consultations with your doctor nor medical advice specific to your health condition.</p>\n" +
                    "        <p>The producer, the Northwind Pathology Group and its Service partners disclaim any liability arising out of your use of this Service or for any adverse outcome from your use of the information provided by this Service for any reason, including but not limited to any misunderstanding or misinterpretation of the information provided through this Service.</p>\n" +
                    "        <p>Although the funding for this project has come about from a grant from the Department of Health, Quality Use of Pathology Program, the Department of Health does not necessarily endorse the content of this website and under the terms of the funding agreement the following must be stated:<br>\n" +
                    "        <br>\n" +
                    "        <em>(1) The use of the information and material on this website should not be regarded as, or used as a substitute for professional medical advice; and<br>\n" +
                    "            (2) To the extent permitted by law, the providers of information and material to this website and the hosts of this website accept no liability arising out of, or in connection with, the use or misuse of the information and material obtained from this website.</em><br>\n" +
                    "        <br>\n" +
                    "        Licensing<br>\n" +
                    "        Medinfo Guide is copyright protected and owned by the Southwind Science Society (SSS). Any use of materials on this web site, including reproduction, modification, distribution or republication, without the prior written consent of SSS, is strictly prohibited. All inquiries regarding the use of content on this web site can be submitted using the&nbsp;Contact Us form.</p>\n" +
                    "        Privacy\n" +
                    "        <p>The Northwind Pathology Group (NPG) and its collaborating partners are committed to honouring the privacy of our visitors. We have designed the site to minimise the gathering of personal data; we will not do so without first alerting you to the fact. This is not to say that we do not collect data to help us understand how the site is being used &ndash; and how we can improve it.</p>\n" +
                    "        \n" +
                    "        <p>Currently we are using Google Analytics to analyse the audiences of the website and the app to help improve our content. No personal information is collected from Google Analytics. For further information on the privacy policy concerning Google Analytics, please go here: <a href=\"https://support.google.com/analytics/answer/6004245?hl=en\" target=\"_blank\"><em>https://support.google.com</em></a></p>\n" +
                    "        \n" +
                    "        <p>Obviously, we do collect the information you submit on any of the forms found on this app. This information is invaluable to our ability to serve you better. If you give it to us, we may use your email address to contact you with questions and answers about your comments. Periodically, we may use your email address and other information you have provided us to send you updates about our services &ndash; only if you have indicated that you are interested in receiving such updates. WE DO NOT SELL, TRADE, EXCHANGE OR OTHERWISE MAKE AVAILABLE ANY PERSONALLY IDENTIFIABLE INFORMATION TO ANY OTHER COMPANY OR ORGANISATION.<br />\n" +
                    "        <br />\n" +
                    "        We will not send you unsolicited information, commercial offers and advertisements.<br />\n" +
                    "        <br />\n" +
                    "        This site contains links to other sites. The NPG and our collaborating partners are not responsible for the privacy practices or the content of such web sites.</p>" +
                    "    </div>";
            setToolbarText("Terms and Conditions");

        } else if (classType == Constants.TYPE_STAFF) {
            staff = AboutService.getStaff(nodeID);
            // Same "~" expansion and CDATA stripping as the about-us branch, applied to the single
            // document body.
            content = staff.DocumentContent.replace("~", Constants.SITE_URL).replace("<![CDATA[", "");
            setToolbarText(staff.NodeName);

        } else if (classType == Constants.TYPE_HEALTH_CHECK) {
            healthCheck = TestService.getHealthCheck(nodeID);
            content = healthCheck.DocumentContent.replace("~", Constants.SITE_URL).replace("<![CDATA[", "");
            setToolbarText(healthCheck.NodeName);

        } else if (classType == Constants.TYPE_URINALYSIS) {
            urinalysis = TestService.getUrinalysis(nodeID);
            content = urinalysis.DocumentContent.replace("~", Constants.SITE_URL).replace("<![CDATA[", "");
            setToolbarText(urinalysis.NodeName);
        }

        // split on CDATA ends and append the parts to show, skipping image blocks
        String[] parts = content.split("]]>");

        // String.split drops trailing empty strings, and content with no "]]>" yields one part
        // equal to the whole string. For a health check, a body part is appended only when there
        // are more than two parts. That part is parts[0] unless it contains "<image>", in which
        // case parts[1] is used: "A<image>]]>B]]>C" gives three parts and appends "B". All types
        // not named here append parts[0] only, so text after the first "]]>" is dropped.
        if (classType == Constants.TYPE_HEALTH_CHECK) {
            if (parts.length > 2) {
                if (!parts[0].contains("<image>"))
                    css += parts[0];
                else
                    css += parts[1];
            }
        } else if (classType == Constants.TYPE_ABOUTUS) {
            // About-us always keeps parts[0], the category document. With more than two parts it
            // also adds one accordion part: parts[1], or parts[2] when parts[1] holds an "<image>"
            // block.
            css += parts[0];
            if (parts.length > 2) {
                if (!parts[1].contains("<image>"))
                    css += parts[1];
                else
                    css += parts[2];
            }
        } else
            css += parts[0];

        // Rewrites image sources of the form src="~/x" to src="/x" so they resolve against the
        // base URL below. Glossary and news content get no "~" expansion earlier, so for them this
        // is the only rewrite of such paths.
        css = css.replace("src=\"~/", "src=\"/");

        // With the site URL as base, relative src and href values resolve against the site; no
        // history URL is given.
        webView.loadDataWithBaseURL(Constants.SITE_URL, css, "text/html", "UTF-8", null);

    }

    /**
     * Routes a tapped link. Known site pages open the matching activity, items found by
     * Utils.getUrlObject open their detail or list screen, and anything else is handed to
     * ACTION_VIEW, with site paths made absolute first.
     */
    private void handleUrl(String url) {
        // Absolute URLs take this branch; paths and other schemes, such as "mailto:", go to the
        // else branch below.
        if (url.startsWith("http")) {
            // Absolute URLs outside Constants.SITE_URL are handed to whatever app handles
            // ACTION_VIEW.
            if (!url.startsWith(Constants.SITE_URL)) {
                if (url.startsWith("/lto_au"))
                    url = Constants.SITE_URL + url;
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(webIntent);
            } else {
                // Reduces a site URL to its path, so Constants.SITE_URL + "/learning/Glossary"
                // becomes "/learning/Glossary". The three checks that follow need an exact match,
                // so a query string or a trailing slash falls through to Utils.getUrlObject.
                if (url.startsWith(Constants.SITE_URL))
                    url = url.replace(Constants.SITE_URL, "");
                if (url.equals("/learning/Test-Index")) {
                    Intent intent = new Intent(WebContent.this, Dashboard.class);
                    // Dashboard receives its type under the lowercase key "classType", while the
                    // other targets in this method read "ClassType".
                    intent.putExtra("classType", Constants.TYPE_TEST);
                    startActivityForResult(intent, 0);
                } else if (url.equals("/learning/Glossary")) {
                    Intent intent = new Intent(WebContent.this, GlossaryList.class);
                    startActivityForResult(intent, 0);
                } else if (url.equals("/Inside-The-Lab")) {
                    Intent intent = new Intent(WebContent.this, LabTopics.class);
                    intent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB);
                    startActivityForResult(intent, 0);
                } else {
                    // object of ListItem is returned from here
                    ListItem item = Utils.getUrlObject(url);
                    // No mapped item: any path containing "contact" anywhere opens ContactUs;
                    // otherwise the path is made absolute and passed to ACTION_VIEW.
                    if (item == null) {
                        if (url.contains("contact")) {
                            Intent intent = new Intent(WebContent.this, ContactUs.class);
                            startActivityForResult(intent, 0);
                        } else {
                            if (url.startsWith("/"))
                                url = Constants.SITE_URL + url;
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivityForResult(webIntent, 0);
                        }
                    } else {
                        // The item's ClassType picks the target. Detail screens get the item's
                        // NodeID, and list screens (Dashboard) get only a type. An item whose
                        // ClassType matches none of these branches leads to no action.
                        if (item.ClassType == Constants.TYPE_TEST) {
                            Intent intent = new Intent(WebContent.this, TestInformation.class);
                            intent.putExtra("NodeID", item.NodeID);
                            startActivityForResult(intent, 0);
                        } else if (item.ClassType == Constants.TYPE_GLOSSARY) {
                            // Glossary, about-us and staff links open a new instance of this same
                            // activity on top of the current one.
                            Intent intent = new Intent(WebContent.this, WebContent.class);
                            intent.putExtra("NodeID", item.NodeID);
                            intent.putExtra("ClassType", Constants.TYPE_GLOSSARY);
                            startActivityForResult(intent, 0);
                        } else if (item.ClassType == Constants.TYPE_CONDITIONS) {
                            Intent intent = new Intent(WebContent.this, Dashboard.class);
                            intent.putExtra("classType", Constants.TYPE_CONDITIONS);
                            startActivityForResult(intent, 0);
                        } else if (item.ClassType == Constants.TYPE_CONDITION_DETAIL) {
                            Intent intent = new Intent(WebContent.this, ConditionInformation.class);
                            intent.putExtra("NodeID", item.NodeID);
                            startActivityForResult(intent, 0);
                        } else if (item.ClassType == Constants.TYPE_SCREENING) {
                            Intent intent = new Intent(WebContent.this, Dashboard.class);
                            intent.putExtra("classType", Constants.TYPE_SCREENING);
                            startActivityForResult(intent, 0);
                        } else if (item.ClassType == Constants.TYPE_SCREENING_DETAIL) {
                            Intent intent = new Intent(WebContent.this, ScreeningInformation.class);
                            intent.putExtra("NodeID", item.NodeID);
                            startActivityForResult(intent, 0);
                        } else if (item.ClassType == Constants.TYPE_UNDERSTANDING_YOUR_TEST) {
                            Intent intent = new Intent(WebContent.this, LabTopicDetail.class);
                            intent.putExtra("ClassType", Constants.TYPE_UNDERSTANDING_YOUR_TEST);
                            intent.putExtra("NodeID", item.NodeID);
                            startActivityForResult(intent, 0);
                        } else if (item.ClassType == Constants.TYPE_INSIDE_THE_LAB) {
                            Intent intent = new Intent(WebContent.this, LabTopicDetail.class);
                            intent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB);
                            intent.putExtra("NodeID", item.NodeID);
                            startActivityForResult(intent, 0);
                        } else if (item.ClassType == Constants.TYPE_INSIDE_THE_LAB_ACCORDION) {
                            Intent intent = new Intent(WebContent.this, LabTopicDetail.class);
                            intent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB_ACCORDION);
                            intent.putExtra("NodeID", item.NodeID);
                            startActivityForResult(intent, 0);
                        } else if (item.ClassType == Constants.TYPE_ABOUTUS) {
                            Intent intent = new Intent(WebContent.this, WebContent.class);
                            intent.putExtra("NodeID", item.NodeID);
                            intent.putExtra("ClassType", Constants.TYPE_ABOUTUS);
                            startActivityForResult(intent, 0);
                        } else if (item.ClassType == Constants.TYPE_STAFF) {
                            Intent intent = new Intent(WebContent.this, WebContent.class);
                            intent.putExtra("NodeID", item.NodeID);
                            intent.putExtra("ClassType", Constants.TYPE_STAFF);
                            startActivityForResult(intent, 0);
                        }
                    }
                }
            }
        } else {
            // Here the contact check needs a "/contact" prefix, unlike the substring test in the
            // absolute-URL branch.
            if (url.startsWith("/contact")) {
                Intent intent = new Intent(WebContent.this, ContactUs.class);
                startActivityForResult(intent, 0);
            } else {
                // object of ListItem is returned from here
                ListItem item = Utils.getUrlObject(url);
                if (item == null) {
                    // Site paths ("/...") get the site URL prefixed to make them absolute. Other
                    // strings, such as "mailto:" links, are passed to ACTION_VIEW as they are.
                    if (url.startsWith("/"))
                        url = Constants.SITE_URL + url;
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(webIntent, 0);
                } else {
                    // Same ClassType dispatch as in the absolute-URL branch; a change to one table
                    // needs the same change in the other.
                    if (item.ClassType == Constants.TYPE_TEST) {
                        Intent intent = new Intent(WebContent.this, TestInformation.class);
                        intent.putExtra("NodeID", item.NodeID);
                        startActivityForResult(intent, 0);
                    } else if (item.ClassType == Constants.TYPE_GLOSSARY) {
                        Intent intent = new Intent(WebContent.this, WebContent.class);
                        intent.putExtra("NodeID", item.NodeID);
                        intent.putExtra("ClassType", Constants.TYPE_GLOSSARY);
                        startActivityForResult(intent, 0);
                    } else if (item.ClassType == Constants.TYPE_CONDITIONS) {
                        Intent intent = new Intent(WebContent.this, Dashboard.class);
                        intent.putExtra("classType", Constants.TYPE_CONDITIONS);
                        startActivityForResult(intent, 0);
                    } else if (item.ClassType == Constants.TYPE_CONDITION_DETAIL) {
                        Intent intent = new Intent(WebContent.this, ConditionInformation.class);
                        intent.putExtra("NodeID", item.NodeID);
                        startActivityForResult(intent, 0);
                    } else if (item.ClassType == Constants.TYPE_SCREENING) {
                        Intent intent = new Intent(WebContent.this, Dashboard.class);
                        intent.putExtra("classType", Constants.TYPE_SCREENING);
                        startActivityForResult(intent, 0);
                    } else if (item.ClassType == Constants.TYPE_SCREENING_DETAIL) {
                        Intent intent = new Intent(WebContent.this, ScreeningInformation.class);
                        intent.putExtra("NodeID", item.NodeID);
                        startActivityForResult(intent, 0);
                    } else if (item.ClassType == Constants.TYPE_UNDERSTANDING_YOUR_TEST) {
                        Intent intent = new Intent(WebContent.this, LabTopicDetail.class);
                        intent.putExtra("ClassType", Constants.TYPE_UNDERSTANDING_YOUR_TEST);
                        intent.putExtra("NodeID", item.NodeID);
                        startActivityForResult(intent, 0);
                    } else if (item.ClassType == Constants.TYPE_INSIDE_THE_LAB) {
                        Intent intent = new Intent(WebContent.this, LabTopicDetail.class);
                        intent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB);
                        intent.putExtra("NodeID", item.NodeID);
                        startActivityForResult(intent, 0);
                    } else if (item.ClassType == Constants.TYPE_INSIDE_THE_LAB_ACCORDION) {
                        Intent intent = new Intent(WebContent.this, LabTopicDetail.class);
                        intent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB_ACCORDION);
                        intent.putExtra("NodeID", item.NodeID);
                        startActivityForResult(intent, 0);
                    } else if (item.ClassType == Constants.TYPE_ABOUTUS) {
                        Intent intent = new Intent(WebContent.this, WebContent.class);
                        intent.putExtra("NodeID", item.NodeID);
                        intent.putExtra("ClassType", Constants.TYPE_ABOUTUS);
                        startActivityForResult(intent, 0);
                    } else if (item.ClassType == Constants.TYPE_STAFF) {
                        Intent intent = new Intent(WebContent.this, WebContent.class);
                        intent.putExtra("NodeID", item.NodeID);
                        intent.putExtra("ClassType", Constants.TYPE_STAFF);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        }
    }

    /**
     * Removes the title bar and sets the window to full screen; it must run before the content
     * view is set.
     */
    private void fullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initiateToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        // The title font is set once here; setToolbarText later changes only the text.
        toolbarTitle.setTypeface(Fonts.LatoRegular(this));

        setSupportActionBar(toolbar);
        // The up arrow reaches onOptionsItemSelected as android.R.id.home, which closes this
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageButton share = (ImageButton) findViewById(R.id.toolbarShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a plain-text share intent and passes it through a chooser. The glossary,
                // aboutUsCategory and news fields it reads are filled by setWebView, which runs
                // after this method in onCreate but before any click can happen.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "";

                // Only glossary, about-us and news pages fill in the body and subject; for any
                // other type the intent carries an empty body and no subject.
                if (classType == Constants.TYPE_GLOSSARY) {
                    // The shared link is the site URL followed by the record's NodeAliasPath.
                    shareBody = "I thought you would find this page of interest:" + "\n" + Constants.SITE_URL + glossary.NodeAliasPath;
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, glossary.NodeName);

                } else if (classType == Constants.TYPE_ABOUTUS) {
                    shareBody = "I thought you would find this page of interest:" + "\n" + Constants.SITE_URL + aboutUsCategory.NodeAliasPath;
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, aboutUsCategory.NodeName);

                } else if (classType == Constants.TYPE_NEWS) {
                    shareBody = "I thought you would find this page of interest:" + "\n" + Constants.SITE_URL + news.NodeAliasPath;
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, news.NodeName);
                }
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Using"));
            }
        });

        ImageButton textSize = (ImageButton) findViewById(R.id.toolbarTextSize);
        // Made visible here for every content type, terms included.
        textSize.setVisibility(View.VISIBLE);
        textSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleText();
            }
        });

        favourite = (ImageButton) findViewById(R.id.toolbarBookmark);

        // Sets the icon to the stored bookmark state before any click; it relies on classType and
        // nodeID, which onCreate read earlier.
        hideShowBookmarkIcon();
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBookmarks();
            }
        });

        // The terms page has no record to share or bookmark, so both buttons are removed from the
        // layout.
        if (classType == Constants.TYPE_TERMS) {
            share.setVisibility(View.GONE);
            favourite.setVisibility(View.GONE);
        }

        // This screen has no search, so the shared toolbar's search view is hidden.
        findViewById(R.id.toolbarSearchView).setVisibility(View.GONE);
    }

    /**
     * Toggles the bookmark for glossary, about-us and news items. It checks with the nodeID from
     * the intent, deletes or saves by NodeID, then swaps the icon to match the new state. For
     * other types a click does nothing.
     */
    private void checkBookmarks() {
        if (classType == Constants.TYPE_GLOSSARY) {
            if (BookmarkService.isBookmark(nodeID)) {
                BookmarkService.deleteBookmark(glossary.NodeID);
                favourite.setBackgroundResource(R.drawable.icon_bookmark);
            } else {
                // A new bookmark stores the current date, the record's id and name, and the type,
                // so the item can be reopened as the same kind of page.
                BookmarkService.saveBookmark(Bookmark.NewBookmark(Utils.getDate(), glossary.NodeID, glossary.NodeName, Constants.TYPE_GLOSSARY));
                favourite.setBackgroundResource(R.drawable.icon_bookmark_selected);
            }

        } else if (classType == Constants.TYPE_ABOUTUS) {
            if (BookmarkService.isBookmark(nodeID)) {
                BookmarkService.deleteBookmark(aboutUsCategory.NodeID);
                favourite.setBackgroundResource(R.drawable.icon_bookmark);
            } else {
                BookmarkService.saveBookmark(Bookmark.NewBookmark(Utils.getDate(), aboutUsCategory.NodeID, aboutUsCategory.NodeName, Constants.TYPE_ABOUTUS));
                favourite.setBackgroundResource(R.drawable.icon_bookmark_selected);
            }

        } else if (classType == Constants.TYPE_NEWS) {
            if (BookmarkService.isBookmark(nodeID)) {
                BookmarkService.deleteBookmark(nodeID);
                favourite.setBackgroundResource(R.drawable.icon_bookmark);
            } else {
                BookmarkService.saveBookmark(Bookmark.NewBookmark(Utils.getDate(), news.NodeID, news.NodeName, Constants.TYPE_NEWS));
                favourite.setBackgroundResource(R.drawable.icon_bookmark_selected);
            }
        }
    }

    /**
     * Shows the selected icon when nodeID is already bookmarked, otherwise the plain icon. Types
     * other than these three keep the layout's default background.
     */
    private void hideShowBookmarkIcon() {
        if (classType == Constants.TYPE_GLOSSARY) {
            if (BookmarkService.isBookmark(nodeID))
                favourite.setBackgroundResource(R.drawable.icon_bookmark_selected);
            else
                favourite.setBackgroundResource(R.drawable.icon_bookmark);

        } else if (classType == Constants.TYPE_ABOUTUS) {
            if (BookmarkService.isBookmark(nodeID))
                favourite.setBackgroundResource(R.drawable.icon_bookmark_selected);
            else
                favourite.setBackgroundResource(R.drawable.icon_bookmark);

        } else if (classType == Constants.TYPE_NEWS) {
            if (BookmarkService.isBookmark(nodeID))
                favourite.setBackgroundResource(R.drawable.icon_bookmark_selected);
            else
                favourite.setBackgroundResource(R.drawable.icon_bookmark);
        }
    }

    private void setToolbarText(String text) {
        // Titles longer than 20 characters are cut to their first 20 and followed by "...", so a
        // 25-character name shows as 23 characters; a null title would throw here.
        if (text.length() > 20)
            toolbarTitle.setText(text.substring(0, 20) + "...");
        else
            toolbarTitle.setText(text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the app's shared main menu to this screen as well.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Menu ids not matched here, and the terms item, which ends with break instead of return,
        // fall through to the superclass handler.
        switch (id) {
            case R.id.action_about: {
                Intent intent = new Intent(this, AboutList.class);
                startActivity(intent);
                return true;
            }

            case R.id.action_bookmarks:
                return true;

            case R.id.action_glossary: {
                Intent intent = new Intent(this, GlossaryList.class);
                startActivity(intent);
                return true;
            }

            case R.id.action_contact:
                return true;

            case R.id.action_labTopics: {
                Intent intent = new Intent(this, LabTopics.class);
                startActivity(intent);
                return true;
            }

            // Opens this same activity for the terms page; no NodeID is sent, which matches
            // onCreate skipping that extra for TYPE_TERMS.
            case R.id.action_terms: {
                Intent intent = new Intent(this, WebContent.class);
                intent.putExtra("ClassType", Constants.TYPE_TERMS);
                startActivity(intent);
                break;
            }

            case R.id.action_update: {
                // A single listener serves both dialog buttons and switches on which one was
                // pressed; only "Yes" starts SyncData.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Toast.makeText(getApplicationContext(), "Synchronising data now", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), SyncData.class);
                                startActivityForResult(intent, 0);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(WebContent.this);
                // The sync starts only after the user confirms in this dialog; "No" closes it with
                // no further action.
                builder.setMessage("Are you sure?").setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
                return true;
            }

            // The toolbar's up arrow closes this activity and returns to the previous screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void toggleText() {
        WebSettings settings = webView.getSettings();
        // Each tap adds 20 percent and wraps at 200. From 180 the sum is 200, which mod 200 gives
        // 0 and is reset to 100, so from the initial 120 the cycle runs 140, 160, 180, 100, 120.
        int textZoom = (settings.getTextZoom() + 20) % 200;
        if (textZoom == 0)//minimum text allowed is 100 percent
            textZoom = 100;
        settings.setTextZoom(textZoom);
    }
}
