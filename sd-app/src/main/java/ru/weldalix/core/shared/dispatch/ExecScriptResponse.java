/*
 * Result of running a script, holding the result text and a long execution time. The two-argument
 * constructor sets both, and the public no-argument form leaves them null and zero.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Результат исполнения скрипта.
 *
 *
 */
public class ExecScriptResponse implements Result
{
    private String result;
    private long executionTime;

    public ExecScriptResponse()
    {
    }

    public ExecScriptResponse(String result, long time)
    {
        this.result = result;
        this.executionTime = time;
    }

    public long getExecutionTime()
    {
        return executionTime;
    }

    public String getResult()
    {
        return result;
    }
}
