package com.valdelix.melratro.mode;

// Stand-in for the codec library's mode class, written from its callers.

/**
 * Stick channels for the 0x2F control frame, each -100..100.
 */
public class FSControlDataInfo {

    public int js_Thr;
    public int js_Yaw;
    public int js_Picth;
    public int js_Roll;

}
