package unnamed;

/** What MsgboxManager.getUnreadStatus answers: whether the first category is read, and the count. */
public class UnreadStatus {
    public boolean read;
    public int count;
}
