/*
 * Marks a notified message as shown, stamps insideTime with the current time, and writes it back
 * with insertOrReplace, so later fence events and alarm queries skip it.
 */
package unnamed;

final class ScopeMsgMarkTask implements Runnable {
    final ScopeMsgHelper helper;
    final GeofenceMessage message;


    ScopeMsgMarkTask(ScopeMsgHelper helper, GeofenceMessage message) {
        this.helper = helper;
        this.message = message;
    }

    @Override
    public final void run() {
        if (message != null) {
            message.show = true;
            message.insideTime = System.currentTimeMillis();
            ScopeMsgManager store = ScopeMsgHelper.getScopeMsgStore(helper);
            store.scopeMsgDao.insertOrReplace(message);
        }
    }
}
