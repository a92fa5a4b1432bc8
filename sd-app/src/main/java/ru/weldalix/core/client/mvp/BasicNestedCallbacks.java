package ru.weldalix.core.client.mvp;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.rpc.StatusCodeException;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.common.client.utils.ConcurrentCallbacks;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.impl.DialogsImpl;

/**
 * Обработчик ответов на множественные запросы.
 *
 */
public class BasicNestedCallbacks extends ConcurrentCallbacks
{
    private static CommonMessages messages;
    @CheckForNull
    private final Display display;

    /** Без блокировки {@link Display}. */
    public BasicNestedCallbacks()
    {
        // With no display, start and reset do nothing.
        this(null);
    }

    /**
     * С блокировкой {@link Display}.
     * @param display блокируемый {@link Display}, может быть <code>null</code>
     */
    public BasicNestedCallbacks(@Nullable Display display)
    {
        this.display = display;
        if(null != display)
        {
            // Blocking starts in the constructor, so it must be created right before the requests
            // are sent.
            display.startProcessing();
        }
    }

    /** Вызывает {@link #handleFailures(Throwable[])} и в случае необходимости разблокировывает {@link Display}. */
    @Override
    public final void onFailure(Throwable[] caught)
    {
        try
        {
            handleFailures(caught);
        }
        finally
        {
            // The display is unblocked even when the handler throws.
            reset();
        }
    }

    /** Вызывает {@link #handleSuccess(Object[])} и в случае необходимости разблокировывает {@link Display}. */
    @Override
    public final void onSuccess(Object[] result)
    {
        try
        {
            handleSuccess(result);
        }
        finally
        {
            reset();
        }

    }

    /** Обработчик ошибок. По умолчанию выводит сообщение об ошибке пользователю. */
    protected void handleFailures(Throwable[] caught)
    {
        if(null == messages)
        {
            messages = GWT.create(CommonMessages.class);
        }
        SafeHtmlBuilder sb = new SafeHtmlBuilder();
        boolean sna = false;
        for (Throwable t : caught)
        {
            // The "server not available" text is added once; later status-0 failures append their
            // own message.
            if(t instanceof StatusCodeException && ((StatusCodeException)t).getStatusCode() == 0 && !sna)
            {
                sb.appendEscapedLines(messages.serverNotAvailable());
                sna = true;
            }
            else
            {
                sb.appendEscapedLines(null != t.getMessage() ? t.getMessage() : String.valueOf(t));
            }
            // Extra line break after each failure, so the entries are separated in the dialog.
            sb.appendEscapedLines("\n");
        }
        new DialogsImpl().error(sb.toSafeHtml().asString());
    }

    /** Обработчик успешного завершения. По умолчанию ничего не делает. */
    protected void handleSuccess(Object[] result)
    {
        // По умолчанию ничего не делает
    }

    private void reset()
    {
        if(null != display)
        {
            display.stopProcessing();
        }
    }

}
