/*
 * Runs every entry point once in a single test, in an order the steps depend on. The activity is
 * built first so UnityPlayer.currentActivity is set. The push switch is turned on before the push
 * arrives, and registration comes before both the push and the unregistration. Each result is
 * printed as a name and a value. PushTest's gcmSends and push stand in for GCM, and notifications
 * are read back from Robolectric's notification shadow.
 */
package com.garrelin.vegas.casino.free.slots;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.CynetiaSlotUtils;
import com.cynetia.free.casino.game.slots.utils.CynetiaSlotUtilsTest;
import com.cynetia.free.casino.game.slots.utils.MemoryUtils;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (see README): plays the hosts of the plug-in under Robolectric. As Android it starts
 * CynetiaMainActivity (and gives the process memory Robolectric lacks); as Unity it calls the entry
 * points and prints what comes back; as GCM it answers the registration and delivers one push. The
 * game server is the one at -DserverUrl, e.g. stubs/GameServer.java.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CynetiaSlotUtilsTest.ProcessMemory.class)
public class UnityHostExample {

	private NotificationManager notifications;

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(CynetiaMainActivity.class).setup().get();
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		print("UnityPlayer.currentActivity", UnityPlayer.currentActivity);
		// Without status 1, the later push would not be turned into a notification.
		CynetiaSlotUtils.setGcmOpenStatus(1);
		print("getGcmOpenStatus", CynetiaSlotUtils.getGcmOpenStatus());
		CynetiaSlotUtils.SendEmail("support@example.com", "My coins are gone", "Help");
		// The chooser started by SendEmail wraps the mail intent, which is unpacked here.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		print("SendEmail chooser's mail", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + " / " + mail.getStringExtra(Intent.EXTRA_SUBJECT)
				+ " / " + mail.getStringExtra(Intent.EXTRA_TEXT));
		print("free internal / external bytes", CynetiaSlotUtils.getAvailableInternalMemorySize() + " / "
				+ CynetiaSlotUtils.getAvailableExternalMemorySize());
		print("getUUID", CynetiaSlotUtils.getUUID());
		// getMyMem prints 1234 here, the value that the class-level ProcessMemory shadow returns.
		print("total / avail / my memory KB", MemoryUtils.getTotalMem() + " / " + MemoryUtils.getAvailMem() + " / " + MemoryUtils.getMyMem());

		CynetiaSlotUtils.getClaimAlarm(5);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// The alarm fires at once whatever delay was asked for; idling the main looper then
		// delivers the broadcast.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowMainLooper().idle();
		printNotification("claim alarm fired");

		// Defaults to port 8080 on this machine, where the GameServer stub listens when started
		// with 8080.
		String serverUrl = System.getProperty("serverUrl", "http://localhost:8080");
		CynetiaSlotUtils.GcmMethod("player-1", serverUrl, "501");
		Intent request = shadowOf(activity.getApplication()).getNextStartedService();
		print("request to GCM", request.getAction() + " for sender " + request.getStringExtra("sender"));
		// GCM's reply carries the registration id, which the app passes on to the game server at
		// serverUrl.
		PushTest.gcmSends(new Intent(PushTest.REGISTRATION).putExtra("registration_id", "example-reg-id"));
		print("registered on " + serverUrl, GCMRegistrar.isRegisteredOnServer(activity));
		// Game 501 matches the id given to GcmMethod, so this push should show.
		PushTest.gcmSends(PushTest.push("501", "Your daily bonus is waiting!"));
		// The push is read from id 0, where the claim notification was, so this line shows the
		// later notification.
		printNotification("push for game 501");
		// The analytics stub's log holds every event hit sent so far, printed one per line.
		for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("GoogleAnalytics")) {
			print("analytics hit", hit.msg);
		}
		CynetiaSlotUtils.clearNf();
		print("notifications after clearNf", shadowOf(notifications).size());
		// Ends with GCM unregistering the app; the flag printed next shows whether the server was
		// told.
		PushTest.gcmSends(new Intent(PushTest.REGISTRATION).putExtra("unregistered", activity.getPackageName()));
		print("registered on server after GCM unregistration", GCMRegistrar.isRegisteredOnServer(activity));
	}

	/**
	 * Prints the title, the text and the notifiType extra of the intent the notification opens,
	 * all read from notification id 0.
	 */
	private void printNotification(String what) {
		Notification notification = shadowOf(notifications).getNotification(0);
		print(what, shadowOf(notification).getContentTitle() + ": " + shadowOf(notification).getContentText() + " (notifiType "
				+ shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("notifiType") + ")");
	}

	private static void print(String what, Object result) {
		System.out.println(what + ": " + result);
	}
}
