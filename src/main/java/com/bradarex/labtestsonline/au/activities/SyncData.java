/*
 * Downloads the app's data in one fixed sequence of SyncService calls while a progress bar and a
 * header line show how far it has got. Sync starts only after a connectivity check; when offline,
 * a dialog sends the user to system settings and the check runs again on return. Each completion
 * callback counts itself in doneSyncObjects, refreshes the bar and then starts the next sync, so
 * the callbacks form a chain in which each step begins only after the one before it reports back.
 * The staff callback ends the chain and either opens the main menu or closes this screen.
 */
package com.bradarex.labtestsonline.au.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.services.SyncService;
import com.bradarex.labtestsonline.au.services.SyncServiceComplete;

public class SyncData extends AppCompatActivity implements SyncServiceComplete{

    /**
     * Denominator for the progress bar. The chain below has nineteen callbacks, so the bar reaches
     * 100 only when this equals that count.
     */
    private int totalSyncObjects = Constants.TOTAL_OBJECTS;
    /**
     * Number of completion callbacks received so far. It is never reset, so a second run of
     * startSyncProcedure would count on from the current value.
     */
    private int doneSyncObjects = 0;
    /**
     * Assigned only in startSyncProcedure, so every callback that updates these two views depends
     * on that method having run first.
     */
    private ProgressBar syncProgress;
    private TextView textViewProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        // Sync begins straight away only when a network is up; otherwise it waits for the user's
        // choice in the dialog.
        if(!connectingToInternet()){
            showDialog();
        }else{
            startSyncProcedure();
        }

    }

    private void showDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Request code 0 is not checked; returning from settings in any way leads
                        // to onActivityResult.
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Cancel closes this screen without syncing anything.
                        finish();
                        break;
                }

            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your device is not connected to the internet").setPositiveButton("Network settings", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every return from settings lands here, whatever the request or result code. While still
        // offline, the dialog comes back, so the user can open settings again or cancel.
        if(!connectingToInternet()) showDialog();
        else startSyncProcedure();
    }

    /**
     * Returns true on the first network reported in the CONNECTED state, of any type, and false
     * when none is. Only that state is checked; no request is made to see whether data actually
     * reaches the internet.
     */
    public boolean connectingToInternet(){
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From Lollipop the per-network API is used; older releases go through getAllNetworkInfo,
        // which can return null, hence the check below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Network[] networks = connectivityManager.getAllNetworks();
            for(Network network : networks){
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                // A network that drops after getAllNetworks has no info any more.
                if(networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)){
                    return true;
                }
            }
        }else if(connectivityManager!=null){
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if(networkInfos != null){
                for(NetworkInfo networkInfo : networkInfos){
                    if(networkInfo.getState() == NetworkInfo.State.CONNECTED){
                        String networkName = networkInfo.getTypeName();
                        Log.d("Network", "NETWORKNAME: " + networkName);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Views are looked up here rather than in onCreate, so that both the first start and a later
     * start from onActivityResult bind them before any callback arrives.
     */
    private void startSyncProcedure() {

        syncProgress = (ProgressBar) findViewById(R.id.progressBarSyncData);
        textViewProgress = (TextView) findViewById(R.id.textViewSyncHeader);

        SyncService syncService = new SyncService(SyncData.this);
        // First link of the chain; every further sync is started by the callback of the step
        // before it.
        syncService.syncTestInformationCatagories();
        textViewProgress.setText("Updating Lab Tests");

    }

    @Override
    public void testInformationCategoriesSyncComplete() {
        // Each callback follows the same pattern: count one finished object, redraw the bar, start
        // the next sync on a fresh SyncService bound to this activity. Some callbacks also change
        // the header when a new group of content begins.
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncTests();
    }

    @Override
    public void testSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncUrinalysis();
    }

    @Override
    public void urinalysisSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncFaq();
        textViewProgress.setText("Updating FAQs");
    }

    @Override
    public void faqSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncConditions();
        textViewProgress.setText("Updating Conditions");
    }

    @Override
    public void conditionsSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncConditionDetail();
    }

    @Override
    public void conditionDetailSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncScreening();
        textViewProgress.setText("Updating Screening Items");
    }

    @Override
    public void screeningsSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncScreeningDetail();
    }

    @Override
    public void screeningDetailSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncHealthCheck();
    }

    @Override
    public void healthCheckSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncNews();
        textViewProgress.setText("Updating News");
    }

    @Override
    public void newsSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncNewsCategory();
    }

    @Override
    public void newsCategoriesSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncInsideTheLab();
        textViewProgress.setText("Updating Lab Topics");
    }

    @Override
    public void insideTheLabSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncInsideTheLabAccordion();
    }

    @Override
    public void insideTheLabAccordionSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncUnderstandingYourTests();
    }

    @Override
    public void understandingYourTestSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncUnderstandingYourTestsAccordion();
    }

    @Override
    public void understandingYourTestAccordionSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncGlossary();
        textViewProgress.setText("Updating Glossary");
    }

    @Override
    public void glossarySyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncAboutUs();
        textViewProgress.setText("Updating About Us");
    }

    @Override
    public void aboutUsCategoriesSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncAboutUsAccordion();
    }

    @Override
    public void aboutUsAccordionSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        SyncService syncService = new SyncService(SyncData.this);
        syncService.syncStaff();
        textViewProgress.setText("Updating Staff");
    }

    /**
     * Last link of the chain, so the success toast is shown only after every earlier step has
     * reported back.
     */
    @Override
    public void staffSyncComplete() {
        doneSyncObjects = doneSyncObjects + 1;
        syncProgress.setProgress(getProgressPercentage(doneSyncObjects));
        Toast.makeText(getApplicationContext(), "Data Updated", Toast.LENGTH_SHORT).show();
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // getBoolean yields false when the key is absent. On a first launch the menu is opened
            // and this screen stays underneath it; in every other case the screen closes and the
            // caller resumes.
            if(bundle.getBoolean("first")){
                startActivity(new Intent(SyncData.this, MenuSelection.class));
            }else{
                finish();
            }
        }else{
            finish();
        }
    }

    /**
     * The double cast keeps the division from being truncated to 0. For example, with a total of
     * 19, after 1 object: 1 / 19 = 0.0526, times 100 gives 5.26, and the int cast cuts it to 5;
     * after all 19 it gives exactly 100.
     */
    private int getProgressPercentage(int doneSyncObjects) {
        return (int) (((double) doneSyncObjects / totalSyncObjects) * 100);
    }

}
