/*
 * Static helpers that always take their context from UnityPlayer.currentActivity, so a call only
 * works while the Unity activity exists. The on/off flag kept in "preferenceGcm" under
 * "preferenceGcmIsOpen" is shared with ClaimAlarmReceiver and GCMIntentService, and all three read
 * it with the same default of 1. GcmMethod stores the player, server and game IDs in
 * "preferencePlayer", which GCMIntentService later reads to filter pushes, and then registers
 * either with GCM or with the app server. getClaimAlarm schedules a broadcast that
 * ClaimAlarmReceiver turns into a reminder notification, and clearNf removes the notifications
 * these posts leave.
 */
package com.cynetia.free.casino.game.slots.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garrelin.vegas.casino.free.slots.ClaimAlarmReceiver;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.UUID;

public class CynetiaSlotUtils {

	public static final String PREFERENCE_UUID_KEY = "preferenceUuid";
	public static final String PREFERENCE_UUID_ID = "preferenceUuidId";

	/**
	 * 设置GCM开关状态
	 * 
	 * @param open
	 *            开关状态
	 */
	public static void setGcmOpenStatus(int open) {
		// Any int is stored. ClaimAlarmReceiver treats every non-zero value as on, but
		// GCMIntentService posts server pushes only when the value is exactly 1.
		Activity currentActivity = UnityPlayer.currentActivity;
		SharedPreferences settings = currentActivity.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = settings.edit();
		spEditor.putInt("preferenceGcmIsOpen", open);
		// commit writes synchronously, so a read that follows this call sees the new value.
		spEditor.commit();
	}

	/**
	 * 获得GCM开关状态
	 */
	public static int getGcmOpenStatus() {
		Activity currentActivity = UnityPlayer.currentActivity;
		SharedPreferences settings = currentActivity.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
		// Returns 1 (on) when the flag has never been set.
		return settings.getInt("preferenceGcmIsOpen", 1);
	}

	/**
	 * 发送邮件
	 * 
	 * @param email
	 *            收件人
	 * @param strBody
	 *            邮件体
	 * @param strSubject
	 *            邮件主题
	 */
	public static void SendEmail(String email, String strBody, String strSubject) {
		String[] recipients = { email };
		// The subject becomes strSubject + MODEL + "-," + RELEASE, so each report carries the
		// device model and OS release.
		String deviceInfo = Build.MODEL + "-," + Build.VERSION.RELEASE;
		Intent intentEmail = new Intent(Intent.ACTION_SEND);
		intentEmail.setType("plain/text");
		intentEmail.putExtra(Intent.EXTRA_EMAIL, recipients);
		intentEmail.putExtra(Intent.EXTRA_SUBJECT, strSubject + deviceInfo);
		intentEmail.putExtra(Intent.EXTRA_TEXT, strBody);
		Activity currentActivity = UnityPlayer.currentActivity;
		// The chooser lets the user pick which installed app sends the mail.
		currentActivity.startActivity(Intent.createChooser(intentEmail, "Send Email"));
	}

	/**
	 * 获取内部存储可用空间
	 */
	public static long getAvailableInternalMemorySize() {
		// The value and its unit come from SDCardUtils.
		return SDCardUtils.getAvailableInternalMemorySize();
	}

	/**
	 * 获取外部存储可用空间
	 */
	public static long getAvailableExternalMemorySize() {
		return SDCardUtils.getAvailableExternalMemorySize();
	}

	/**
	 * 获取UUID
	 */
	public static String getUUID() {
		Activity activity = UnityPlayer.currentActivity;
		// A null or "0" result means the device-derived ID could not be built, so a random UUID is
		// used instead. That fallback differs on every call, so a caller that needs a stable ID
		// must store it.
		String uuid = getUniqueId(activity);
		if (uuid == null || "0".equals(uuid)) {
			// Resetting to "0" first means "0" is returned if randomUUID throws.
			uuid = "0";
			try {
				uuid = UUID.randomUUID().toString();
			} catch (Exception e) {
			}
		}
		Log.e("--CynetiaSlotUtils--", "getUUID():" + uuid);
		return uuid;
	}

	/**
	 * Derives a repeatable UUID from ANDROID_ID, the device ID and the SIM serial. Any exception,
	 * such as a missing service or permission, leaves the result at "0", which getUUID treats as
	 * failure.
	 */
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private static String getUniqueId(Activity activity) {
		String uniqueId = "0";
		try {
			final TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice, tmSerial, androidId;
			// Concatenating with "" turns a null value into the string "null", so a missing
			// identifier still hashes instead of throwing.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The high 64 bits come from the ANDROID_ID hash. The low 64 bits put the device-ID
			// hash in the upper half and the SIM serial hash, unsigned, in the lower half.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
			// toString gives the usual 36-character hyphenated hex form.
			uniqueId = deviceUuid.toString();
		} catch (Exception e) {
		}
		return uniqueId;
	}

	/**
	 * 谷歌消息推送
	 */
	private static AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * Any exception from the steps below, including the device and manifest checks, is caught and
	 * only logged.
	 */
	public static void GcmMethod(String playerId, String serverUrl, String gameId) {
		try {
			Log.e("--CynetiaSlotUtils--GCM--", "Id: " + gameId);
			Activity currentActivity = UnityPlayer.currentActivity;
			SharedPreferences settings = currentActivity.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE);
			SharedPreferences.Editor spEditor = settings.edit();
			spEditor.putString("preferencePlayerId", playerId);
			spEditor.putString("preferenceServerUrl", serverUrl);
			spEditor.putString("preferenceGameId", gameId);
			spEditor.commit();
			checkNotNull(serverUrl, "SERVER_URL");
			checkNotNull(SlotConstant.GCM_SENDER_ID, "SENDER_ID");
			// checkDevice and checkManifest throw when the device or the manifest cannot use GCM,
			// which ends the method before registration.
			GCMRegistrar.checkDevice(currentActivity);
			GCMRegistrar.checkManifest(currentActivity);
			final Context context = currentActivity;
			final String regId = GCMRegistrar.getRegistrationId(currentActivity);
			// An empty ID means the device is not yet registered with GCM. register runs
			// asynchronously, and the new ID reaches GCMIntentService.onRegistered, which then
			// registers it with the app server.
			if (regId != null && regId.equals("")) {
				Log.e("--CynetiaSlotUtils--GCM--", "regId is null");
				GCMRegistrar.register(currentActivity, SlotConstant.GCM_SENDER_ID);
			} else {
				Log.e("--CynetiaSlotUtils--GCM--", "regId is " + regId);
				// The device is already registered with GCM but not with the app server, so server
				// registration runs off the main thread.
				if (!GCMRegistrar.isRegisteredOnServer(currentActivity)) {
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							boolean registered = ServerUtilities.register(context, regId);
							if (!registered) {
								// Unregistering from GCM after a failed server registration clears
								// the ID, so the next GcmMethod call starts again from GCM
								// registration.
								GCMRegistrar.unregister(context);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// Clearing the field lets the finished task be collected.
							mRegisterTask = null;
						}
					};
					mRegisterTask.execute(null, null, null);
				}
			}
		} catch (Exception e) {
			Log.e("CynetiaSlotUtils", "GcmMethod" + e.toString());
		}
	}

	/**
	 * Check the object is not null or throw an exception.
	 */
	private static void checkNotNull(Object reference, String name) {
		// Throws only when the reference is null; a non-null value of any content passes.
		if (reference == null) {
			throw new NullPointerException("Please set the " + name + " constant and recompile the app.");
		}
	}

	/**
	 * 金币领取提醒
	 */
	public static void getClaimAlarm(int secondsFromNow) {
		Log.e("CynetiaSlotUtils", "-triggerAtMillis-" + secondsFromNow);
		try {
			Activity currentActivity = UnityPlayer.currentActivity;
			// The action, type, data, category and request code are the same on every call, so
			// PendingIntent.getBroadcast returns the same PendingIntent. AlarmManager.set then
			// cancels any earlier alarm for it, which keeps at most one reminder pending.
			Intent intent = new Intent(currentActivity, ClaimAlarmReceiver.class);
			intent.setAction("claim");
			intent.setType("click");
			intent.setData(Uri.EMPTY);
			intent.addCategory("CLAIM");
			PendingIntent pi = PendingIntent.getBroadcast(currentActivity, 1, intent, 0);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// e.g. 3600 fires one hour from now. Zero or a negative value gives a time
			// already passed, which fires at once.
			calendar.add(Calendar.SECOND, secondsFromNow);
			AlarmManager am = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
		} catch (Exception e) {
			Log.e("CynetiaSlotUtils", "-getClaimAlarm-" + e.getMessage());
		}
	}

	/**
	 * 清除已经弹出的通知
	 */
	public static void clearNf() {
		Activity currentActivity = UnityPlayer.currentActivity;
		NotificationManager notiManager = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll also removes the id-0 notifications posted by ClaimAlarmReceiver and
		// GCMIntentService.
		notiManager.cancelAll();
	}

	/**
	 * 退出程序
	 */
	public static void exit() {
		// The process is killed first; System.exit runs only if the process is still running after
		// that.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
