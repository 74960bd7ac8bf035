package com.autonavi.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;
import org.xidea.el.json.JSONDecoder;

/**
 * Builds the URL and parameters of a request from a ParamEntity whose class carries a Path.
 */
public interface URLBuilder {

    String getUrl();

    Map<String, Object> getParams();

    /**
     * On a ParamEntity class: builder makes the URL, host is the server key (aos_url, ...), url the
     * path; sign names the fields signed in the request, option_sign those signed when present.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Path {
        Class<? extends URLBuilder> builder();

        String host();

        String url();

        String[] sign() default {};

        String[] option_sign() default {};
    }

    /** How the answer becomes a result: parser, on the JSON object under value when given. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.METHOD})
    @interface ResultProperty {
        Class<? extends ResultParser> parser() default DefaultResultParser.class;

        String value() default "";
    }

    interface ResultParser {
        Object parse(JSONObject json);
    }

    /** Fills an object of the given type from the JSON by its field names. */
    class DefaultResultParser implements ResultParser {
        private final Type type;

        public DefaultResultParser(Type type) {
            this.type = type;
        }

        @Override
        public Object parse(JSONObject json) {
            return json == null ? null : JSONDecoder.a(json.toString(), type);
        }
    }
}
