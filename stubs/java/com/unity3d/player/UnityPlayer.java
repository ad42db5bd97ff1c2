// Stand-in for Unity's player (host), not the engine: UnitySendMessage prints each message that the
// SDK sends to a game object and keeps it in messages.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** "object.method(message)" for every message sent. */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        System.out.println("unity <- " + line);
    }
}
