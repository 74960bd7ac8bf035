/*
 * Picks a UrlHandler for a URL. It returns a copy of the first registered handler that accepts the
 * URL, in the set's unspecified iteration order. Failing that, it returns a new DefaultUrlHandler
 * for http and https URLs, and null for anything else.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

public final class UrlHandlerFactory
{
    private static final HashSet<UrlHandler> handlers = new HashSet<>();

    private static final DefaultUrlHandler DEFAULT_HANDLER = new DefaultUrlHandler();

    public static UrlHandler getHandler(String url) {
        UrlHandler result = null;
        synchronized (handlers) {
            for (Iterator<UrlHandler> it = handlers.iterator(); it.hasNext(); ) {
                UrlHandler handler = it.next();
                if (handler.isHttpUrl(url)) {
                    // Returns a copy so each caller gets its own instance rather than the shared
                    // registered one.
                    result = handler.copy();
                    break;
                }
            }
        }

        if (result == null && DEFAULT_HANDLER.isHttpUrl(url)) {
            return new DefaultUrlHandler();
        }
        return result;
    }
}
