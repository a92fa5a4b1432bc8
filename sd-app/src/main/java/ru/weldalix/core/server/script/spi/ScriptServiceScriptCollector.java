/*
 * Keeps an in-memory, thread-safe list of per-run script trackers so callers can later look up the
 * runs of a given script body. The list is created only in the post-construct step, so add, clear
 * and read calls work only after Spring has initialized the bean. Switching collection off empties
 * the list.
 */
package ru.weldalix.core.server.script.spi;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Сбор выполненных скриптов
 */
@Component
public class ScriptServiceScriptCollector
{
    /** Скрипты, тело которых содержит эту строку, не собираются */
    private static final String NOT_COLLECTED_SCRIPTS = "api.at.";

    private boolean collectScipts = false;
    private List<ScriptServiceStatistic.Sync> executedScripts;

    public void addExecutedScripts(ScriptServiceStatistic.Sync script)
    {
        // Runs whose body contains the marker substring are dropped; a null body makes contains
        // throw NullPointerException.
        if (!script.getScript().getBody().contains(NOT_COLLECTED_SCRIPTS))
        {
            executedScripts.add(script);
        }
    }

    public void clearScripts()
    {
        executedScripts.clear();
    }

    /**
     * Returns a copy of the synchronized list, taken under its lock, so callers can iterate it
     * while scripts are being added.
     */
    public List<ScriptServiceStatistic.Sync> getExecutedScripts()
    {
        return new ArrayList<>(executedScripts);
    }

    public List<ScriptServiceStatistic.Sync> getScriptObjs(String script)
    {
        List<ScriptServiceStatistic.Sync> result = Lists.newArrayList();
        // Blank or whitespace-only input returns an empty list without scanning. Otherwise the
        // match is an exact, case-sensitive comparison of the whole body, done over a snapshot so
        // concurrent adds do not disturb the loop.
        if (!StringUtilities.isEmptyTrim(script))
        {
            for (ScriptServiceStatistic.Sync executedScript : getExecutedScripts())
            {
                if (executedScript.getScript().getBody().equals(script))
                {
                    result.add(executedScript);
                }
            }
        }
        return result;
    }

    @PostConstruct
    public void initialize()
    {
        // The synchronized wrapper makes each single add, clear and copy atomic, since trackers
        // may be added from several threads.
        executedScripts = Collections.synchronizedList(new ArrayList<>());
    }

    public boolean isCollectScripts()
    {
        return collectScipts;
    }

    public void setCollectScripts(boolean collectEnable)
    {
        collectScipts = collectEnable;
        // Disabling also discards everything collected so far; enabling leaves the current list as
        // it is.
        if (!collectEnable)
        {
            clearScripts();
        }
    }
}
