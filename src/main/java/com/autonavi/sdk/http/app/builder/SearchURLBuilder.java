package com.autonavi.sdk.http.app.builder;

/**
 * Builds a search request, host key search_aos_url unless the Path names another.
 */
public class SearchURLBuilder extends AosURLBuilder {

    @Override
    protected String defaultHost() {
        return "search_aos_url";
    }
}
