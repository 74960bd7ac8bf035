package unnamed;

/**
 * Told the score the user gave in the taxi comment dialog.
 */
public interface CommentScoreListener {
	void onScore(int score);
}
