/*
 * Runnable that reveals the given popup's train type list when it runs.
 */
package unnamed;

public final class ShowListTask implements Runnable {

    final FilterTabPopup popup;

	public ShowListTask(final FilterTabPopup main) {
		this.popup = main;
	}

	@Override
	public void run() {
		this.popup.showList();
	}

}
