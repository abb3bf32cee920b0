/*
 * Shows one lab test, found from the "NodeID" extra, under a toolbar that toggles a bookmark,
 * shares a link and changes the text size. A scrolling row of tabs swaps in a WebContentFragment
 * for the chosen section of the test, and webContentFragment always points at the fragment now on
 * show. A fixed bottom row of tabs leaves this screen, handing the chosen section back to the
 * caller as a result. onCreate sets the window flags before the layout, then loads the test before
 * the toolbar and tabs are built, because both read it.
 */
package com.bradarex.labtestsonline.au.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.Bookmark;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.LabTest;
import com.bradarex.labtestsonline.au.fragments.WebContentFragment;
import com.bradarex.labtestsonline.au.services.BookmarkService;
import com.bradarex.labtestsonline.au.services.TestService;
import com.bradarex.labtestsonline.au.utils.Fonts;
import com.bradarex.labtestsonline.au.utils.Utils;

public class TestInformation extends AppCompatActivity {

    private Toolbar myToolbar;
    private TextView toolbarTitle;
    private SearchView searchView;
    private TabLayout tabLayout, tabLayoutDashboard;

    private LabTest labTest;

    /**
     * Replaced on every content-tab change, so the text-size button always acts on the fragment
     * that is visible.
     */
    WebContentFragment webContentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, because window features have to be
        // requested before any content is set.
        fullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int nodeID = bundle.getInt("NodeID");
            // labTest is only set when extras exist; the toolbar and tab setup below both read it.
            labTest = TestService.getLabTest(nodeID);
        }

        initiateToolbar();
        initiateTabsLayout();
        initiateSearchView();

    }


    private void fullScreen() {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    private void initiateToolbar() {

        myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setTypeface(Fonts.LatoRegular(this));
        // Titles longer than 20 characters are shortened by setToolbarText.
        setToolbarText(labTest.NodeName);

        // This screen has no search, so the search view is hidden here; initiateSearchView still
        // attaches listeners to it.
        findViewById(R.id.toolbarSearchView).setVisibility(View.GONE);

        final ImageButton bookmark = (ImageButton) findViewById(R.id.toolbarBookmark);
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bookmark's stored state is read again on every click, so the icon keeps up
                // with changes made elsewhere, and a click flips both the stored bookmark and the
                // icon.
                if (BookmarkService.isBookmark(labTest.NodeID)) {
                    BookmarkService.deleteBookmark(labTest.NodeID);
                    bookmark.setBackgroundResource(R.drawable.icon_bookmark);
                } else {
                    BookmarkService.saveBookmark(Bookmark.NewBookmark(Utils.getDate(), labTest.NodeID, labTest.NodeName, Constants.TYPE_TEST));
                    bookmark.setBackgroundResource(R.drawable.icon_bookmark_selected);
                }
            }
        });
        // Sets the starting icon from the stored state, so a test that is already bookmarked shows
        // the selected icon as soon as the screen opens.
        if (BookmarkService.isBookmark(labTest.NodeID)) {
            bookmark.setBackgroundResource(R.drawable.icon_bookmark_selected);
        } else {
            bookmark.setBackgroundResource(R.drawable.icon_bookmark);
        }

        ImageButton share = (ImageButton) findViewById(R.id.toolbarShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The link is the site root with the test's alias path appended.
                String shareBody = "I thought you would find this page of interest:\n" + Constants.SITE_URL + labTest.NodeAliasPath;
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, labTest.NodeName);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Using"));

            }
        });

        ImageButton textSize = (ImageButton) findViewById(R.id.toolbarTextSize);
        textSize.setVisibility(View.VISIBLE);
        textSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts on whichever section fragment was created last.
                webContentFragment.toggleText();
            }
        });
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void initiateTabsLayout() {

        //Bottom navigation tabs
        tabLayoutDashboard = (TabLayout) findViewById(R.id.dashboardTabs);
        // Adding the first tab to an empty TabLayout selects it, and this happens before the
        // listener is attached. "Tests" therefore starts selected, and tapping it fires
        // onTabReselected instead of onTabSelected.
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Tests").setIcon(R.drawable.icon_test));
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Conditions").setIcon(R.drawable.icon_conditions));
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Screening").setIcon(R.drawable.icon_screening));
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("News").setIcon(R.drawable.news));
        tabLayoutDashboard.setTabMode(TabLayout.MODE_FIXED);
        changeTabsFont(tabLayoutDashboard);
        tabLayoutDashboard.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0){
                    // The result code is Constants.TYPE_TEST for every tab; the section to show is
                    // passed in the "classType" extra.
                    setResult(Constants.TYPE_TEST, new Intent().putExtra("classType",Constants.TYPE_TEST));
                    finish();
                }else if(tab.getPosition() == 1){
                    setResult(Constants.TYPE_TEST, new Intent().putExtra("classType",Constants.TYPE_CONDITIONS));
                    finish();
                }else if(tab.getPosition() == 2){
                    setResult(Constants.TYPE_TEST, new Intent().putExtra("classType",Constants.TYPE_SCREENING));
                    finish();
                }else if(tab.getPosition() == 3){
                    setResult(Constants.TYPE_TEST, new Intent().putExtra("classType",Constants.TYPE_NEWS));
                    finish();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Repeats onTabSelected so that the "Tests" tab, which is already selected, still
            // returns a result and closes this screen when tapped.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0){
                    setResult(Constants.TYPE_TEST, new Intent().putExtra("classType",Constants.TYPE_TEST));
                    finish();
                }else if(tab.getPosition() == 1){
                    setResult(Constants.TYPE_TEST, new Intent().putExtra("classType",Constants.TYPE_CONDITIONS));
                    finish();
                }else if(tab.getPosition() == 2){
                    setResult(Constants.TYPE_TEST, new Intent().putExtra("classType",Constants.TYPE_SCREENING));
                    finish();
                }else if(tab.getPosition() == 3){
                    setResult(Constants.TYPE_TEST, new Intent().putExtra("classType",Constants.TYPE_NEWS));
                    finish();
                }
            }
        });

        // Section 0 is shown at the start, matching the GLANCE tab, which is selected by default
        // once it is added below.
        webContentFragment = WebContentFragment.newInstance(labTest, 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fTran = fragmentManager.beginTransaction();
        fTran.replace(R.id.detailFragment, webContentFragment);
        fTran.commit();

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("GLANCE"));
        tabLayout.addTab(tabLayout.newTab().setText("SAMPLE"));
        tabLayout.addTab(tabLayout.newTab().setText("TEST"));
        tabLayout.addTab(tabLayout.newTab().setText("FAQS"));
        tabLayout.addTab(tabLayout.newTab().setText("INFORMATION"));
        // Called after all five tabs exist, since only the tab views already present get the new
        // font.
        changeTabsFont(tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position, 0 for GLANCE through 4 for INFORMATION, is passed as the
                // section index of a new fragment. replace drops the previous one.
                webContentFragment = WebContentFragment.newInstance(labTest, tab.getPosition());
                FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction fTran = fragmentManager.beginTransaction();
                fTran.replace(R.id.detailFragment, webContentFragment);
                fTran.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void changeTabsFont(TabLayout tabLayout) {

        // Relies on the TabLayout's first child being the strip that holds one view per tab, and
        // sets the font on every TextView directly inside each tab view.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Fonts.LatoRegular(this));
                }
            }
        }

    }

    private void initiateSearchView() {

        searchView = (SearchView) findViewById(R.id.toolbarSearchView);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (tabLayout.getSelectedTabPosition() == 0 || tabLayout.getSelectedTabPosition() == 1 || tabLayout.getSelectedTabPosition() == 2) {


                } else if (tabLayout.getSelectedTabPosition() == 3) {

                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

    }

    private void setToolbarText(String text) {

        // Example: "Complete Blood Count Test" has 25 characters, so it is cut to its first 20 and
        // shown as "Complete Blood Count...".
        if (text.length() > 20) {
            text = text.substring(0, 20) + "...";
        }
        toolbarTitle.setText(text);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in initiateToolbar closes the screen without calling setResult,
            // so the caller gets no "classType" extra.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

}
