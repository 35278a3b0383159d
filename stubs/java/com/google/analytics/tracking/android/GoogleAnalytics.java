package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for the Google Analytics library's entry point (no registry here serves it, and the
 * service is not rebuilt): it hands out trackers that write each hit to the log.
 */
public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
