package com.cynetia.free.casino.game.slots.utils;

import android.app.Activity;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.unity3d.player.UnityPlayer;

/**
 * Sends events to the Google Analytics property of this game.
 */
public class GoogleAnalyticsUtils {

	/**
	 * 事件统计
	 */
	public static void getEventTrack(String category, String action, String label, long value) {
		Activity currentActivity = UnityPlayer.currentActivity;
		GoogleAnalytics.getInstance(currentActivity).getTracker(SlotConstant.GOOGLE_ANALYTICS_PROPERTY_ID).sendEvent(category, action, label, value);
	}
}
