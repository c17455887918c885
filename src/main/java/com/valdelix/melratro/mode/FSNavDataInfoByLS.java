package com.valdelix.melratro.mode;

// Stand-in for the codec library's mode class, written from its callers.

/**
 * Navigation command for the 0x22 frame; Lat and Lng hold degrees * 1e7.
 */
public class FSNavDataInfoByLS {

    public int NavType;
    public int Id;
    public int Speed;
    public short Altitudel;
    public int HoveTime;
    public int Head;
    public float Lng;
    public float Lat;
    public int CirDist;

}
