/*
 * Hosts one section fragment at a time under a bottom tab bar, with a toolbar search that filters
 * the shown list. showSection is the single way in. It maps a classType to its tab position and,
 * if that tab is not selected, selects it, so the tab listener calls showSection again, now past
 * the check, to build the fragment. Tests, Conditions and Screening become a ListFragment kept in
 * listFragment for the search to filter, while News gets a NewsFragment and hides the search. The
 * start extra, a tab tap and a detail screen's result all end in showSection.
 */
package com.bradarex.labtestsonline.au.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SearchView;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.fragments.ListFragment;
import com.bradarex.labtestsonline.au.fragments.NewsFragment;
import com.bradarex.labtestsonline.au.services.NewsService;
import com.bradarex.labtestsonline.au.services.TestService;
import com.bradarex.labtestsonline.au.utils.Fonts;

/**
 * One section at a time: Tests A-Z, Conditions, Screening or News, picked by the int extra
 * "classType", by the bottom tabs, or by the "classType" of a detail screen's result.
 */
public class Dashboard extends AppCompatActivity {

    // Bottom tab position p shows the section SECTIONS[p].
    private static final int[] SECTIONS = {Constants.TYPE_TEST, Constants.TYPE_CONDITIONS, Constants.TYPE_SCREENING, Constants.TYPE_NEWS};

    private TabLayout tabLayoutDashboard;
    private SearchView searchView;
    private TextView toolbarTitle;
    // The list that the toolbar search filters; null while News is shown.
    private ListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        fullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // This order matters: showSection reads tabLayoutDashboard, searchView and toolbarTitle,
        // so all three must be set before it runs.
        initiateToolbar();
        initiateTabsLayout();
        initiateSearchView();

        Bundle extras = getIntent().getExtras();
        // With no extras, no "classType" key, or a type not in SECTIONS, the Tests list is shown.
        showSection(extras != null ? extras.getInt("classType", Constants.TYPE_TEST) : Constants.TYPE_TEST);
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
        // Unlike the other list screens, the search view stays, since it filters the sections
        // here.
        findViewById(R.id.toolbarShare).setVisibility(View.GONE);
        findViewById(R.id.toolbarBookmark).setVisibility(View.GONE);
    }

    private void initiateTabsLayout() {
        tabLayoutDashboard = (TabLayout) findViewById(R.id.dashboardTabs);
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Tests").setIcon(R.drawable.icon_test));
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Conditions").setIcon(R.drawable.icon_conditions));
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Screening").setIcon(R.drawable.icon_screening));
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("News").setIcon(R.drawable.news));
        tabLayoutDashboard.setTabMode(TabLayout.MODE_FIXED);
        // Must run after the tabs are added, since it walks the tab views. It treats child 0 of
        // the TabLayout as the strip holding one ViewGroup per tab, and any TextView inside gets
        // the light font.
        changeTabsFont();

        // Added after the tabs, so the automatic selection of "Tests" fires nothing; onCreate
        // shows the first section itself.
        tabLayoutDashboard.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions index SECTIONS directly, so the four tabs above must stay in the
                // same order as its four entries.
                showSection(SECTIONS[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the current tab does nothing, so the shown list and its filter stay as they
            // are.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void changeTabsFont() {
        ViewGroup vg = (ViewGroup) tabLayoutDashboard.getChildAt(0);
        for (int j = 0; j < vg.getChildCount(); j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            for (int i = 0; i < vgTab.getChildCount(); i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Fonts.LatoLight(this));
                }
            }
        }
    }

    private void initiateSearchView() {
        searchView = (SearchView) findViewById(R.id.toolbarSearchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each query starts again from the whole list, as in LabTopics.
                if (listFragment != null && listFragment.listAdapter != null) {
                    listFragment.listAdapter.resetData();
                    listFragment.listAdapter.getFilter().filter(newText);
                }
                return false;
            }
        });
    }

    /**
     * Shows a section, selecting its bottom tab first; selecting the tab comes back here through
     * the tab listener.
     */
    private void showSection(int classType) {
        // An unmatched type leaves position 0, so it shows Tests. For example, TYPE_SCREENING maps
        // to 2: if tab 0 is selected, tab 2 is selected and this call returns, and the method runs
        // again from the listener with both positions equal.
        int position = 0;
        for (int i = 0; i < SECTIONS.length; i++) {
            if (SECTIONS[i] == classType) position = i;
        }
        if (tabLayoutDashboard.getSelectedTabPosition() != position) {
            tabLayoutDashboard.getTabAt(position).select();
            return;
        }

        Fragment fragment;
        // Cleared first so that after switching to News the search has no list to filter.
        listFragment = null;
        if (classType == Constants.TYPE_CONDITIONS) {
            setToolbarText("Conditions");
            fragment = listFragment = ListFragment.newInstance(TestService.getAllConditionListItems(), true);
        } else if (classType == Constants.TYPE_SCREENING) {
            setToolbarText("Screening");
            fragment = listFragment = ListFragment.newInstance(TestService.getAllScreeningItems(), false);
        } else if (classType == Constants.TYPE_NEWS) {
            setToolbarText("News");
            fragment = NewsFragment.newInstance(NewsService.getAllNewsCategories());
        } else {
            setToolbarText("Tests A-Z");
            fragment = listFragment = ListFragment.newInstance(TestService.getAllTestListItems(), true);
        }
        // Clears any query left from the previous section without submitting it, so the new list
        // starts unfiltered.
        searchView.setQuery("", false);
        searchView.setVisibility(listFragment != null ? View.VISIBLE : View.GONE);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whichever section fragment was shown, so only one is attached at a time.
        ft.replace(R.id.dashboardFragment, fragment);
        ft.commit();
    }

    /**
     * TestInformation, ConditionInformation and ScreeningInformation finish with the section that
     * their bottom tab names as the extra "classType".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without "classType", such as from ConditionInformation closed with its Up
        // arrow, leaves the current section as it is.
        if (data != null && data.hasExtra("classType")) {
            showSection(data.getIntExtra("classType", Constants.TYPE_TEST));
        }
    }

    /**
     * Titles over 20 characters are cut to 20 and given "..."; the current titles, such as "Tests
     * A-Z" with 9 characters, all fit.
     */
    private void setToolbarText(String text) {
        if (text.length() > 20) {
            text = text.substring(0, 20) + "...";
        }
        toolbarTitle.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
