/*
 * Carries a place name and a list of arbitrary token objects, serializable through both GWT RPC
 * and Java serialization; tokens start as an empty list.
 */
package ru.weldalix.core.shared.activity;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaceDto implements IsSerializable, Serializable
{
	private String name;
	private ArrayList<Object> tokens = new ArrayList<Object>();

	public String getName()
	{
		return name;
	}

	public ArrayList<Object> getTokens()
	{
		return tokens;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setTokens(ArrayList<Object> tokens)
	{
		this.tokens = tokens;
	}

}
