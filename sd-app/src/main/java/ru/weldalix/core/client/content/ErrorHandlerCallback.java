package ru.weldalix.core.client.content;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Collections;

import ru.weldalix.core.client.common.impl.DialogsImpl;
import ru.weldalix.core.client.mvp.AbstractAsyncCallback;

public class ErrorHandlerCallback<T> extends AbstractAsyncCallback<T>
{
    private final ErrorAndAttentionMessageHandler errorMessageHandler;

    public ErrorHandlerCallback(Context context)
    {
        // Passes no extra handlers to the base callback.
        super(Collections.emptyList());
        errorMessageHandler = context.getErrorAndAttentionMsgHandler();
    }

    @Override
    protected void handleFailure(Throwable t)
    {
        // Failure text is escaped, so markup inside the message is shown as
        // literal text.
        String msg = extractFailureMessage(t);
        // With no message handler in the context, the error is shown in a dialog.
        if (null == errorMessageHandler)
        {
            new DialogsImpl().error(SafeHtmlUtils.htmlEscape(msg));
        }
        else
        {
            errorMessageHandler.addErrorMessage(SafeHtmlUtils.fromString(msg));
        }
    }

    /**
     * Success is ignored; this callback only reports errors.
     */
    @Override
    protected void handleSuccess(T result)
    {
    }
}
