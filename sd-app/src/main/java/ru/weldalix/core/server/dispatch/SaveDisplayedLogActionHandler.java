/*
 * Stores the debug log messages the client currently displays, converted to plain text, through
 * LogStorageService and returns the id that the service assigns.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.core.server.util.log.container.LogStorageService;
import ru.weldalix.core.shared.dispatch.SaveDisplayedLogAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Обработчик для сохраниения списка отображенных сообщений отладки(логирования) и возврат его id.
 */
@Component
public class SaveDisplayedLogActionHandler extends AbstractActionHandler<SaveDisplayedLogAction, SimpleResult<Long>>
{
    /** Доступ к сервису сохранения отладочной информации */
    @Inject
    LogStorageService service;

    /** Доступ к сервису работы с HTML */
    @Inject
    HtmlHelper htmlHelper;

    @Override
    public SimpleResult<Long> execute(SaveDisplayedLogAction action, ExecutionContext context)
            throws DispatchException
    {
        List<String> messages = action.getMessages();
        // Lists.transform builds a lazy view. The HTML-to-text function runs when saveDisplayedLog
        // reads each element, not here, and it runs again on every repeated read.
        messages = Lists.transform(messages, htmlHelper.toPlainTextFunction());
        long id = service.saveDisplayedLog(messages);
        // The id from saveDisplayedLog goes back to the client boxed into a Long.
        return new SimpleResult<>(id);
    }

}
