/*
 * Shows SurroundDialog in a Robolectric activity and records every radius its input listener
 * receives. The dialog is driven only through its content field and confirm button.
 */
package melratro.vison.com.ceshi.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melratro.vison.com.ceshi.R;

/** SurroundDialog passes on radii 4..20 only; anything else gets a toast, an emptied field no confirm. */
@RunWith(RobolectricTestRunner.class)
public class SurroundDialogTest {

    private final List<Integer> radii = new ArrayList<>();
    private Activity activity;
    private SurroundDialog dialog;
    private EditText field;

    @Before
    public void show() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setOnInputListener returns the dialog, so radii::add is chained in and accepted radii
        // are appended in the order they arrive.
        dialog = new SurroundDialog(activity).setOnInputListener(radii::add);
        dialog.show();
        field = dialog.findViewById(R.id.content_et);
    }

    @Test
    public void onlyRadiiFrom4To20ArePassedOn() {
        for (String refused : new String[]{"", "3", "21", "abc"}) {
            assertTrue(refused, confirm(refused));
            // Every refused entry, even an empty or non-numeric one, must show this same toast
            // text.
            assertEquals(refused, activity.getString(R.string.radius_should_not_be_greater_than), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(confirm("4"));
        // Accepting 4 closed the dialog, so it is shown again before 20 is entered.
        dialog.show();
        assertFalse(confirm("20"));
        assertEquals(Arrays.asList(4, 20), radii);
    }

    @Test
    public void emptiedFieldDisablesConfirm() {
        field.setText("7");
        assertTrue(dialog.findViewById(R.id.confirm_btn).isEnabled());
        field.setText("");
        assertFalse(dialog.findViewById(R.id.confirm_btn).isEnabled());
    }

    /** Enters the text and taps confirm; true while the dialog stays open. */
    private boolean confirm(String text) {
        // Cleared first, so that a missing toast makes getTextOfLatestToast null and fails the
        // check instead of matching the previous toast.
        ShadowToast.reset();
        field.setText(text);
        dialog.findViewById(R.id.confirm_btn).performClick();
        return dialog.isShowing();
    }
}
