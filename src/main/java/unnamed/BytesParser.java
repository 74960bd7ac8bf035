/*
 * Abstract base holding an int code set at construction; subclasses supply data bytes and handle a
 * result object.
 */
package unnamed;

public abstract class BytesParser {

	int code;

	public BytesParser(int code) {
		this.code = code;
	}

	public abstract void handleResult(Object result);

	public abstract byte[] getData();

	protected static int min(int a, int b) {
		return a < b ? a : b;
	}

}
