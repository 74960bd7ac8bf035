/*
 * Base for AOS responders that carry a page number and build their request URL by calling the
 * subclass's buildUrl during construction.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

/**
 * 带页码与URL的AbstractAOSResponser基类
 *
 */
public abstract class BaseResponser extends AbstractAOSResponser {
    public int pageNum = 1;
    public String url;

    public BaseResponser() {
        url = buildUrl();
    }

    public BaseResponser(int pageNum) {
        // Assigned before buildUrl so the computed URL uses this page rather than the default 1.
        this.pageNum = pageNum;
        url = buildUrl();
    }

    public abstract String buildUrl();

    @Override
    public boolean isSuccessRequest() {
        return true;
    }
}
