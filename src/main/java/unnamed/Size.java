package unnamed;

/**
 * Immutable width and height pair with value equality, so it works as a map key.
 */
public final class Size
{
    public static final Size ZERO = new Size(0, 0);
    public final int width;
    public final int height;

    public Size(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        Size size = (Size)o;

        return this.height == size.height && this.width == size.width;
    }

    @Override
    public final int hashCode()
    {
        // Combines both dimensions, e.g. 2x3 hashes to 65.
        return this.width * 31 + this.height;
    }

    @Override
    public final String toString()
    {
        // Formats as underscore-prefixed parts, e.g. 100x200 gives "_100_200".
        return "_" + this.width + "_" + this.height;
    }
}
