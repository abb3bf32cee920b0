/*
 * Shows the main menu screen: a four-tab category strip, and a toolbar with a search box and an
 * options menu, each of which opens another activity or swaps the menu for search results. The
 * tabs, and the image buttons handled by LaunchActivityOnClick, all start Dashboard with a
 * "classType" extra naming the category. The search listeners rebuild searchResultsFragment from
 * SearchService.searchGlobal and call showSearchFragment, which hides menuFrame.
 * hideSearchFragment undoes that only while menuFrame is hidden. onResume clears and collapses the
 * search box, then restores the menu if results were showing.
 */
package com.bradarex.labtestsonline.au.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.fragments.SearchResultsFragment;
import com.bradarex.labtestsonline.au.services.SearchService;
import com.bradarex.labtestsonline.au.utils.Fonts;

import java.util.List;

public class MenuSelection extends AppCompatActivity {
    SearchView searchView;
    /**
     * Rebuilt on every focus change and every query text change, it holds the fragment that the
     * next show or hide transaction puts in searchContainer.
     */
    private SearchResultsFragment searchResultsFragment;
    /**
     * Set to GONE by showSearchFragment and back to VISIBLE by hideSearchFragment, so its
     * visibility also serves as the "results showing" flag.
     */
    LinearLayout menuFrame;
    private TabLayout tabLayoutDashboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title window feature must be requested before setContentView, so fullScreen runs
        // first.
        fullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_selection);
        // Passes the root of the inflated layout, which is the first child of the content frame,
        // to Fonts.overrideFonts.
        Fonts.overrideFonts(this, ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        // menuFrame must be set before onResume, whose hideSearchFragment call reads its
        // visibility.
        menuFrame = (LinearLayout) findViewById(R.id.dashboardContainer);
        initiateToolbar();
        initiateTabsLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void initiateTabsLayout() {
        tabLayoutDashboard = (TabLayout) findViewById(R.id.menuTabs);
        // The order in which tabs are added fixes positions 0 to 3, which the listener below maps
        // to Tests, Conditions, Screening and News.
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Tests").setIcon(R.drawable.icon_test));
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Conditions").setIcon(R.drawable.icon_conditions));
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("Screening").setIcon(R.drawable.icon_screening));
        tabLayoutDashboard.addTab(tabLayoutDashboard.newTab().setText("News").setIcon(R.drawable.news));
        tabLayoutDashboard.setTabMode(TabLayout.MODE_FIXED);
        // Tabs must exist before this call, because changeTabsFont walks the tab views that addTab
        // created.
        changeTabsFont();

        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab during addTab starts no Dashboard.
        tabLayoutDashboard.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // One Intent is shared by every tab event, and each putExtra overwrites the previous
            // "classType" value before startActivity.
            Intent mainDash = new Intent(getApplicationContext(), Dashboard.class);

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    mainDash.putExtra("classType", Constants.TYPE_TEST);
                    startActivity(mainDash);
                } else if (tab.getPosition() == 1) {
                    mainDash.putExtra("classType", Constants.TYPE_CONDITIONS);
                    startActivity(mainDash);
                } else if (tab.getPosition() == 2) {
                    mainDash.putExtra("classType", Constants.TYPE_SCREENING);
                    startActivity(mainDash);
                } else if (tab.getPosition() == 3) {
                    mainDash.putExtra("classType", Constants.TYPE_NEWS);
                    startActivity(mainDash);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // An already selected tab fires only the reselect callback, so this repeats the
            // selection mapping to reopen that category.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    mainDash.putExtra("classType", Constants.TYPE_TEST);
                    startActivity(mainDash);
                } else if (tab.getPosition() == 1) {
                    mainDash.putExtra("classType", Constants.TYPE_CONDITIONS);
                    startActivity(mainDash);
                } else if (tab.getPosition() == 2) {
                    mainDash.putExtra("classType", Constants.TYPE_SCREENING);
                    startActivity(mainDash);
                } else if (tab.getPosition() == 3) {
                    mainDash.putExtra("classType", Constants.TYPE_NEWS);
                    startActivity(mainDash);
                }
            }
        });
    }

    private void changeTabsFont() {
        // Relies on the TabLayout's first child being the strip that holds one ViewGroup per tab.
        // Only TextViews inside a tab get the Lato Light typeface, and icons are left alone.
        ViewGroup vg = (ViewGroup) tabLayoutDashboard.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Fonts.LatoLight(this));
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item starts its screen and returns true, while ids not matched here go to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_glossary:
                Intent intentGlossary = new Intent(this, GlossaryList.class);
                startActivity(intentGlossary);
                return true;
            case R.id.action_bookmarks:
                Intent intentBookmarks = new Intent(this, Bookmarks.class);
                startActivity(intentBookmarks);
                return true;
            case R.id.action_labTopics:
                Intent intentLabTopics = new Intent(this, LabTopics.class);
                startActivity(intentLabTopics);
                return true;
            case R.id.action_about:
                Intent intentAbout = new Intent(this, AboutList.class);
                startActivity(intentAbout);
                return true;
            case R.id.action_contact:
                Intent intentContactUs = new Intent(this, ContactUs.class);
                startActivity(intentContactUs);
                return true;
            // Terms opens WebContent with a "ClassType" extra. This case breaks instead of
            // returning, so the method's result comes from the superclass call below.
            case R.id.action_terms:
                Intent intentTerms = new Intent(this, WebContent.class);
                intentTerms.putExtra("ClassType", Constants.TYPE_TERMS);
                startActivity(intentTerms);
                break;
            case R.id.action_update:
                // The update action asks for confirmation first: only the Yes button starts
                // SyncData, and No just closes the dialog.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent = new Intent(getApplicationContext(), SyncData.class);
                                startActivityForResult(intent, 0);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void fullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initiateToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The title is made INVISIBLE rather than GONE so it keeps its space, and search focus
        // switches it to GONE and back.
        findViewById(R.id.toolbarTitle).setVisibility(View.INVISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        findViewById(R.id.toolbarShare).setVisibility(View.GONE);
        findViewById(R.id.toolbarBookmark).setVisibility(View.GONE);
        searchView = (SearchView) findViewById(R.id.toolbarSearchView);
        searchView.setQueryHint("Search Application");
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Every focus change, gained or lost, builds a fresh fragment from an empty-query
                // search. When focus is lost, hideSearchFragment receives this new fragment and
                // adds it hidden.
                List<ListItem> searchResults = SearchService.searchGlobal("");
                searchResultsFragment = SearchResultsFragment.newInstance(searchResults);
                if (hasFocus) {
                    showSearchFragment();
                    findViewById(R.id.toolbarTitle).setVisibility(View.GONE);
                } else {
                    hideSearchFragment();
                    findViewById(R.id.toolbarTitle).setVisibility(View.INVISIBLE);
                }
            }
        });
        // Both submit and each text change rerun the global search and show a new results
        // fragment. Returning false leaves SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                              @Override
                                              public boolean onQueryTextSubmit(String query) {
                                                  List<ListItem> searchResults = SearchService.searchGlobal(query);
                                                  searchResultsFragment = SearchResultsFragment.newInstance(searchResults);
                                                  showSearchFragment();
                                                  return false;
                                              }

                                              @Override
                                              public boolean onQueryTextChange(String newText) {
                                                  List<ListItem> searchResults = SearchService.searchGlobal(newText);
                                                  searchResultsFragment = SearchResultsFragment.newInstance(searchResults);
                                                  showSearchFragment();
                                                  return false;
                                              }
                                          }
        );
    }

    private void hideSearchFragment() {
        // Acts only after showSearchFragment has hidden the menu. On the first onResume menuFrame
        // is still visible, so the null searchResultsFragment is never touched.
        if (menuFrame.getVisibility() == View.GONE) {
            menuFrame.setVisibility(View.VISIBLE);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Replacing and then hiding leaves the container holding a fragment that is not
            // visible, while the menu frame is shown again.
            ft.replace(R.id.searchContainer, searchResultsFragment);
            ft.hide(searchResultsFragment);
            ft.commit();
        }
    }

    private void showSearchFragment() {
        menuFrame.setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container held, so each new query leaves exactly
        // one results fragment in place.
        ft.replace(R.id.searchContainer, searchResultsFragment);
        ft.show(searchResultsFragment);
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the query without submitting it and collapses the search view each time the
        // screen returns.
        searchView.setQuery("", false);
        searchView.setIconified(true);

        hideSearchFragment();
    }

    public void LaunchActivityOnClick(View view) {
        Intent intent = new Intent(this, Dashboard.class);

        // The clicked view's id picks the category, and an id other than these four starts
        // nothing.
        switch (view.getId()) {
            case R.id.mainTestImageButton:
                intent.putExtra("classType", Constants.TYPE_TEST);
                startActivity(intent);
                break;
            case R.id.mainConditionImageButton:
                intent.putExtra("classType", Constants.TYPE_CONDITIONS);
                startActivity(intent);
                break;
            case R.id.mainScreeningImageButton:
                intent.putExtra("classType", Constants.TYPE_SCREENING);
                startActivity(intent);
                break;
            case R.id.mainNewsImageButton:
                intent.putExtra("classType", Constants.TYPE_NEWS);
                startActivity(intent);
                break;
        }
    }
}
