/*
 * Receives the alarm set by CynetiaSlotUtils.getClaimAlarm and, while the on/off flag is non-zero,
 * posts a sound notification. Its text is a random one of the three claim messages, and tapping it
 * opens CynetiaMainActivity with notifiType "claim". Showing the notification is also logged as an
 * analytics event.
 */
package com.garrelin.vegas.casino.free.slots;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ClaimAlarmReceiver extends BroadcastReceiver {
		
	/**
	 * Rebuilt on every broadcast that passes the flag check, so nothing carries over between
	 * broadcasts.
	 */
	private List<String> gcmMessageList;

	/**
	 * Returns a value in [0, size). size must be positive or nextInt throws. With three
	 * messages the result is 0, 1 or 2.
	 */
	public static int random(int size) {
		Random random = new Random();
		return random.nextInt(size);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences settings = context.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
		// Reads the same flag as CynetiaSlotUtils.getGcmOpenStatus, with the same default of 1.
		int isOpen = settings.getInt("preferenceGcmIsOpen", 1);
		if (isOpen != 0) {
			gcmMessageList = new ArrayList<String>();
			gcmMessageList.add(SlotConstant.GCM_MESSAGE_1);
			gcmMessageList.add(SlotConstant.GCM_MESSAGE_2);
			gcmMessageList.add(SlotConstant.GCM_MESSAGE_3);
			String message = gcmMessageList.get(random(gcmMessageList.size()));
			// The icon is looked up by its resource name; getIdentifier returns 0 when no such
			// drawable exists.
			int icon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
			long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			Notification notification = new Notification(icon, message, when);
			String title = SlotConstant.APP_NAME;
			Intent notificationIntent = new Intent(context, CynetiaMainActivity.class);
			notificationIntent.putExtra("notifiType", "claim");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// Request code 0 and the same target component match the PendingIntent made in
			// GCMIntentService, because extras do not count in that match. FLAG_UPDATE_CURRENT
			// replaces its notifiType with "claim".
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.setLatestEventInfo(context, title, message, pendingIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Id 0 is also used by GCMIntentService, so a reminder replaces a displayed server
			// notification and the reverse.
			notificationManager.notify(0, notification);
			try {
				// An analytics failure is swallowed so that it cannot disturb the broadcast.
				GoogleAnalyticsUtils.getEventTrack("notifi_show_claim", "SHOW", "NOTIFICATION", 1);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns true only when both the top and the base activity of the foremost task belong to
	 * APP_PACKAGE. Any exception, such as an empty task list, yields false.
	 */
	private boolean isTopActivity(Context context) {
		boolean isTop = false;
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
			Log.e("--ClaimAlarmReceiver--", runningTaskInfo.topActivity.getPackageName() + " == " + runningTaskInfo.baseActivity.getPackageName());
			isTop = runningTaskInfo.topActivity.getPackageName().equals(SlotConstant.APP_PACKAGE) && runningTaskInfo.baseActivity.getPackageName().equals(SlotConstant.APP_PACKAGE);
		} catch (Exception e) {
		}
		return isTop;
	}
}
