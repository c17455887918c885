package com.photoalbum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.photoalbum.entity.Setting;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Stand-in for the photo album library's album screen (not served; written from its callers).

/**
 * Lists the photos (.jpg) and then the videos (.mp4) in a folder, newest first, in grids with
 * Setting's column counts; each entry shows its name and date and carries its File as tag. Back
 * opens the screen it was given, if any.
 */
public class MediaActivity extends Activity {

    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_BACK = "back";

    public static Intent intent(Context context, String path) {
        return intent(context, null, path);
    }

    public static Intent intent(Context context, Class<?> back, String path) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        if (back != null) {
            intent.putExtra(EXTRA_BACK, back);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<File> photos = new ArrayList<>();
        List<File> videos = new ArrayList<>();
        String path = getIntent().getStringExtra(EXTRA_PATH);
        File[] files = path == null ? null : new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.US);
                if (name.endsWith(".jpg")) {
                    photos.add(file);
                } else if (name.endsWith(".mp4")) {
                    videos.add(file);
                }
            }
        }
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        addSection(column, "Photos", photos, Setting.getInstance().getSpanCountPhoto(), true);
        addSection(column, "Videos", videos, Setting.getInstance().getSpanCountVideo(), false);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(column);
        setContentView(scrollView);
    }

    private void addSection(LinearLayout column, String title, List<File> files, int spanCount, boolean photos) {
        files.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getName).reversed());
        TextView header = new TextView(this);
        header.setText(title + " (" + files.size() + ")");
        column.addView(header);
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(Math.max(1, spanCount));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (File file : files) {
            TextView item = new TextView(this);
            item.setText(file.getName() + "\n" + format.format(new Date(file.lastModified())));
            item.setTextColor(Setting.getInstance().getDateColor());
            item.setTag(file);
            Bitmap thumbnail = photos ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (thumbnail != null) {
                item.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), thumbnail), null, null);
            }
            grid.addView(item);
        }
        column.addView(grid);
    }

    @Override
    public void onBackPressed() {
        Class<?> back = (Class<?>) getIntent().getSerializableExtra(EXTRA_BACK);
        if (back != null) {
            startActivity(new Intent(this, back));
        }
        finish();
    }
}
