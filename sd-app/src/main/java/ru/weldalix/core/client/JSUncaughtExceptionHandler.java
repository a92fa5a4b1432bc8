package ru.weldalix.core.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptException;
import com.google.gwt.logging.client.SimpleRemoteLogHandler;
import com.google.inject.assistedinject.Assisted;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.inject.Inject;

import ru.weldalix.core.client.common.Dialogs;

/**
 * Обработчик необработанных исключений на стороне клиента
 * <p>
 * Передает исключение предыдущему обработчику, отправляет его в удаленный лог
 * и показывает диалог с сообщением об ошибке.
 */
public class JSUncaughtExceptionHandler implements GWT.UncaughtExceptionHandler
{
    /**
     * Возвращает корневую причину исключения
     */
    public static Throwable getRootCause(Throwable e)
    {
        // Follows getCause to the innermost exception. The argument must not be null.
        Throwable prevCause = e;
        Throwable cause = prevCause.getCause();
        while (cause != null)
        {
            prevCause = cause;
            cause = prevCause.getCause();
        }
        return prevCause;
    }

    /**
     * Static and created lazily by the first instance, then shared by all instances.
     */
    private static ErrorMessage errorMessages;

    @Inject
    Dialogs dialogs;

    private GWT.UncaughtExceptionHandler prevExceptionHandler;

    /**
     * Базовый обработчик
     * 
     * @param prevExceptionHandler предыдущий обработчик, которому также передаются исключения
     */
    @Inject
    public JSUncaughtExceptionHandler(@Assisted GWT.UncaughtExceptionHandler prevExceptionHandler)
    {
        if (null == errorMessages)
        {
            errorMessages = (ErrorMessage)GWT.create(ErrorMessage.class);
        }
        setPrevExceptionHandler(prevExceptionHandler);
    }

    public GWT.UncaughtExceptionHandler getPrevExceptionHandler()
    {
        return prevExceptionHandler;
    }

    /**
     * При возникновении ошибки поведение следующее:
     * <ol>
     * <li>Передача исключения предыдущему обработчику, если он задан;</li>
     * <li>Отправка исключения в удаленный лог;</li>
     * <li>Открытие диалогового окна с сообщением об ошибке (для ошибок javascript - общее сообщение).</li>
     * </ol>
     */
    @Override
    public void onUncaughtException(Throwable e)
    {
        // The previous handler runs first. If it throws, remote logging and the dialog are
        // skipped.
        if (getPrevExceptionHandler() != null)
        {
            getPrevExceptionHandler().onUncaughtException(e);
        }
        remoteLog(e);

        String dialogMessage = getGenericMessage(e);

        // For JavaScriptException the generic message is built and then replaced by the fixed
        // JavaScript error text.
        if (e instanceof JavaScriptException)
        {
            dialogMessage = errorMessages.javascriptError();
        }
        dialogs.error(dialogMessage, Dialogs.Buttons.OK);
    }

    public void setPrevExceptionHandler(GWT.UncaughtExceptionHandler prevExceptionHandler)
    {
        this.prevExceptionHandler = prevExceptionHandler;
    }

    private String getGenericMessage(Throwable e)
    {
        Throwable rootCause = getRootCause(e);
        // For example "java.lang.NullPointerException:null" when the root cause has no message.
        String message = rootCause.getClass().getName() + ":" + rootCause.getMessage();
        return errorMessages.message(message);
    }

    private void remoteLog(Throwable e)
    {
        // Creates a new handler for each exception. The record is logged at INFO level.
        SimpleRemoteLogHandler remoteLog = new SimpleRemoteLogHandler();
        LogRecord lr = new LogRecord(Level.INFO, e.getMessage());
        lr.setThrown(e);

        remoteLog.publish(lr);
    }
}
