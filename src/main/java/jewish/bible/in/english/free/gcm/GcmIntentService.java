/*
 * Receives intents delivered for cloud messaging and sorts each by its message type. Send errors,
 * server-side deletions and ordinary messages are passed to GcmNotifier for display.
 */
package jewish.bible.in.english.free.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	
	public GcmIntentService() {
        super(GcmIntentService.class.getSimpleName());
    }
    
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
		// Intents with no extras show nothing, but they still reach the completion call at the
		// end.
		if(!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {	            
				GcmNotifier.show(this, "Send error", extras.toString(), null);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				GcmNotifier.show(this, "Deleted messages on server", extras.toString(), null);
				
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// An absent or empty Link yields a notification that opens the app instead of a
				// URL.
				if(extras.getString("Link") != null && !extras.getString("Link").equals("")) {
					GcmNotifier.show(this,extras.getString("Title"), extras.getString("Description"), extras.getString("Link"));
				} else {					
					GcmNotifier.show(this, extras.getString("Title"), extras.getString("Description"), null);
				}
			}
		}
		// Reached on every path, so the wakeful handling of this intent is always completed.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}
}
