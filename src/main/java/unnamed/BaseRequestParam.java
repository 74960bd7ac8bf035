/*
 * Abstract holder for a request's parameters. Subclasses supply the URLs, and addRequestEnity
 * fills a map, created on first use, that is merged with the shared network parameters on every
 * add.
 */
package unnamed;

import com.autonavi.minimap.net.NetworkParam;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequestParam {
	 private Map<String, Object> mRequestEnity;

	  public abstract String getBaseUrl();

	  public abstract String getURL();

	  public Map<String, Object> getReuquestEnity()
	  {
	    return this.mRequestEnity;
	  }

	  public String getCommParam() {
	    return NetworkParam.getNetworkParam();
	  }

	  public void addRequestEnity(String key, Object value) {
	    if (this.mRequestEnity == null) {
	      this.mRequestEnity = new HashMap<String, Object>();
	    }
	    this.mRequestEnity.put(key, value);
	    // The common network parameters are re-merged after each put, so a caller key equal to one
	    // of them is overwritten.
	    this.mRequestEnity.putAll(NetworkParam.getNetworkParamMap());
	  }
}
