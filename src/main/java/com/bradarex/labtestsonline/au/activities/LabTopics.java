/*
 * Hosts two tabs, "Understanding Your Tests" and "Inside The Lab", over a ViewPager of list pages
 * from LabTopicsPageAdapter. A toolbar search box filters the list on the page currently shown.
 * Tapping a tab moves the pager and retitles the toolbar, and swiping a page moves the selected
 * tab through a TabLayoutOnPageChangeListener. onCreate builds the toolbar, tabs, pager and search
 * in that order. It then selects the second tab when the ClassType extra is TYPE_INSIDE_THE_LAB.
 */
package com.bradarex.labtestsonline.au.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.fragments.ListFragment;
import com.bradarex.labtestsonline.au.pageAdapters.LabTopicsPageAdapter;
import com.bradarex.labtestsonline.au.utils.Fonts;

public class LabTopics extends AppCompatActivity {

    private TabLayout tabLayoutDashboard;
    private ViewPager viewPager;
    private LabTopicsPageAdapter pageAdapter;
    private ListFragment listFragment;

    /**
     * ClassType from the launching Intent. Only TYPE_INSIDE_THE_LAB changes which tab starts
     * selected.
     */
    int classType;

    private SearchView searchView;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        fullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_topics);

        initiateToolbar();
        // The tabs are built before the pager because the pager's page listener is handed
        // tabLayoutDashboard. The tab listener reads viewPager only when a tab is selected, and by
        // then the pager exists.
        initiateTabsLayout();
        initiateViewPager();
        initiateSearchView();

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            classType = extras.getInt("ClassType");
            // selectTab runs after the pager is set up, so selecting a tab can move the pager
            // through the tab listener.
            selectTab();
        }
    }

    private void selectTab(){
        if(classType == Constants.TYPE_INSIDE_THE_LAB) {
            // Index 1 is the second tab added, "Inside The Lab". Selecting it fires onTabSelected,
            // which moves the pager to page 1 and retitles the toolbar.
            tabLayoutDashboard.getTabAt(1).select();
        }
    }

    private void fullScreen(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initiateToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        toolbarTitle = (TextView)findViewById(R.id.toolbarTitle);
        toolbarTitle.setTypeface(Fonts.LatoRegular(this));
        // "UNDERSTANDING YOUR TESTS" has 24 characters, so the toolbar shows "UNDERSTANDING YOUR
        // T...".
        setToolbarText("UNDERSTANDING YOUR TESTS");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SearchView searchView = (SearchView)findViewById(R.id.toolbarSearchView);
        // The search view is only made visible here. Its listeners are attached in
        // initiateSearchView, which finds the same view by id.
        searchView.setVisibility(View.VISIBLE);

        ImageButton share = (ImageButton)findViewById(R.id.toolbarShare);
        share.setVisibility(View.GONE);

        ImageButton favourite = (ImageButton)findViewById(R.id.toolbarBookmark);
        favourite.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Treats the tab layout's first child as a group holding one view per tab, and sets the font
     * on each TextView directly inside each tab view. It reaches only views that already exist, so
     * it runs after the tabs are added.
     */
    private void changeTabsFont() {
        ViewGroup vg = (ViewGroup) tabLayoutDashboard.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Fonts.LatoRegular(this));
                }
            }
        }
    }

    private void initiateTabsLayout(){
        tabLayoutDashboard = (TabLayout) findViewById(R.id.labTopicsTab);

        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Understanding Your Tests"));
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Inside The Lab"));

        tabLayoutDashboard.setTabMode(TabLayout.MODE_FIXED);
        changeTabsFont();

        tabLayoutDashboard.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(tab.getPosition());
                // The title follows the tab text: "Inside The Lab" fits within 20 characters,
                // while "Understanding Your Tests" shows as "Understanding Your T...".
                setToolbarText(tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initiateViewPager(){
        viewPager = (ViewPager) findViewById(R.id.labTopicsViewPager);
        pageAdapter = new LabTopicsPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // Swiping to another page selects the matching tab, which in turn fires onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutDashboard));
    }

    private void initiateSearchView(){
        searchView = (SearchView)findViewById(R.id.toolbarSearchView);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The fragment captured here is the one that loss of focus acts on. Text changes
                // take the page shown at that moment. listFragment stays null until the search
                // first gains focus or its text first changes.
                if (hasFocus){
                    listFragment = (ListFragment) pageAdapter.getCurrentFragment();
                    toolbarTitle.setVisibility(View.GONE);
                }else {
                    // When focus leaves the search, the title returns and the fragment captured on
                    // focus gets its full list back.
                    toolbarTitle.setVisibility(View.VISIBLE);
                    listFragment.listAdapter.resetData();
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling.
                // Filtering has already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // resetData runs before every filter call, so each query starts from the reset
                // data rather than the previous result. The tab may have changed while the search
                // kept focus, so the list is the page shown now.
                listFragment = (ListFragment) pageAdapter.getCurrentFragment();
                // The text that a recreated screen restores arrives before the pager shows a page.
                if (listFragment == null) return false;
                listFragment.listAdapter.resetData();
                listFragment.listAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    /**
     * Same rule as the detail screen: more than 20 characters become the first 20 plus "...".
     */
    private void setToolbarText(String text){
        if(text.length() > 20)
            toolbarTitle.setText(text.substring(0, 20) + "...");
        else
            toolbarTitle.setText(text);
    }
}
