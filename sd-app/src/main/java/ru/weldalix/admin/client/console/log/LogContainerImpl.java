/*
 * Per-level in-memory log buffer. Each level keeps a FIFO list of entries, a running character
 * count and the highest stamp seen, all created by initMessages for every registry level. Adding
 * appends an entry, then evicts from the head while the level would stay over capacity even
 * without its oldest entry. Reads return the stamps or lists of the levels the registry gives for
 * a level.
 */
package ru.weldalix.admin.client.console.log;

import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.admin.client.console.log.settings.LogContainerSettings;
import ru.weldalix.core.shared.console.LevelsRegistry;
import ru.weldalix.core.shared.console.LogEntryDto;

public class LogContainerImpl implements LogContainer
{
    @Inject
    private LevelsRegistry registry;

    @Inject
    private LogContainerSettings settings;

    /**
     * Three parallel maps with the same key set; add and clear assume every level key is present
     * in all of them.
     */
    private Map<String, LinkedList<LogEntryDto>> messages = Maps.newHashMap();
    private Map<String, Integer> sizes = Maps.newHashMap();
    private Map<String, Long> stamps = Maps.newHashMap();

    @Override
    public void add(Map<String, ArrayList<LogEntryDto>> messages)
    {
        for (Map.Entry<String, ArrayList<LogEntryDto>> entry : messages.entrySet())
        {
            String level = entry.getKey();
            ArrayList<LogEntryDto> entries = Lists.newArrayList(entry.getValue());
            // The entries are sorted into natural order in a copy, so they are appended
            // oldest-first without changing the caller's list.
            Collections.sort(entries);
            for (LogEntryDto message : entries)
            {
                add(level, message);
            }
        }
    }

    @Override
    public void add(String level, LogEntryDto entry)
    {
        // The level must be one that initMessages created, since an unknown key gives no list.
        LinkedList<LogEntryDto> list = messages.get(level);
        list.add(entry);
        int size = sizes.get(level);
        size += entry.getMessage().length();
        // The stamp only grows, so an older entry never lowers the level's latest stamp.
        stamps.put(level, Math.max(stamps.get(level), entry.getStamp()));
        // Example: capacity 100 and lengths 30, 40, 50, 20 give size 140. Since 140-30 = 110 >
        // 100, the 30 is evicted, leaving 110. Since 110-40 = 70 is not above 100, eviction stops.
        // A level can thus stay above capacity by up to its head entry.
        while (!list.isEmpty() && size - list.getFirst().getMessage().length() > settings.getCapacity())
            size -= list.removeFirst().getMessage().length();
        sizes.put(level, size);
    }

    @Override
    public void clear()
    {
        for (String level : registry.getLevels())
        {
            // Stamps are left as they are, so getLogstams still reports the latest stamp seen
            // before the clear.
            messages.get(level).clear();
            sizes.put(level, 0);
        }
    }

    @Override
    public HashMap<String, Long> getLogstams(String beforeLevel)
    {
        HashMap<String, Long> res = Maps.newHashMap();
        for (String level : registry.getLevels(beforeLevel))
            res.put(level, stamps.get(level));
        return res;
    }

    @Override
    public Map<String, LinkedList<LogEntryDto>> getMessages(String beforeLevel)
    {
        // Live filtered view of the internal map. Later adds show through it, and the lists are
        // the stored ones.
        return Maps.filterKeys(messages, Predicates.in(registry.getLevels(beforeLevel)));
    }

    /**
     * Injected method, run by Guice during injection, that creates empty storage with size 0 and
     * stamp 0 for every registry level.
     */
    @Inject
    void initMessages(LevelsRegistry registry)
    {
        for (String level : registry.getLevels())
        {
            messages.put(level, Lists.<LogEntryDto> newLinkedList());
            sizes.put(level, 0);
            stamps.put(level, 0L);
        }
    }
}
