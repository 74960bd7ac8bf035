/*
 * Callback that receives the request entity a response corresponds to.
 */
package unnamed;

import com.autonavi.sdk.http.app.builder.ParamEntity;

public interface RequestSetter {

    void setRequest(ParamEntity httpRequest);

}
