/*
 * Callback a caller implements to learn a news sync has finished.
 */
package com.bradarex.labtestsonline.au.services;

public interface NewsSyncServiceComplete {
    void newsSyncComplete();
}
