/*
 * Turns a parameter entity into the full GET URL string. URLBuilderFactory gives the base URL and
 * parameters, RequestFactory wraps the parameters into a config, and DefaultUrlHandler combines
 * them. An IOException or URISyntaxException is printed and yields null.
 */
package com.autonavi.common.utils;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.HttpMethod;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.URLBuilderFactory;

import java.io.IOException;
import java.net.URISyntaxException;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

import unnamed.RequestConfig;
import unnamed.RequestContext;
import unnamed.RequestFactory;
import unnamed.DefaultUrlHandler;

/**
 * The ProGuard keep annotations retain this class and its members under their names in a shrunk
 * build.
 */
@Keep
@KeepClassMembers
public class UriGenerator {
   public static String generate(ParamEntity entity) {
      String uri = null;
      URLBuilder builder = URLBuilderFactory.build(entity, false);
      RequestConfig config = RequestFactory.buildRequest(null, builder.getParams(), true);

      try {
         RequestContext context = new RequestContext(builder.getUrl(), HttpMethod.GET, config);
         uri = (new DefaultUrlHandler()).buildUrl(builder.getUrl(), context).toString();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (URISyntaxException e) {
         e.printStackTrace();
      }

      return uri;
   }
}
