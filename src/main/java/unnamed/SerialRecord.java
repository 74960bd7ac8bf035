/*
 * Serializable record whose constructor starts version at 2, every numeric field at 0, and items
 * as an empty list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

final class SerialRecord implements Serializable {
	public SerialRecord() {
		super();
		this.version = 2;
		this.type = 0;
		this.count = 0;
		this.kind = 0;
		this.level = 0;
		this.items = new ArrayList<PrimitiveHolder>();
	}
	private byte version;
	protected short type;
	protected int count;
	protected byte kind;
	protected byte level;
	protected ArrayList<PrimitiveHolder> items;
}
