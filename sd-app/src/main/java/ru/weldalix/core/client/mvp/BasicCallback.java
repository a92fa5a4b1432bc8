/*
 * Default concrete callback: each constructor chooses which Lifecycle hooks wrap the request
 * (none, a dialog, a display, a ready state or combinations) and passes them to
 * AbstractAsyncCallback. A failure becomes a text via extractFailureMessage, plus details when it
 * is a ServiceException. The text is shown through an optional error message handler or else an
 * error dialog, unless the failure is a session timeout handled the safe way. Success does nothing
 * by default.
 */
package ru.weldalix.core.client.mvp;

import com.google.common.base.Preconditions;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Arrays;
import java.util.Collections;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.ServiceException;

import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.impl.DialogsImpl;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Базовый класс для всех обработчиков ответа от сервиса.
 * @param <T> результат
 */
public class BasicCallback<T> extends AbstractAsyncCallback<T>
{
    /**
     * Реализация {@link Lifecycle} для {@link Display}, не вызывающая startProcessing() при старте.
     *
     */
    public static class CustomDisplayLifecycle implements Lifecycle
    {
        private final Display display;

        public CustomDisplayLifecycle(Display display)
        {
            Preconditions.checkNotNull(display);
            this.display = display;
        }

        @Override
        public void failure()
        {
            display.stopProcessing();
        }

        /**
         * Starting the display is left to the caller, while both outcomes still stop it.
         */
        @Override
        public void start()
        {
            // startProcessing() здесь не вызывается.
        }

        @Override
        public void success()
        {
            display.stopProcessing();
        }

    }

    /**
     * Optional; while null, errors go to a DialogsImpl error dialog with details.
     */
    @CheckForNull
    private ErrorAndAttentionMessageHandler errorMessageHandler;

    public BasicCallback()
    {
        super(Collections.<Lifecycle>emptyList());
    }

    public BasicCallback(Dialog dialog)
    {
        super(Collections.<Lifecycle>singleton(new DialogLifecycle(dialog)));
    }

    public BasicCallback(Display display)
    {
        super(Collections.<Lifecycle>singleton(new DisplayLifecycle(display)));
    }

    public BasicCallback(Display display, Dialog dialog)
    {
        // Hook order sets call order: the display is stopped before the dialog is hidden.
        super(Arrays.<Lifecycle>asList(new DisplayLifecycle(display), new DialogLifecycle(dialog)));
    }

    public BasicCallback(ReadyState readyState)
    {
        super(Collections.<Lifecycle>singleton(new ReadyStateLifecycle(readyState)));
    }

    public BasicCallback(ReadyState readyState, Display display)
    {
        // The display hook comes first even though readyState is the first argument.
        super(Arrays.<Lifecycle>asList(new DisplayLifecycle(display), new ReadyStateLifecycle(readyState)));
    }

    public BasicCallback(ReadyState readyState, Display display, Dialog dialog)
    {
        super(Arrays.<Lifecycle>asList(new DisplayLifecycle(display), new DialogLifecycle(dialog), new ReadyStateLifecycle(
                        readyState)));
    }

    protected BasicCallback(Display customDisplay, boolean customDisplayLifecycle)
    {
        // Uses CustomDisplayLifecycle, so the display is not started when this callback is
        // constructed.
        super(Collections.<Lifecycle>singleton(new CustomDisplayLifecycle(customDisplay)));
    }

    /**
     * Задать обработчик сообщений об ошибке.
     * Возвращает данный объект для удобного построения иерархии обратных вызовов.
     * @param handler
     * @return данный объект
     */
    public BasicCallback<T> setErrorMessageHandler(@Nullable ErrorAndAttentionMessageHandler handler)
    {
        // Returning this lets the setter be chained onto a constructor call.
        this.errorMessageHandler = handler;
        return this;
    }

    /**
     * Исполнение вызова при ошибке на сервере
     * @param t исключение
     */
    @Override
    protected void handleFailure(Throwable t)
    {
        String msg = extractFailureMessage(t);
        // Only a ServiceException supplies details; every other throwable yields null.
        String details = (t instanceof ServiceException) ? ((ServiceException)t).getDetails() : null;
        this.handleFailure(msg, details);
    }

    /** 
     * @param msg текст ошибки
     * @param details детали ошибки
     */
    protected void handleFailure(String msg, @Nullable String details)
    {
        // Nothing is shown when the failure was a 420 taken down the safe session-timeout path.
        if(!this.hideErrorMsgIfSessionTimeOut())
        {
            if(null != errorMessageHandler)
            {
                // fromString escapes msg, so markup in a server message is shown as text.
                errorMessageHandler.addErrorMessage(SafeHtmlUtils.fromString(msg));
            }
            else
            {
                SafeHtmlBuilder builder = new SafeHtmlBuilder();
                // appendEscapedLines escapes msg and turns newlines into br tags, e.g. 'a\nb'
                // becomes 'a<br>b'; the resulting HTML string goes to the dialog with the
                // unescaped details.
                builder.appendEscapedLines(msg);
                String safeMsg = builder.toSafeHtml().asString();
                new DialogsImpl().errorWithDetails(safeMsg, details);
            }
        }
    }

    /** 
     * @param msg текст ошибки
     */
    protected void handleFailure(String msg)
    {
        // For callers with no details; the dialog then receives null details.
        this.handleFailure(msg, null);
    }

    /**
     * По умолчанию ничего не делаем, т.к. никакого действия больше не требуется.
     */
    @Override
    protected void handleSuccess(T result)
    {
    }
}
