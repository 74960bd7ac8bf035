/*
 * Tests ConfirmDlg, which takes a click listener and either a layout or a type number and shows
 * that declaration. Pressing one of its buttons closes the dialog and passes the pressed view to
 * the listener. The taxi layout has cancel and confirm, the walking layout has only confirm, and
 * type 1 gives the plain layout with both.
 */
package com.autonavi.minimap.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.autonavi.minimap.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDlgTest {

    @Test
    public void theDeclarationClosesAndTellsWhichButtonWasPressed() {
        // A bare activity that has been set up is enough as the dialogs' context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> pressed = new ArrayList<Integer>();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the ids of pressed views in the order the buttons were pressed.
                pressed.add(v.getId());
            }
        };
        ConfirmDlg taxi = new ConfirmDlg(activity, listener, R.layout.taxi_declare);
        taxi.show();
        taxi.findViewById(R.id.cancel).performClick();
        // The press closed the dialog and reached the listener with the cancel id.
        assertFalse(taxi.isShowing());
        assertEquals(R.id.cancel, (int) pressed.get(0));

        // The walking declaration has only the button that accepts it.
        ConfirmDlg foot = new ConfirmDlg(activity, listener, R.layout.onfoot_declare);
        foot.show();
        assertNull(foot.findViewById(R.id.cancel));
        foot.findViewById(R.id.confirm).performClick();
        assertFalse(foot.isShowing());
        // The second entry is the walking dialog's confirm.
        assertEquals(R.id.confirm, (int) pressed.get(1));

        // Navigation passes a type number instead of a layout: the plain declaration with both buttons.
        ConfirmDlg navi = new ConfirmDlg(activity, listener, 1);
        navi.show();
        assertTrue(navi.findViewById(R.id.cancel) != null && navi.findViewById(R.id.confirm) != null);
    }
}
