/*
 * Posts and cancels system notifications. showProximityNotification builds an auto-cancelling
 * notification naming a POI, with default lights, sound and vibration, and a tap opens
 * SurpriseMeNotifyActivity with the POI as an extra. The POI id, cast to int, is used as both the
 * notification id and the PendingIntent request code, so the cancel methods take that id or clear
 * every notification of the app.
 */
package eu.meldarex.materainvisibile.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import eu.meldarex.materainvisibile.MyApplication;
import eu.meldarex.materainvisibile.R;
import eu.meldarex.materainvisibile.location.POI;
import eu.meldarex.materainvisibile.services.SurpriseMeNotifyActivity;

public class NotificationHelper {

	public static void showProximityNotification(Context context, POI poi) {
		
		// The title is the localized proximity text followed by a space and the POI title, and the
		// same text is used as the ticker.
		String message = context.getResources().getText(R.string.proximityMessage) + " " + poi.mTitle;
		String subtext = context.getResources().getText(R.string.proximityOpen).toString();
        
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context);
        notifBuilder.setWhen(System.currentTimeMillis());
        notifBuilder.setSmallIcon(R.drawable.ic_launcher);
        notifBuilder.setContentTitle(message);
        notifBuilder.setTicker(message);
        notifBuilder.setContentText(subtext);
        notifBuilder.setSubText(subtext);
        notifBuilder.setAutoCancel(true);
        notifBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE); 
        
        Intent notificationIntent = new Intent(context, SurpriseMeNotifyActivity.class);
        notificationIntent.putExtra("poi", poi);
        
        // FLAG_UPDATE_CURRENT puts the newest POI extra into an existing intent with the same
        // request code, and FLAG_ONE_SHOT lets the intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)poi.mId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);                        
        notifBuilder.setContentIntent(pendingIntent);
  
        Notification notif = notifBuilder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A second call for the same POI id replaces the notification already shown rather than
        // adding another one.
        notificationManager.notify((int)poi.mId, notif);
	}
	
    public static void CancelNotification(int id) {
		// Uses the application context, so it can be called from code that holds no Context; the
		// id must match the one used when posting, e.g. (int)poi.mId.
		NotificationManager nm = (NotificationManager)MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}
	
	public static void CancelNotifications() {
		NotificationManager nm = (NotificationManager)MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
}
