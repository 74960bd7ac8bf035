/*
 * Turns a JSON server response into a typed result for a callback, or into a ServerException.
 * prepare first treats any "code" other than 1 or a false "result" as a failure and throws.
 * Otherwise it resolves the Result type argument by reflection, picks a ResultParser from a
 * ResultProperty annotation and parses. error(Throwable, boolean) wraps every other failure so
 * subclasses only handle ServerException.
 */
package com.autonavi.sdk.http.app;

import com.autonavi.common.Callback;
import com.autonavi.common.URLBuilder;

import java.lang.reflect.Constructor;

import org.json.JSONObject;
import org.xidea.el.impl.ReflectUtil;

public abstract class BaseCallback<Result> implements Callback.PrepareCallback<JSONObject, Result> {
  private static final String DEFAULT_ERROR_MSG = "未知错误，请稍后重试";
  private static final String DEFAULT_NETWORK_ERROR_MSG = "请检查网络后重试";

  @Override
  public abstract void callback(Result result);

  @ServerException.ExceptionType(ServerException.class)
  public abstract void error(ServerException e);

  @Override
  public final void error(Throwable throwable, boolean good) {
    if (throwable instanceof ServerException) {
      error((ServerException) throwable);
    } else {
      // Non-server failures get code 0; good selects the generic message, otherwise the network
      // message.
      error(new ServerException(0,
          good ? DEFAULT_ERROR_MSG : DEFAULT_NETWORK_ERROR_MSG, throwable));
    }
  }

  @Override
  public final Result prepare(JSONObject response) {
    Class<?> thisClass = getClass();
    if (response != null) {
      // Missing fields count as success, so {} passes while {"code":2} fails.
      int responseCode = response.optInt("code", 1);
      String responseTip = response.optString("message", "");
      boolean responseResult = response.optBoolean("result", true);
      if (responseCode != 1 || !responseResult) {
        try {
          // The annotation is read from the error method found on the runtime subclass.
          ServerException.ExceptionType throwType = thisClass.getMethod("error",
              ServerException.class).getAnnotation(ServerException.ExceptionType.class);
          if (throwType != null) {
            Class<? extends ServerException> targetClass = throwType.value();
            Constructor<?> targetConstructor = targetClass.getConstructor(int.class, String.class);
            // The exception class needs a public (int, String) constructor; otherwise the
            // reflective failure is caught below and becomes a plain ServerException.
            throw (ServerException) targetConstructor.newInstance(responseCode, responseTip);
          } else {
            throw new ServerException(responseCode,
                responseTip.length() > 0 ? responseTip : DEFAULT_ERROR_MSG);
          }
        } catch (ServerException e) {
          // Rethrown as is so the Throwable handler does not wrap it again.
          throw e;
        } catch (Throwable e) {
          throw new ServerException(responseCode, DEFAULT_ERROR_MSG, e);
        }
      }
    }
    // The cast assumes the first type argument resolves to a plain class.
    Class<?> typeClass = (Class<?>) ReflectUtil.getParameterizedType(getClass(), BaseCallback.class, 0);
    if (typeClass.equals(Boolean.class)) {
      // Boolean results skip parsing once the checks pass, even for a null response.
      return (Result) Boolean.TRUE;
    } else {
      try {
        URLBuilder.ResultProperty resultProperty = thisClass.getMethod("callback",
            typeClass).getAnnotation(URLBuilder.ResultProperty.class);
        // An annotation on callback takes priority over one on the result class.
        if (resultProperty == null) {
          resultProperty = typeClass.getAnnotation(URLBuilder.ResultProperty.class);
        }
        URLBuilder.ResultParser resultParser;
        if (resultProperty != null) {
          String rootProperty = resultProperty.value();
          if (rootProperty.length() > 0) {
            // If the root property is absent, optJSONObject yields null and the parser receives
            // null.
            response = response.optJSONObject(rootProperty);
          }
          Class<? extends URLBuilder.ResultParser> parserClass = resultProperty.parser();
          if (parserClass.equals(URLBuilder.DefaultResultParser.class)) {
            resultParser = new URLBuilder.DefaultResultParser(typeClass);
          } else {
            resultParser = parserClass.newInstance();
          }
        } else {
          resultParser = new URLBuilder.DefaultResultParser(typeClass);
        }
        return (Result) resultParser.parse(response);
      } catch (Throwable e) {
        // Any parse or reflection failure becomes code 0 with that exception's message.
        throw new ServerException(0, e.getMessage());
      }
    }
  }
}
