// Stand-in for Unity's UnityPlayer (the engine is not rebuilt): logs each message that the game
// object would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    /**
     * Unity would call the named method on that GameObject; this stub calls nothing.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
