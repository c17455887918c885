/*
 * Stand-in for the native library "FSDataApplication" (FEI_SHA frame codec and hand detection),
 * written from its callers in this repo. The device stand-in follows the byte layout below.
 *
 * FEI_SHA FRAME (both directions): [0]=0xA5, [1]=total frame length, [2]=command,
 *   [3]=payload length, [4..len-3]=payload, [len-2]=XOR of bytes 2..len-3, [len-1]=0x5A.
 *   All multi-byte values are LITTLE-ENDIAN. The app does not check the checksum of frames it reads.
 *
 * 0x1d TELEMETRY (device -> app, TCP), 27-byte frame, [3]=21. Payload (convertFlyDataByLS input):
 *   0  s16  Altitude      height above home, 0.1 m        (app shows Altitude/10)
 *   2  s16  HomeDestance  distance from home, m
 *   4  s16  FlySpeed      horizontal speed, 0.1 m/s
 *   6  s16  VSpeed        vertical speed, 0.1 m/s, up positive
 *   8  s16  Volatge       battery voltage, 0.1 V          (84 = full 8.4 V, 72 or less = empty)
 *   10 s32  Lat           latitude, 1e-7 degree (given to Java as a float in the same unit)
 *   14 s32  Lon           longitude, 1e-7 degree (likewise)
 *   18 u8   FlyMode       7 = returning home, 0 = normal
 *   19 u8   IsMotoUnlock  0 = motors locked, 1 = unlocked (flying)
 *   20 u8   GpsNum        satellites
 *
 * 0x28 SHUTTER REPORT (device -> app, TCP), 7-byte frame, [3]=1. Payload:
 *   0  u8   mode: 0 or 2 = video (toggle recording), 1 = photo (no native involved)
 *
 * 0x2F CONTROL (app -> device, UDP, every 30 ms), 11-byte frame, [3]=7 (only 5 payload bytes):
 *   4  s8   throttle, -100..100 (up positive)      convertControlData returns 5 bytes:
 *   5  s8   yaw, -100..100                         throttle, yaw, pitch, roll, XOR of those four;
 *   6  s8   pitch, -100..100                       the app copies the first 4 to bytes 4..7.
 *   7  s8   roll, -100..100
 *   8  u8   0 (unused)
 *   9  XOR of bytes 2..8, 10 = 0x5A
 *
 * 0x22 NAVIGATION (app -> device; waypoints over TCP, the rest over UDP), 30-byte frame, [3]=24:
 *   4  u8   current waypoint index   5 u8 task number (1)   6 u8 waypoint count   7 u8 0
 *   8..27   20-byte payload from convertPointDataByLS:
 *   0  u8   NavType   1 waypoint, 2 take-off, 3 land, 4 return home, 6 orbit, 8 route stop, 9 route go
 *   1  u8   Id        waypoint id
 *   2  u16  Speed     raw (app sends 40 for waypoints, 20 for orbit)
 *   4  s16  Altitudel 0.1 m (take-off sends 300; waypoints and orbit send the telemetry Altitude)
 *   6  u16  HoveTime  s
 *   8  s16  Head      raw
 *   10 s32  Lat       1e-7 degree (the Java float already holds degrees * 1e7)
 *   14 s32  Lng       1e-7 degree
 *   18 u16  CirDist   orbit radius, m
 *   28 XOR of bytes 2..27, 29 = 0x5A
 *
 * 0x25 FOLLOW (app -> device, UDP, every 500 ms), 26-byte frame, [3]=20. Payload from
 * convertFollowData (20 bytes, at frame bytes 4..23):
 *   0  s32  Raw_Int_Latitude   phone latitude, 1e-7 degree (0 without a good fix)
 *   4  s32  Raw_Int_Longitude  phone longitude, 1e-7 degree
 *   8  f32  BarAlt             IEEE float, m
 *   12 s16  Raw_Int_Speed      phone speed, cm/s
 *   14 s32  Raw_Int_Header     heading, raw
 *   18 u8   RawGpsNum
 *   19 u8   KeyState
 *   24 XOR of bytes 2..23, 25 = 0x5A
 *
 * HAND DETECTION (JNIManage.detectHand(byte[] nv21, int width, int height) -> int): averages the
 *   NV21 V and U samples over the centre third (x in [w/3,2w/3), y in [h/3,2h/3)); V > 200 and
 *   U < 128 -> 0 (video gesture, red); U > 200 and V < 128 -> 1 (photo gesture, blue); else -1.
 */

#include <jni.h>
#include <string.h>

#define MODE "com/valdelix/melratro/mode/"

static char handFilePath[1024];

static void put16(unsigned char *p, int v)
{
    p[0] = (unsigned char) v;
    p[1] = (unsigned char) (v >> 8);
}

static void put32(unsigned char *p, unsigned int v)
{
    put16(p, (int) v);
    put16(p + 2, (int) (v >> 16));
}

static short get16(const unsigned char *p)
{
    return (short) (p[0] | (p[1] << 8));
}

static int get32(const unsigned char *p)
{
    return (int) ((unsigned int) p[0] | ((unsigned int) p[1] << 8) | ((unsigned int) p[2] << 16)
            | ((unsigned int) p[3] << 24));
}

static jint intField(JNIEnv *env, jobject obj, const char *name)
{
    return (*env)->GetIntField(env, obj,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

static jbyteArray toArray(JNIEnv *env, const unsigned char *buf, int len)
{
    jbyteArray arr = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) buf);
    return arr;
}

JNIEXPORT jbyteArray JNICALL
Java_com_valdelix_melratro_sdk_FSDataUtil_convertControlData(JNIEnv *env, jclass cls, jobject info)
{
    unsigned char buf[5];
    buf[0] = (unsigned char) intField(env, info, "js_Thr");
    buf[1] = (unsigned char) intField(env, info, "js_Yaw");
    buf[2] = (unsigned char) intField(env, info, "js_Picth");
    buf[3] = (unsigned char) intField(env, info, "js_Roll");
    buf[4] = buf[0] ^ buf[1] ^ buf[2] ^ buf[3];
    return toArray(env, buf, 5);
}

JNIEXPORT jbyteArray JNICALL
Java_com_valdelix_melratro_sdk_FSDataUtil_convertFollowData(JNIEnv *env, jclass cls, jobject info)
{
    unsigned char buf[20];
    jclass c = (*env)->GetObjectClass(env, info);
    float alt = (*env)->GetFloatField(env, info, (*env)->GetFieldID(env, c, "BarAlt", "F"));
    unsigned int altBits;
    memcpy(&altBits, &alt, 4);
    put32(buf, (unsigned int) intField(env, info, "Raw_Int_Latitude"));
    put32(buf + 4, (unsigned int) intField(env, info, "Raw_Int_Longitude"));
    put32(buf + 8, altBits);
    put16(buf + 12, (*env)->GetShortField(env, info, (*env)->GetFieldID(env, c, "Raw_Int_Speed", "S")));
    put32(buf + 14, (unsigned int) intField(env, info, "Raw_Int_Header"));
    buf[18] = (unsigned char) intField(env, info, "RawGpsNum");
    buf[19] = (unsigned char) intField(env, info, "KeyState");
    return toArray(env, buf, 20);
}

JNIEXPORT jbyteArray JNICALL
Java_com_valdelix_melratro_sdk_FSDataUtil_convertPointDataByLS(JNIEnv *env, jclass cls, jobject info)
{
    unsigned char buf[20];
    jclass c = (*env)->GetObjectClass(env, info);
    buf[0] = (unsigned char) intField(env, info, "NavType");
    buf[1] = (unsigned char) intField(env, info, "Id");
    put16(buf + 2, intField(env, info, "Speed"));
    put16(buf + 4, (*env)->GetShortField(env, info, (*env)->GetFieldID(env, c, "Altitudel", "S")));
    put16(buf + 6, intField(env, info, "HoveTime"));
    put16(buf + 8, intField(env, info, "Head"));
    put32(buf + 10, (unsigned int) (int) (*env)->GetFloatField(env, info, (*env)->GetFieldID(env, c, "Lat", "F")));
    put32(buf + 14, (unsigned int) (int) (*env)->GetFloatField(env, info, (*env)->GetFieldID(env, c, "Lng", "F")));
    put16(buf + 18, intField(env, info, "CirDist"));
    return toArray(env, buf, 20);
}

JNIEXPORT jobject JNICALL
Java_com_valdelix_melratro_sdk_FSDataUtil_convertFlyDataByLS(JNIEnv *env, jclass cls, jbyteArray bytes)
{
    unsigned char p[21] = {0};
    jint len = (*env)->GetArrayLength(env, bytes);
    jclass c = (*env)->FindClass(env, MODE "FSFlyStateDataInfoByLS");
    jclass c1 = (*env)->FindClass(env, MODE "FSFlyStateDataInfoByLS$SysStateOneInfo");
    jclass c2 = (*env)->FindClass(env, MODE "FSFlyStateDataInfoByLS$SysStateTwoInfo");
    jobject info = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    jobject one = (*env)->NewObject(env, c1, (*env)->GetMethodID(env, c1, "<init>", "()V"));
    jobject two = (*env)->NewObject(env, c2, (*env)->GetMethodID(env, c2, "<init>", "()V"));
    (*env)->GetByteArrayRegion(env, bytes, 0, len < 21 ? len : 21, (jbyte *) p);

    (*env)->SetShortField(env, info, (*env)->GetFieldID(env, c, "Altitude", "S"), get16(p));
    (*env)->SetShortField(env, info, (*env)->GetFieldID(env, c, "HomeDestance", "S"), get16(p + 2));
    (*env)->SetShortField(env, info, (*env)->GetFieldID(env, c, "FlySpeed", "S"), get16(p + 4));
    (*env)->SetShortField(env, info, (*env)->GetFieldID(env, c, "VSpeed", "S"), get16(p + 6));
    (*env)->SetShortField(env, info, (*env)->GetFieldID(env, c, "Volatge", "S"), get16(p + 8));
    (*env)->SetFloatField(env, info, (*env)->GetFieldID(env, c, "Lat", "F"), (float) get32(p + 10));
    (*env)->SetFloatField(env, info, (*env)->GetFieldID(env, c, "Lon", "F"), (float) get32(p + 14));
    (*env)->SetIntField(env, one, (*env)->GetFieldID(env, c1, "FlyMode", "I"), p[18]);
    (*env)->SetIntField(env, one, (*env)->GetFieldID(env, c1, "IsMotoUnlock", "I"), p[19]);
    (*env)->SetIntField(env, two, (*env)->GetFieldID(env, c2, "GpsNum", "I"), p[20]);
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, c, "sysStateOneInfo",
            "L" MODE "FSFlyStateDataInfoByLS$SysStateOneInfo;"), one);
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, c, "sysStateTwoInfo",
            "L" MODE "FSFlyStateDataInfoByLS$SysStateTwoInfo;"), two);
    return info;
}

JNIEXPORT void JNICALL
Java_com_valdelix_melratro_sdk_JNIManage_initHandFilePath(JNIEnv *env, jclass cls, jstring path)
{
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    strncpy(handFilePath, s, sizeof(handFilePath) - 1);
    (*env)->ReleaseStringUTFChars(env, path, s);
}

JNIEXPORT jint JNICALL
Java_com_valdelix_melratro_sdk_JNIManage_detectHand(JNIEnv *env, jclass cls, jbyteArray nv21,
        jint width, jint height)
{
    long sumV = 0, sumU = 0, n = 0;
    int x, y, v, u, result = -1;
    jbyte *pic;
    const unsigned char *vu;
    if ((*env)->GetArrayLength(env, nv21) < width * height * 3 / 2) {
        return -1;
    }
    pic = (*env)->GetByteArrayElements(env, nv21, NULL);
    vu = (const unsigned char *) pic + width * height;
    /* one V,U pair per 2x2 block; count the blocks whose top-left pixel is in the centre third */
    for (y = 0; y < height; y += 2) {
        for (x = 0; x < width; x += 2) {
            if (x >= width / 3 && x < 2 * width / 3 && y >= height / 3 && y < 2 * height / 3) {
                sumV += vu[(y / 2) * width + x];
                sumU += vu[(y / 2) * width + x + 1];
                n++;
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, nv21, pic, JNI_ABORT);
    if (n > 0) {
        v = (int) (sumV / n);
        u = (int) (sumU / n);
        if (v > 200 && u < 128) {
            result = 0;
        } else if (u > 200 && v < 128) {
            result = 1;
        }
    }
    return result;
}
