package unnamed;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** A page (ten shops) of take-out shops around the delivery address, of a food type and in a sort order. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"longitude", "latitude"}, url = "ws/valueadded/orderfood/near/?")
public class NearFoodRequest implements ParamEntity {
    public int page = 1;
    public String category;
    public String sortValue;
    public String longitude;
    public String latitude;
}
