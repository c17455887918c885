package com.valdelix.baselibrary.listeners;

// Stand-in for the base library's photo callback (not served; written from its callers).

/**
 * Told when a photo has been saved.
 */
public interface OnPhotographListener {
    void onSuccess();
}
