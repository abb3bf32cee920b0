/*
 * Shows a fixed list of CMS pages under a toolbar title and opens the tapped one in WebContent. A
 * subclass passes three things to the constructor: the title, the ClassType to forward, and
 * whether the adapter draws category separators. It supplies the rows through listItems(), which
 * onCreate calls once the layout is in place. A tap reads its row back from the adapter by
 * position and starts WebContent with that row's NodeID and this screen's ClassType.
 */
package com.bradarex.labtestsonline.au.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.listAdapters.ListAdapter;
import com.bradarex.labtestsonline.au.utils.Fonts;

import java.util.List;

/**
 * A list of pages under a title; a tap opens the page in WebContent as classType. GlossaryList
 * and AboutList are its screens.
 */
public abstract class WebContentList extends AppCompatActivity {

    /**
     * Set once by the subclass constructor. They hold the toolbar text, the ClassType extra that
     * every tap forwards, and the flag handed on to ListAdapter.
     */
    private final String title;
    private final int classType;
    private final boolean displayCategories;
    /**
     * Kept in a field so that the click listener can look up the tapped row by position.
     */
    private ListAdapter listAdapter;

    protected WebContentList(String title, int classType, boolean displayCategories) {
        this.title = title;
        this.classType = classType;
        this.displayCategories = displayCategories;
    }

    /** The rows to list, read when the screen is created. */
    protected abstract List<ListItem> listItems();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        fullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initiateToolbar();

        ListView listView = (ListView) findViewById(R.id.listViewItems);
        // listItems() is read here once per creation, so a recreated activity, as on rotation,
        // asks the subclass for its rows again.
        listAdapter = new ListAdapter(this, listItems(), displayCategories);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WebContentList.this, WebContent.class);
                intent.putExtra("ClassType", classType);
                // The NodeID comes from the adapter's row at the tapped position rather than from
                // listItems(), so it matches the row the list is showing.
                intent.putExtra("NodeID", listAdapter.getItem(position).NodeID);
                startActivity(intent);
            }
        });
    }

    private void fullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initiateToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setTypeface(Fonts.LatoRegular(this));
        toolbarTitle.setText(title);
        setSupportActionBar(toolbar);
        // The Up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The shared toolbar layout also carries search, share and bookmark controls; this list
        // screen offers none of them, so all three are hidden.
        findViewById(R.id.toolbarSearchView).setVisibility(View.GONE);
        findViewById(R.id.toolbarShare).setVisibility(View.GONE);
        findViewById(R.id.toolbarBookmark).setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow only finishes this activity, so the user returns to whichever screen
        // started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
