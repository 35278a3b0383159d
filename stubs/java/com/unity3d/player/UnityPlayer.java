package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player (the engine is not rebuilt here). It only keeps the activity that
 * Unity's scripts hand to the plug-in's static methods.
 */
public class UnityPlayer {

	public static Activity currentActivity;
}
