/*
 * Unity native activity subclass that adds no behavior of its own.
 */
package com.drabeza.vivoquiz;

import com.unity3d.player.UnityPlayerNativeActivity;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
