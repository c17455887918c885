package melratro.vison.com.ceshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import java.io.ByteArrayOutputStream;
import java.io.File;

import melratro.vison.com.ceshi.activity.ControlGpsActivity;
import melratro.vison.com.ceshi.activity.FeiShaActivity;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.application.MyApplicationTest;
import melratro.vison.com.ceshi.mode.ProtocolEnum;

/** Telemetry frames from the device reaching the open control screen (jobs T1, T2). */
public class TelemetryTest extends AppTestSupport {

    @Rule
    public final TestName name = new TestName();

    @Override
    protected String[] standInArgs() {
        return new String[]{"--protocol", name.getMethodName().startsWith("feiSha") ? "FEI_SHA" : "BI_TE", "--sats", "9"};
    }

    @Test
    public void biTeFramesReachTheControlScreen() {
        Activity control = openControlScreen();
        assertEquals(ProtocolEnum.BI_TE, MyApplication.protocol);
        assertTrue(control instanceof ControlGpsActivity);
        waitUntil("mode report and flight info", 5000, () -> text(control, R.id.gps_text).equals(control.getString(R.string.hold_point_mode))
                && text(control, R.id.tv_gps_num).equals("9"));
        assertEquals(4, level(control, R.id.button_plane_power));
    }

    @Test
    public void feiShaFramesInOneReadReachTheControlScreen() {
        Activity control = openControlScreen();
        assertEquals(ProtocolEnum.FEI_SHA, MyApplication.protocol);
        assertTrue(control instanceof FeiShaActivity);
        waitUntil("telemetry", 5000, () -> text(control, R.id.tv_gps_num).equals("9"));
        waitUntil("first picture", 5000, () -> Boolean.FALSE.equals(control.findViewById(R.id.imageBg_gps).getTag()));
        int photos = new File(MyApplication.SAVE_PATH).list().length;
        // height 12.5 m, 40 m from home, 8.0 V, unlocked, 7 satellites; then a photo shutter report
        byte[] status = MyApplicationTest.fs(0x1d, 125, 0, 40, 0, 0, 0, 0, 0, 80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 7);
        byte[] shutter = MyApplicationTest.fs(0x28, 1);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        read.write(status, 0, status.length);
        read.write(shutter, 0, shutter.length);
        MyApplication.getInstance().onTcpReceiveData(read.toByteArray());
        assertEquals("H:12.5", text(control, R.id.height_text));
        assertEquals("D:40.0", text(control, R.id.distance_text));
        assertEquals("7", text(control, R.id.tv_gps_num));
        assertEquals(3, level(control, R.id.button_plane_power));
        runFor(50);
        assertEquals(photos + 1, new File(MyApplication.SAVE_PATH).list().length);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int level(Activity activity, int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable().getLevel();
    }
}
