package com.valdelix.melratro.mode;

// Stand-in for the codec library's mode class, written from its callers.

/**
 * Phone position for the 0x25 follow frame; latitude and longitude in 1e-7 degree.
 */
public class FSFollowDataInfo {

    public int RawGpsNum;
    public int KeyState;
    public short Raw_Int_Speed;
    public float BarAlt;
    public int Raw_Int_Header;
    public int Raw_Int_Latitude;
    public int Raw_Int_Longitude;

}
