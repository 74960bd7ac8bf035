/*
 * Holds a number whose text form, also used by toString, is produced by each subclass's
 * formatValue.
 */
package unnamed;

public abstract class FormattedValue {

    public FormattedValue(double value) {
        this.value = value;
    }

    double value;

    protected abstract String formatValue();

    @Override
    public String toString() {
        return formatValue();
    }
}
