package unnamed;

import android.content.Context;

/** Draws a card's rounded background and shadow the way the platform version allows. */
public interface CardViewImpl {
    void initialize();

    void initialize(CardViewDelegate card, Context context, int backgroundColor, float radius, float elevation,
                    float maxElevation);

    float getMinWidth(CardViewDelegate card);

    float getMinHeight(CardViewDelegate card);
}
