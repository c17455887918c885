/*
 * Keeps app settings and serialized objects in one private SharedPreferences file named by
 * FILE_NAME, and holds the integer codes used to report socket events. put and get choose a typed
 * setter or getter from the runtime class of the value or the default. Writes from put, remove and
 * clear go through SharedPreferencesCompat.apply, which uses the editor's apply method when
 * reflection finds it and commit otherwise. saveObject and readObject store any Serializable
 * object by Java-serializing it and keeping the bytes as an uppercase hex string, so
 * bytesToHexString and hexStringToBytes have to stay exact inverses of each other.
 */
package melratro.vison.com.ceshi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * APP 的常量配置类
 */

public class AppConfig {

    //连接socket和接收命令的回调参数
    public static final int TCP_CONNECT_SUCCEED = 11001;//socket连接成功
    public static final int TCP_RECEIVE_DATA = 11002;//接收到的数据
    public static final int TCP_CONNECT_ERROR = 11003;//socket连接失败
    public static final int TCP_CONNECT_DISCONNECT = 11004;//socket断开连接

    //保存APP本地信息的文件名字
    public static final String FILE_NAME = "share_data";

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param context
     * @param key
     * @param object
     */
    public static void put(Context context, String key, Object object) {

        // Only String, Integer, Boolean, Float and Long keep their type. Any other value is stored
        // as its toString text, so a later get with a default of that type returns null instead of
        // the value. A null object matches no branch and reaches object.toString(), which throws a
        // NullPointerException.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        // With apply the new value is visible to reads in this process at once, while the disk
        // write finishes later in the background.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存的数据
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // The default's runtime class picks the getter, so the default must have the type that was
        // stored. For example, get(ctx, "n", 0) reads an int. If the stored value has another
        // type, the Android getter throws ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // Reached for a null default or one of any other type, such as a Double, even when the key
        // exists.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removing a key that is not present leaves the file unchanged.
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     *
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Drops every key in this file, including objects written by saveObject.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Values come back with the type they were written with, so objects from saveObject appear
        // here as hex strings.
        return sp.getAll();
    }

    /**
     * 利用ObjectOutputStream将对象转化为String型字符串
     * 保存Object
     *
     * @param context 上下文
     * @param key     Object的key
     * @param obj     保存的Object
     */
    public static void saveObject(Context context, String key, Object obj) {
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);

            // This path writes with commit and waits for the disk, unlike put, which goes through
            // SharedPreferencesCompat.apply.
            SharedPreferences.Editor editor = sp.edit();
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(obj);
            // 将字节流编码成16进制字符串
            String hex = bytesToHexString(baos.toByteArray());
            baos.close();
            oos.close();
            editor.putString(key, hex);
            // Nothing is stored unless the whole object was serialized first, so a failed save
            // never leaves a partial hex string under the key.
            editor.commit();

            Log.i("保存16进制", key + "保存obj成功");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("保存16进制", key + "保存obj失败");
        }
    }

    /**
     * 字节数组转16进制字符串
     *
     * @param src
     * @return
     */
    public static String bytesToHexString(byte[] src) {
        // A null array maps to null and an empty array to an empty string. Any other input gives
        // exactly two characters per byte.
        if (src == null)
            return null;
        if (src.length == 0)
            return "";
        // The initial capacity is only a hint; the buffer grows to twice src.length as digits are
        // appended.
        StringBuffer sb = new StringBuffer(src.length);
        String temp;
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255 before formatting. For example,
            // byte -1 gives 255, "ff" and then "FF", while byte 10 gives "a", which is padded to
            // "0A".
            temp = Integer.toHexString(0xff & src[i]);
            // A single digit gets a leading zero, for example 0x0A gives "0A". hexStringToBytes
            // depends on this fixed two-character width.
            if (temp.length() < 2)
                sb.append(0);
            sb.append(temp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 获取保存的Object对象
     *
     * @param context 上下文
     * @param key     Object的key
     * @return 返回Object
     */
    public static Object readObject(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);
            // A missing key, an empty stored string, or a failed decode all lead to null, so
            // callers cannot tell these cases apart.
            if (sp.contains(key)) {
                String hex = sp.getString(key, "");

                if (TextUtils.isEmpty(hex))
                    return null;


                // hexStringToBytes accepts lowercase and surrounding whitespace, because it
                // upper-cases and trims before decoding.
                byte[] bytes = hexStringToBytes(hex);

                // 封装到字节流
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                // 再次封装
                ObjectInputStream ois = new ObjectInputStream(bais);
                // Needs the stored object's class to be loadable in the app; otherwise
                // ClassNotFoundException is caught below and null is returned.
                Object readObject = ois.readObject();
                ois.close();
                bais.close();
                return readObject;
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 16进制字符串转字节数组，长度为奇数或含非法字符时返回null
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Normalising first lets "0a" and " 0A " both decode to the single byte 10.
        hexString = hexString.toUpperCase().trim();
        // Each byte needs two digits, so an odd count such as "ABC" cannot be split and gives
        // null.
        if (hexString.length() % 2 != 0) {
            return null;
        }
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            int h = 0;
            int i1 = charToByte(hexChars[pos]);
            if (i1 == -1) {
                return null;
            }
            // The first digit of each pair is the high nibble. For "7F", i1 = 7 gives h = 112 and
            // i2 = 15 gives 127. For "FF", 240 + 15 = 255, which becomes byte -1 after the cast.
            h = (i1 << 4);
            int i2 = charToByte(hexChars[pos + 1]);
            if (i2 == -1) {
                return null;
            }
            d[i] = (byte) (h + i2);
        }
        return d;
    }


    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private static int charToByte(char c) {
        // Returns -1 for any character outside 0-9 and A-F, and hexStringToBytes treats -1 as a
        // reason to return null.
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'A' && c <= 'F') {
            // For example, 'C' maps to 2 + 10 = 12. Lowercase letters never reach here because
            // hexStringToBytes upper-cases its input first.
            return (c - 'A') + 10;
        } else {

            return -1;
        }
    }


    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     *
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once when the nested class initialises; null means the editor type has no
         * public apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // The return makes a successful apply the only write, so commit never runs a
                    // second time for the same editor.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is missing or the reflective call threw; commit then writes
            // synchronously.
            editor.commit();
        }
    }
}
