/*
 * Declares a single method that processes a non-null Intent and returns a boolean.
 */
package unnamed;

import android.content.Intent;
import android.support.annotation.NonNull;

public interface IntentDispatcher2 {

    /**
     * 处理一个Intent
     * @param intent 待处理的Intent对象。
     */
    boolean dispatch(@NonNull Intent intent);

}
