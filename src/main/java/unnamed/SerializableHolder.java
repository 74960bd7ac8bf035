/*
 * Serializable container of WifiItem entries plus version and type bytes.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

final class SerializableHolder implements Serializable {
	private byte version = 8;
	protected byte type = 0;
	protected ArrayList<WifiItem> items = new ArrayList<WifiItem>();
}
