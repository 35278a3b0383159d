package com.cynetia.free.casino.game.slots.activity;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity: it starts Unity. A tapped notification opens it with the extra
 * "notifiType" ("claim" or "server"), which the Unity side reads from the activity's intent.
 */
public class CynetiaMainActivity extends UnityPlayerActivity {
}
