/*
 * Serializable holder of a short, an int and a byte, each starting at zero.
 */
package unnamed;

import java.io.Serializable;

final class PrimitiveHolder implements Serializable {
    protected short shortValue = 0;
    protected int intValue = 0;
    protected byte byteValue = 0;
}
