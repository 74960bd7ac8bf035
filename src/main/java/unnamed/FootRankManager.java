/*
 * Provides one FootRankManager, built when SingletonHolder is initialized and returned by
 * getInstance, plus an empty UploadCallback interface.
 */
package unnamed;

public final class FootRankManager {

    public interface UploadCallback {
    }
    
    public static final class SingletonHolder {
        private static final FootRankManager instance = new FootRankManager();

        public static FootRankManager getInstance() {
            return instance;
        }
    }
    
    private FootRankManager() {}
}
