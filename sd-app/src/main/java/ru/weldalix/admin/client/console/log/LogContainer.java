/*
 * Client-side store of log entries keyed by level name. Entries are added one at a time or as
 * per-level batches. Stores can be cleared. Reads return each level's latest stamp or its entries,
 * limited to the levels the registry lists for a given level.
 */
package ru.weldalix.admin.client.console.log;

import com.google.inject.ImplementedBy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import ru.weldalix.core.shared.console.LogEntryDto;

@ImplementedBy(LogContainerImpl.class)
public interface LogContainer
{
    void add(Map<String, ArrayList<LogEntryDto>> messages);

    void add(String level, LogEntryDto message);

    void clear();

    HashMap<String, Long> getLogstams(String level);

    Map<String, LinkedList<LogEntryDto>> getMessages(String level);
}
