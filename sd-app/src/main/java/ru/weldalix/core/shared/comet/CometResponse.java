package ru.weldalix.core.shared.comet;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;

import ru.weldalix.core.shared.comet.events.CometEvent;

/**
 * <code>CometResponse</code> can be used when server must not send CometEvent but also wait time and 
 * other information about client
 */
public class CometResponse implements IsSerializable
{	
	/**
	 * Declared as ArrayList rather than List so that GWT RPC has a concrete type to serialize.
	 */
	private ArrayList<CometEvent> events;
	/**
	 * Wait time is passed to the client as it stands; no unit or range is enforced here.
	 */
	private int waitTime;

	/**
	 * serialization constructor
	 */
	protected CometResponse()
	{
		// Left for GWT RPC, which needs a no-argument constructor; fields stay null and zero.
		super();
	}

	/**
	 * create new response
	 * @param events
	 * @param waitTime
	 */
	public CometResponse(ArrayList<CometEvent> events, int waitTime)
	{
		super();
		this.events = events;
		this.waitTime = waitTime;
	}

	/**
	 * returns events
	 * @return events
	 */
	public ArrayList<CometEvent> getEvents()
	{
		return events;
	}

	/**
	 * 
	 * @return wait time
	 */
	public int getWaitTime()
	{
		return waitTime;
	}	
}
