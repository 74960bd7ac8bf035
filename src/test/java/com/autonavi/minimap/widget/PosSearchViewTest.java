/*
 * Tests PosSearchView's submit paths on an application with no activity. The plugin manager is
 * first given that application through a private static setter. The view is wired to a search
 * button and a history container, and a listener records every submitted SearchPoi and every
 * change of the search button's state. Text is then typed and submitted from the keyboard's search
 * action, from a history entry and from a hardware Enter key. Each submission is checked for its
 * trimmed text.
 */
package com.autonavi.minimap.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.SearchPoi;

@RunWith(RobolectricTestRunner.class)
public class PosSearchViewTest {

    @Before
    public void setUp() throws Exception {
        // setApplication is private and static, so it is reached by reflection and invoked with a
        // null receiver.
        Method set = PluginManager.class.getDeclaredMethod("setApplication", Application.class);
        set.setAccessible(true);
        set.invoke(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSubmittedLineIsHandedOnAndOfferedAgainFromTheHistory() {
        Application app = RuntimeEnvironment.getApplication();
        PosSearchView view = new PosSearchView(app);
        LinearLayout history = new LinearLayout(app);
        Button search = new Button(app);
        view.setSearchButton(search);
        // Only the history container is given; the other two views are null.
        view.setTogleView(null, history, null);
        view.initPosSearch(null, new GeoPoint(), "110000", 1, "bus|busline", 0);
        final List<SearchPoi> submitted = new ArrayList<SearchPoi>();
        final List<String> states = new ArrayList<String>();
        view.setPosSearchViewEventListener(new PosSearchView.PosSearchViewEventListener() {
            @Override
            public void onSuggListShow() {
            }

            @Override
            public void onSuggListHidden() {
            }

            @Override
            public void onSearchButtonUsable() {
                states.add("usable");
            }

            @Override
            public void onSearchButtonDisable() {
                states.add("disabled");
            }

            @Override
            public void onSubmitClicked(SearchPoi poi) {
                submitted.add(poi);
            }
        });
        // With no text yet, the search button starts disabled.
        assertFalse(search.isEnabled());

        TextView input = (TextView) view.findViewById(R.id.search_text);
        // Each text change in the test is made with self_call set to true and is reset to false
        // right after.
        view.self_call = true;
        input.setText("  301路 ");
        view.self_call = false;
        // Non-blank text enables the button.
        assertTrue(search.isEnabled());
        // The keyboard's search key submits; the search button's click stays the page's own.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, submitted.size());
        // The submitted keyword is trimmed, so "  301路 " becomes "301路".
        assertEquals("301路", submitted.get(0).keyword);

        view.self_call = true;
        input.setText("");
        view.self_call = false;
        // One state change was reported for each edit: usable for the first text and disabled once
        // it was cleared.
        assertEquals("[usable, disabled]", states.toString());
        view.showHistory();
        // The submitted line is the first entry in the history container, and clicking it submits
        // again with the text in name instead of keyword.
        assertEquals("301路", ((TextView) history.getChildAt(0)).getText().toString());
        history.getChildAt(0).performClick();
        assertEquals(2, submitted.size());
        assertEquals("301路", submitted.get(1).name);

        // A hardware keyboard's Enter submits once, though its key goes down and up.
        view.self_call = true;
        input.setText("302路");
        view.self_call = false;
        // The key's down and up events together raise the count by one, from 2 to 3.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(3, submitted.size());
        assertEquals("302路", submitted.get(2).keyword);
    }
}
