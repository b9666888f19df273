// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer: records and prints the messages
// the app sends to the game.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    /** Every message sent, as {obj, method, msg}, oldest first. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<String[]>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        messages.add(new String[]{obj, method, msg});
        System.out.println("UNITY " + obj + "." + method + "(" + msg + ")");
    }
}
