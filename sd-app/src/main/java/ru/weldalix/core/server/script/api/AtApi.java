/*
 * Gives scripts access to the runs recorded by the script collector: switching collection on and
 * off, clearing it, counting the runs of a script and reading failures. Each query takes a list of
 * `ScriptServiceStatistic.Sync` records from the collector. The error methods keep only records
 * whose status text equals that of FAIL. The last-error and last-state methods read the final
 * element of a script's list.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.script.spi.ScriptServiceScriptCollector;
import ru.weldalix.core.server.script.spi.ScriptServiceStatistic;
import ru.weldalix.core.server.script.spi.ScriptServiceStatisticImpl;

/**
 * АПИ для механизма at.
 */
@Component
public class AtApi implements IAtApi
{
    /**
     * Returned in place of a message or status when the collector holds no record for the given
     * script.
     */
    public static final String NO_SUCH_SCRIPT_FOUND = "No such script found";
    private static final Logger LOG = LoggerFactory.getLogger(AtApi.class);

    @Inject
    ScriptServiceScriptCollector scriptServiceScriptCollector;

    @Override
    public void clearScripts()
    {
        scriptServiceScriptCollector.clearScripts();
    }

    @Override
    public String code()
    {
        return "at";
    }

    @Override
    public int countScriptRuns(String script)
    {
        // The count is the size of the record list the collector returns for that script, so it is
        // 0 when nothing was recorded for it.
        return scriptServiceScriptCollector.getScriptObjs(script).size();
    }

    @Override
    public void enableCollectScripts(boolean collectScripts)
    {
        LOG.info("Change error collector to: " + collectScripts);
        scriptServiceScriptCollector.setCollectScripts(collectScripts);
    }

    @Override
    public List<String> getErrors()
    {
        return getScriptsExceptionMessages(scriptServiceScriptCollector.getExecutedScripts());
    }

    @Override
    public List<String> getErrors(String script)
    {
        return getScriptsExceptionMessages(scriptServiceScriptCollector.getScriptObjs(script));
    }

    @Override
    public String getLastError(String script)
    {
        List<ScriptServiceStatistic.Sync> scriptObjs = scriptServiceScriptCollector.getScriptObjs(script);
        // `Iterables.getLast` takes the final element of the list; the emptiness check comes first
        // because `getLast` throws on an empty list.
        return scriptObjs.isEmpty() ? NO_SUCH_SCRIPT_FOUND : Iterables.getLast(scriptObjs).getExceptionMessage();
    }

    @Override
    public String getLastState(String script)
    {
        List<ScriptServiceStatistic.Sync> scriptObjs = scriptServiceScriptCollector.getScriptObjs(script);
        return scriptObjs.isEmpty() ? NO_SUCH_SCRIPT_FOUND : Iterables.getLast(scriptObjs).getExecutionStatus();
    }

    @Override
    public Map<String, String> getScriptsAndErrors()
    {
        return getScriptsAndExceptionMessages(scriptServiceScriptCollector.getExecutedScripts());
    }

    @Override
    public boolean isCollectScripts()
    {
        return scriptServiceScriptCollector.isCollectScripts();
    }

    /**
     * Builds a map keyed by script body. If two failed runs share a body, the later one in the
     * list overwrites the earlier, so only its message remains. Failed runs with a blank body are
     * skipped.
     */
    private Map<String, String> getScriptsAndExceptionMessages(List<ScriptServiceStatistic.Sync> executedScripts)
    {
        Map<String, String> errors = Maps.newHashMap();
        for (ScriptServiceStatistic.Sync executedScript : executedScripts)
        {
            String exceptionScript = executedScript.getScript().getBody();
            // The status is compared as text against FAIL's text, not as an enum value.
            if(executedScript.getExecutionStatus().equals(ScriptServiceStatisticImpl.ScriptStatus.FAIL.getText())
                && !StringUtilities.isEmptyTrim(exceptionScript))
            {
                errors.put(exceptionScript, executedScript.getExceptionMessage());
            }
        }
        return errors;
    }

    /**
     * Keeps the messages of failed runs in the collector's order. Blank messages are dropped, and
     * duplicate messages are kept.
     */
    private List<String> getScriptsExceptionMessages(List<ScriptServiceStatistic.Sync> executedScripts)
    {
        List<String> errors = Lists.newArrayList();
        for (ScriptServiceStatistic.Sync executedScript : executedScripts)
        {
            String exceptionMessage = executedScript.getExceptionMessage();
            if(executedScript.getExecutionStatus().equals(ScriptServiceStatisticImpl.ScriptStatus.FAIL.getText())
                && !StringUtilities.isEmptyTrim(exceptionMessage))
            {
                errors.add(exceptionMessage);
            }
        }
        return errors;
    }

}
