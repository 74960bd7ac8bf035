/*
 * Base for signed network requests whose URL is assembled by reflection over the subclass's public
 * annotated fields. getURL starts from getBaseUrl, which subclasses may override, then appends the
 * class-level QueryURL path. After that it adds one &key=value per annotated field, followed by
 * the common parameters.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.server.request.AosRequestor;
import com.autonavi.server.request.OptionalParameter;
import com.autonavi.server.request.Parameter;
import com.autonavi.server.request.QueryURL;

import java.lang.reflect.Field;

/**
 * SNS协议基类
 *
 */
public abstract class SnsAosRequest extends AosRequestor {

	public Context context;

	public SnsAosRequest(Context context) {
		this.context = context;
	}

	public String getBaseUrl() {
		return NetworkParam.getAosSnsUrl();
	}

	@Override
	public String getURL(Object request) {
		Class<?> c = request.getClass();
		// getFields returns public fields, including inherited ones, in no guaranteed order, so
		// the parameter order can vary.
		Field[] fields = c.getFields();
		StringBuffer propertySb = new StringBuffer(getBaseUrl());
		StringBuffer paramSb = new StringBuffer();

		try {
			QueryURL methodAnnotation = c.getAnnotation(QueryURL.class);
			String temp = methodAnnotation.url();
			propertySb.append(temp);
			String value;
			for (Field field : fields) {

				if (field.isAnnotationPresent(Parameter.class)) {
					Parameter paramAnnotation = field
							.getAnnotation(Parameter.class);
					if (field.getType() == String.class) {
						// A required String field is encoded; a null one becomes the text "null"
						// through String.valueOf.
						value = utf8Encode(String.valueOf(field.get(request)));
					} else {
						value = String.valueOf(field.get(request));
					}
					paramSb.append("&").append(paramAnnotation.key()).append(
							"=").append(value);

				} else if (field.isAnnotationPresent(OptionalParameter.class)) {
					OptionalParameter optionalAnnotation = field
							.getAnnotation(OptionalParameter.class);
					if (field.getType() == String.class) {
						if (field.get(request) == null) {
							value = "";
						} else {
							value = utf8Encode(String.valueOf(field.get(request)));
						}
					} else {
						Object raw = field.get(request);
						value = raw == null ? "" : String.valueOf(raw);
					}
					// Optional fields that are null or render as empty are left out entirely.
					if (!TextUtils.isEmpty(value)) {
						paramSb.append("&").append(optionalAnnotation.key())
								.append("=").append(value);
					}
				}
			}

			paramSb.append(getCommSnsParam());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		propertySb.append(paramSb.toString());

		return propertySb.toString();
	}
}
