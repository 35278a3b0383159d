/*
 * GCM callbacks for this app. The service forwards registration changes to ServerUtilities and
 * turns pushes into a notification only when the on/off flag is exactly 1 and the push's gameId
 * equals the stored game ID. Tapping that notification opens CynetiaMainActivity with notifiType
 * "server". Its notification shares id 0 and its PendingIntent with ClaimAlarmReceiver, so the two
 * kinds replace each other.
 */
package com.garrelin.vegas.casino.free.slots;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.cynetia.free.casino.game.slots.utils.ServerUtilities;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;

/**
 * IntentService responsible for handling GCM messages.
 * Receives GCM push messages and turns matching ones into notifications.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		// The base class is given the same sender ID that GcmMethod registers with.
		super(SlotConstant.GCM_SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.e(TAG, "Device registered: regId = " + registrationId);
		// The result is ignored here; GcmMethod retries server registration later if the device is
		// not marked as registered.
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.e(TAG, "Device unregistered");
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		} else {
			// Not registered on the server, so there is nothing to unregister there.
			Log.e(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.e(TAG, "Received message");
		generateNotification(context, intent);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.e(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.e(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.e(TAG, "Received recoverable error: " + errorId);
		// The base class's result decides whether GCM retries.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, Intent intent) {
		String message = "";
		try {
			SharedPreferences settings = context.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
			// A value other than 0 or 1 passes the check below but still posts nothing, because
			// the notification requires exactly 1.
			int gcmOpenStatus = settings.getInt("preferenceGcmIsOpen", 1);
			// The game ID that GcmMethod saved in "preferencePlayer"; GAME_ID when none is saved.
			String gameId = context.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE).getString("preferenceGameId", SlotConstant.GAME_ID);
			if (gcmOpenStatus != 0) {
				String msgGameId = "";
				// A push without a gameId compares as "", so it matches only when the stored game
				// ID is "".
				if (intent.getStringExtra("gameId") != null) {
					msgGameId = intent.getStringExtra("gameId");
				}
				if (msgGameId.equals(gameId)) {
					// A push without a message still posts a notification, with empty text.
					if (intent.getStringExtra("message") != null) {
						message = intent.getStringExtra("message");
					}
					if (gcmOpenStatus == 1) {
						generateNotification(context, message);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "generateNotification():" + e.toString());
		}
	}

	/**
	 * Issues a notification to inform the user that server has sent a
	 * message.
	 */
	private static void generateNotification(Context context, String message) {
		// getIdentifier returns 0 when no drawable named ic_launcher exists.
		int icon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = "";
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The title is the app's label. The code falls back to APP_NAME when that label is empty.
		if (packageManager != null) {
			title = (String) packageManager.getApplicationLabel(applicationInfo);
		}
		if ("".equals(title)) {
			title = SlotConstant.APP_NAME;
		}
		Intent notificationIntent = new Intent(context, CynetiaMainActivity.class);
		// "server" tells the activity the notification came from a push, unlike "claim" from the
		// alarm receiver.
		notificationIntent.putExtra("notifiType", "server");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// FLAG_UPDATE_CURRENT with request code 0 rewrites the extras of the PendingIntent that
		// ClaimAlarmReceiver also uses.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(context, title, message, pendingIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Id 0 means a new push replaces any notification still shown from the receiver or from an
		// earlier push.
		notificationManager.notify(0, notification);
		try {
			GoogleAnalyticsUtils.getEventTrack("notifi_show_server", "SHOW", "NOTIFICATION", 1);
		} catch (Exception e) {
		}
	}
}
