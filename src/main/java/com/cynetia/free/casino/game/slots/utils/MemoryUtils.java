/*
 * Reports memory figures from ActivityManager, always taking the Unity activity as the context.
 * getTotalMem and getAvailMem convert device-wide byte counts to kilobytes. getMyMem finds the
 * game's own process by name and reads its Dalvik private dirty memory.
 */
package com.cynetia.free.casino.game.slots.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.os.Debug;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class MemoryUtils {

	/**
	 * 本地内存
	 */
	public static long getTotalMem() {
		Activity currentActivity = UnityPlayer.currentActivity;
		ActivityManager activityManager = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memoryInfo = new MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// Bytes are converted to kilobytes by integer division, e.g. 2147483648 becomes 2097152.
		return memoryInfo.totalMem / 1024;
	}

	/**
	 * 可用内存
	 */
	public static long getAvailMem() {
		Activity currentActivity = UnityPlayer.currentActivity;
		ActivityManager activityManager = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memoryInfo = new MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem / 1024;
	}

	/**
	 * 应用占用内存
	 */
	public static long getMyMem() {
		// Returns 0 when no running process is named APP_PACKAGE. If several match, the last match
		// wins. dalvikPrivateDirty is already in kilobytes.
		Activity currentActivity = UnityPlayer.currentActivity;
		ActivityManager activityManager = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
		long myMem = 0;
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
			if (SlotConstant.APP_PACKAGE.equals(appProcessInfo.processName)) {
				Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[] { appProcessInfo.pid });
				myMem = memoryInfo[0].dalvikPrivateDirty;
			}
		}
		return myMem;
	}
}
