/*
 * Holds a start stamp, a last stamp and a message list, and renders the messages newest-first as
 * HTML-escaped text.
 */
package ru.weldalix.core.server.util.log.container;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.List;

public class LogEntries
{
	private final long startStamp;
	private final long lastStamp;
	private final List<String> messages;

	public LogEntries(long startStamp, long lastStamp, List<String> messages)
	{
		this.startStamp = startStamp;
		this.lastStamp = lastStamp;
		this.messages = messages;
	}

	public long getLastStamp()
	{
		return lastStamp;
	}

	public List<String> getMessages()
	{
		return messages;
	}

	public long getStartStamp()
	{
		return startStamp;
	}

	public String toStringJoinWithPrefix(String prefix)
	{
		StringBuilder sb = new StringBuilder();
		// Walks from the last message back to the first, escaping each one; messages ["a","b"]
		// with prefix "<br>" give "<br>b<br>a".
		for (int i = messages.size() - 1; i >= 0; i--)
			sb.append(prefix).append(SafeHtmlUtils.fromString(messages.get(i)).asString());
		return sb.toString();
	}
}
