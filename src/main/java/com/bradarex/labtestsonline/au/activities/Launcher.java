package com.bradarex.labtestsonline.au.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bradarex.labtestsonline.au.services.TestService;

/**
 * The activity Android starts. Before the first sync it opens SyncData, which then opens the
 * menu; afterwards it opens the menu straight away.
 */
public class Launcher extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (!TestService.isSynced()) {
            intent = new Intent(this, SyncData.class);
            intent.putExtra("first", true);
        } else {
            intent = new Intent(this, MenuSelection.class);
        }
        startActivity(intent);
        finish();
    }
}
