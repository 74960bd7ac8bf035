package unnamed;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Turns a request URL into a URL object and handles request and response headers.
 * UrlHandlerFactory gives each caller its own copy.
 */
public interface UrlHandler
{
    /**
     * Returns a new instance of this handler.
     */
    public UrlHandler copy();

    /**
     * Returns whether this handler can handle the incoming URL.
     */
    public boolean isHttpUrl(String url);

    /**
     * Determines the {@code URL} for the incoming request.
     */
    public URL buildUrl(String url, RequestContext context) throws MalformedURLException, URISyntaxException;

    /**
     * Allows modification of {@code HttpURLConnection} request headers.
     */
    public void applyRequestHeaders(HttpURLConnection connection, RequestConfig config);

    /**
     * Reads the {@code HttpURLConnection} response headers.
     */
    public void readResponseHeaders(HttpURLConnection connection);
}
