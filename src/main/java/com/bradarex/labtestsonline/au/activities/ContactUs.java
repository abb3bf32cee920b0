/*
 * Collects a name, email address and message, checks them on the main thread, and posts them as
 * one JSON object to the site's REST endpoint for the contact form. sendForm validates the fields,
 * builds the record, disables the send button and starts SendForm. The task's background step does
 * the HTTP POST. Its onPostExecute step, back on the main thread, re-enables the button and then
 * either thanks the user and closes or asks them to retry.
 */
package com.bradarex.labtestsonline.au.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.utils.Fonts;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A contact form, sent to the site's CMS as a record of the form Constants.FORM_CONTACT.
 */
public class ContactUs extends AppCompatActivity {

    private EditText name, email, message;
    private Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        fullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initiateToolbar();

        name = (EditText) findViewById(R.id.editTextContactName);
        email = (EditText) findViewById(R.id.editTextContactEmail);
        message = (EditText) findViewById(R.id.editTextContactMessage);
        send = (Button) findViewById(R.id.buttonContactSend);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendForm();
            }
        });
    }

    private void sendForm() {
        String nameText = name.getText().toString().trim();
        String emailText = email.getText().toString().trim();
        String messageText = message.getText().toString().trim();
        // Checks run in order and the first failure wins, so only one message shows. For example,
        // an empty name with a malformed email reports only "Please enter your name". Each value
        // is trimmed first, so whitespace alone counts as empty.
        String problem = null;
        if (nameText.isEmpty()) problem = "Please enter your name";
        else if (emailText.isEmpty()) problem = "Please enter your email address";
        else if (!Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) problem = "Please enter a valid email address";
        else if (messageText.isEmpty()) problem = "Please enter your message";
        if (problem != null) {
            Toast.makeText(this, problem, Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject record = new JSONObject();
        try {
            record.put("Name", nameText);
            record.put("Email", emailText);
            record.put("Message", messageText);
        } catch (JSONException e) {
            // put fails only for a null key or a non-finite number, and neither is possible with
            // these string values, so the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // Disabled so a second tap cannot send the same message again while the request is in
        // flight; onPostExecute turns it back on.
        send.setEnabled(false);
        // The record goes over as a string because the task takes String parameters and writes the
        // first one as the body.
        new SendForm().execute(record.toString());
    }

    /**
     * POSTs the record to the CMS off the main thread and tells the user how it went.
     */
    private class SendForm extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... records) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(Constants.SITE_URL + "/rest/bizformitem.bizform." + Constants.FORM_CONTACT);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                // Needed so getOutputStream can be used to write a request body.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(records[0].getBytes("UTF-8"));
                out.close();
                // Reading the response code completes the request and blocks this background
                // thread until the server answers.
                int status = connection.getResponseCode();
                // Any 2xx status counts as sent; for example, 201 is success while 302 or 500 is
                // failure.
                return status >= 200 && status < 300;
            } catch (Exception e) {
                // Every exception, from a malformed URL to a network error, is logged and turned
                // into false, so the user sees the retry message rather than a crash.
                Log.e("ContactUs", "form not sent", e);
                return false;
            } finally {
                if (connection != null) connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            // Re-enabled on both outcomes, so after a failure the user can tap again with the form
            // still filled in.
            send.setEnabled(true);
            if (sent) {
                // The application context keeps the toast showing after finish closes this screen.
                Toast.makeText(getApplicationContext(), "Thank you, your message has been sent", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Your message could not be sent, please try again", Toast.LENGTH_LONG).show();
            }
        }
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
        toolbarTitle.setText("CONTACT US");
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
