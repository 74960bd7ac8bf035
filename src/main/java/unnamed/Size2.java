/*
 * Mutable integer width and height, both zero until assigned.
 */
package unnamed;

public final class Size2 {

    /**
     * 宽
     */
    public int width;
    /**
     * 高
     */
    public int height;
}
