/*
 * Prepares resource files for native code. It checks a hand_res folder in the app's internal cache
 * and, when a file is missing, copies the assets under hand_file into it, decrypting each one with
 * AES. It then passes the folder's absolute path to JNIManage.initHandFilePath. Unlike the music
 * copy in AssetsUtils, everything runs on the caller's thread, which blocks until the copy and the
 * native call finish.
 */
package melratro.vison.com.ceshi.utils;

import android.content.Context;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.melratro.sdk.JNIManage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 手势识别相关
 */
public class HandRecUtils {
    private static final String OUT_DIR = "hand_res";
    private static final String PASSWORD_STRING = "PLACEHOLDER_KEY_";
    /**
     * Turned into the CBC initialisation vector by initAESCipher; it has to match the one used
     * when the assets were encrypted.
     */
    private static final String VIPARA = "0102030405060708";

    public static void initHandFile(final Context context) {
        long startTime = System.currentTimeMillis();
        File outDir = new File(context.getCacheDir(), OUT_DIR);
        // The same rule as for music applies: one missing top-level asset name causes a full
        // recopy, and existing files are never compared.
        if (outDir.exists()) {
            //  判断文件夹内是否含有指定文件，不满足则重新拷贝
            File[] files = outDir.listFiles();
            if (null != files && files.length != 0) {
                try {
                    String[] assetNames = context.getResources().getAssets().list("hand_file");
                    for (String name : assetNames) {
                        File tempFile = new File(outDir, name);
                        if (!tempFile.exists()) {
                            copyAssets(context, "hand_file", outDir.getPath());
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else { //  没有文件就拷贝
                copyAssets(context, "hand_file", outDir.getPath());
            }
        } else { //  文件夹不存在则重新创建
            copyAssets(context, "hand_file", outDir.getPath());
        }
        // Called whether or not the copy succeeded, so the native side gets the path even if files
        // are missing.
        JNIManage.initHandFilePath(outDir.getAbsolutePath());
        // Logs the elapsed milliseconds for the check, the copy and the native call.
        LogUtils.i(System.currentTimeMillis() - startTime);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static void copyAssets(Context context, String filePath, String outFilePath) {
        String[] fileNames;
        try {
            fileNames = context.getResources().getAssets().list(filePath);
        } catch (IOException e) {
            return;
        }

        File outFile = new File(outFilePath);
        if (!outFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            outFile.mkdirs();
        }
        for (String s : fileNames) {
            try {
                // Names with a dot are decrypted to files, and names without one are handled as
                // subfolders by recursion.
                if (s.contains(".")) {
                    File outTempFile = new File(outFile, s);
                    if (outTempFile.exists()) {
                        outTempFile.delete();
                    }
                    InputStream is;
                    if (filePath.length() != 0) {
                        is = context.getAssets().open(filePath + "/" + s);
                    } else {
                        is = context.getAssets().open(s);
                    }
                    // 拷贝时解密资源文件
                    Cipher in = HandRecUtils.initAESCipher(PASSWORD_STRING, Cipher.DECRYPT_MODE);
                    // The cipher made just above for this file starts a new CBC chain from the
                    // fixed IV, so each asset must have been encrypted on its own with the same
                    // key and IV.
                    FileOutputStream fo = new FileOutputStream(outTempFile);
                    // Bytes are decrypted as they pass through, so the file on disk holds only
                    // plaintext.
                    CipherOutputStream ci = new CipherOutputStream(fo, in);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) > 0) {
                        ci.write(buffer, 0, len);
                    }
                    ci.flush();
                    // Closing the cipher stream runs the final decryption step, strips the PKCS5
                    // padding and also closes fo.
                    ci.close();
                    is.close();
                    fo.close();
                } else {
                    if (filePath.length() == 0) {
                        copyAssets(context, s, new File(outFile, s).getPath());
                    } else {
                        copyAssets(context, filePath + "/" + s, new File(outFile, s).getPath());
                    }
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Builds a fresh cipher on each call and returns null if any setup exception is thrown, after
     * logging it.
     */
    private static Cipher initAESCipher(String password, int mode) {
        Cipher cipher = null;
        try {
            IvParameterSpec iv = new IvParameterSpec(VIPARA.getBytes());
            // The key bytes come from getBytes with the platform charset. AES accepts only 16-,
            // 24- or 32-byte keys, and CBC needs the 16-byte IV above.
            SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, key, iv);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return cipher;
    }

}
