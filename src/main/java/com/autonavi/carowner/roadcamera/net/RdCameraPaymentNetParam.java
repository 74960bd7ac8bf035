/*
 * Groups three request-parameter entities for services on the aos_sns_url host: payment types,
 * payment conditions and a paged payment list. Each nested class implements ParamEntity and
 * carries a URLBuilder.Path annotation that names SnsURLBuilder, the host key, a path and the
 * names listed under sign. Its public fields hold the values a caller fills in before sending.
 */
package com.autonavi.carowner.roadcamera.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

public final class RdCameraPaymentNetParam {

    /**
     * 支付方式列表的服务调用. PaymentTypeParam.
     */
    @URLBuilder.Path(
            builder = SnsURLBuilder.class,
            host = "aos_sns_url",
            url = "/ws/feedback/userpay/type/?",
            sign = {"tid", "promotion"})
    public static class PaymentTypeParam implements ParamEntity {

        public final String promotion = "4";
    }



    /**
     * 支付条件的服务调用. PaymentConditionsParam.
     */
    @URLBuilder.Path(
            builder = SnsURLBuilder.class,
            host = "aos_sns_url",
            url = "/ws/transfer/auth/traffic-violation-web/violation/conditions/?",
            sign = {"diu", "div"})
    public static class PaymentConditionsParam implements ParamEntity {

        public String tvmd5;
    }



    /**
     * 支付列表的服务调用. PaymentListParam.
     */
    @URLBuilder.Path(
            builder = SnsURLBuilder.class,
            host = "aos_sns_url",
            url = "/ws/feedback/userpay/list/?",
            sign = {"tid", "promotion"})
    public static class PaymentListParam implements ParamEntity {
        public final String promotion = "4";
        // page_num and page_size stay 0 until the caller sets them before the request is made.
        public int page_num;
        public int page_size;
    }

}
