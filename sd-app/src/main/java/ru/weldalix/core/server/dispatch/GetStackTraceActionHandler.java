/*
 * Finds the log entry stored under the action's stamp and returns its stack trace rendered as
 * HTML.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.core.server.util.log.container.LogEntry;
import ru.weldalix.core.server.util.log.container.LogStorageService;
import ru.weldalix.core.shared.dispatch.GetStackTraceAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/** 
 * Обработчик действия "Запрос стек-трейса по метке" 
 */
@Component
public class GetStackTraceActionHandler
                extends AbstractActionHandler<GetStackTraceAction, SimpleResult<String>>
{
    @Inject
    LogStorageService logStorage;
    @Inject
    HtmlHelper htmlHelper;

    @Override
    public SimpleResult<String> execute(GetStackTraceAction action, ExecutionContext context)
                    throws DispatchException
    {
        LogEntry entry = logStorage.getStackTraceEntry(action.getStamp());
        // An unknown stamp gives an empty string rather than an error, and that empty string still
        // goes through the HTML conversion.
        String result = (entry != null) ? LogEntry.STACKTRACE_TRANSFORMER.apply(entry) : "";
        // The trace is plain text, so it is converted before being shown as HTML.
        result = htmlHelper.convertPlainTextToHtml(result);
        return new SimpleResult<String>(result);
    }

}
