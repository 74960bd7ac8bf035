package com.autonavi.sdk.http.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An answer that the server marked as failed (code other than 1, or result false), or one that
 * could not be parsed (code 0).
 */
public class ServerException extends RuntimeException {

    /** On a callback's error(ServerException) override: the subclass to throw for a failed answer. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ExceptionType {
        Class<? extends ServerException> value();
    }

    protected int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ServerException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
