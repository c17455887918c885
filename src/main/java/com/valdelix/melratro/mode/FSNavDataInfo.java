package com.valdelix.melratro.mode;

// Stand-in for the codec library's mode class; only FSDataUtil's uncalled natives name it.

/**
 * Empty: nothing in the app reads it.
 */
public class FSNavDataInfo {
}
