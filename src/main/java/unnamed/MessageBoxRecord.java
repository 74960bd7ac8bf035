package unnamed;

/** A record of MessageBoxDatabase: the message's JSON (data) kept under its channel (type). */
public class MessageBoxRecord {
    public String type;
    public String id;
    public String data;
}
