/*
 * Lists the saved bookmarks and reopens one when its row is tapped. onCreate wires the edit toggle
 * and the row click, while onResume builds a new BookmarkListAdapter from BookmarkService every
 * time the screen comes back, so listAdapter exists before any tap can use it. hideDeleteButton is
 * the one piece of state shared by the toggle, the live adapter and each new adapter. A tap looks
 * up the full Bookmark by NodeID, and openBookmark chooses the screen from its DataType, passing
 * the type and NodeID as extras.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.Bookmark;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.listAdapters.BookmarkListAdapter;
import com.bradarex.labtestsonline.au.services.BookmarkService;
import com.bradarex.labtestsonline.au.utils.Fonts;

/**
 * The saved pages. "Edit" shows each row's delete button and "Done" hides them; a tap opens the
 * page on the screen its bookmark's DataType names.
 */
public class Bookmarks extends AppCompatActivity {

    private ListView listView;
    private BookmarkListAdapter listAdapter;
    private Button editButton;
    /**
     * Starts true, so a fresh screen shows no delete buttons. It lives on the activity rather than
     * the adapter, so edit mode survives the adapter being rebuilt in onResume.
     */
    private boolean hideDeleteButton = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        fullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        initiateToolbar();

        editButton = (Button) findViewById(R.id.buttonBookmarkEdit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDeleteButton = !hideDeleteButton;
                // The label names the next action: "Edit" while the buttons are hidden, "Done"
                // while they show.
                editButton.setText(hideDeleteButton ? "Edit" : "Done");
                listAdapter.hideDeleteButton(hideDeleteButton);
            }
        });

        listView = (ListView) findViewById(R.id.listViewBookmarks);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row gives only NodeID, so the stored Bookmark is fetched to learn its
                // DataType.
                openBookmark(BookmarkService.getBookmark(listAdapter.getItem(position).NodeID));
            }
        });
    }

    /**
     * Bookmarks can be added or removed on the screens opened from here, so the list is read
     * again each time this screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Passing the current flag keeps edit mode as it was when the user returns from an opened
        // page.
        listAdapter = new BookmarkListAdapter(this, BookmarkService.getAllBookmarkListItems(), hideDeleteButton);
        listView.setAdapter(listAdapter);
    }

    private void openBookmark(Bookmark bookmark) {
        Intent intent;
        if (bookmark.DataType == Constants.TYPE_TEST) {
            intent = new Intent(this, TestInformation.class);
        } else if (bookmark.DataType == Constants.TYPE_CONDITIONS) {
            intent = new Intent(this, ConditionInformation.class);
        } else if (bookmark.DataType == Constants.TYPE_SCREENING) {
            intent = new Intent(this, ScreeningInformation.class);
        } else if (bookmark.DataType == Constants.TYPE_INSIDE_THE_LAB
                || bookmark.DataType == Constants.TYPE_UNDERSTANDING_YOUR_TEST) {
            intent = new Intent(this, LabTopicDetail.class);
        } else {
            // Glossary terms, about pages and news
            intent = new Intent(this, WebContent.class);
        }
        // ConditionInformation reads "NodeID" with getInt, so it finds this id only if it is put
        // as an int; otherwise it reads 0.
        intent.putExtra("ClassType", bookmark.DataType);
        intent.putExtra("NodeID", bookmark.NodeID);
        startActivity(intent);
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
        toolbarTitle.setText("BOOKMARKS");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Search, share and bookmark do not apply to this list, so those shared toolbar controls
        // are hidden.
        findViewById(R.id.toolbarSearchView).setVisibility(View.GONE);
        findViewById(R.id.toolbarShare).setVisibility(View.GONE);
        findViewById(R.id.toolbarBookmark).setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just finishes, returning to whichever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
