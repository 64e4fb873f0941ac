// Stand-in for a Kiwi analytics event: a name and its payload.
package com.drabeza.kiwi.sdk.api.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {

	private final String name;
	private final Map<String, String> payload = new LinkedHashMap<String, String>();

	private Event(String name)
	{
		this.name = name;
	}

	public static Event create(String name)
	{
		return new Event(name);
	}

	public void addToPayload(String key, String value)
	{
		payload.put(key, value);
	}

	@Override
	public String toString()
	{
		return name + " " + payload;
	}
}
