/*
 * GWT event announcing that an action was executed on a given content. Listeners register for the
 * shared TYPE and receive the content through getContent.
 */
package ru.weldalix.core.client.content.toolbar.actions;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Событие о выполненном действии над контентом
 */
public class ActionExecutedEvent extends GwtEvent<ActionExecutedEventHandler>
{
    /**
     * One Type instance is shared by all events of this class, so handlers registered with
     * getType() receive every ActionExecutedEvent.
     */
    private final static Type<ActionExecutedEventHandler> TYPE = new Type<ActionExecutedEventHandler>();

    public static Type<ActionExecutedEventHandler> getType()
    {
        return TYPE;
    }

    private final Content content;

    /**
     * @param content контент, над которым выполнено действие
     */
    public ActionExecutedEvent(Content content)
    {
        this.content = content;
    }

    @Override
    public Type<ActionExecutedEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public Content getContent()
    {
        return content;
    }

    @Override
    protected void dispatch(ActionExecutedEventHandler handler)
    {
        handler.onActionExecutedEvent(this);
    }
}
