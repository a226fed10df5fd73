// Stand-in for the Unity engine's player, which hosts this plugin in the game. Only the message
// channel that the plugin calls is here: it writes each message to the log, so a run shows what
// reaches the game.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String object, String method, String param) {
        Log.i("UnityPlayer", object + "." + method + "(" + param + ")");
    }
}
