// Stand-in for the Kiwi user information: the device user's id.
package com.drabeza.kiwi.sdk.api.model;

public class UserInfo {

	private final String id;

	public UserInfo(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}
