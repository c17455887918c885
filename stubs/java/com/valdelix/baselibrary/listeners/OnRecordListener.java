package com.valdelix.baselibrary.listeners;

// Stand-in for the base library's recording callback (not served; written from its callers).

/**
 * Told when a recording starts and stops.
 */
public interface OnRecordListener {
    void onStart();

    void onStop();
}
