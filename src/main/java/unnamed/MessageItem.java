package unnamed;

/**
 * A row of the local message page: its text and kind (1 app update, 2 offline map updates).
 */
public class MessageItem {
    public final String text;
    public final int type;

    public MessageItem(String text, int type) {
        this.text = text;
        this.type = type;
    }
}
