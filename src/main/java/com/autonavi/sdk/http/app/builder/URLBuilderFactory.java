package com.autonavi.sdk.http.app.builder;

import com.autonavi.common.URLBuilder;

/**
 * Makes the URLBuilder that the entity's URLBuilder.Path names and fills it from the entity.
 */
public class URLBuilderFactory {

    /**
     * bare: the URL and the entity's own fields only; the caller adds the signature and common
     * parameters itself.
     */
    public static URLBuilder build(ParamEntity entity, boolean bare) {
        URLBuilder.Path path = entity.getClass().getAnnotation(URLBuilder.Path.class);
        if (path == null) {
            throw new IllegalArgumentException(entity.getClass().getName() + " has no URLBuilder.Path");
        }
        AosURLBuilder builder;
        try {
            builder = (AosURLBuilder) path.builder().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot make " + path.builder().getName(), e);
        }
        builder.parse(entity, path, bare);
        return builder;
    }
}
