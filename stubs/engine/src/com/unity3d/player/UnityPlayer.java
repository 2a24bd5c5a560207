/* Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine is not served), the class that the logger plug-in's UnityAction calls by reflection. */
package com.unity3d.player;

import android.app.Activity;

/**
 * Stands in for the Unity engine's player class (the engine is not rebuilt here): the engine's
 * current activity, and UnitySendMessage, which hands a message to a game object's method. The
 * example's engine part sets the activity and reads the messages that arrive.
 */
public final class UnityPlayer {
    public static Activity currentActivity;

    /** Receives each message as "gameObject.method: message". */
    public static volatile java.util.function.Consumer<String> receiver = message -> { };

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObjectName, String methodName, String message) {
        receiver.accept(gameObjectName + "." + methodName + ": " + message);
    }
}
