/*
 * Holds one formula string, which FormulaParser stores under its tag.
 */
package unnamed;

public final class Formula
{

    String formula;

}
