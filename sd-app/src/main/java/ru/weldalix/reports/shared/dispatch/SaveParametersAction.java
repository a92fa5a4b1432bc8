/*
 * Report action carrying the current ReportActionContext; the reply is a SimpleResult of Void,
 * which carries no value.
 */
package ru.weldalix.reports.shared.dispatch;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Сохранение параметров открытого отчета.
 * 
 */
public class SaveParametersAction extends ReportActionBase<SimpleResult<Void>>
{
    public SaveParametersAction(ReportActionContext context)
    {
        super(context);
    }

    @SuppressWarnings("unused")
    protected SaveParametersAction()
    {
        // Для сериализации.
    }
}
