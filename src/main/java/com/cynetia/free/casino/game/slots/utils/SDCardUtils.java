package com.cynetia.free.casino.game.slots.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free storage figures for the Unity side, in bytes.
 */
public class SDCardUtils {

	/**
	 * 内部存储可用空间
	 */
	public static long getAvailableInternalMemorySize() {
		return getAvailableSize(Environment.getDataDirectory().getPath());
	}

	/**
	 * 外部存储可用空间 (-1 when no external storage is mounted)
	 */
	public static long getAvailableExternalMemorySize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		return getAvailableSize(Environment.getExternalStorageDirectory().getPath());
	}

	private static long getAvailableSize(String path) {
		StatFs stat = new StatFs(path);
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
