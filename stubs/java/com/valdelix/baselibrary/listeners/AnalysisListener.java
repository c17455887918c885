package com.valdelix.baselibrary.listeners;

// Stand-in for the base library's listener of parsed device data (not served; written from its callers).

/**
 * Receives device data sorted by type.
 */
public interface AnalysisListener {
    void data(int type, byte[] data);
}
