package unnamed;

/** Turns a stored route of a type to text and back. */
public interface JsonConverter {
    String serialize(Object obj);

    Object deserialize(int type, String str);
}
