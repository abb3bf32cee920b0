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
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.listAdapters.ListAdapter;
import com.bradarex.labtestsonline.au.services.AboutService;
import com.bradarex.labtestsonline.au.utils.Fonts;

/**
 * Lists the about pages; a tap opens the page in WebContent.
 */
public class AboutList extends AppCompatActivity {

    private ListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        fullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initiateToolbar();

        ListView listView = (ListView) findViewById(R.id.listViewItems);
        listAdapter = new ListAdapter(this, AboutService.getAboutUsListItems(), false);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AboutList.this, WebContent.class);
                intent.putExtra("ClassType", Constants.TYPE_ABOUTUS);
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
        toolbarTitle.setText("ABOUT");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.toolbarSearchView).setVisibility(View.GONE);
        findViewById(R.id.toolbarShare).setVisibility(View.GONE);
        findViewById(R.id.toolbarBookmark).setVisibility(View.GONE);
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
