package com.autonavi.sdk.http.app.builder;

/**
 * Builds a request of the SNS (account and order) server, host key aos_sns_url unless the Path
 * names another.
 */
public class SnsURLBuilder extends AosURLBuilder {

    @Override
    protected String defaultHost() {
        return "aos_sns_url";
    }
}
