/*
 * View contract for a single log entry: init fills it from a LogEntryDto, and getMessages returns
 * the HTML lines currently shown; Guice binds LogEntryDisplayImpl by default.
 */
package ru.weldalix.admin.client.console.log.entry;

import com.google.inject.ImplementedBy;

import java.util.List;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.console.LogEntryDto;

@ImplementedBy(LogEntryDisplayImpl.class)
public interface LogEntryDisplay extends Display
{
	LogEntryDto getLogEntry();

	String getLogMessage();

	List<String> getMessages();

	void init(LogEntryDto entry);

	void setLogMessage(String msg);
}
