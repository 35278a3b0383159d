/*
 * Fixed values shared by the notification, GCM and memory code. APP_PACKAGE is the process name
 * that MemoryUtils and ClaimAlarmReceiver compare against, and APP_NAME is the notification title.
 */
package com.cynetia.free.casino.game.slots.utils;

public class SlotConstant {

	public static final String GAME_ID = "501";// 游戏的唯一id
	public static final String APP_PACKAGE = "com.garrelin.vegas.casino.free.slots";// 游戏的唯一包名
	public static final String APP_NAME = "Free Spin Vegas Casino Slots";// 游戏的名称
	public static final String GOOGLE_ANALYTICS_PROPERTY_ID = "UA-XXXXXXXX-X";// Google统计的跟踪ID
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";// GCM推送项目ID

	/**
	 * ClaimAlarmReceiver picks one of these three messages at random for each reminder.
	 */
	public static final String GCM_MESSAGE_1 = "Free coins are ready, collect now!";
	public static final String GCM_MESSAGE_2 = "Time to collect your free coins!";
	public static final String GCM_MESSAGE_3 = "Bonus coins are ready, login to claim!";
}
