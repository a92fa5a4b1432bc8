package ru.weldalix.core.client.content;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Arrays;
import java.util.Collections;

import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.impl.DialogsImpl;
import ru.weldalix.core.client.mvp.AbstractAsyncCallback;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Зависимый от контекста колбек.
 * 
 * @param <T> - тип результата
 * 
 */
public class ContextualCallback<T> extends AbstractAsyncCallback<T>
{

    /**
     * Контекст из которого происходит запрос
     */
    private final Context context;

    /**
     * Конструктор
     * 
     * @param context - бизнес-контекст
     */
    public ContextualCallback(Context context)
    {
        // The callback is tied to the context's ready state; the lifecycle list decides when the
        // result is delivered.
        super(Collections.<Lifecycle> singletonList(new ReadyStateLifecycle(context.getReadyState())));

        this.context = context;
    }

    /**
     * Конструктор
     * 
     * @param context - бизнес-контекст
     * @param dialog - диалог, в котором находится исходное отображение
     */
    public ContextualCallback(Context context, Dialog dialog)
    {
        super(Arrays.<Lifecycle> asList(new ReadyStateLifecycle(context.getReadyState()), new DialogLifecycle(dialog)));

        this.context = context;
    }

    /**
     * Конструктор
     * 
     * @param context - бизнес-контекст
     * @param display - представление, в котором находится исходное отображение
     */
    public ContextualCallback(Context context, Display display)
    {
        super(Arrays.<Lifecycle> asList(new ReadyStateLifecycle(context.getReadyState()), new DisplayLifecycle(
                display)));

        this.context = context;
    }

    /**
     * Конструктор
     * 
     * @param context - бизнес-контекст
     * @param display - представление, в котором находится исходное отображение
     * @param readyState - индикатор необходимости ожидания готовности состояния
     */
    public ContextualCallback(Context context, Display display, ReadyState readyState)
    {
        // Waits on both the context's ready state and the extra one, and also tracks the display.
        super(Arrays.<Lifecycle> asList(new ReadyStateLifecycle(context.getReadyState()),
                new ReadyStateLifecycle(readyState), new DisplayLifecycle(display)));

        this.context = context;
    }

    /**
     * Конструктор
     * 
     * @param context - бизнес-контекст
     * @param readyState - индикатор необходимости ожидания готовности состояния
     */
    public ContextualCallback(Context context, ReadyState readyState)
    {
        // Only the given ready state is tracked, not the context's own.
        super(Collections.<Lifecycle> singletonList(new ReadyStateLifecycle(readyState)));

        this.context = context;
    }

    /**
     * Получает контекст, из которого был создан колбек.
     * 
     * @return не {@code null}
     */
    protected Context getContext()
    {
        return context;
    }

    @Override
    protected void handleFailure(Throwable thr)
    {
        ErrorAndAttentionMessageHandler errorHandler = context.getErrorAndAttentionMsgHandler();
        String message = extractFailureMessage(thr);
        // With no handler set on the context, the failure is shown in a standalone error dialog.
        if(null == errorHandler)
            new DialogsImpl().error(message);
        else
            errorHandler.addErrorMessage(SafeHtmlUtils.fromString(message));
    }

    @Override
    protected void handleSuccess(T result)
    {
        // Success is ignored by default; subclasses override this to use the result.
        return;
    }
}
