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
import com.bradarex.labtestsonline.au.services.TestService;
import com.bradarex.labtestsonline.au.utils.Fonts;

/**
 * Lists the glossary's terms A-Z; a tap opens the term in WebContent.
 */
public class GlossaryList extends AppCompatActivity {

    private ListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        fullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initiateToolbar();

        ListView listView = (ListView) findViewById(R.id.listViewItems);
        listAdapter = new ListAdapter(this, TestService.getAllGlossaryListItems(), true);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GlossaryList.this, WebContent.class);
                intent.putExtra("ClassType", Constants.TYPE_GLOSSARY);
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
        toolbarTitle.setText("GLOSSARY");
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
