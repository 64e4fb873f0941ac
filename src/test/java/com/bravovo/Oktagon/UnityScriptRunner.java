package com.bravovo.Oktagon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravovo.Oktagon.Wrappers.PluginTestSupport;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: it does Unity's part. It launches the app's launcher activity from the
 * manifest under Robolectric, then reads the plug-in calls a game script makes from standard
 * input, one a line ("Class.Method arg ...", an argument in double quotes may hold spaces), and
 * calls that public method of com.bravovo.Oktagon or its Wrappers package by reflection, as
 * AndroidJavaClass.CallStatic does (a method of the activity is called on the running activity).
 * A screen that a call starts is opened on top; "@type text" types into its field and "@back"
 * presses Back, as the player would. At the end of input every screen stops and is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptRunner {

	private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();

	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(UnityScriptRunner.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			List<String> tokens = new ArrayList<String>();
			Matcher matcher = TOKEN.matcher(line);
			while (matcher.find()) {
				tokens.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
			}
			try {
				if (tokens.get(0).startsWith("@")) {
					play(tokens.get(0), String.join(" ", tokens.subList(1, tokens.size())));
				} else {
					call(tokens.get(0), tokens.subList(1, tokens.size()));
				}
			} catch (Throwable e) {
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				System.out.println("! " + cause);
			}
			settle();
		}
		while (!screens.isEmpty()) {
			close();
		}
	}

	private void call(String name, List<String> args) throws Exception
	{
		int dot = name.lastIndexOf('.');
		Class<?> cls = findClass(name.substring(0, dot));
		Activity activity = screens.getFirst().get();
		for (Method method : cls.getMethods()) {
			Object[] values = method.getName().equals(name.substring(dot + 1)) ? convert(method, args, activity) : null;
			if (values != null) {
				boolean isStatic = Modifier.isStatic(method.getModifiers());
				Object result = method.invoke(isStatic ? null : activity, values);
				if (method.getReturnType() != void.class) {
					System.out.println("< " + result);
				}
				return;
			}
		}
		throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
	}

	private static Class<?> findClass(String name) throws ClassNotFoundException
	{
		try {
			return Class.forName("com.bravovo.Oktagon." + name);
		} catch (ClassNotFoundException e) {
			return Class.forName("com.bravovo.Oktagon.Wrappers." + name);
		}
	}

	/** The arguments in the method's parameter types, or null when their number does not fit. */
	private static Object[] convert(Method method, List<String> args, Activity activity) throws Exception
	{
		Class<?>[] types = method.getParameterTypes();
		Object[] values = new Object[types.length];
		int next = 0;
		for (int i = 0; i < types.length; i++) {
			Class<?> type = types[i];
			if (type.isAssignableFrom(activity.getClass())) {
				values[i] = activity;
				continue;
			}
			if (type == String[].class && i == types.length - 1 && method.isVarArgs()) {
				values[i] = args.subList(Math.min(next, args.size()), args.size()).toArray(new String[0]);
				next = args.size();
				continue;
			}
			if (next >= args.size()) {
				return null;
			}
			String arg = args.get(next++);
			if (type == int.class) {
				values[i] = Integer.parseInt(arg);
			} else if (type == long.class) {
				values[i] = Long.parseLong(arg);
			} else if (type == boolean.class) {
				values[i] = Boolean.parseBoolean(arg);
			} else if (type == Date.class) {
				values[i] = new Date(Long.parseLong(arg));
			} else if (type == JSONObject.class) {
				values[i] = new JSONObject(arg);
			} else {
				values[i] = arg;
			}
		}
		return next == args.size() ? values : null;
	}

	private void play(String action, String text) throws Exception
	{
		Activity top = screens.getLast().get();
		if (action.equals("@type")) {
			findEditText(top.getWindow().getDecorView()).setText(text);
		} else if (action.equals("@back")) {
			top.onBackPressed();
			if (top.isFinishing()) {
				close();
			}
		} else {
			throw new IllegalArgumentException("Unknown player action " + action + ", not @type or @back");
		}
	}

	private static EditText findEditText(View view)
	{
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = findEditText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs posted and background work until the main looper stays idle, then opens started screens. */
	private void settle() throws Exception
	{
		PluginTestSupport.settle();
		Application app = RuntimeEnvironment.getApplication();
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
			System.out.println("startActivity " + started);
			if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
				open(started);
			}
		}
	}

	private void open(Intent intent) throws Exception
	{
		if (!screens.isEmpty()) {
			screens.getLast().pause().stop();
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		screens.addLast(Robolectric.buildActivity(cls, intent).setup());
		System.out.println("opened " + cls.getSimpleName());
	}

	private void close() throws Exception
	{
		ActivityController<? extends Activity> top = screens.removeLast();
		top.pause().stop().destroy();
		System.out.println("closed " + top.get().getClass().getSimpleName());
		if (!screens.isEmpty()) {
			screens.getLast().restart().resume();
		}
		settle();
	}
}
