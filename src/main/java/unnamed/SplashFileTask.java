package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * Clears the splash folder of the pictures of campaigns that are no longer listed: a picture is
 * named after its campaign's id ("id_" then the hash of its address, see
 * SplashDownManager.buildCacheName). Runs on its own thread.
 */
public class SplashFileTask extends Thread {
    private final File dir;
    private final ArrayList<SplashEvent> events;

    public SplashFileTask(File dir, ArrayList<SplashEvent> events) {
        this.dir = dir;
        this.events = events;
    }

    @Override
    public void run() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            boolean listed = false;
            for (SplashEvent event : events) {
                listed |= file.getName().startsWith(event.id + "_");
            }
            if (!listed && file.isFile()) {
                file.delete();
            }
        }
    }
}
