/*
 * Registers a debug log file path with LogStorageService and returns the id under which the path
 * was stored.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.log.container.LogStorageService;
import ru.weldalix.core.shared.dispatch.SaveLogFileAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Обработчик для получения пути к файлу отладки(логирования) и сохранения его для дальнейшей отдачи.
 */
@Component
public class SaveLogFileActionHandler extends AbstractActionHandler<SaveLogFileAction, SimpleResult<Long>>
{
    /** Доступ к сервису сохранения отладочной информации */
    @Inject
    private LogStorageService service;

    @Override
    public SimpleResult<Long> execute(SaveLogFileAction action, ExecutionContext context) throws DispatchException
    {
        String logFilePath = action.getFilePath();
        // The path goes to saveLogFilePath exactly as received, and only the numeric id it returns
        // goes back to the client, boxed into a Long.
        long id = service.saveLogFilePath(logFilePath);
        return new SimpleResult<>(id);
    }

}
