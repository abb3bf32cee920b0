/*
 * Builds a CMS REST URL from its public fields, fetches it on a background thread and hands the
 * parsed JSON to the listener on the main thread. Callers set pageType, page, classNames and, if
 * wanted, columns and where before execute(), and doInBackground reads them. Any exception, from
 * connecting through to JSON parsing, is logged and turned into an empty JSONObject, so the
 * listener gets an object on failure as well as on success.
 */
package com.bradarex.labtestsonline.au.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.bradarex.labtestsonline.au.data.Constants;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One GET of the CMS REST service, off the main thread. The listener gets the parsed reply, or an
 * empty object when the request fails, so a failed request carries no "cms_documents".
 */
public class RemoteConnection extends AsyncTask<Void, Void, JSONObject> {

    /** Every document under the alias path. */
    public static final String PAGE_TYPE_ALL = "all";

    /**
     * pageType and page go into the URL path without encoding, while classNames and columns are
     * percent-encoded as query values.
     */
    public String pageType;
    public String page;
    public String classNames;
    public String columns;
    /** Already percent-encoded. */
    public String where;

    private RemoteConnectionComplete listener;

    public RemoteConnection(RemoteConnectionComplete listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            // For example, with pageType "all", page "learning" and no columns, the URL is
            // APP_URL/all/learning?format=json&classnames=<encoded>&where=<where>, and the columns
            // parameter is left out entirely.
            String url = Constants.APP_URL + "/" + pageType + "/" + page
                    + "?format=json&classnames=" + URLEncoder.encode(classNames, "UTF-8")
                    + (columns != null && !columns.isEmpty() ? "&columns=" + URLEncoder.encode(columns, "UTF-8") : "")
                    + "&where=" + where;
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 s to connect and 30 s to read; a timeout throws and so ends in the
            // empty-object path.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                // readLine drops line ends, so each line is rejoined with '\n'; the JSON parser
                // ignores whitespace between tokens.
                body.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(body.toString());
        } catch (Exception e) {
            Log.e("RemoteConnection", "request failed", e);
            return new JSONObject();
        } finally {
            // Runs on success and on failure alike, so the connection is released even when
            // reading or parsing throws.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(JSONObject obj) {
        listener.remoteConnectionComplete(obj);
    }
}
