package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

/**
 * Базовый класс для открытия действий в контексте просматриваемого отчета.
 * 
 * @param <R>
 */
public abstract class ReportActionBase<R extends Result> implements Action<R>
{
    /**
     * Package-private and non-final so subclasses' serialization can restore it.
     */
    ReportActionContext context;

    /**
     * Used by subclasses' serialization constructors; the context stays null.
     */
    protected ReportActionBase()
    {

    }

    protected ReportActionBase(ReportActionContext context)
    {
        this.context = context;
    }

    public ReportActionContext getContext()
    {
        return this.context;
    }

}
