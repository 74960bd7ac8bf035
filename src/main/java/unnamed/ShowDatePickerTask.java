/*
 * Runnable that reveals the given popup's wheel panel when it runs.
 */
package unnamed;

public final class ShowDatePickerTask implements Runnable {

    final FilterTabPopup popup;

	public ShowDatePickerTask(final FilterTabPopup main) {
		this.popup = main;
	}

	@Override
	public void run() {
		this.popup.showDatePicker();
	}

}
