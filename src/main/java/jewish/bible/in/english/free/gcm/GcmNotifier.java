/*
 * Builds and posts one status-bar notification with the default notification sound and expandable
 * message text. Tapping it either opens the link in a viewer or launches MainActivity.
 */
package jewish.bible.in.english.free.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import jewish.bible.in.english.free.MainActivity;
import jewish.bible.in.english.free.R;

public class GcmNotifier {

	private static NotificationManager notificationManager;
	
	public static void show(Context context, String title, String message, String link){
		// If the title or the message is missing, nothing is posted.
		if(title == null || message == null) {
			return;
		}
		notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = null;
		// A null or empty link falls back to opening MainActivity.
		if(link != null && !link.equals("")) {
			Uri uri = Uri.parse(link);
			intent = new Intent(Intent.ACTION_VIEW, uri);
		} else {
			intent =  new Intent().setClass(context, MainActivity.class);
		}
		intent.putExtra("extranptificationmsg", title );// carries the text shown as the notification title
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its extras are
		// replaced by those of the latest call.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
		.setSmallIcon(R.mipmap.ic_launcher)
		.setAutoCancel(true)
		.setSound(soundUri)
		.setContentTitle(title)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
		.setContentText(message);
		
		notificationBuilder.setContentIntent(pendingIntent);
		// The fixed id makes each new notification replace the one already shown rather than stack
		// beside it.
		notificationManager.notify(112233,notificationBuilder.build());
	}
}
