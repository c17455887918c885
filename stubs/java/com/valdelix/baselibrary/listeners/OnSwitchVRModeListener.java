package com.valdelix.baselibrary.listeners;

// Stand-in for the base library's VR mode callback (not served; written from its callers).

/**
 * Told when the split (VR) view opens and closes.
 */
public interface OnSwitchVRModeListener {
    void onOpen();

    void onClose();
}
