package com.bravovo.Oktagon.Wrappers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravovo.Oktagon.OktUtilWrapper;
import com.bravovo.Oktagon.OktagonActivity;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: the plug-in keeps its state in statics, which outlive a test in Robolectric's
 * sandbox, so each test starts from a cleared plug-in; the Unity messages the stand-in prints
 * are captured from standard output.
 */
public class PluginTestSupport {

	private static final PrintStream CONSOLE = System.out;
	private static ByteArrayOutputStream printed;

	public static void reset()
	{
		OktKiwiAndroid.Clear();
		OktKiwiAndroid.m_pContext = null;
		OktKiwiAndroid.m_pUser = null;
		OktKiwiAndroid.m_pHermesSDK = null;
		OktMixPanel.m_pManager = null;
		OktMixPanel._context = null;
		OktagonActivity.pSelf = null;
		UnityPlayer.currentActivity = null;
		OktUtilWrapper.StartUtil("Connector", "UniDroidActivity", "Message", true);
		ShadowLog.clear();
		printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public synchronized void write(int b)
			{
				printed.write(b);
				CONSOLE.write(b);
			}
		}, true));
	}

	/** Runs posted and background work until the main looper stays idle. */
	public static void settle() throws InterruptedException
	{
		ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
		for (int quiet = 0; quiet < 5; ) {
			mainLooper.idle();
			Thread.sleep(20);
			quiet = mainLooper.isIdle() ? quiet + 1 : 0;
		}
	}

	/** Settles until the condition holds, for at most ten seconds: plug-in calls answer from other threads. */
	public static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
			settle();
		}
		settle();
	}

	/** The Unity messages sent since the last call, as "object method message". */
	public static List<String> unityMessages() throws InterruptedException
	{
		return unityMessages(0);
	}

	/** As unityMessages(), once at least that many have come. */
	public static List<String> unityMessages(int count) throws InterruptedException
	{
		await(() -> printedMessages().size() >= count);
		synchronized (printed) {
			List<String> messages = printedMessages();
			printed.reset();
			return messages;
		}
	}

	private static List<String> printedMessages()
	{
		List<String> messages = new ArrayList<String>();
		for (String line : printed.toString().split("\n")) {
			if (line.startsWith("UnitySendMessage ")) {
				messages.add(line.substring("UnitySendMessage ".length()));
			}
		}
		return messages;
	}

	/** The messages logged under the tag. */
	public static List<String> logged(String tag)
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
