/*
 * Orders messages by ascending priority, then ascending createdOn. For example, priorities 2 and 1
 * put the 1 first, and equal priorities put the earlier createdOn first.
 */
package unnamed;

import com.autonavi.map.msgbox.AmapMessage;

import java.util.Comparator;

public final class PriorityComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        AmapMessage m1 = (AmapMessage) o1;
        AmapMessage m2 = (AmapMessage) o2;
        if (m1.priority > m2.priority) {
            return 1;
        }
        if (m1.priority < m2.priority) {
            return -1;
        }
        if (m1.createdOn > m2.createdOn) {
            return 1;
        }
        if (m1.createdOn < m2.createdOn) {
            return -1;
        }
        return 0;
    }
}
