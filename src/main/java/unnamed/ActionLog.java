package unnamed;

/** One user action that a web page logs: the page, the button, the point and free text. */
public class ActionLog {
    public int pageId;
    public int buttonId;
    public int x;
    public int y;
    public String para;
}
