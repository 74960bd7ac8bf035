/*
 * One log row: ids for page, button, step and session, a time value, x and y coordinates and a
 * parameter string, with toString printing every field on one line.
 */
package unnamed;

/**
 * desc   : 记录 Log 的表 log内容 <br>
 */
public class LogContent {
    public Long id;
    public String pageId;
    public String buttonId;
    public Long stepId;
    public Long time;
    public Long sessionId;
    public Integer x;
    public Integer y;
    public String param;

    /**
     * Not set by either constructor, so it stays null unless assigned directly; toString still
     * prints it.
     */
    public String content;

    public LogContent() {
    }

    public LogContent(Long id, String pageId, String buttonId, Long stepId,
                                 Long time, Long sessionId, Integer x, Integer y, String param) {
        this.id = id;
        this.pageId = pageId;
        this.buttonId = buttonId;
        this.stepId = stepId;
        this.time = time;
        this.sessionId = sessionId;
        this.x = x;
        this.y = y;
        this.param = param;
    }

    @Override
    public String toString() {
        // Labels are lower-case forms of the field names, and null fields print as "null".
        return "LogContent [id=" + id + ", pageid=" + pageId + ", buttonid=" + buttonId
                + ", stepid=" + stepId + ", time=" + time + ", sessionid=" + sessionId + ", x="
                + x + ", y=" + y + ", param=" + param + ", content=" + content + "]";
    }
}
