package com.cynetia.free.casino.game.slots.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the game server, whose URL GcmMethod saved in "preferencePlayer", about GCM registrations.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	/**
	 * Registers the device with the game server. False on any failure.
	 */
	public static boolean register(Context context, String regId) {
		SharedPreferences settings = context.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE);
		try {
			post(settings, "/register", "regId", regId, "playerId", settings.getString("preferencePlayerId", null), "gameId",
					settings.getString("preferenceGameId", null));
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "register: " + e);
			return false;
		}
	}

	/**
	 * Unregisters the device from the game server.
	 */
	public static void unregister(Context context, String regId) {
		try {
			post(context.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE), "/unregister", "regId", regId);
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (Exception e) {
			Log.e(TAG, "unregister: " + e);
		}
	}

	/**
	 * POSTs the name/value pairs as a form to the saved server URL plus path; throws unless the
	 * server answers 200.
	 */
	private static void post(SharedPreferences settings, String path, String... params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			if (i > 0) {
				body.append('&');
			}
			body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(settings.getString("preferenceServerUrl", "") + path).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			conn.disconnect();
		}
	}
}
