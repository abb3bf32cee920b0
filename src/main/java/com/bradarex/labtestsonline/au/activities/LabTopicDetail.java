/*
 * Shows one lab topic as HTML in a WebView. The ClassType extra picks one of three pages: an
 * inside-the-lab topic, that same topic opened at one of its accordion sections, or an
 * understanding-your-test page. onCreate reads the ClassType and NodeID extras and sets up the
 * toolbar. setWebView then loads the node and its child accordions through LabService, joins them
 * into one page and loads it. Taps on links in the page pass through handleUrl, which maps site
 * paths to items with Utils.getUrlObject and opens the matching screen, or else hands the link to
 * a browser. The toolbar's share and bookmark buttons read the node that setWebView loaded, and
 * the text-size button cycles the WebView's text zoom.
 */
package com.bradarex.labtestsonline.au.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.Bookmark;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.InsideTheLab;
import com.bradarex.labtestsonline.au.data.InsideTheLabAccordion;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.data.UnderstandingYourTest;
import com.bradarex.labtestsonline.au.data.UnderstandingYourTestAccordion;
import com.bradarex.labtestsonline.au.services.BookmarkService;
import com.bradarex.labtestsonline.au.services.LabService;
import com.bradarex.labtestsonline.au.utils.Fonts;
import com.bradarex.labtestsonline.au.utils.Utils;

import java.util.List;

public class LabTopicDetail extends AppCompatActivity {

    private WebView webView;

    private ImageButton favourite;

    /**
     * css is the style block placed in the page head. content collects the body markup that
     * setWebView builds up, one section at a time.
     */
    String css = Constants.CSS_WEBVIEW;
    String content = "";
    /**
     * NodeID of the accordion section to scroll to once the page has loaded. 0 means stay at the
     * top, and only the accordion branch of setWebView sets it.
     */
    private int scrollToAccordion = 0;
    /**
     * nodeID and classType both come from the launching Intent. When there are no extras, both
     * keep their default of 0.
     */
    private int nodeID;
    private TextView toolbarTitle;

    /**
     * setWebView fills exactly one of insideTheLab and understandingYourTest, chosen by classType.
     * The share and bookmark listeners read whichever one matches.
     */
    private InsideTheLab insideTheLab;
    private UnderstandingYourTest understandingYourTest;
    private List<InsideTheLabAccordion> accordions;
    private List<UnderstandingYourTestAccordion> accordionsUyt;

    private int classType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // fullScreen requests a window feature, which Android accepts only before content is
        // added. That is why it runs ahead of setContentView.
        fullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_topic_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            classType = extras.getInt("ClassType");
            nodeID = extras.getInt("NodeID");
        }
        // The extras are read first because the bookmark setup inside initiateToolbar reads nodeID
        // and classType. initiateToolbar must run before setWebView, since setWebView writes the
        // title through toolbarTitle, which initiateToolbar looks up.
        initiateToolbar();
        setWebView();
    }

    private void setWebView()
    {
        // Each branch starts from the node's own document text. It then appends one wrapped block
        // per child accordion, with the id "accordion" plus that child's NodeID so the section can
        // be scrolled to.
        if(classType == Constants.TYPE_INSIDE_THE_LAB){
            insideTheLab = LabService.getInsideTheLab(nodeID);
            setToolbarText(insideTheLab.NodeName);

            content = insideTheLab.DocumentContent;
            // Keeps only the text before the first "]]>", which cuts off the CDATA end marker and
            // anything after it. Text with no marker is kept whole. The opening "<![CDATA[" is
            // removed later, from the full page.
            content = content.split("]]>")[0];

            // Sections are appended in the order LabService returns them, which is the order they
            // appear on the page.
            accordions = LabService.getInsideTheLabChildAccordions(insideTheLab.NodeID);
            for(InsideTheLabAccordion child : accordions){
                content += "<div id=\"accordion"+child.NodeID+"\" >";
                // A clear: both block makes each section begin below any floated content that
                // comes before it.
                content += "<div style=\"clear: both\"></div>";
                content += "<h3>"+child.AccordionName+"</h3>";
                String[] parts = child.Content.split("]]>");
                content += parts[0];
                content += "</div>";
            }
        }else if(classType == Constants.TYPE_INSIDE_THE_LAB_ACCORDION){
            // For an accordion NodeID, the page shown is the parent topic (NodeParentID) with all
            // of its sections. The requested section is remembered in scrollToAccordion.
            InsideTheLabAccordion accordion = LabService.getInsideTheLabAccordion(nodeID);
            insideTheLab = LabService.getInsideTheLab(accordion.NodeParentID);
            scrollToAccordion = nodeID;
            setToolbarText(insideTheLab.NodeName);

            content = insideTheLab.DocumentContent;
            content = content.split("]]>")[0];

            accordions = LabService.getInsideTheLabChildAccordions(insideTheLab.NodeID);
            for(InsideTheLabAccordion child : accordions){
                content += "<div id=\"accordion"+child.NodeID+"\" >";
                content += "<div style=\"clear: both\"></div>";
                content += "<h3>"+child.AccordionName+"</h3>";
                String[] parts = child.Content.split("]]>");
                content += parts[0];
                content += "</div>";
            }
        }else {
            // Any other classType, including the 0 left by a missing extra, is treated as an
            // understanding-your-test node.
            understandingYourTest = LabService.getUnderstandingYourTest(nodeID);
            setToolbarText(understandingYourTest.NodeName);

            content = understandingYourTest.DocumentContent;
            content = content.split("]]>")[0];
            // "~" is replaced with SITE_URL, so "~/tests/x" becomes SITE_URL + "/tests/x". The
            // same replacement runs again over the whole page further down, which also covers the
            // accordion content.
            content = content.replace("~", Constants.SITE_URL);

            accordionsUyt = LabService.getUnderstandingYourTestChildAccordions(understandingYourTest.NodeID);
            for(UnderstandingYourTestAccordion child : accordionsUyt){
                content += "<div id=\"accordion"+child.NodeID+"\" >";
                content += "<div style=\"clear: both\"></div>";
                content += "<h3>"+child.AccordionName+"</h3>";
                String[] parts = child.Content.split("]]>");
                content += parts[0];
                content += "</div>";
            }
        }

        // Wraps the body in a page whose head carries the CSS and the Constants.JAVASCRIPT string.
        String html = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<html>" +
                " <head> " + css + " " + Constants.JAVASCRIPT + " </head>" +
                " <body>" +
                    content +
                " </body>" +
            "</html>";
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled so the page's scripts and the scroll call made after loading can
        // run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL that contains "youtube" returns false, so the WebView loads it itself.
                // Every other URL returns true, which stops the WebView from loading it and hands
                // it to handleUrl instead.
                if(url.contains("youtube")){
                    return false;
                }else{
                    // Removes every occurrence of SITE_URL followed by "/~". For example, SITE_URL
                    // + "/~/tests/x" becomes "/tests/x", a relative path that handleUrl can look
                    // up.
                    String u = url.replace(Constants.SITE_URL + "/~", "");
                    handleUrl(u);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // This runs only after loading, once the target div exists. With scrollToAccordion
                // 42 it runs javascript:scrollTo('accordion42'), which matches the id written for
                // that section.
                if(scrollToAccordion != 0)
                    webView.loadUrl("javascript:scrollTo('accordion"+scrollToAccordion+"')");
            }
        });
        // Utils.handleYoutube receives the whole page and the WebView width less one. Its result
        // then gets the same "~" and CDATA cleanup as the content.
        String code = Utils.handleYoutube(html, webView.getWidth() - 1);
        code = code.replace("~", Constants.SITE_URL);
        code = code.replace("<![CDATA[", "");
        // SITE_URL is the base URL, so relative links and resources in the page resolve against
        // the site.
        webView.loadDataWithBaseURL(Constants.SITE_URL, code, "text/html", "UTF-8", null);
    }

    /**
     * An http URL that points off the site goes to a browser. Site URLs and relative paths are
     * reduced to a path and looked up with Utils.getUrlObject. The ClassType of the item found
     * picks which screen opens with its NodeID, and a path with no item also opens in a browser.
     */
    private void handleUrl(String url){
        if(url.startsWith("http")){
            // Links outside Constants.SITE_URL open in a browser.
            if(!url.startsWith(Constants.SITE_URL)){
                if(url.startsWith("/lto_au")){
                    url = Constants.SITE_URL + url;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }else{
                if(url.startsWith(Constants.SITE_URL)){
                    // Strips the site prefix, so SITE_URL + "/tests/x" is looked up as "/tests/x".
                    url = url.replace(Constants.SITE_URL, "");
                }
                ListItem urlObject = Utils.getUrlObject(url);
                if(urlObject == null){
                    // A path with no matching item is made absolute again, so the browser receives
                    // a full URL.
                    if(url.startsWith("/")){
                        url = Constants.SITE_URL + url;
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
                else if(urlObject.ClassType == Constants.TYPE_TEST){
                    // Tests open with startActivity. Every other match in this method uses
                    // startActivityForResult with request code 0.
                    Intent intent = new Intent(this, TestInformation.class);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivity(intent);
                }else if(urlObject.ClassType == Constants.TYPE_GLOSSARY){
                    Intent intent = new Intent(this, WebContent.class);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    intent.putExtra("ClassType", Constants.TYPE_GLOSSARY);
                    startActivityForResult(intent, 0);
                }else if(urlObject.ClassType == Constants.TYPE_CONDITIONS){
                    Intent intent = new Intent(this, ConditionInformation.class);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                }else if(urlObject.ClassType == Constants.TYPE_CONDITION_DETAIL){
                    Intent intent = new Intent(this, ConditionInformation.class);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                }else if(urlObject.ClassType == Constants.TYPE_SCREENING){
                    Intent intent = new Intent(this, ScreeningInformation.class);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                }else if(urlObject.ClassType == Constants.TYPE_SCREENING_DETAIL){
                    Intent intent = new Intent(this, ScreeningInformation.class);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                }
                else if(urlObject.ClassType == Constants.TYPE_INSIDE_THE_LAB){
                    // A lab topic link opens a new instance of this activity on top, carrying the
                    // linked node's ClassType and NodeID, from which setWebView builds the new
                    // page.
                    Intent intent = new Intent(this, LabTopicDetail.class);
                    intent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                }else if(urlObject.ClassType == Constants.TYPE_INSIDE_THE_LAB_ACCORDION){
                    Intent intent = new Intent(this, LabTopicDetail.class);
                    intent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB_ACCORDION);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                }else if(urlObject.ClassType == Constants.TYPE_UNDERSTANDING_YOUR_TEST){
                    Intent intent = new Intent(this, LabTopicDetail.class);
                    intent.putExtra("ClassType", Constants.TYPE_UNDERSTANDING_YOUR_TEST);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                }
            }
        }else{
            // A URL without an http start, such as "/tests/x", is looked up exactly as given.
            ListItem urlObject = Utils.getUrlObject(url);

            if(urlObject == null){
                // Only a value that starts with "/" gets the site prefix. Any other unmatched
                // value goes to ACTION_VIEW unchanged.
                if(url.startsWith("/")){
                    url = Constants.SITE_URL + url;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }else {
                if (urlObject.ClassType == Constants.TYPE_TEST) {
                    Intent intent = new Intent(this, TestInformation.class);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                } else if (urlObject.ClassType == Constants.TYPE_GLOSSARY) {
                    Intent intent = new Intent(this, WebContent.class);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    intent.putExtra("ClassType", Constants.TYPE_GLOSSARY);
                    startActivityForResult(intent, 0);
                } else if (urlObject.ClassType == Constants.TYPE_CONDITIONS) {
                    Intent intent = new Intent(this, ConditionInformation.class);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                } else if (urlObject.ClassType == Constants.TYPE_CONDITION_DETAIL) {
                    Intent intent = new Intent(this, ConditionInformation.class);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                } else if (urlObject.ClassType == Constants.TYPE_SCREENING) {
                    Intent intent = new Intent(this, ScreeningInformation.class);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                } else if (urlObject.ClassType == Constants.TYPE_SCREENING_DETAIL) {
                    Intent intent = new Intent(this, ScreeningInformation.class);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                } else if (urlObject.ClassType == Constants.TYPE_UNDERSTANDING_YOUR_TEST) {
                    Intent intent = new Intent(this, LabTopicDetail.class);
                    intent.putExtra("ClassType", Constants.TYPE_UNDERSTANDING_YOUR_TEST);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                } else if (urlObject.ClassType == Constants.TYPE_INSIDE_THE_LAB) {
                    Intent intent = new Intent(this, LabTopicDetail.class);
                    intent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                } else if (urlObject.ClassType == Constants.TYPE_INSIDE_THE_LAB_ACCORDION) {
                    Intent intent = new Intent(this, LabTopicDetail.class);
                    intent.putExtra("ClassType", Constants.TYPE_INSIDE_THE_LAB_ACCORDION);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    startActivityForResult(intent, 0);
                } else if (urlObject.ClassType == Constants.TYPE_STAFF) {
                    // TYPE_STAFF is matched only in this branch. An absolute site URL for a staff
                    // item matches no case above, and nothing opens.
                    Intent intent = new Intent(this, WebContent.class);
                    intent.putExtra("NodeID", urlObject.NodeID);
                    intent.putExtra("ClassType", Constants.TYPE_STAFF);
                    startActivityForResult(intent, 0);
                }
            }
        }
    }

    /**
     * Sets up the toolbar shared with other screens: the search view is hidden, and the share,
     * bookmark and text-size buttons are wired up.
     */
    private void initiateToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        toolbarTitle = (TextView)findViewById(R.id.toolbarTitle);
        toolbarTitle.setTypeface(Fonts.LatoRegular(this));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SearchView searchView = (SearchView)findViewById(R.id.toolbarSearchView);
        searchView.setVisibility(View.GONE);

        ImageButton share = (ImageButton)findViewById(R.id.toolbarShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is this fixed sentence followed by the full page address,
                // SITE_URL plus the node's NodeAliasPath. The node name becomes the subject.
                String shareBody = "I thought you would find this page of interest:\n";
                // Accordion pages are shown inside their parent lab topic
                if(classType == Constants.TYPE_INSIDE_THE_LAB || classType == Constants.TYPE_INSIDE_THE_LAB_ACCORDION){
                    shareBody += Constants.SITE_URL + insideTheLab.NodeAliasPath;
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, insideTheLab.NodeName);
                }else{
                    shareBody += Constants.SITE_URL + understandingYourTest.NodeAliasPath;
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, understandingYourTest.NodeName);
                }
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share Using"));
            }
        });

        favourite = (ImageButton)findViewById(R.id.toolbarBookmark);
        // Must run after favourite is assigned, because it sets that button's background.
        hideShowBookmarkIcon();
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bookmark state is checked by the bookmarked page's NodeID (an accordion page
                // bookmarks its parent lab topic, as its share does) and the icon is switched here
                // directly. hideShowBookmarkIcon runs only once, at setup.
                if(classType == Constants.TYPE_INSIDE_THE_LAB || classType == Constants.TYPE_INSIDE_THE_LAB_ACCORDION) {
                    if (BookmarkService.isBookmark(insideTheLab.NodeID)) {
                        BookmarkService.deleteBookmark(insideTheLab.NodeID);
                        favourite.setBackgroundResource(R.drawable.icon_bookmark);
                    } else {
                        // A new bookmark stores the date from Utils.getDate, the topic's NodeID
                        // and name, and TYPE_INSIDE_THE_LAB, even when the page was opened from an
                        // accordion.
                        BookmarkService.saveBookmark(Bookmark.NewBookmark(Utils.getDate(), insideTheLab.NodeID, insideTheLab.NodeName, Constants.TYPE_INSIDE_THE_LAB));
                        favourite.setBackgroundResource(R.drawable.icon_bookmark_selected);
                    }
                }else{
                    if (BookmarkService.isBookmark(nodeID)) {
                        BookmarkService.deleteBookmark(understandingYourTest.NodeID);
                        favourite.setBackgroundResource(R.drawable.icon_bookmark);
                    } else {
                        BookmarkService.saveBookmark(Bookmark.NewBookmark(Utils.getDate(), understandingYourTest.NodeID, understandingYourTest.NodeName, Constants.TYPE_UNDERSTANDING_YOUR_TEST));
                        favourite.setBackgroundResource(R.drawable.icon_bookmark_selected);
                    }
                }
            }
        });

        ImageButton text = (ImageButton)findViewById(R.id.toolbarTextSize);
        text.setVisibility(View.VISIBLE);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleText();
            }
        });
    }

    /**
     * Adds 20 to the text zoom percentage, modulo 200, and turns a result of 0 into 100. Starting
     * at 100 the steps are 120, 140, 160 and 180, then (180 + 20) % 200 = 0, which becomes 100
     * again.
     */
    public void toggleText(){
        WebSettings settings = webView.getSettings();
        int zoom = (settings.getTextZoom() + 20) % 200;
        if(zoom == 0) zoom = 100;
        settings.setTextZoom(zoom);
    }

    /**
     * Picks the selected or the plain icon by whether nodeID is bookmarked. Both branches check
     * nodeID in the same way.
     */
    private void hideShowBookmarkIcon(){
        if(classType == Constants.TYPE_INSIDE_THE_LAB) {
            if (BookmarkService.isBookmark(nodeID)) {
                favourite.setBackgroundResource(R.drawable.icon_bookmark_selected);
            } else {
                favourite.setBackgroundResource(R.drawable.icon_bookmark);
            }
        }else{
            if (BookmarkService.isBookmark(nodeID)) {
                favourite.setBackgroundResource(R.drawable.icon_bookmark_selected);
            } else {
                favourite.setBackgroundResource(R.drawable.icon_bookmark);
            }
        }
    }

    /**
     * Titles longer than 20 characters are cut to their first 20 characters plus "...". A
     * 30-character name therefore shows 20 characters and an ellipsis, and names of 20 characters
     * or fewer show in full.
     */
    private void setToolbarText(String text){
        if(text.length() > 20)
            toolbarTitle.setText(text.substring(0, 20) + "...");
        else
            toolbarTitle.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow enabled in initiateToolbar finishes this screen, which returns to the
        // screen below it on the back stack.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Hides the window title and sets the full-screen window flags.
     */
    private void fullScreen(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
