/*
 * Dispatch action that sends a map from string keys to Long stamps, plus an int capacity, and is
 * answered with a GetLogResponse. Both values are stored as given; the public no-argument
 * constructor leaves the map null and the capacity 0.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.HashMap;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.util.log.ClassLogLevel;
import ru.weldalix.core.server.util.log.Log;
import ru.weldalix.core.server.util.log.LogLevel;

@Log(masterClasses = @ClassLogLevel(clazz = Dispatch.class, level = LogLevel.OFF))
public class GetLogAction implements Action<GetLogResponse>
{
    private HashMap<String, Long> logstamps;
    private int capacity;

    public GetLogAction()
    {
        super();
    }

    public GetLogAction(HashMap<String, Long> logstamps, int capacity)
    {
        super();
        this.logstamps = logstamps;
        this.capacity = capacity;
    }

    public int getCapacity()
    {
        return capacity;
    }

    public HashMap<String, Long> getLogstamps()
    {
        return logstamps;
    }
}
