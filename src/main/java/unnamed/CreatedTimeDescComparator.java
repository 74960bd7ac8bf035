/*
 * Orders AmapMessage objects newest first by createdOn. A later createdOn compares as smaller, so
 * it sorts ahead, and equal times return 0.
 */
package unnamed;

import com.autonavi.map.msgbox.AmapMessage;

import java.util.Comparator;

public final class CreatedTimeDescComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        AmapMessage m1 = (AmapMessage) o1;
        AmapMessage m2 = (AmapMessage) o2;
        if (m1.createdOn > m2.createdOn) {
            return -1;
        }
        if (m1.createdOn < m2.createdOn) {
            return 1;
        }
        return 0;
    }
}
