/*
 * Checks the Unity-facing helpers of CynetiaSlotUtils, MemoryUtils and ClaimAlarmReceiver under
 * Robolectric. Each test starts from a freshly launched CynetiaMainActivity. The helpers reach
 * Android only through the activity kept in UnityPlayer.currentActivity, so setup must run before
 * any of them. Results are read back from Robolectric's shadows of the notification, alarm,
 * activity and telephony services, from shadowed file-system stats, and from the log that the
 * analytics stub writes.
 */
package com.cynetia.free.casino.game.slots.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.garrelin.vegas.casino.free.slots.ClaimAlarmReceiver;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CynetiaSlotUtilsTest {

	private Activity activity;
	private NotificationManager notifications;

	@Before
	public void startGame() {
		// setup() runs onCreate through onResume, and the UnityPlayerActivity stub's onCreate
		// stores the activity in the static UnityPlayer.currentActivity, so every test gets a
		// fresh one before it calls a static helper.
		activity = Robolectric.buildActivity(CynetiaMainActivity.class).setup().get();
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void startingTheMainActivityHandsItToUnity() {
		assertSame(activity, UnityPlayer.currentActivity);
	}

	@Test
	public void switchedOffClaimReceiverShowsNothing() {
		// Status 0 turns notifications off; the read-back checks that the value is kept before the
		// receiver acts on it.
		CynetiaSlotUtils.setGcmOpenStatus(0);
		assertEquals(0, CynetiaSlotUtils.getGcmOpenStatus());
		new ClaimAlarmReceiver().onReceive(activity, new Intent());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void sendEmailOpensChooserWithMail() {
		ShadowBuild.setModel("X1");
		ShadowBuild.setVersionRelease("9");
		CynetiaSlotUtils.SendEmail("help@example.com", "It froze", "Help");
		// SendEmail is expected to start a chooser titled "Send Email" that wraps the actual mail
		// intent in EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Send Email", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The expected subject is the given subject followed by the model, "-," and the release:
		// "Help" + "X1" + "-," + "9" gives "HelpX1-,9".
		assertEquals("HelpX1-,9", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("It froze", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void freeStorageComesFromFileSystemStats() {
		// registerStats takes the total, free and available block counts. The expected figures use
		// the available count, so internal space is 10 blocks (not the 20 free ones) times
		// ShadowStatFs.BLOCK_SIZE.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 30);
		assertEquals(10L * ShadowStatFs.BLOCK_SIZE, CynetiaSlotUtils.getAvailableInternalMemorySize());
		assertEquals(30L * ShadowStatFs.BLOCK_SIZE, CynetiaSlotUtils.getAvailableExternalMemorySize());
		// Once the external volume is no longer mounted, the size call is expected to give -1
		// instead of reading stats.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(-1, CynetiaSlotUtils.getAvailableExternalMemorySize());
	}

	@Test
	public void uuidIsStableForDeviceAndRandomWithoutPhoneState() {
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("356938035643809");
		shadowOf(phone).setSimSerialNumber("8991101200003204510");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// With the device id, SIM serial and ANDROID_ID all set, two calls must give the same id.
		assertEquals(CynetiaSlotUtils.getUUID(), CynetiaSlotUtils.getUUID());
		// Without READ_PHONE_STATE the test expects a fresh random id on each call, so two calls
		// differ.
		shadowOf(phone).setReadPhoneStatePermission(false);
		assertNotEquals(CynetiaSlotUtils.getUUID(), CynetiaSlotUtils.getUUID());
	}

	@Test
	public void claimAlarmPostsClaimNotification() {
		CynetiaSlotUtils.getClaimAlarm(3600);
		// The second request is expected to replace the first, leaving one scheduled alarm rather
		// than two.
		CynetiaSlotUtils.getClaimAlarm(60);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		// Firing only queues the broadcast; idling the main looper then delivers it to the
		// receiver, which posts notification 0.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowMainLooper().idle();
		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals(SlotConstant.APP_NAME, shadowOf(notification).getContentTitle());
		assertEquals("claim", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("notifiType"));
		assertEquals(CynetiaMainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void claimNotificationEventReachesTracker() {
		new ClaimAlarmReceiver().onReceive(activity, new Intent());
		// The Tracker stub logs the property id followed by category/action/label/value, so this
		// pins the exact event the claim receiver sends, with value 1.
		assertEquals("UA-XXXXXXXX-X event notifi_show_claim/SHOW/NOTIFICATION/1", ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg);
	}

	@Test
	public void clearNfRemovesShownNotifications() {
		new ClaimAlarmReceiver().onReceive(activity, new Intent());
		// clearNf is expected to cancel what the receiver showed, leaving id 0 empty.
		CynetiaSlotUtils.clearNf();
		assertNull(shadowOf(notifications).getNotification(0));
	}

	/**
	 * The shadow applies only to this test; UnityHostExample applies it to its whole class.
	 */
	@Test
	@Config(shadows = ProcessMemory.class)
	public void memoryFiguresInKilobytes() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.totalMem = 2147483648L;
		info.availMem = 1073741824L;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		// Figures come back in kilobytes: 2147483648 bytes / 1024 = 2097152, and 1073741824 / 1024
		// = 1048576.
		assertEquals(2097152, MemoryUtils.getTotalMem());
		assertEquals(1048576, MemoryUtils.getAvailMem());
		// The process figure is expected to be the dalvikPrivateDirty value the shadow returns,
		// 1234, passed on unchanged.
		assertEquals(1234, MemoryUtils.getMyMem());
	}

	/** The device's process memory, which Robolectric does not give. */
	@Implements(ActivityManager.class)
	public static class ProcessMemory extends ShadowActivityManager {

		/**
		 * Ignores the pids asked for and always returns one entry, so whichever process is queried
		 * reports 1234.
		 */
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
			memoryInfo.dalvikPrivateDirty = 1234;
			return new Debug.MemoryInfo[] { memoryInfo };
		}
	}
}
