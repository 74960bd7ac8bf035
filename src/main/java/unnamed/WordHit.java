/*
 * Pairs a keyword string with a SearchWord and has no behaviour of its own.
 */
package unnamed;

public final class WordHit {
    public String keyword;
    public SearchWord word;
}
