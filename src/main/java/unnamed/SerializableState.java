/*
 * Serializable holder of a flags value, a size and five component references, all starting at zero
 * or null.
 */
package unnamed;

import java.io.Serializable;

final class SerializableState implements Serializable {
	protected short flags = 0;
	protected int size = 0;
	protected GpsFix2 header = null;
	protected SerialRecord body = null;
	protected CellStatusBlock footer = null;
	protected SerializableHolder meta = null;
	protected FeedState extra = null;
}
