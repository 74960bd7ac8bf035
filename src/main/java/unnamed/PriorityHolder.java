/*
 * Holds three ints initialized to 1, 2 and 3; only mPriority is public.
 */
package unnamed;

public final class PriorityHolder {

    public int mPriority = 1;
    private int mSecondary = 2;
    private int mTertiary = 3;
}
