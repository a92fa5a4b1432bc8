/*
 * Dispatch result that maps string keys to lists of LogEntryDto entries; getMessages returns the
 * stored map itself, so changes made through it are visible to every holder, and the no-argument
 * constructor leaves it null.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.HashMap;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.util.log.ClassLogLevel;
import ru.weldalix.core.server.util.log.Log;
import ru.weldalix.core.server.util.log.LogLevel;
import ru.weldalix.core.shared.console.LogEntryDto;

@Log(masterClasses = @ClassLogLevel(clazz = Dispatch.class, level = LogLevel.OFF))
public class GetLogResponse implements Result
{
    private HashMap<String, ArrayList<LogEntryDto>> messages;

    public GetLogResponse()
    {
        super();
    }

    /**
     * 
     * @param messages
     *            сообщения
     */
    public GetLogResponse(HashMap<String, ArrayList<LogEntryDto>> messages)
    {
        super();
        this.messages = messages;
    }

    /**
     * @return the messages
     */
    public HashMap<String, ArrayList<LogEntryDto>> getMessages()
    {
        return messages;
    }
}
