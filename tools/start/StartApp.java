import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import device.DroneStandIn;
import melratro.vison.com.ceshi.activity.WelcomeActivity;

/**
 * Starts the app under Robolectric as the launcher would, beside the device stand-in, and runs it in
 * real time. Each view named in -Dtaps (id names, comma separated; "name#k" picks the k-th shown view
 * with that id, "wait" lets 2 s pass) is tapped in turn; after each step the screen's visible texts are
 * printed and a picture of it is written to target/start/. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w800dp-h450dp-land")
public class StartApp {

    private final File out = new File("target/start");
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Activity current;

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
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, WelcomeActivity.class);
            open(Robolectric.buildActivity(WelcomeActivity.class, launcher));
            runFor(3000);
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            followStartedActivity();
        }
    }

    /**
     * Starts the activity the last tap asked for, and goes back to the one below when the current
     * one finishes, as Android would.
     */
    private void followStartedActivity() {
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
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
        String name = spec.contains("#") ? spec.substring(0, spec.indexOf('#')) : spec;
        int index = spec.contains("#") ? Integer.parseInt(spec.substring(spec.indexOf('#') + 1)) : 0;
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, id, found);
        }
        if (index >= found.size()) {
            throw new IllegalArgumentException("no shown view " + spec + " on " + current.getClass().getSimpleName());
        }
        System.out.println("> tap " + spec);
        found.get(index).performClick();
    }

    private static void collect(View view, int id, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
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
