/*
 * Shows one condition's page as a row of tabs: OVERVIEW with the condition's own Content, then one
 * tab per child detail, each loading its HTML into a WebContentFragment in R.id.detailFragment.
 * onCreate reads the node ID from the "NodeID" extra and switches to the parent when that ID names
 * a child. It then builds the toolbar and the tabs, and finally preselects the child's tab. The
 * tab, share, bookmark and text-size handlers all share condition, conditionDetails and the
 * current webContentFragment. A second, fixed dashboard tab row ends the screen and hands a
 * classType back to the caller.
 */
package com.bradarex.labtestsonline.au.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.Bookmark;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.Condition;
import com.bradarex.labtestsonline.au.data.ConditionDetail;
import com.bradarex.labtestsonline.au.fragments.WebContentFragment;
import com.bradarex.labtestsonline.au.services.BookmarkService;
import com.bradarex.labtestsonline.au.services.TestService;
import com.bradarex.labtestsonline.au.utils.Fonts;
import com.bradarex.labtestsonline.au.utils.Utils;

import java.util.List;

public class ConditionInformation extends AppCompatActivity {
    private TabLayout tabLayout;
    /**
     * Counts OVERVIEW plus one tab per detail, set while the tabs are built.
     */
    int totalTabs = 0;
    /**
     * Always the fragment currently shown; it is replaced on each tab change, so the text-size
     * button acts on the visible page.
     */
    WebContentFragment webContentFragment;
    private TabLayout tabLayoutDashboard;
    private List<ConditionDetail> conditionDetails;
    private Condition condition;
    /**
     * Stays 0, meaning OVERVIEW, unless the opened node is a child detail.
     */
    private int tabNumber;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, because window features must be requested
        // before any content is added.
        fullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Bundle extras = getIntent().getExtras();

        // Without extras nothing below runs, so condition stays null and the toolbar and tabs are
        // never set up.
        if (extras != null) {
            int conditionId = extras.getInt("NodeID");
            condition = TestService.getCondition(conditionId);
            // A condition without Content is treated as a child detail. The page opens on its
            // parent, with the child's tab preselected.
            if (condition.Content == null) {
                ConditionDetail detail = TestService.getConditionDetail(conditionId);
                // initiateViewPager uses this directly as a tab index, where 0 is OVERVIEW and
                // child k sits at index k+1. So NodeOrder must match the child's 1-based place in
                // getChildrenConditionDetails.
                tabNumber = detail.NodeOrder;
                condition = TestService.getCondition(detail.NodeParentID);
            }

            // The order of this list fixes the tab order. Tab position p shows
            // conditionDetails.get(p - 1).
            conditionDetails = TestService.getChildrenConditionDetails(condition.NodeID);

            // The order matters: initiateToolbar sets toolbarTitle before setToolbarText uses it,
            // and the tabs must exist before initiateViewPager looks one up by index.
            initiateToolbar();
            setToolbarText(condition.NodeName);
            initiateTabsLayout();
            initiateViewPager();
        }
    }

    private void fullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initiateToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setTypeface(Fonts.LatoRegular(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.toolbarSearchView).setVisibility(View.GONE);
        final ImageButton favourite = (ImageButton) findViewById(R.id.toolbarBookmark);

        favourite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The bookmark always refers to the parent condition, whichever tab is selected.
                if (BookmarkService.isBookmark(condition.NodeID)) {
                    BookmarkService.deleteBookmark(condition.NodeID);
                    favourite.setBackgroundResource(R.drawable.icon_bookmark);
                } else {
                    // Stores the parent's ID and name under TYPE_CONDITIONS, stamped with the
                    // current date and time from Utils.getDate.
                    BookmarkService.saveBookmark(Bookmark.NewBookmark(Utils.getDate(), condition.NodeID, condition.NodeName, Constants.TYPE_CONDITIONS));
                    favourite.setBackgroundResource(R.drawable.icon_bookmark_selected);
                }
            }
        });

        // Sets the icon from the stored state when the screen opens; the click handler above keeps
        // it in step afterwards.
        if (BookmarkService.isBookmark(condition.NodeID)) {
            favourite.setBackgroundResource(R.drawable.icon_bookmark_selected);
        } else {
            favourite.setBackgroundResource(R.drawable.icon_bookmark);
        }

        ImageButton share = (ImageButton) findViewById(R.id.toolbarShare);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                String nodeAliasPath = "";

                // Picks the link of the page on the selected tab. For example, position 2 shares
                // SITE_URL plus conditionDetails.get(1).NodeAliasPath, while the subject stays the
                // parent's name.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    nodeAliasPath = "I thought you would find this page of interest:\n" + Constants.SITE_URL + condition.NodeAliasPath;
                } else {
                    nodeAliasPath = "I thought you would find this page of interest:\n" + Constants.SITE_URL + conditionDetails.get(tabLayout.getSelectedTabPosition() - 1).NodeAliasPath;
                }

                sendIntent.setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, condition.NodeName);
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, nodeAliasPath);
                startActivity(Intent.createChooser(sendIntent, "Share Using"));
            }
        });
        ImageButton textSize = (ImageButton) findViewById(R.id.toolbarTextSize);
        textSize.setVisibility(View.VISIBLE);
        textSize.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acts on whichever fragment the last tab change installed.
                webContentFragment.toggleText();
            }
        });
    }

    /**
     * Up closes the screen without setting a result, so the caller gets no classType.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return true;
    }

    /**
     * Treats the TabLayout's first child as holding one view group per tab and sets the font on
     * the TextViews inside each. It only reaches tabs present when it runs, so it is called after
     * all tabs are added.
     */
    private void changeTabsFont() {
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

    private void initiateTabsLayout() {
        tabLayoutDashboard = (TabLayout) findViewById(R.id.dashboardTabs);
        // The listener below maps positions 0 to 3 to TYPE_TEST, TYPE_CONDITIONS, TYPE_SCREENING
        // and TYPE_NEWS in this order, so the tabs and the listener must change together.
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Tests").setIcon(R.drawable.icon_test));
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Conditions").setIcon(R.drawable.icon_conditions));
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Screening").setIcon(R.drawable.icon_screening));
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("News").setIcon(R.drawable.news));
        tabLayoutDashboard.setTabMode(TabLayout.MODE_FIXED);
        // Any dashboard tab ends this screen. It returns result code Constants.TYPE_CONDITIONS with
        // the chosen classType and leaves the navigation to the caller.
        tabLayoutDashboard.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    setResult(Constants.TYPE_CONDITIONS, new Intent().putExtra("classType", Constants.TYPE_TEST));
                    finish();
                } else if (tab.getPosition() == 1) {
                    setResult(Constants.TYPE_CONDITIONS, new Intent().putExtra("classType", Constants.TYPE_CONDITIONS));
                    finish();
                } else if (tab.getPosition() == 2) {
                    setResult(Constants.TYPE_CONDITIONS, new Intent().putExtra("classType", Constants.TYPE_SCREENING));
                    finish();
                } else if (tab.getPosition() == 3) {
                    setResult(Constants.TYPE_CONDITIONS, new Intent().putExtra("classType", Constants.TYPE_NEWS));
                    finish();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting also leaves, so a tap on a dashboard tab that is already selected still
            // responds.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }
        });

        //tab layout start
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Tab position p > 0 shows conditionDetails.get(p - 1); the share handler, the tab
        // listener and initiateViewPager all rely on this offset of one.
        tabLayout.addTab(tabLayout.newTab().setText("OVERVIEW"));
        totalTabs = 1;
        for (ConditionDetail conditionDetail : conditionDetails) {
            tabLayout.addTab(tabLayout.newTab().setText(conditionDetail.NodeName));
            totalTabs++;
        }
        changeTabsFont();
        // Scrollable, since the number of detail tabs depends on the condition.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Attached after the tabs are added, so this listener loads no fragment during setup; the
        // overview fragment is installed by hand below.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    webContentFragment = WebContentFragment.newInstance(condition.Content);
                } else {
                    webContentFragment = WebContentFragment.newInstance(conditionDetails.get(tab.getPosition() - 1).Content);
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.detailFragment, webContentFragment);
                ft.commit();
                // The toolbar follows the tab's label, which for a detail is its NodeName,
                // shortened by setToolbarText.
                setToolbarText(tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Shows the overview first in every case; initiateViewPager may then replace it.
        webContentFragment = WebContentFragment.newInstance(condition.Content);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.detailFragment, webContentFragment);
        ft.commit();
        //tab layouts end
    }

    private void initiateViewPager() {
        // Example: tabNumber 2 takes tab 2 and shows conditionDetails.get(1).Content. select()
        // then marks the tab and fires the listener, which installs the same content again and
        // sets the toolbar text to the tab's name.
        if (tabNumber != 0) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabNumber);
            webContentFragment = WebContentFragment.newInstance(conditionDetails.get(tab.getPosition() - 1).Content);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.detailFragment, webContentFragment);
            ft.commit();
            tab.select();
        }
    }

    /**
     * The name is cut before "&amp;" is decoded, so the shown text can end up shorter than 20
     * characters. For example, "Liver &amp; Kidney Function" (27 chars) becomes "Liver &amp;
     * Kidney F" and is displayed as "Liver & Kidney F...".
     */
    private void setToolbarText(String nodeName) {
        if (nodeName.length() > 20) {
            this.toolbarTitle.setText(nodeName.substring(0, 20).replace("&amp;", "&") + "...");
        } else {
            this.toolbarTitle.setText(nodeName.replace("&amp;", "&"));
        }
    }
}
