package melratro.vison.com.ceshi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.fh.lib.PlayInfo;

import device.DroneStandIn;
import melratro.vison.com.ceshi.activity.WelcomeActivity;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.ProtocolEnum;

/**
 * Runs the app beside the device stand-in in real time: the main looper's clock is kept in step
 * while the link threads work. Subclasses pick the protocol with {@link #standInArgs()}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected DroneStandIn device;
    /** The screens a test opened; closed after it, so their sending threads stop. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    protected String[] standInArgs() {
        return new String[]{"--protocol", "BI_TE"};
    }

    @Before
    public void startDevice() throws Exception {
        // Statics outlive the application that each test gets anew.
        MyApplication.protocol = ProtocolEnum.NONE;
        PlayInfo.firmwareVer = null;
        device = DroneStandIn.start(standInArgs());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopDevice() {
        try {
            // Runs what the test left queued, such as butterknife's re-enabling of clicks.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = OPENED.size() - 1; i >= 0; i--) {
                if (!OPENED.get(i).get().isDestroyed()) {
                    OPENED.get(i).pause().stop().destroy();
                }
            }
        } finally {
            OPENED.clear();
            device.stop();
        }
    }

    /** Lets real time pass with the main looper following it. */
    protected static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs the app until the condition holds; fails after the timeout. */
    protected static void waitUntil(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The welcome screen as the launcher starts it, once the device has told its firmware. */
    protected static WelcomeActivity launchWelcome() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        return open(Robolectric.buildActivity(WelcomeActivity.class, launcher));
    }

    /** Taps the view and starts the activity the tap asked for, as Android would; null if none. */
    protected static Activity tapAndFollow(Activity from, View view) {
        view.performClick();
        runFor(100);
        return follow(from);
    }

    /** Starts the activity that {@code from} last asked for; null if none. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return open(Robolectric.buildActivity(type, next));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends Activity> T open(ActivityController<T> controller) {
        OPENED.add(controller);
        return controller.setup().get();
    }

    /** Leaves an opened screen for good: pause, stop and destroy, as Android does. */
    protected static void destroy(Activity activity) {
        for (ActivityController<? extends Activity> controller : OPENED) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The control screen that the welcome screen's control button opens, with live telemetry. */
    protected static Activity openControlScreen() {
        WelcomeActivity welcome = launchWelcome();
        waitUntil("the device link", 5000, () -> MyApplication.protocol != ProtocolEnum.NONE);
        return tapAndFollow(welcome, welcome.findViewById(R.id.control_btn));
    }
}
