package ru.weldalix.fts.client.extended.result;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие - обновление данных по объектам в результатах полнотекстового поиска.
 *
 */
public class RefreshSearchResultsEvent extends GwtEvent<RefreshSearchResultsHandler>
{
    /**
     * One shared type instance for all events; handlers are registered and dispatched by this
     * identity.
     */
    private static final Type<RefreshSearchResultsHandler> TYPE = new Type<RefreshSearchResultsHandler>();

    /**
     * Тип события.
     * 
     * @return Возращает тип события
     */
    public static Type<RefreshSearchResultsHandler> getType()
    {
        return TYPE;
    }

    @Override
    public GwtEvent.Type<RefreshSearchResultsHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(RefreshSearchResultsHandler handler)
    {
        handler.onRefresh(this);
    }
}
