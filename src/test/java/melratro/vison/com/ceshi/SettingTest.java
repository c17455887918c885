package melratro.vison.com.ceshi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.ws.maplibrary.utils.SharePreferenceHelp;

import org.junit.Test;
import org.robolectric.Robolectric;

import melratro.vison.com.ceshi.activity.SettingActivity;

/** The settings screen's hand switch (job S1). */
public class SettingTest extends AppTestSupport {

    @Test
    public void handSwitchIsSavedAndRestored() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch hand = setting.findViewById(R.id.btn_hand);
        assertFalse(hand.isChecked());
        hand.performClick();
        assertTrue(SharePreferenceHelp.getInstance(setting).getBooleanValue("hand"));
        setting.findViewById(R.id.set_back).performClick();
        assertTrue(setting.isFinishing());
        runFor(50);
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        hand = again.findViewById(R.id.btn_hand);
        assertTrue(hand.isChecked());
        hand.performClick();
        assertFalse(SharePreferenceHelp.getInstance(again).getBooleanValue("hand"));
    }
}
