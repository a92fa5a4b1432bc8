/*
 * Callback whose failures are always reported to the user as a missing resource. Its three
 * constructors mirror those of BasicCallback and pass on readyState and display.
 */
package ru.weldalix.core.client.common;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Callback, который так же умеет обрабатывать исключения, связанные с отсутствием ресурса.
 */
public abstract class ResourceCallback<T> extends BasicCallback<T>
{
    private final CommonMessages commonMessages;

    public ResourceCallback(CommonMessages commonMessages)
    {
        super();
        this.commonMessages = commonMessages;
    }

    public ResourceCallback(Display display, CommonMessages commonMessages)
    {
        super(display);
        this.commonMessages = commonMessages;
    }

    public ResourceCallback(ReadyState readyState, Display display, CommonMessages commonMessages)
    {
        super(readyState, display);
        this.commonMessages = commonMessages;
    }

    @Override
    protected void handleFailure(Throwable t)
    {
        // The throwable is not inspected: any failure is passed to the inherited message-taking
        // handleFailure overload as the resource-not-found user message.
        handleFailure(commonMessages.resourceNotFoundUserMessage());
    }

}
