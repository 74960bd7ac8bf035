package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Cards before API 17: a rounded background in the card colour with room for the shadow kept as
 * padding (the shadow itself is not drawn), so a card is at least its two corners plus the
 * shadow wide and high.
 */
public class CardViewBase implements CardViewImpl {
    private float radius;
    private float shadow;

    @Override
    public void initialize() {
    }

    @Override
    public void initialize(CardViewDelegate card, Context context, int backgroundColor, float radius, float elevation,
                           float maxElevation) {
        this.radius = radius;
        this.shadow = card.isUseCompatPadding() ? maxElevation : 0;
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(radius);
        ((View) card).setBackgroundDrawable(background);
        int inset = (int) Math.ceil(shadow + (card.isPreventCornerOverlap() ? radius * 0.3f : 0));
        card.setUserPadding(inset, inset, inset, inset);
    }

    @Override
    public float getMinWidth(CardViewDelegate card) {
        return 2 * (radius + shadow);
    }

    @Override
    public float getMinHeight(CardViewDelegate card) {
        return 2 * (radius + shadow);
    }
}
