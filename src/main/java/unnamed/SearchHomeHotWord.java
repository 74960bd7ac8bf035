package unnamed;

/**
 * A cached search home hot-word answer.
 */
public class SearchHomeHotWord {
    public Long id;
    public String content;

    public SearchHomeHotWord() {
    }
}
