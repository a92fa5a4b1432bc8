/*
 * GWT event fired by DeleteContentCommand after a SelectCase content is deleted. All instances
 * share one static Type, which handlers register against and which dispatch uses to call
 * onRefreshSelectCaseContentHandler.
 */
package ru.weldalix.metainfoadmin.client.common.content.commands;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие на обновление после удаления контента выбора типа (SelectCase).
 */
public class RefreshSelectCaseContentEvent extends GwtEvent<RefreshSelectCaseContentHandler>
{
    /**
     * Created once per class load; getType and getAssociatedType return this same object, which
     * the event bus needs to route the event.
     */
    private static final Type<RefreshSelectCaseContentHandler> TYPE = new Type<RefreshSelectCaseContentHandler>();

    /**
     * Возвращает тип события
     */
    public static Type<RefreshSelectCaseContentHandler> getType()
    {
        return TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GwtEvent.Type<RefreshSelectCaseContentHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatch(RefreshSelectCaseContentHandler handler)
    {
        handler.onRefreshSelectCaseContentHandler(this);
    }
}
