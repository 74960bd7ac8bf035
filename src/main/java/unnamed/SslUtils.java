/*
 * Builds one TLS socket factory on first use and installs it as the default for
 * HttpsURLConnection. isHttpUrl checks whole strings against an http or https URL pattern.
 */
package unnamed;

import com.autonavi.common.impl.DebugLog;

import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class SslUtils {

    private static SSLSocketFactory socketFactory;
    private static Pattern urlPattern = Pattern.compile("(http|https):\\/\\/([\\w.]+\\/?)\\S*");

    public static void installSslSocketFactory() {
        if (socketFactory == null) {
            try {
                // Uses the platform's default trust managers
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers and a null random source also take the defaults.
                sslContext.init(null, null, null);
                socketFactory = sslContext.getSocketFactory();
            } catch (Throwable e) {
                // On failure the factory stays null, so the next call tries again and the default
                // factory is left unchanged.
                DebugLog.error(e.getMessage(), e);
            }
        }

        if (socketFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
        }
    }

    public static boolean isHttpUrl(String url) {
        return urlPattern.matcher(url).matches();
    }
}
