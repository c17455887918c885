package melratro.vison.com.ceshi;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

public class SmokeTest extends AppTestSupport {
    @Test
    public void controlScreenShowsTelemetry() {
        Activity control = openControlScreen();
        assertNotNull(control);
        waitUntil("satellites", 5000, () -> ((TextView) control.findViewById(R.id.tv_gps_num)).getText().toString().equals("12"));
    }

    @Test
    public void secondTest() {
        Activity control = openControlScreen();
        assertNotNull(control);
        waitUntil("satellites", 5000, () -> ((TextView) control.findViewById(R.id.tv_gps_num)).getText().toString().equals("12"));
    }
}
