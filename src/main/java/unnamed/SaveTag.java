package unnamed;

/**
 * A favourites tag of one account; data holds the tag name.
 */
public class SaveTag {
    public String id;
    public String userId;
    public String data;

    public SaveTag() {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SaveTag && (data == null ? ((SaveTag) o).data == null : data.equals(((SaveTag) o).data));
    }

    @Override
    public int hashCode() {
        return data == null ? 0 : data.hashCode();
    }
}
