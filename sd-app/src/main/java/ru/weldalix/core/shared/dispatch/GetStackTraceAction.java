/*
 * Dispatch action carrying a Long time stamp, answered with a SimpleResult of String.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Получение стектрейса ошибки по метке времени.
 */
public class GetStackTraceAction implements Action<SimpleResult<String>>
{
    /**
     * Boxed Long, so it is null after the no-argument constructor.
     */
    private Long stamp;

    public GetStackTraceAction()
    {
    }

    public GetStackTraceAction(Long stamp)
    {
        this.stamp = stamp;
    }

    public Long getStamp()
    {
        return stamp;
    }

}
