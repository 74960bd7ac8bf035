package unnamed;

/** Whether the user likes an article, and how many likes it has. */
public final class LikeRecord {
    public boolean isLike;
    public String likeTimes;
}
