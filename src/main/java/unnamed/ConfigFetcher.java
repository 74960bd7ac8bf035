/*
 * Performs one HTTP GET and reports the outcome to a Handler as a Message whose what code is
 * successWhat or failureWhat. The caller fills url, handler and both codes before running
 * requestTask; a successful response body travels in the message Bundle under the key "result".
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class ConfigFetcher {

	int successWhat;
	int failureWhat;
	String url;
	Handler handler;
	
	Runnable requestTask = new Runnable() {
		public final void run() {
			Message msg = handler.obtainMessage();
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet httpGet = new HttpGet(url);
				
				// set timeout
				httpClient.getParams().setParameter(
						"http.connection.timeout", 1000);
				httpClient.getParams().setParameter(
							"http.socket.timeout", 5000);

				HttpResponse httpResponse = httpClient.execute(httpGet);
				// Success needs status 200 and a body longer than one character. An empty or
				// one-character body, any other status, or any exception (including the 1 s
				// connect or 5 s read timeout) all send failureWhat with no data.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());
					if (strResult.length() > 1) {
						Bundle bundle = new Bundle();
						bundle.putString("result", strResult);
						msg.setData(bundle);

						msg.what = successWhat;
						
					} else {
						msg.what = failureWhat;
					}

					handler.sendMessage(msg);
				} else {
					msg.what = failureWhat;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				
				msg.what = failureWhat;
				handler.sendMessage(msg);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

		}

	};
}
