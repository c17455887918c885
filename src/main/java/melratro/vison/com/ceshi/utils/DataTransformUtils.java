/*
 * Builds binary command frames and sends each one through MyApplication.writeTCPCmd. Every frame
 * starts with the same three bytes, followed by a payload-length byte, a command id and the
 * payload, and it ends with one checksum byte. The checksum is the XOR of the bytes from the
 * length byte up to the byte before it. Multi-byte numbers are written low byte first. Coordinates
 * are degrees times 10^7, truncated to int. Most senders are instance methods on a stateless
 * singleton; setAkeyfar and the byte helpers are static.
 */
package melratro.vison.com.ceshi.utils;

import com.ws.maplibrary.model.LngLat;

import java.util.ArrayList;
import java.util.List;

import melratro.vison.com.ceshi.application.MyApplication;

public class DataTransformUtils {

    private int sport;
    private int newValue;
    private static boolean cycleFlag;
    private static boolean pointFlag;
    private static int type;

    private static float radiusf;
    private static ArrayList<Double> lonList;
    private static ArrayList<Double> latList;

    private static double mLat1, mLon1, mLat2, mLon2, mLat3, mLon3;

    private DataTransformUtils() {
    }

    /**
     * 获取DataTransformUtils对象并保证该对象只有一个
     *
     * @return
     */
    public static DataTransformUtils getInstance() {
        return DataTransformUtils.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static DataTransformUtils instance = new DataTransformUtils();
    }

    /**
     * 将int型转换为byte型低位在前高位在后
     *
     * @param n
     * @return
     */
    public static byte[] getByte(int n) {
        // Only the low 16 bits survive, low byte first. For example, 300 gives {0x2C, 0x01} and -1
        // gives {0xFF, 0xFF}.
        byte[] b = new byte[2];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        return b;
    }


    /**
     * Reverses getByte for 0..65535 and never returns a negative value. For example, {0x2C, 0x01}
     * gives 300.
     */
    public static int getInt(byte[] buf) {
        int n = 0;
        n |= (buf[0] & 0xFF) << 0;
        n |= (buf[1] & 0xFF) << 8;
        return n;
    }

    /**
     * 起飞，落地，返航，暂停，解锁 ， 取消解锁 命令数据包
     *
     * @param commandType 命令类型
     */
    public void commandData(int commandType) {
        // Each thread gets its own Runnable with this call's type, so a quick second call cannot
        // change what an earlier thread sends.
        new Thread(commandThread(commandType)).start();
    }

    // 命令数据包，连续发送4次
    Runnable commandThread(final int typeValue) {
        // The frame is rebuilt and sent four times, for i = 1..4, with no pause between the sends.
        return new Runnable() {
            @Override
            public void run() {
                int i = 0;
                while (++i <= 4) {
                    byte[] buffer = new byte[7];
                    buffer[0] = (byte) 0x42;
                    buffer[1] = (byte) 0x54;
                    buffer[2] = (byte) 0x3C;
                    buffer[3] = (byte) 0x01;
                    buffer[4] = (byte) 0x64;
                    // Only the low 8 bits of typeValue fit in the single payload byte.
                    buffer[5] = (byte) (typeValue);

                    //校验位最后的开始
                    int checksum = 0;
                    // The checksum slot is still 0 during the loop, so it adds nothing. The result
                    // is the XOR of bytes 3 to 5.
                    for (int i1 = 3; i1 < buffer.length; i1++) {
                        checksum ^= (buffer[i1] & 0xFF);
                    }
                    // For typeValue 1, the result is 0x01 ^ 0x64 ^ 0x01 = 0x64.
                    buffer[buffer.length - 1] = (byte) (checksum & 0xFF);

                    MyApplication.getInstance().writeTCPCmd(buffer);
                }
            }
        };
    }


    /**
     * 周边绕圈
     *
     * @param repeat    周期数，低位在前高位在后
     * @param type      动作类型
     *                  1    //全周
     *                  2    //水平转向
     *                  3    //水平展开
     *                  4    //俯仰转向
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void cycleData(int repeat, int type, float latitude, float longitude) {

        // Truncates toward zero. For example, 22.5f gives 225000000. Values up to ±180 degrees
        // stay inside the int range.
        int latitudeValue = (int) (latitude * 10000000f);
        int longitudeValue = (int) (longitude * 10000000f);

        byte[] repeats = getByte(repeat);

        // 18 bytes = 5 header bytes + 12 payload bytes + 1 checksum, matching the length byte 12
        // below.
        byte[] buffer = new byte[18];
        int index = 0;


        buffer[index++] = (byte) 0x42;
        buffer[index++] = (byte) 0x54;
        buffer[index++] = (byte) 0x3C;
        buffer[index++] = (byte) 12;//数据长度
        buffer[index++] = (byte) 0x69;//命令id thirdId

        buffer[index++] = (byte) 1;


        buffer[index++] = repeats[0];

        buffer[index++] = repeats[1];
        // The type parameter hides the static field of the same name, so the argument is what gets
        // sent.
        buffer[index++] = (byte) type;
        buffer[index++] = (byte) (latitudeValue & 0xFF);
        buffer[index++] = (byte) ((latitudeValue & 0xFF00) >> 8);
        buffer[index++] = (byte) ((latitudeValue & 0xFF0000) >> 16);
        // The shift is signed, so negative coordinates are sign-extended, but the byte cast keeps
        // only the low 8 bits, which are the correct ones.
        buffer[index++] = (byte) ((latitudeValue & 0xFF000000) >> 24);
        buffer[index++] = (byte) (longitudeValue & 0xFF);
        buffer[index++] = (byte) ((longitudeValue & 0xFF00) >> 8);
        buffer[index++] = (byte) ((longitudeValue & 0xFF0000) >> 16);
        buffer[index++] = (byte) ((longitudeValue & 0xFF000000) >> 24);
        //校验位最后的开始
        int checksum = 0;
        for (int i = 3; i < buffer.length; i++) {
            checksum ^= (buffer[i] & 0xFF);
        }
        //校验位
        buffer[buffer.length - 1] = (byte) checksum;
        MyApplication.getInstance().writeTCPCmd(buffer);
    }


    /**
     * 飞点航线
     *
     * @param height
     * @param flyPointEntities
     */
    public void flyPointData(int height, List<LngLat> flyPointEntities) {
        // 9 bytes per point plus 1 count byte. Two points give payloadLength 19 and a 25-byte
        // frame, the extra 6 being 3 lead bytes, length, id and checksum.
        int payloadLength = flyPointEntities.size() * 9 + 1;//所有飞点数据的长度
        byte[] buffer = new byte[payloadLength + 6];
        int index = 0;
        buffer[index++] = (byte) 0x42;
        buffer[index++] = (byte) 0x54;
        buffer[index++] = (byte) 0x3C;
        // A single byte holds at most 255, so the length, and the count byte below, are exact only
        // for up to 28 points.
        buffer[index++] = (byte) (payloadLength);//数据长度
        buffer[index++] = (byte) 0x6A;//命令id
        buffer[index++] = (byte) flyPointEntities.size();//飞点数量 u8
        // index stays at 6, just past the count byte. Each point's 9 bytes are placed at index +
        // mIndex * 9: latitude in 4 bytes, longitude in 4 bytes, then height.
        for (int mIndex = 0; mIndex < flyPointEntities.size(); mIndex++) {
            int latitudeValue = (int) ((flyPointEntities.get(mIndex).getLatitude()) * 10000000);
            int longitudeValue = (int) ((flyPointEntities.get(mIndex).getLongitude()) * 10000000);

            buffer[index + mIndex * 9] = (byte) (latitudeValue & 0xFF);
            buffer[index + 1 + mIndex * 9] = (byte) ((latitudeValue & 0xFF00) >> 8);
            buffer[index + 2 + mIndex * 9] = (byte) ((latitudeValue & 0xFF0000) >> 16);
            buffer[index + 3 + mIndex * 9] = (byte) ((latitudeValue & 0xFF000000) >> 24);

            buffer[index + 4 + mIndex * 9] = (byte) (longitudeValue & 0xFF);
            buffer[index + 5 + mIndex * 9] = (byte) ((longitudeValue & 0xFF00) >> 8);
            buffer[index + 6 + mIndex * 9] = (byte) ((longitudeValue & 0xFF0000) >> 16);
            buffer[index + 7 + mIndex * 9] = (byte) ((longitudeValue & 0xFF000000) >> 24);
            // Only the low 8 bits of height are sent, so 300 becomes 44.
            buffer[index + 8 + mIndex * 9] = (byte) height;
        }

        //校验位最后的开始
        int checksum = 0;
        for (int i = 3; i < buffer.length; i++) {
            checksum ^= (buffer[i] & 0xFF);
        }
        buffer[buffer.length - 1] = (byte) checksum;

        MyApplication.getInstance().writeTCPCmd(buffer);
    }

    /**
     * 校准命令
     *
     * @param type
     */
    public void calibration(int type) {
        // A 7-byte frame with id 0x65 and the calibration type as its one payload byte.
        byte[] buffer = new byte[7];
        int index = 0;
        buffer[index++] = (byte) 0x42;
        buffer[index++] = (byte) 0x54;
        buffer[index++] = (byte) 0x3C;
        buffer[index++] = 1;
        buffer[index++] = (byte) 0x65;
        buffer[index++] = (byte) type;
        //校验位最后的开始
        int checksum = 0;
        for (int i = 3; i < buffer.length; i++) {
            checksum ^= (buffer[i] & 0xFF);
        }
        buffer[buffer.length - 1] = (byte) checksum;

        MyApplication.getInstance().writeTCPCmd(buffer);
    }


    /**
     * 读取设置参数
     */
    public void getSetParamData() {
        // The same 7-byte layout with id 0x70 and a fixed payload byte of 1.
        byte[] buffer = new byte[7];
        int index = 0;
        buffer[index++] = (byte) 0x42;
        buffer[index++] = (byte) 0x54;
        buffer[index++] = (byte) 0x3C;
        buffer[index++] = (byte) 1;//数据长度
        buffer[index++] = (byte) 0x70;//命令id
        buffer[index++] = (byte) 1;//读取运动参数命令
        //校验位最后的开始
        int checksum = 0;
        for (int i = 3; i < buffer.length; i++) {
            checksum ^= (buffer[i] & 0xFF);
        }
        buffer[buffer.length - 1] = (byte) (checksum & 0xFF);
        MyApplication.getInstance().writeTCPCmd(buffer);
    }

    /**
     * 设置参数
     */
    public void setParam(int distance, int altitude, int returnAltitude) {
        // Each value takes two little-endian bytes, so anything above 65535 loses its upper bits.
        byte[] distances = getByte(distance);
        byte[] altitudes = getByte(altitude);
        byte[] returnAltitudes = getByte(returnAltitude);


        // 12 bytes = 5 header bytes + 6 payload bytes + 1 checksum.
        byte[] buffer = new byte[12];
        int index = 0;
        buffer[index++] = (byte) 0x42;
        buffer[index++] = (byte) 0x54;
        buffer[index++] = (byte) 0x3C;
        buffer[index++] = (byte) 6;//数据长度
        buffer[index++] = (byte) 0x71;//命令id
        buffer[index++] = distances[0];
        buffer[index++] = distances[1];
        buffer[index++] = altitudes[0];
        buffer[index++] = altitudes[1];
        buffer[index++] = returnAltitudes[0];
        buffer[index++] = returnAltitudes[1];
        //校验位最后的开始
        int checksum = 0;
        for (int i = 3; i < buffer.length; i++) {
            checksum ^= (buffer[i] & 0xFF);
        }
        buffer[buffer.length - 1] = (byte) (checksum & 0xFF);

        MyApplication.getInstance().writeTCPCmd(buffer);
    }


    /**
     * 发送命令id为0x2C的命令
     */
    public static void  setAkeyfar() {
        // Static, unlike the other senders, so it can be called without getInstance.
        byte[] buffer = new byte[7];
        int index = 0;
        buffer[index++] = (byte) 0x42;
        buffer[index++] = (byte) 0x54;
        buffer[index++] = (byte) 0x3C;
        buffer[index++] = (byte) 1;//数据长度
        buffer[index++] = (byte) 0x2c;//命令id
        buffer[index++] = (byte) 1;
        //校验位最后的开始
        int checksum = 0;
        for (int i = 3; i < buffer.length; i++) {
            checksum ^= (buffer[i] & 0xFF);
        }
        buffer[buffer.length - 1] = (byte) (checksum & 0xFF);
        MyApplication.getInstance().writeTCPCmd(buffer);
    }

    /**
     * 获取高四位
     *
     * @param num
     * @return
     */
    public static int getHigh4(byte num) {
        // Masking before the shift avoids sign extension. For example, byte 0xA5 (-91) & 0xF0
        // gives 0xA0, and shifting by 4 gives 10.
        return (num & 0xf0) >> 4;
    }

    /**
     * 获取低四位
     */
    public static int getLow4(byte num) {
        // For byte 0xA5, the result is 5.
        return num & 0x0f;
    }


}
