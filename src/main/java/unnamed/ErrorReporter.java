/*
 * Callback contract for reporting an error given as a single string.
 */
package unnamed;

public interface ErrorReporter {

	public void doReportError(String res);
}
