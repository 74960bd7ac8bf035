package unnamed;

/**
 * A row of the MSGBOX table (MsgboxDao): a message kept by its category, with its JSON in content.
 */
public class MessageRecord {
    public String id;
    public String category;
    public String version;
    public String content;
    public String json;
}
