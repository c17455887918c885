package com.valdelix.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Stand-in for the base library's log recorder (not served; written from its callers).

/**
 * Keeps recorded log lines in memory for LogListActivity.
 */
public class LogRecordUtils {

    private static final List<String> LINES = new ArrayList<>();

    public static synchronized void addLog(String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        LINES.add(time + " " + message);
    }

    /**
     * The recorded lines, oldest first.
     */
    public static synchronized List<String> getLogs() {
        return new ArrayList<>(LINES);
    }
}
