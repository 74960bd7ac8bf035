/*
 * Sets up cards on API 21 and later through the view's own rounded background, outline clipping
 * and elevation, and keeps the corner radius so the minimum size is two corners across.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Cards from API 21: a rounded background clipped to its outline, with the platform elevation shadow. */
public class CardViewApi21 implements CardViewImpl {
    private float radius;

    @Override
    public void initialize() {
    }

    @Override
    public void initialize(CardViewDelegate card, Context context, int backgroundColor, float radius, float elevation,
                           float maxElevation) {
        this.radius = radius;
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(radius);
        View view = (View) card;
        view.setBackground(background);
        view.setClipToOutline(true);
        view.setElevation(elevation);
        // With compat padding, each side reserves the largest shadow rounded up: maxElevation 4.2
        // gives 5 px padding all round; without it, 0.
        int inset = card.isUseCompatPadding() ? (int) Math.ceil(maxElevation) : 0;
        card.setUserPadding(inset, inset, inset, inset);
    }

    @Override
    public float getMinWidth(CardViewDelegate card) {
        return radius * 2;
    }

    @Override
    public float getMinHeight(CardViewDelegate card) {
        return radius * 2;
    }
}
