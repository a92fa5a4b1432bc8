/*
 * Exception whose message is the given messages as HTML, each escaped and wrapped in its own
 * paragraph.
 */
package ru.weldalix.metainfo.client;

import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import java.util.List;

public class ChangeCanceledException extends Exception
{
	static String format(List<String> msgs)
	{
		SafeHtmlBuilder shb = new SafeHtmlBuilder();
		for(String msg : msgs)
		{
			// For example, the message a<b becomes <p>a&lt;b</p>.
			shb.appendHtmlConstant("<p>").appendEscaped(msg).appendHtmlConstant("</p>");
		}
		return shb.toSafeHtml().asString();
	}

	public ChangeCanceledException(List<String> msgs)
	{
		super(format(msgs));
	}
}
