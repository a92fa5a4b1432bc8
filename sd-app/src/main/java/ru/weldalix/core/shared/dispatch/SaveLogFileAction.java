/*
 * Dispatch action carrying a file path string, answered with a SimpleResult of Long. It has the
 * same Log annotation setting Dispatch to OFF as SaveDisplayedLogAction.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.util.log.ClassLogLevel;
import ru.weldalix.core.server.util.log.Log;
import ru.weldalix.core.server.util.log.LogLevel;

/**
 * Запрос сохранения файла лога
 */
@Log(masterClasses = @ClassLogLevel(clazz = Dispatch.class, level = LogLevel.OFF))
public class SaveLogFileAction implements Action<SimpleResult<Long>>
{
    private String logFilePath;

    public SaveLogFileAction(String logFilePath)
    {
        this.logFilePath = logFilePath;
    }

    /**
     * The protected no-argument constructor leaves the path null.
     */
    protected SaveLogFileAction()
    {

    }

    /**
     * Reads the logFilePath field even though the getter is named getFilePath.
     */
    public String getFilePath()
    {
        return logFilePath;
    }

}
