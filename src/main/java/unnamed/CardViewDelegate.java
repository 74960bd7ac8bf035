package unnamed;

/** The card view as its drawing implementations see it. */
public interface CardViewDelegate {
    boolean isUseCompatPadding();

    boolean isPreventCornerOverlap();

    void setUserPadding(int left, int top, int right, int bottom);
}
