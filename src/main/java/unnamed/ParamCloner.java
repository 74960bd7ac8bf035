/*
 * Deep-copies a serializable object by writing it into an in-memory byte array and reading it
 * back. Any failure surfaces as an unchecked IllegalStateException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Copies of serializable request params, without the checked exception of clone().
 */
public final class ParamCloner {

	private ParamCloner() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T copy(T source) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(source);
			// Closing flushes the object stream, so the byte array holds the whole object before
			// it is read.
			out.close();
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
