/*
 * Posts the push registration token to a server URL read from GcmPreferences, doing the request on
 * a background AsyncTask. It then reports either the reply body or an error text to a
 * RegistrationCallback on the main thread. A single shared instance, built lazily on the
 * application context, serves all callers.
 */
package jewish.bible.in.english.free.gcm;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the GCM registration id to the app's push server, at the URL stored by
 * GcmPreferences.setServerUrl. The callback runs on the main thread.
 */
public class PushServer {

	/**
	 * Package-visible and set on first use; AppTest clears it by reflection so that each test
	 * builds its own.
	 */
	static PushServer instance;
	private final Context context;

	private PushServer(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the application context rather than the caller's, so the shared instance holds no
	 * activity.
	 */
	public static PushServer getInstance(Context context) {
		if (instance == null) {
			instance = new PushServer(context.getApplicationContext());
		}
		return instance;
	}

	public void sendToken(final String token, final RegistrationCallback callback) {
		// The URL is read when sendToken is called, so changing it later affects only later sends.
		final String serverUrl = GcmPreferences.getServerUrl(context);
		new AsyncTask<Void, Void, String>() {
			// Set in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute after
			// doInBackground, so the message is seen there.
			private String error;

			@Override
			protected String doInBackground(Void... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					// The body is a single form field, and the token is URL-encoded so that
					// characters such as '+' or '=' arrive intact.
					out.write(("token=" + URLEncoder.encode(token, "UTF-8")).getBytes("UTF-8"));
					out.close();
					int code = connection.getResponseCode();
					// Any status other than 200, including other 2xx codes, is reported as an
					// error, for example "Server answered 500".
					if (code != HttpURLConnection.HTTP_OK) {
						error = "Server answered " + code;
						return null;
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int length;
					// read returns -1 at the end of the stream; the > 0 test also stops the loop
					// on a zero-length read.
					while ((length = in.read(buffer)) > 0) {
						reply.write(buffer, 0, length);
					}
					in.close();
					return reply.toString("UTF-8");
				} catch (IOException e) {
					// String.valueOf gives the exception's class name followed by its message.
					error = String.valueOf(e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String reply) {
				// A null reply always means failure; an empty body still goes to onSuccess.
				if (reply == null) {
					callback.onError(error);
				} else {
					callback.onSuccess(reply);
				}
			}
		}.execute();
	}
}
