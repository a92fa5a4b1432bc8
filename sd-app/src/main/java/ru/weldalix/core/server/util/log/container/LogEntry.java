/*
 * Wraps a log4j event with a sequence number, and that number alone decides ordering, equality and
 * hashing. Three static functions turn an entry into text through one shared PatternLayout: the
 * formatted line, the stack trace lines, or both joined by CRLF.
 */
package ru.weldalix.core.server.util.log.container;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.io.Serializable;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.shared.utils.ObjectUtils;

public class LogEntry implements Comparable<LogEntry>, Serializable
{
	private static final long serialVersionUID = -8719386599066921623L;

	/**
	 * Produces the date in parentheses, the thread, the level padded to five characters, the last
	 * two logger name segments, the message and a line separator.
	 */
	public static final String PATTERN = "(%d{dd MMM yyyy HH:mm:ss,SSS}) [%t]  %-5p %c{2} - %m%n";

	public static final PatternLayout LAYOUT = new PatternLayout(PATTERN);

	public static final Function<LogEntry, String> MESSAGE_TRANSFORMER =
			new Function<LogEntry, String>()
			{
				@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
				@Override
				public String apply(LogEntry from)
				{
					Preconditions.checkNotNull(from);

					return LAYOUT.format(from.getEvent());
				}
			};

	public static final Function<LogEntry, String> FULLINFO_TRANSFORMER =
			new Function<LogEntry, String>()
			{
				@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
				@Override
				public String apply(LogEntry from)
				{
					Preconditions.checkNotNull(from);

					LoggingEvent event = from.getEvent();

					StringBuilder builder = new StringBuilder(LAYOUT.format(event));
					builder.append("\r\n");
					// STACKTRACE_TRANSFORMER is declared further down, but it is read only when
					// apply runs, after class initialisation has set it.
					builder.append(STACKTRACE_TRANSFORMER.apply(from));

					return builder.toString();
				}
			};

	public static final Function<LogEntry, String> STACKTRACE_TRANSFORMER =
			new Function<LogEntry, String>()
			{
				@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
				@Override
				public String apply(LogEntry from)
				{
					Preconditions.checkNotNull(from);

					LoggingEvent event = from.getEvent();

					StringBuilder builder = new StringBuilder();

					// Дописываем стек исключения только если этого требует паттерн для логов.
					if (LAYOUT.ignoresThrowable() && event.getThrowableInformation() != null)
					{
						// Stack lines are added only when the layout leaves the throwable out of
						// its own output, so the trace is not printed twice; an event without a
						// throwable gives an empty string.
						builder.append(StringUtilities.join(event.getThrowableStrRep(), "\r\n"));
						builder.append("\r\n");
					}
					return builder.toString();
				}
			};

	private final long num;
	private final LoggingEvent event;

	public LogEntry(long num, LoggingEvent event)
	{
		this.num = num;
		this.event = event;
	}

	@Override
	public int compareTo(LogEntry o)
	{
		// Entries sort by ascending sequence number, which matches the order in which the storage
		// service's add assigned the numbers.
		return (int)(this.num - o.num);
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = obj instanceof LogEntry;

		// Only the numbers are compared, so two entries with the same number are equal whatever
		// their events.
		result = result && num == ((LogEntry)obj).num;

		return result;
	}

	public LoggingEvent getEvent()
	{
		return event;
	}

	public long getNum()
	{
		return num;
	}

	@Override
	public int hashCode()
	{
		return ObjectUtils.hashCode(num);
	}

	public boolean isWithStack()
	{
		return event.getThrowableInformation() != null;
	}
}
