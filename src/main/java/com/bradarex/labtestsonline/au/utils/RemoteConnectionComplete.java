package com.bradarex.labtestsonline.au.utils;

import org.json.JSONObject;

/**
 * Told on the main thread when a RemoteConnection has its reply.
 */
public interface RemoteConnectionComplete {
    void remoteConnectionComplete(JSONObject obj);
}
