/*
 * Holds a fixed, ordered list of logging level names, filled once in the constructor from most
 * severe to most detailed. It answers either the whole list or the leading part of it that ends at
 * a given level.
 */
package ru.weldalix.core.shared.console;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Singleton;

import org.springframework.stereotype.Component;

@Component
@Singleton
public class LevelsRegistryImpl implements LevelsRegistry
{
    public static final String ERROR = "ERROR";
    private static final String WARN = "WARN";
    public static final String INFO = "INFO";
    private static final String DEBUG = "DEBUG";
    private static final String TRACE = "TRACE";
    private static final String ALL = "ALL";

    /**
     * Both getLevels methods read this list, and getLevels() hands out this same list rather than
     * a copy.
     */
    List<String> levels = Lists.newArrayList();

    /**
     * Уровни регистрируются в порядке от самого важного к самому подробному.
     */
    public LevelsRegistryImpl()
    {
        register(ERROR);
        register(WARN);
        register(INFO);
        register(DEBUG);
        register(TRACE);
        register(ALL);
    }

    @Override
    public List<String> getLevels()
    {
        return levels;
    }

    @Override
    public List<String> getLevels(String level)
    {
        // indexOf returns -1 for an unknown level, which gives subList(0, 0), an empty list. For
        // INFO it returns 2, which gives [ERROR, WARN, INFO].
        return Lists.newArrayList(levels.subList(0, levels.indexOf(level) + 1));
    }

    private void register(String level)
    {
        levels.add(level);
    }
}
