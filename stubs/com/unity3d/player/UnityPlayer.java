// Stand-in for Unity's player (com.unity3d.player): Unity is not rebuilt here. The message a
// game object would get is written as one line to standard output.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message)
	{
		System.out.println("UnitySendMessage " + object + " " + method + " " + message);
	}
}
