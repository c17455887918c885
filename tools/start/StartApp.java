import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.TextureMapView;
import com.google.android.gms.maps.MapView;
import com.ws.maplibrary.utils.CoordinateTransformUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import device.DroneStandIn;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.activity.WelcomeActivity;
import melratro.vison.com.ceshi.utils.AssetsUtils;

/**
 * Starts the app under Robolectric as the launcher would, beside the device stand-in, and runs it in
 * real time. Each view named in -Dtaps (id names, comma separated; "name#k" picks the k-th shown view
 * with that id, "wait" lets 2 s pass) is tapped in turn; "name=text" types text into that field and
 * "map@LAT/LNG" taps the shown map at that WGS-84 point. After each step the toasts it showed and the
 * screen's visible texts are printed and a picture of it is written to target/start/. It also plays
 * the phone's part: the GPS fix of -Dphone=LAT,LNG,ACCURACY each second, the answer to permission
 * requests (-Ddeny) and the media framework's track lengths. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w800dp-h450dp-land")
public class StartApp {

    private final File out = new File("target/start");
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Activity current;
    private int toastsShown;

    @Test
    public void run() throws Exception {
        DroneStandIn device = DroneStandIn.start(System.getProperty("standin", "--protocol BI_TE").trim().split("\\s+"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            if (!Boolean.getBoolean("deny")) {
                // The user answers the permission requests with "allow".
                shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            out.mkdirs();
            givePhoneFix();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, WelcomeActivity.class);
            open(Robolectric.buildActivity(WelcomeActivity.class, launcher));
            runFor(3000);
            addMediaDurations(app);
            show(0, "start");
            String taps = System.getProperty("taps", "").trim();
            int step = 1;
            for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
                if (!tap.equals("wait")) {
                    tap(tap.trim());
                }
                runFor(2000);
                show(step++, tap.trim());
            }
        } finally {
            device.stop();
        }
    }

    /** Lets real time pass, with the main looper's clock kept in step. */
    private void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            if (t % 1000 == 0) {
                givePhoneFix();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            followStartedActivity();
        }
    }

    /** The phone's GPS: a fix at -Dphone (by default about 25 m from where the stand-in starts). */
    private static void givePhoneFix() {
        String[] phone = System.getProperty("phone", "22.5433,113.9511,5").split(",");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(phone[0]));
        fix.setLongitude(Double.parseDouble(phone[1]));
        fix.setAccuracy(Float.parseFloat(phone[2]));
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * The media framework's part: the length of each copied music track (its MP4 movie header) and
     * of each raw tone (its WAV header), read from the files themselves.
     */
    private static void addMediaDurations(Application app) throws Exception {
        File[] tracks = AssetsUtils.getMusicDir(app).listFiles();
        for (File track : tracks == null ? new File[0] : tracks) {
            long millis = mp4Millis(ByteBuffer.wrap(Files.readAllBytes(track.toPath())));
            ShadowMediaMetadataRetriever.addMetadata(track.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        }
        for (Field raw : R.raw.class.getFields()) {
            int id = raw.getInt(null);
            try (InputStream in = app.getResources().openRawResource(id)) {
                long millis = wavMillis(ByteBuffer.wrap(readAll(in)).order(ByteOrder.LITTLE_ENDIAN));
                // MediaPlayer.create(context, id) plays this address.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                        new ShadowMediaPlayer.MediaInfo((int) millis, 0));
            }
        }
    }

    /** An MP4 file's length: the movie header's (moov/mvhd) duration over its time scale. */
    private static long mp4Millis(ByteBuffer file) {
        for (int at = 0; at + 8 <= file.limit(); ) {
            String type = new String(file.array(), at + 4, 4, StandardCharsets.US_ASCII);
            if (type.equals("moov")) {
                at += 8;
            } else if (type.equals("mvhd")) {
                boolean wide = file.get(at + 8) == 1;
                long scale = file.getInt(at + (wide ? 28 : 20)) & 0xFFFFFFFFL;
                long duration = wide ? file.getLong(at + 32) : file.getInt(at + 24) & 0xFFFFFFFFL;
                return duration * 1000 / scale;
            } else if (file.getInt(at) >= 8) {
                at += file.getInt(at);
            } else {
                break;
            }
        }
        throw new IllegalArgumentException("no movie header");
    }

    /** A WAV file's length: the data chunk's size over the fmt chunk's byte rate. */
    private static long wavMillis(ByteBuffer file) {
        long byteRate = 0;
        for (int at = 12; at + 8 <= file.limit(); ) {
            String type = new String(file.array(), at, 4, StandardCharsets.US_ASCII);
            int size = file.getInt(at + 4);
            if (type.equals("fmt ")) {
                byteRate = file.getInt(at + 16);
            } else if (type.equals("data")) {
                return size * 1000L / byteRate;
            }
            at += 8 + size + (size & 1);
        }
        throw new IllegalArgumentException("no data chunk");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * Starts the activity the last tap asked for, and goes back to the one below when the current
     * one finishes, as Android would. A permission request is answered with "allow" (the
     * permissions were granted at start) or, with -Ddeny=true, with "deny".
     */
    private void followStartedActivity() {
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, Boolean.getBoolean("deny") ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
            current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (next != null && next.getComponent() != null) {
            try {
                stack.peek().pause().stop();
                open(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        } else if (current.isFinishing() && stack.size() > 1) {
            stack.pop().pause().stop().destroy();
            current = stack.peek().restart().resume().get();
        }
    }

    private void open(ActivityController<? extends Activity> controller) {
        stack.push(controller);
        current = controller.setup().get();
    }

    private void tap(String spec) {
        if (spec.startsWith("map@")) {
            String[] point = spec.substring(4).split("/");
            tapMap(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
            return;
        }
        String view = spec.contains("=") ? spec.substring(0, spec.indexOf('=')) : spec;
        String name = view.contains("#") ? view.substring(0, view.indexOf('#')) : view;
        int index = view.contains("#") ? Integer.parseInt(view.substring(view.indexOf('#') + 1)) : 0;
        int appId = current.getResources().getIdentifier(name, "id", current.getPackageName());
        // Dialogs' buttons (button1, button2) carry the system's ids.
        int id = appId != 0 ? appId : current.getResources().getIdentifier(name, "id", "android");
        View found = find(v -> v.getId() == id, index, view);
        if (spec.contains("=")) {
            System.out.println("> type " + spec);
            ((EditText) found).setText(spec.substring(spec.indexOf('=') + 1));
        } else {
            System.out.println("> tap " + spec);
            found.performClick();
        }
    }

    /** A finger on the shown map at this WGS-84 point; AMap reports it in GCJ-02, as China's maps do. */
    private void tapMap(double lat, double lng) {
        View map = find(v -> v instanceof TextureMapView || v instanceof MapView, 0, "map");
        System.out.println("> tap map at " + lat + "/" + lng);
        if (map instanceof TextureMapView) {
            double[] gcj = CoordinateTransformUtil.wgs84togcj02(lng, lat);
            ((TextureMapView) map).getMap().performMapClick(new com.amap.api.maps.model.LatLng(gcj[1], gcj[0]));
        } else {
            ((MapView) map).getMapAsync(google -> google.performMapClick(new com.google.android.gms.maps.model.LatLng(lat, lng)));
        }
    }

    /** The index-th shown view that matches, in the current activity's windows. */
    private View find(Predicate<View> matches, int index, String what) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, matches, found);
        }
        if (index >= found.size()) {
            throw new IllegalArgumentException("no shown view " + what + " on " + current.getClass().getSimpleName());
        }
        return found.get(index);
    }

    private static void collect(View view, Predicate<View> matches, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (matches.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), matches, found);
            }
        }
    }

    /** The current activity's windows on screen, bottom first: its own, then dialogs and popups. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown()
                    && (root == current.getWindow().getDecorView() || activityOf(root.getContext()) == current)) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private void show(int step, String what) throws Exception {
        System.out.println("== step " + step + " (" + what + "): " + current.getClass().getSimpleName());
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("   toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
        }
        List<View> roots = roots();
        for (View root : roots) {
            printTexts(root);
        }
        View top = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File png = new File(out, String.format("%02d-%s.png", step, what.replaceAll("[^A-Za-z0-9_]", "_")));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("   " + id + ": " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
