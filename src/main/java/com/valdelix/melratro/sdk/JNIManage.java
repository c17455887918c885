package com.valdelix.melratro.sdk;

// Stand-in for the hand-gesture library's bridge; its natives live in the stand-in
// FSDataApplication library (stubs/native/FSDataApplication.c).

/**
 * Hand-gesture natives: the model directory and the detection call.
 */
public class JNIManage {

    static {
        System.loadLibrary("FSDataApplication");
    }

    /**
     * Records the directory holding the hand model files.
     */
    public static native void initHandFilePath(String path);

    /**
     * Looks for a hand gesture in an NV21 picture: 0 (video), 1 (photo) or -1 (none).
     */
    public static native int detectHand(byte[] nv21, int width, int height);

}
