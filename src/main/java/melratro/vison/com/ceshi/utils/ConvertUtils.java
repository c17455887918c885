/*
 * Holds integer codes for navigation commands and decodes two bytes into a signed 16-bit value, in
 * either byte order. The singleton holds no state, and both decoders are static.
 */
package melratro.vison.com.ceshi.utils;

public class ConvertUtils {


    /**
     * The codes run from 1 to 10, one per action.
     */
    public static int NT_WayPoint = 1;//航点
    public static int NT_TakeOff = 2;//起飞
    public static int NT_Land = 3;//落地
    public static int NT_RTH = 4;//失控RTH
    public static int NT_Single = 5;//在点
    public static int NT_Circular = 6;//绕点
    public static int NT_UNLOCKMOTO = 7;//解锁电机
    public static int NT_Nav_STOP = 8;//停止
    public static int NT_Nav_Go = 9;//前进
    public static int NT_Nav_DellAll = 10;


    private ConvertUtils() {

    }

    /**
     * 获取ConvertUtils对象并保证该对象只有一个
     *
     * @return
     */
    public static ConvertUtils getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static ConvertUtils instance = new ConvertUtils();
    }


    public static short byte2Short(byte[] a) {
        // a[0] is the high byte. For example, {0x01, 0x02} gives 258 and {0xFF, 0xFF} gives -1.
        // Arrays shorter than two bytes throw.
        return (short) ((a[0] & 0xff) << 8 | (a[1] & 0xff));
    }

    //低位在前 高位在后
    public static short byteToShort(byte[] b) {
        // b[0] is the low byte, so {0x02, 0x01} gives 258. It is the mirror of byte2Short.
        return (short) ((b[1] & 0xFF) << 8 | (b[0] & 0xFF));
    }


}
