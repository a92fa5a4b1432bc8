/*
 * Implements script statistics as a no-op. start hands out one shared Sync whose callbacks do
 * nothing, and getStatistic returns the same map, which this class never fills, so both print
 * methods yield "{}".
 */
package ru.weldalix.core.server.script.spi;

import java.util.HashMap;
import java.util.Map;

import ru.weldalix.core.shared.Script;

/**
 * Отсутствие трекинга скриптов
 */
public class NoOpScriptServiceStatistic implements ScriptServiceStatistic
{
    /**
     * A single instance is shared by every start call; it keeps no per-run state, so reusing it
     * across scripts loses nothing.
     */
    private final static class EmptySync implements Sync
    {
        @Override
        public void beforeRun()
        {
        }

        @Override
        public void endCompile()
        {
        }

        @Override
        public void fail(String errorMessage)
        {
        }

        @Override
        public String getExceptionMessage()
        {
            return "";
        }

        @Override
        public String getExecutionStatus()
        {
            return "";
        }

        @Override
        public Script getScript()
        {
            // Builds a new empty Script on each call; the script passed to start is not kept.
            return new Script();
        }

        @Override
        public void success()
        {
        }
    }

    private Sync emptySync = new EmptySync();
    /**
     * Never written by this class, so its printed form stays "{}".
     */
    private HashMap<String, String> emptyStat = new HashMap<>();

    @Override
    public void clear()
    {
    }

    @Override
    public Map<String, String> getStatistic()
    {
        return emptyStat;
    }

    @Override
    public String printStatistic()
    {
        return emptyStat.toString();
    }

    @Override
    public String printStatisticNoBody()
    {
        return emptyStat.toString();
    }

    @Override
    public void resetCache()
    {
    }

    @Override
    public Sync start(Script script)
    {
        return emptySync;
    }
}
