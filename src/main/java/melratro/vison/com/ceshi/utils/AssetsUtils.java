/*
 * Copies the files under the assets folder music into a music folder in the app's external cache,
 * on a background thread, and tells other code where that folder is. initMusicFile decides whether
 * a copy is needed and starts it. copyAssets walks the asset tree recursively and overwrites any
 * file that is already there.
 */
package melratro.vison.com.ceshi.utils;

import android.content.Context;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {
    private static final String OUT_DIR = "music";

    public static void initMusicFile(final Context context) {
        // Runs on a new thread, so the call returns at once and the folder from getMusicDir may be
        // incomplete until the copy ends.
        new Thread() {
            @Override
            public void run() {
                super.run();
                long startTime = System.currentTimeMillis();
                File outDir = new File(context.getExternalCacheDir(), OUT_DIR);
                if (outDir.exists()) {
                    //  判断文件夹内是否含有指定文件，不满足则重新拷贝
                    File[] files = outDir.listFiles();
                    // Only top-level asset names are checked for presence. Existing files are not
                    // compared with the assets, so an outdated file with the right name is kept.
                    if (null != files && files.length != 0) {
                        try {
                            String[] assetNames = context.getResources().getAssets().list(OUT_DIR);
                            for (String name : assetNames) {
                                File tempFile = new File(outDir, name);
                                if (!tempFile.exists()) {
                                    // One missing name triggers a recopy of the whole tree; the
                                    // break stops the check after that.
                                    copyAssets(context, OUT_DIR, outDir.getPath());
                                    break;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else { //  没有文件就拷贝
                        copyAssets(context, OUT_DIR, outDir.getPath());
                    }
                } else { //  文件夹不存在则重新创建
                    copyAssets(context, OUT_DIR, outDir.getPath());
                }
                // Logs the elapsed milliseconds, including any copy.
                LogUtils.print("写音乐文件耗时",System.currentTimeMillis()-startTime);
            }
        }.start();
    }

    /**
     * Builds the same path that initMusicFile fills, without checking that it exists.
     */
    public static File getMusicDir(Context context) {
        return new File(context.getExternalCacheDir(), OUT_DIR);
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
                // A name containing a dot is copied as a file. A name without one is treated as a
                // folder and listed recursively into a matching subfolder.
                if (s.contains(".")) {
                    File outTempFile = new File(outFile, s);
                    if (outTempFile.exists()) {
                        // The old file is deleted first, so a rerun replaces stale content rather
                        // than appending to it.
                        outTempFile.delete();
                    }
                    InputStream is;
                    // An empty filePath stands for the assets root, where names are opened without
                    // a folder prefix.
                    if (filePath.length() != 0) {
                        is = context.getAssets().open(filePath + "/" + s);
                    } else {
                        is = context.getAssets().open(s);
                    }
                    FileOutputStream fo = new FileOutputStream(outTempFile);
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1.
                    while ((len = is.read(buffer)) > 0) {
                        fo.write(buffer, 0, len);
                    }
                    is.close();
                    fo.close();
                } else {
                    if (filePath.length() == 0) {
                        copyAssets(context, s, new File(outFile, s).getPath());
                    } else {
                        copyAssets(context, filePath + "/" + s, new File(outFile, s).getPath());
                    }
                }
            } catch (IOException e) {
                // A failure affects only this entry; the loop goes on with the remaining names.
                e.printStackTrace();
            }
        }

    }
}
