/*
 * Prints the home page's view tree once StartTest has brought the app through the agreement. print
 * walks the decor view depth first, indenting two spaces per level and skipping any view that is
 * not VISIBLE together with its subtree. Each line gives the class, the id's entry name or number,
 * and for a text view its text.
 */
package com.autonavi.map.activity;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): starts the program as the launcher does, accepts the agreement and
 * prints what the home page shows. Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void printHomePage() {
        NewMapActivity activity = StartTest.startToHome();
        StringBuilder out = new StringBuilder("Home page of ").append(activity.getClass().getSimpleName()).append('\n');
        print(activity.getWindow().getDecorView(), 0, out);
        System.out.println(out);
    }

    private static void print(View view, int depth, StringBuilder out) {
        // An invisible or gone parent hides its children too, so the whole subtree is left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                // An id with no resource entry falls back to printing its number.
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Empty text prints the hint when there is one; with neither, an empty pair of quotes
            // is written.
            out.append(" \"").append(text.length() > 0 || hint == null ? text : hint).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
