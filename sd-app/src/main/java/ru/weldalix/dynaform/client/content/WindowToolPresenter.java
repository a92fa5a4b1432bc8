/*
 * Shows error messages in the toolbar view's attention widget and clears them when a
 * StartActionEvent arrives on the bus, which it listens for only once bound. Attention messages
 * are ignored.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.content.toolbar.actions.StartActionEvent;
import ru.weldalix.core.client.content.toolbar.actions.StartActionEventHandler;
import ru.weldalix.core.client.mvp.BasicPresenter;

/**
 * Обработчик тулбара окна.
 */
public class WindowToolPresenter extends BasicPresenter<WindowToolDisplay>
        implements
            ErrorAndAttentionMessageHandler,
            StartActionEventHandler
{
    @Inject
    public WindowToolPresenter(WindowToolDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void addAttentionMessage(SafeHtml message)
    {
        // TODO обработка сообщений не важной важности.

    }

    /**
     * Passes the message's HTML string straight to the attention widget.
     */
    @Override
    public void addErrorMessage(SafeHtml message)
    {
        // TODO разобраться с полем error
        getDisplay().getErrorMessage().setHTML(message.asString());
    }

    @Override
    public void onStartAction(StartActionEvent event)
    {
        // Очищаем сообщение об ошибке при запуске нового действия
        getDisplay().getErrorMessage().clear();
    }

    @Override
    protected void onBind()
    {
        // Registered through registerHandler, so the base presenter holds the registration;
        // onUnbind adds nothing of its own.
        registerHandler(eventBus.addHandler(StartActionEvent.getType(), this));
    }

    @Override
    protected void onUnbind()
    {
    }
}
