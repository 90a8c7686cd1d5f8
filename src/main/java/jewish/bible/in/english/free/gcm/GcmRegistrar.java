/*
 * Registers the device with GoogleCloudMessaging on a background thread, using whatever sender id
 * GcmPreferences holds when register runs. It then stores the returned registration id with the
 * app version code and reports the outcome to a RegistrationCallback on the main thread. All state
 * is static, so register uses the context from the latest getInstance call.
 */
package jewish.bible.in.english.free.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import jewish.bible.in.english.free.MainActivity;

public class GcmRegistrar {
	
	static Context context;
	static GcmRegistrar instance;
	static String registrationId = null;
	static String senderId = "";
	static GoogleCloudMessaging gcm;
	
	private GcmRegistrar() {
	}
	
	public static GcmRegistrar getInstance(Context c) {
		// The context is replaced on every call, even when the instance already exists.
		context = c;
		if(instance == null) {
			instance = new GcmRegistrar();
		} 	
		return instance;
	}
	
	private void storeRegistrationId(Context context, String registrationId) {
	    final SharedPreferences prefs = getGcmPreferences(context);
	    int appVersion = getAppVersion(context);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("registration_id", registrationId);
	    editor.putInt("appVersion", appVersion);
	    editor.apply();
	}
	
	private SharedPreferences getGcmPreferences(Context context) {
	    // The file is named after MainActivity's simple name, so it is separate from the
	    // GcmPreferences file.
	    return context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
	private int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // If the app's own package cannot be found, the error is treated as unrecoverable and
	        // rethrown unchecked.
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	public void register(final RegistrationCallback callback) {
		new AsyncTask<Void, Void, String>() {
		    @Override
		    protected String doInBackground(Void... params) {
		        String msg = "";
		        try {
		            if (gcm == null) {
		            	gcm = GoogleCloudMessaging.getInstance(context);
		            }
		            senderId = GcmPreferences.getSenderId(context);
		            registrationId = gcm.register(new String[] { senderId });
		            msg = registrationId;
		        } catch (IOException ex) {
		            ex.printStackTrace();
		            
		            // Returning null is the signal that onPostExecute turns into onError, and
		            // nothing is stored in that case.
		            return null;
		        }
		        storeRegistrationId(context, registrationId);
		        return msg;
		    }
		
		    @Override
		    protected void onPostExecute(String msg) {
		    	if(msg == null) {
		    		callback.onError("Error happen while executing registerCGM");
		    	} else {
		    		callback.onSuccess(msg);
		    	}
		    }
		}.execute(null, null, null);
	}
}
