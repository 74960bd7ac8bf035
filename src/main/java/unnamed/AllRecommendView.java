package unnamed;

/** The page of all travel recommendations as its presenter drives it. */
public interface AllRecommendView {
    void setProgressVisibility(int visibility);

    void showRecommend(TravelChannelData data);

    void showError();
}
