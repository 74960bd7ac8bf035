/*
 * Response parser that passes the request it answers to a subclass-supplied RequestSetter through
 * applyRequest.
 */
package unnamed;

import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.server.AbstractAOSResponser;

public abstract class RequestAwareResponser extends AbstractAOSResponser {

    public abstract RequestSetter getRequestSetter();

    public final void applyRequest(ParamEntity request) {
        getRequestSetter().setRequest(request);
    }

}
